/*
 * Shows a ranking of people taken from JsonResponse items, one row per item with picture, name,
 * engagement percentage and a progress bar. onCreateViewHolder inflates adapter_people_ranking and
 * gives the holder whatever click listener the base adapter holds at that moment. onBindViewHolder
 * reads everything from the item's self JSON object and stores the item on the holder. A click on
 * the row goes through ViewHolder.onClick to that listener with the holder, so the listener
 * reaches the clicked item through holder.data.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.view.RoundedProgressBar;

public class PeopleRankingAdapter extends BaseRecyclerAdapter<JsonResponse, PeopleRankingAdapter.ViewHolder> {

    private final GlobalContents globalContents;

    public PeopleRankingAdapter(Context context) {
        globalContents = GlobalContents.getGlobalContents(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_people_ranking, parent, false);

        // The listener is copied into the holder when it is created. Holders created before the
        // listener changes keep the old one.
        return new ViewHolder(view, this.onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // self must contain image, name and engagement, which are read as a string, a string and a
        // float.
        JsonResponse data = dataList.get(position);

        holder.data = dataList.get(position);

        globalContents.getImageLoader(data.self.get("image").getAsString(), holder.personPicture,
                data.self.get("name").getAsString());

        // Engagement is a fraction that is scaled to a whole percent by truncation. For example,
        // 0.756 becomes 75.6 and then 75, shown as "75%".
        int engagement = (int) (data.self.get("engagement").getAsFloat() * 100);

        holder.personName.setText(data.self.get("name").getAsString());
        holder.percentage.setText(engagement + "%");
        // The bar gets the raw fraction, not the scaled integer, so it can show parts of a percent
        // that the label drops.
        holder.progressBar.setPercent(data.self.get("engagement").getAsFloat());

    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener;

        public JsonResponse data;
        public View view;
        public ImageView personPicture;
        public TextView personName;
        public TextView percentage;
        public RoundedProgressBar progressBar;

        public ViewHolder(final View view, BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(view);
            view.setOnClickListener(this);

            this.view = view;
            this.onClickListener = onClickListener;

            personPicture = view.findViewById(R.id.personPicture);
            personName = view.findViewById(R.id.name);
            progressBar = view.findViewById(R.id.progressBar);
            percentage  = view.findViewById(R.id.percentage);

        }

        /**
         * The row's context, for listeners that need resources or want to start screens.
         */
        public Context getContext () {
            return view.getContext();
        }

        @Override
        public void onClick(View view) {
            // No listener set means clicks are ignored.
            if(this.onClickListener != null) {
                this.onClickListener.onItemClick(view, this);
            }
        }

    }

}
