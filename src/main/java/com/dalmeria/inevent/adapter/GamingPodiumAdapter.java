/*
 * Shows a ranking list in a RecyclerView from Data items whose ordering is zero-based. Each row
 * gets its picture loaded through GlobalContents and a badge showing ordering + 1. The styling
 * depends on the rank: first place gets a gold icon, highlighted badges and white text on the
 * action-bar color, second and third get a filled star, and every later place gets an outlined
 * star. Each branch sets every styled property it touches, so a recycled holder does not keep the
 * look of a row it showed before.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.view.NewTextView;
import com.dalmeria.view.Picture;

public class GamingPodiumAdapter extends BaseRecyclerAdapter<GamingPodiumAdapter.Data, GamingPodiumAdapter.ViewHolder> {

    /**
     * Shared app state, used here only to load each row's picture.
     */
    private GlobalContents globalContents;
    /**
     * Needed to resolve color resources while binding.
     */
    private Context context;

    public GamingPodiumAdapter(Activity activity) {
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.context = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching to it, as RecyclerView requires.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_gaming_podium_items, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data data = dataList.get(position);
        // Passes the picture URL, the target view and the user name to the shared loader.
        this.globalContents.getImageLoader(data.pictureUrl, holder.picture, data.userName);
        holder.txtUser.setText(data.userName);
        holder.txtHeadline.setText(data.userHeadline);
        holder.txtPoints.setText(String.valueOf(data.point));
        // ordering must be non-null because it is unboxed here; ordering 0 shows badge "1".
        holder.badge.setText(String.valueOf(data.ordering + 1));
        // Integer.equals against the boxed literal compares values, so 0 selects the first-place
        // styling.
        if (data.ordering.equals(0)) {
            holder.icon.setImageResource(R.drawable.ic_action_gold_ranking);
            holder.icon.setVisibility(View.VISIBLE);
            // The first-place row shows an image icon and hides the text icon; the other branches
            // do the reverse, so each branch resets both views.
            holder.txtIcon.setVisibility(View.GONE);

            holder.bg.setBackgroundResource(R.drawable.badge_yellow);
            holder.badge.setBackgroundResource(R.drawable.badge_yellow);
            holder.parent.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                    R.color.actionBarBackground)));

            holder.txtUser.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtHeadline.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtPoints.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (data.ordering.equals(1) || data.ordering.equals(2)) {
            holder.txtIcon.setText(R.string.md_star);
            holder.icon.setVisibility(View.GONE);
            holder.txtIcon.setVisibility(View.VISIBLE);
            holder.txtIcon.setTextColor(ContextCompat.getColor(context, R.color.actionBarBackground));

            holder.bg.setBackgroundResource(R.drawable.badge_blue);
            holder.badge.setBackgroundResource(R.drawable.badge_blue);
            holder.parent.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                    R.color.backgroundInner)));

            holder.txtUser.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
            holder.txtHeadline.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
            holder.txtPoints.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
        } else {
            holder.txtIcon.setText(R.string.md_star_outline);
            holder.icon.setVisibility(View.GONE);
            holder.txtIcon.setVisibility(View.VISIBLE);
            holder.txtIcon.setTextColor(ContextCompat.getColor(context, R.color.actionBarBackground));

            holder.bg.setBackgroundResource(R.drawable.badge_blue);
            holder.badge.setBackgroundResource(R.drawable.badge_blue);
            holder.parent.setBackground(new ColorDrawable(ContextCompat.getColor(context,
                    R.color.backgroundInner)));

            holder.txtUser.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
            holder.txtHeadline.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
            holder.txtPoints.setTextColor(ContextCompat.getColor(context, R.color.textRegular));
        }
    }

    /**
     * Looks up the row widgets once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtUser, txtHeadline, txtPoints, badge;
        public Picture picture;
        public View bg, parent;
        public ImageView icon;
        public NewTextView txtIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.picture);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtHeadline = itemView.findViewById(R.id.txtHeadline);
            txtPoints = itemView.findViewById(R.id.txtPoints);
            badge = itemView.findViewById(R.id.badge);
            bg = itemView.findViewById(R.id.bg);
            icon = itemView.findViewById(R.id.icon);
            parent = itemView.findViewById(R.id.parent);
            txtIcon = itemView.findViewById(R.id.txtIcon);
        }

    }

    /**
     * One ranked user; point and ordering are boxed, so both must be set before binding.
     */
    public static class Data {
        public String userName;
        public String userHeadline;
        public Long point;
        public Integer ordering;
        public String pictureUrl;

        public Data(String userName, String userHeadline, Long point, Integer ordering, String pictureUrl) {
            this.userName = userName;
            this.userHeadline = userHeadline;
            this.point = point;
            this.ordering = ordering;
            this.pictureUrl = pictureUrl;
        }
    }

}
