/*
 * Shows Photo items as image tiles. Each bind first shows the event_cover drawable and then asks
 * GlobalContents to load the photo's URL into the same view. The holder keeps the URL and the
 * bound position so the click listener can act on the tapped photo. Clicks on a tile go to the
 * base adapter's listener as it stood when the holder was created.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Photo;

public class PhotosAdapter extends BaseRecyclerAdapter<Photo, PhotosAdapter.ViewHolder> {

    private Activity activity;

    private BaseRecyclerAdapter.OnClickListener<ViewHolder> outerOnClickListener;
    private GlobalContents globalContents;

    public PhotosAdapter(Activity activity) {
        this.activity = activity;
        globalContents = GlobalContents.getGlobalContents(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_photos, parent, false);

        return new ViewHolder(view, this.onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's adapter position at bind time is stored for click handlers. It is read
        // before the image work, which does not change it.
        holder.currentPosition = holder.getAdapterPosition();

        Photo photo = dataList.get(position);
        // Reset to the placeholder first, so a recycled tile does not keep showing the previous
        // photo while the new one loads.
        holder.imageView.setImageResource(R.drawable.event_cover);

        // Stored so a click handler gets the full URL without looking up the item again.
        holder.photoUrl = photo.getUrl();
        globalContents.getImageLoader(photo.getUrl(), holder.imageView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public int currentPosition;
        public ImageView imageView;
        public String photoUrl;

        public ViewHolder(final View itemView, final BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so one must be set on the
                    // adapter before any holder is created.
                    onClickListener.onItemClick(itemView, ViewHolder.this);
                }
            });

            imageView = itemView.findViewById(R.id.imageView);
        }

    }

}
