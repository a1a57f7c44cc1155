/*
 * Lists gamification tasks in a RecyclerView, numbering the rows from 1. Confirmed tasks get
 * disabled colors and a disabled card foreground. A status tag is shown only to a signed-in user
 * who is not an admin. A tap goes first to the listener passed to the constructor, then marks that
 * row as selected; selectPosition redraws both the old and the new row so the selected state
 * moves. selectedPosition starts at RecyclerView.NO_POSITION, so no row is selected until the
 * first tap.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.GamingActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GamificationTask;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

public class GamingTaskAdapter extends BaseRecyclerAdapter<GamingTaskAdapter.Data, GamingTaskAdapter.ViewHolder> {

    private BaseRecyclerAdapter.OnClickListener onClickListener;
    /**
     * Position of the row last tapped; compared with each bound position to set the view's
     * selected state.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private GlobalContents globalContents;

    public GamingTaskAdapter(BaseRecyclerAdapter.OnClickListener onClickListener, Activity activity) {
        this.onClickListener = onClickListener;
        this.globalContents = GlobalContents.getGlobalContents(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_gaming_task_items, parent, false);
        return new ViewHolder(itemView, onClickListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Data data = dataList.get(position);

        // Stored on the holder so the click listener can reach the tapped task.
        holder.data = data;
        boolean isSelected = (selectedPosition == position);
        holder.itemView.setSelected(isSelected);
        holder.text.setText(data.gamificationTask.getName());
        if (holder.itemView.getContext() != null) {
            // Confirmed tasks get the disabled foreground; all other tasks get the selectable one.
            holder.innerLayout.setForeground(ContextCompat.getDrawable(
                    holder.itemView.getContext(),
                    data.gamificationTask.isConfirmed() ?
                            R.drawable.white_card_disabled_item :
                            R.drawable.white_card_selected_item
            ));
        }

        Context context = holder.ordering.getContext();
        if (context != null) {
            holder.ordering.setTextColor(ContextCompat.getColor(context, data.gamificationTask.isConfirmed() ?
                    R.color.textDisabled :
                    R.color.actionBarBackground));
            // Shows the zero-based position as a one-based number, e.g. position 0 shows "1".
            holder.ordering.setText(String.valueOf(position+1));
        }

        // The points tag always shows a star glyph with the task's point count.
        GamingActivity.createTag(holder.pointsTag, R.string.md_star,
                String.valueOf(data.gamificationTask.getPoints()));

        if (globalContents != null) {
            Person user = globalContents.getAuthenticatedUser();
            // No signed-in user, or an admin, gets no status tag.
            if (user == null || user.isAdmin()) {
                holder.statusTag.setVisibility(View.GONE);
            } else if (context != null) {
                // Checked in this order, so a task that is both confirmed and done reads as
                // completed; a done task shows sent and any other task pending, both passing -1 so
                // no icon is added.
                if (data.gamificationTask.isConfirmed()) {
                    GamingActivity.createTag(holder.statusTag, R.string.md_check,
                            context.getString(R.string.completed));
                } else if (data.gamificationTask.isDone()) {
                    GamingActivity.createTag(holder.statusTag, -1, context.getString(R.string.sent));
                } else {
                    GamingActivity.createTag(holder.statusTag, -1, context.getString(R.string.pending));
                }
            }
        } else {
            holder.statusTag.setVisibility(View.GONE);
        }
    }

    private void selectPosition(int position) {
        // Redraws the previously selected row before and the newly selected row after the update,
        // so both rebind with the correct isSelected value.
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Data data;
        public TextView text, ordering;
        public LinearLayout pointsTag, statusTag;
        private OnClickListener<GamingTaskAdapter.ViewHolder> onClickListener;
        public CardView card;
        public FrameLayout innerLayout;

        public ViewHolder(View view, OnClickListener<GamingTaskAdapter.ViewHolder> onClickListener) {
            super(view);
            view.setOnClickListener(this);
            this.onClickListener = onClickListener;

            text = view.findViewById(R.id.text);
            ordering = view.findViewById(R.id.ordering);
            pointsTag = view.findViewById(R.id.pointsTag);
            statusTag = view.findViewById(R.id.statusTag);
            card = view.findViewById(R.id.card);
            innerLayout = view.findViewById(R.id.innerLayout);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the selection moves, using the position the holder has in
            // the current layout.
            this.onClickListener.onItemClick(v, this);
            selectPosition(this.getLayoutPosition());
        }

    }

    /**
     * Wraps one task for binding.
     */
    public static class Data {
        public GamificationTask gamificationTask;

        public Data(GamificationTask gamificationTask) {
            this.gamificationTask = gamificationTask;
        }
    }

}
