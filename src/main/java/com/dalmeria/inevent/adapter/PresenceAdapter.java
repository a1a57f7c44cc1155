/*
 * Lists Person entries for check-in. Each row shows the name, or the email when there is no name,
 * plus an optional guest-count line, the picture and a checked-in label. Tapping a row calls
 * OnToggleClick with the person and the requested new state: "0" when the person is checked in,
 * "1" when not. The adapter does not change the person itself. A row shows the new state only
 * after the callback's owner updates the data and the row is bound again.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

public class PresenceAdapter extends BaseRecyclerAdapter<Person, PresenceAdapter.ViewHolder> {

    /**
     * Receives the person and the target check-in state as the string "0" or "1".
     */
    public interface OnToggleClick {
        void click(Person person, String checkIn);
    }

    private GlobalContents globalContents;
    private OnToggleClick onToggleClick;

    public PresenceAdapter(GlobalContents globalContents, OnToggleClick onToggleClick) {
        this.onToggleClick = onToggleClick;
        this.globalContents = globalContents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_presence, parent, false);
        return new ViewHolder(view, onToggleClick);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.person = dataList.get(position);

        // A null or empty name falls back to the email.
        String name;
        if (holder.person.getName() != null && !holder.person.getName().isEmpty())
            name = holder.person.getName();
        else
            name = holder.person.getEmail();

        // getGuests must not be null. One guest uses the singular presence_extra string. Two or
        // more use presence_extras formatted with the count, so 3 guests fill the format with 3.
        // Zero hides the line, and GONE also frees its space.
        int extraCount = holder.person.getGuests().size();
        if (extraCount == 1) {
            holder.personExtra.setText(R.string.presence_extra);
            holder.personExtra.setVisibility(TextView.VISIBLE);
        } else if (extraCount > 1) {
            holder.personExtra.setText(String.format(holder.personExtra.getResources()
                    .getString(R.string.presence_extras), extraCount));
            holder.personExtra.setVisibility(TextView.VISIBLE);
        } else
            holder.personExtra.setVisibility(TextView.GONE);

        holder.personName.setText(name);

        // getName is passed to the image loader even when the row displays the email.
        globalContents.getImageLoader(holder.person.getImage(), holder.picture, holder.person.getName());

        // Not checked in clears the label text but keeps the view visible.
        if (holder.person.isCheckedIn())
            holder.txtCheckedIn.setText(R.string.checked_in);
        else
            holder.txtCheckedIn.setText("");

    }


    /**
     * Static, so the holder reaches the callback only through the constructor argument. person is
     * set on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView picture;
        public TextView personName, personExtra, txtCheckedIn;
        public Person person;

        public ViewHolder(View view, OnToggleClick onToggleClick) {

            super(view);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the person bound most recently, so the toggle always inverts
                    // that person's current state.
                    if (person.isCheckedIn()) {
                        if (onToggleClick != null)
                            onToggleClick.click(person, "0");
                    } else {
                        if (onToggleClick != null)
                            onToggleClick.click(person, "1");
                    }
                }
            });

            picture = view.findViewById(R.id.picture);
            personName = view.findViewById(R.id.name);
            personExtra = view.findViewById(R.id.extra);
            txtCheckedIn = view.findViewById(R.id.txtCheckedIn);
        }

    }

}
