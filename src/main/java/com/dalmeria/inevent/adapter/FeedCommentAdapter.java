/*
 * Lists a feed post's comments. An optional custom View can be placed at the top through a Data
 * entry that wraps that View instead of a comment. setDataList adds the firstView entry at index
 * 0, and onBindViewHolder shows that View in the row's frame in place of the comment layout. Taps
 * on the options, author name and picture are sent to the OnClickListener, which is assigned to
 * each holder when it is bound.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.FeedComment;
import com.dalmeria.inevent.content.GlobalContents;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentAdapter extends BaseRecyclerAdapter<FeedCommentAdapter.Data, FeedCommentAdapter.ViewHolder> {

    private GlobalContents globalContents;
    private FeedCommentAdapter.OnClickListener adapterClickListener;
    private Data firstView;

    public FeedCommentAdapter(Context context) {
        globalContents = GlobalContents.getGlobalContents(context);
    }

    /**
     * Takes effect only on the next setDataList, which is where the entry is added to the list.
     */
    public void setFirstView(Data firstView) {
        this.firstView = firstView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A custom view counts only at position 0. That is where setDataList puts firstView.
        if (position == 0 && dataList.get(position).customView != null) {
            View customView = dataList.get(position).customView;

            // A View can have only one parent. When the header row is rebound, it is removed from
            // its old holder first, so addView below does not throw.
            ViewGroup parent = (ViewGroup) customView.getParent();

            if (parent != null) {
                parent.removeView(customView);
            }

            holder.customView.setVisibility(View.VISIBLE);
            holder.commentLayout.setVisibility(View.GONE);
            holder.customView.removeAllViews();
            holder.customView.addView(customView);

            return;
        }

        // Comment rows show the comment layout and hide the frame again, because the holder may
        // have shown a custom view before.
        holder.customView.setVisibility(View.GONE);
        holder.commentLayout.setVisibility(View.VISIBLE);

        // Set on each bind, so a listener set later reaches every row as soon as it is rebound.
        holder.clickListener = adapterClickListener;

        FeedComment feedComment  = dataList.get(position).feedComment;
        holder.feedComment = feedComment;
        holder.commentPersonName.setText(feedComment.getName());
        holder.commentText.setText(feedComment.getText());

        globalContents.getImageLoader(feedComment.getImage(), holder.personImage, feedComment.getName());
    }

    @Override
    public void setDataList(List<Data> dataList) {
        if (firstView != null) {
            dataList.add(0, firstView);
        }

        super.setDataList(dataList);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView commentPersonName;
        public TextView commentText;

        public TextView options;
        public FeedComment feedComment;
        public OnClickListener clickListener;
        public ImageView personImage;

        public FrameLayout customView;
        public View commentLayout;

        public Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            commentPersonName = itemView.findViewById(R.id.commentMemberName);
            commentText = itemView.findViewById(R.id.commentText);
            personImage = itemView.findViewById(R.id.image);
            options = itemView.findViewById(R.id.options);
            customView = (FrameLayout) itemView.findViewById(R.id.customView);
            commentLayout = itemView.findViewById(R.id.commentLayout);

            options.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.onOptionsClick(feedComment, options);
                    }

                    // Returns false even after handling finger-up, so the touch event goes on to
                    // the view's normal handling.
                    return false;
                }
            });

            commentPersonName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.onPersonClick(feedComment);
                    }

                    return false;
                }
            });

            personImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onPersonPictureClick(feedComment);
                }
            });

            context = itemView.getContext();
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * Holds exactly one of the two fields, depending on the constructor used. The other field
     * stays null.
     */
    public static class Data {

        public FeedComment feedComment;
        public View customView;

        public Data(FeedComment feedComment) {
            this.feedComment = feedComment;
        }

        public Data(View customView) {
            this.customView = customView;
        }

        /**
         * Wraps each comment in order. No custom view is added here, since setDataList takes care
         * of that.
         */
        public static List<FeedCommentAdapter.Data> makeList(List<FeedComment> data) {
            List<FeedCommentAdapter.Data> dataList = new ArrayList<>();

            for (FeedComment feedComment : data) {
                dataList.add(new Data(feedComment));
            }

            return dataList;
        }
    }

    public void setAdapterClickListener(OnClickListener listener) {
        this.adapterClickListener = listener;
    }

    public interface OnClickListener {
        void onOptionsClick(FeedComment feedComment, View view);
        void onPersonClick(FeedComment feedComment);
        void onPersonPictureClick(FeedComment feedComment);
    }
}
