/*
 * Shows people with picture, name, headline and a check-in bullet that holds a check mark when the
 * person is present. It uses its own two-callback OnClickListener rather than the base one: each
 * ViewHolder tells a tap on the bullet from a tap on the rest of the row by the bullet's tag, and
 * calls onCheckInClick or onItemClick with the adapter position. The listener is copied into each
 * holder when it is created, so setOnClickListener reaches only holders made afterwards.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

public class CheckInAdapter extends BaseRecyclerAdapter<Person, CheckInAdapter.ViewHolder> {

    private GlobalContents globalContents;
    private OnClickListener onClickListener;

    public CheckInAdapter(Activity activity) {

        this.globalContents = GlobalContents.getGlobalContents(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_in, parent, false);
        return new ViewHolder(v, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Person person = dataList.get(position);
        holder.data = person;

        // The default picture is set before the loader call, so a recycled row shows it rather
        // than keeping the previous person's image unless the loader replaces it.
        holder.personPicture.setImageResource(R.drawable.default_picture);
        globalContents.getImageLoader(person.getImage(), holder.personPicture, person.getName());
        holder.personName.setText(person.getName());

        holder.personHeadline.setText(person.getHeadline());

        // getHeadline must not be null here because equals is called on it; an empty headline
        // collapses the line.
        if (person.getHeadline().equals("")) {
            holder.personHeadline.setVisibility(View.GONE);

        } else {
            holder.personHeadline.setVisibility(View.VISIBLE);
        }

        // Both branches set background, text and status, so a recycled row never keeps the other
        // state.
        if (person.isPresent()) {

            holder.bullet.setBackgroundResource(R.drawable.button_checkin_filled);
            holder.bullet.setText(R.string.md_check);
            holder.status.setText(R.string.text_status_check_in_confirmed);


        } else {

            holder.bullet.setBackgroundResource(R.drawable.button_checkin);
            holder.bullet.setText("");
            holder.status.setText(R.string.text_status_check_in);
        }
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Matches by person ID rather than object identity, so a different Person object for someone
     * already listed counts as present. Only the shown list is searched, which after filtering is
     * the filtered subset.
     */
    public boolean hasItem(final Person person) {

        for(Person personTemp : dataList) {
            if (personTemp.getPersonID() == person.getPersonID())
                return true;
        }

        return false;
    }

    public interface OnClickListener  {
        public void onItemClick(View rootView, ViewHolder holder, int index);
        public void onCheckInClick(View rootView, ViewHolder holder, int index);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Person data;

        public ImageView personPicture;
        public TextView personName;
        public TextView personHeadline;
        public TextView bullet;
        public TextView status;

        private View rootView;
        private OnClickListener onClickListener;
        /**
         * Marker tag set only on the bullet; the root view gets no tag here, which is how onClick
         * tells the two apart.
         */
        private final String CLICK_CHECK_IN = "clickCheckIn";

        public ViewHolder(View rootView, OnClickListener onClickListener) {
            super(rootView);

            this.rootView = rootView;

            rootView.setOnClickListener(this);
            this.onClickListener = onClickListener;

            this.personPicture = rootView.findViewById(R.id.personPicture);
            this.personName = rootView.findViewById(R.id.name);
            this.personHeadline = rootView.findViewById(R.id.headline);
            this.bullet = rootView.findViewById(R.id.bullet);
            this.status = rootView.findViewById(R.id.status);

            this.bullet.setTag(CLICK_CHECK_IN);
            this.bullet.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // A tagged view is handled only when its tag is CLICK_CHECK_IN; without a listener
            // nothing happens.
            if (onClickListener != null && v.getTag() != null) {

                if (v.getTag().equals(CLICK_CHECK_IN)) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                    // being removed; listeners receive that value unchanged.
                    this.onClickListener.onCheckInClick(v, this, getAdapterPosition());
                }

            } else if (onClickListener != null) {
                onClickListener.onItemClick(v, this, getAdapterPosition());
            }
        }

        public Context getContext() {
            return rootView.getContext();
        }
    }

}
