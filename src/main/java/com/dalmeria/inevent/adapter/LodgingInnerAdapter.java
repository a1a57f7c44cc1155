/*
 * Lists the people in a lodging room, each wrapped in a Data that pairs the person with a
 * confirmed flag. onBindViewHolder reads the Data at the given position and styles the row.
 * Unconfirmed people show a waiting note instead of their headline, and their picture is half
 * transparent. The profile shortcut is hidden for the logged-in user. addAuthenticatedUser and
 * removeAuthenticatedUser let callers insert or drop the logged-in user's entry, matched by person
 * ID.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.view.Picture;

public class LodgingInnerAdapter extends BaseRecyclerAdapter<LodgingInnerAdapter.Data, LodgingInnerAdapter.ViewHolder> {

    /**
     * Fetched from the holder's context on the first bind and kept for later binds, including the
     * comparison with the authenticated user.
     */
    private GlobalContents globalContents = null;

    @Override
    public LodgingInnerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lodging_inner, parent, false);
        return new LodgingInnerAdapter.ViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(LodgingInnerAdapter.ViewHolder holder, int position) {
        holder.person = dataList.get(position).person;

        if (globalContents == null) {
            globalContents = GlobalContents.getGlobalContents(holder.getContext());
        }

        // Compares IDs rather than objects, so a different Person instance for the same user still
        // hides the open-profile view.
        if (holder.person.getPersonID() == globalContents.getAuthenticatedUser().getPersonID()) {
            holder.layoutOpenProfile.setVisibility(View.GONE);
        } else {
            holder.layoutOpenProfile.setVisibility(View.VISIBLE);
        }

        holder.name.setText(holder.person.getName());

        // Each branch sets the visibility of both the headline and the waiting text, so a recycled
        // row never shows both at once.
        if(!dataList.get(position).confirmed) {
            holder.headline.setVisibility(View.GONE);
            holder.waitingForApproval.setVisibility(View.VISIBLE);
        } else {
            holder.headline.setText(holder.person.getHeadline());
            holder.headline.setVisibility(View.VISIBLE);
            holder.waitingForApproval.setVisibility(View.GONE);
        }
        globalContents.getImageLoader(holder.person.getImage(), holder.image, holder.person.getName());
        // Alpha is reset to 1.0 for confirmed people because a recycled holder may still carry 0.5
        // from an unconfirmed person.
        if(!dataList.get(position).confirmed) {
            holder.image.setAlpha(0.5F);
        } else {
            holder.image.setAlpha(1.0F);
        }
    }

    public void addAuthenticatedUser(Person user) {
        // The user is added as already confirmed, so their row shows the headline and a fully
        // opaque picture.
        addToDataList(new Data(user, true));
    }

    public void removeAuthenticatedUser(Person user) {
        // Searches the list in order by person ID and stops at the first match, so only that one
        // entry is removed. If nothing matches, i ends equal to the size.
        int i = 0;
        while (i < dataList.size()) {
            if (dataList.get(i).person.getPersonID() == user.getPersonID()) {
                break;
            }
            i++;
        }
        // Nothing to remove when the user is not in the list
        if (i < dataList.size()) {
            dataList.remove(i);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;

        public Person person;

        public Picture image;
        public TextView name;
        public TextView headline;
        public TextView waitingForApproval;
        public View layoutOpenProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);

            image = rootView.findViewById(R.id.image);
            name = rootView.findViewById(R.id.name);
            headline = rootView.findViewById(R.id.headline);
            waitingForApproval = rootView.findViewById(R.id.waitingForApproval);
            layoutOpenProfile = rootView.findViewById(R.id.layoutOpenProfile);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onItemClick(view, this);
            }
        }

        public Context getContext() {
            return rootView.getContext();
        }
    }

    /**
     * Pairs a person with whether their place in the room is confirmed. onBindViewHolder reads
     * both fields for each row.
     */
    public static class Data {

        public Person person;
        public boolean confirmed;

        public Data(Person person, boolean confirmed) {
            this.person = person;
            this.confirmed = confirmed;
        }

    }

}
