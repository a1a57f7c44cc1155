/*
 * Shows quiz answer options in a RecyclerView as rows with an optional image, the option text and
 * a vote-percentage bar. Tapping a row passes it to the listener and moves a single highlighted
 * selection. Once showAnswers is on, taps are ignored and each row shows its share of all votes,
 * with the row matching the recorded answer kept highlighted. setAnswer can add the user's vote to
 * the local counts first. Neither setAnswer nor setShowAnswers notifies the view, so rows change
 * only when they are next bound.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.FullScreenSinglePhotoActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.ToolbarActivity;

public class QuizOptionsAdapter extends BaseRecyclerAdapter<QuizOptionsAdapter.Data, QuizOptionsAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    private GlobalContents globalContents;

    /**
     * -1 means no row has been selected yet.
     */
    private int selectedPosition = -1;
    private boolean showAnswers = false;
    private Quiz.Option answer = null;

    public QuizOptionsAdapter(OnClickListener onClickListener, ToolbarActivity activity) {
        this.onClickListener = onClickListener;
        globalContents = GlobalContents.getGlobalContents(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_with_images_item, parent, false);

        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data data = dataList.get(position);
        // Selection is tracked by adapter position, not by option.
        boolean selected = selectedPosition == position;
        holder.data = data;
        holder.itemView.setSelected(selected);

        if (holder.photo != null) {
            // The image is shown only when there is a loader and a non-empty URL. Otherwise it is
            // set to GONE so a reused holder does not keep an earlier row's image.
            if (globalContents != null && holder.data.option != null && holder.data.option.image != null && !holder.data.option.image.isEmpty()) {
                holder.photo.setVisibility(View.VISIBLE);
                globalContents.getImageLoader(holder.data.option.image, holder.photo, 5.0F);
            } else {
                holder.photo.setVisibility(View.GONE);
            }
        }
        holder.text.setText(data.option.text);

        Context context = holder.text.getContext();
        if (context != null) {
            holder.text.setTextColor(ContextCompat.getColor(context, selected ? R.color.actionBarBackground : R.color.textRegular));
        }

        if (showAnswers) {
            holder.barPercentage.setVisibility(View.VISIBLE);
            int percent = 0;
            if (getTotalVotes() > 0) {
                // Integer percent of all votes, e.g. counts 3 and 1 give 300/4 = 75 and 100/4 =
                // 25. Division truncates, so 1 of 3 gives 33. This text replaces the text set
                // above.
                percent = (data.option.count * 100) / getTotalVotes();
            }
            holder.text.setText(data.option.text + " (" + percent + "%)");
            holder.barPercentage.setProgress(percent);
            // The answer is matched by optionID rather than by reference. Its row stays
            // highlighted even if another row was tapped.
            if (answer != null && answer.optionID == data.option.optionID) {
                holder.itemView.setSelected(true);
            }
        } else {
            holder.barPercentage.setVisibility(View.GONE);
            holder.text.setText(data.option.text);
        }
    }

    /**
     * Sums the counts of every row on each call. An empty list gives 0, which the caller checks
     * before dividing.
     */
    private int getTotalVotes() {
        int total = 0;
        for (Data option : dataList) {
            total = total + option.option.count;
        }
        return total;
    }

    public Quiz.Option getAnswer() {
        return answer;
    }

    /**
     * Stores the answer. With updateCount true, every row whose optionID matches gets one more
     * vote, so the percentages include the user's vote. A null answer only clears the stored
     * answer.
     */
    public void setAnswer(Quiz.Option answer, boolean updateCount) {
        this.answer = answer;
        if (!updateCount) {
            return;
        }
        if (answer != null) {
            for (Data option : dataList) {
                if (option.option.optionID == answer.optionID) {
                    option.option.count = option.option.count + 1;
                }
            }
        }
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    /**
     * Notifying the old position and then the new one rebinds both rows, so the highlight moves
     * from the old row to the new one.
     */
    private void selectPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    /**
     * This is an inner class so clicks can read showAnswers and call selectPosition.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Data data;
        public TextView text;
        public ImageView photo;
        public CardView card;
        public FrameLayout innerLayout;
        public ProgressBar barPercentage;

        private OnClickListener<QuizOptionsAdapter.ViewHolder> onClickListener;

        public ViewHolder(View itemView, OnClickListener<QuizOptionsAdapter.ViewHolder> listener) {
            super(itemView);

            itemView.setOnClickListener(this);
            onClickListener = listener;

            text = itemView.findViewById(R.id.text);
            photo = itemView.findViewById(R.id.photo);
            card = itemView.findViewById(R.id.card);
            innerLayout = itemView.findViewById(R.id.innerLayout);
            barPercentage = itemView.findViewById(R.id.barPercentage);

            innerLayout.setForeground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.selectable_card_item));

            // Opens the bound option's image full screen. This relies on data having been set by
            // onBindViewHolder before any tap.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null && v.getContext() != null) {
                        Intent intent = new Intent(v.getContext(), FullScreenSinglePhotoActivity.class);
                        intent.putExtra("photoUrl", data.option.image);
                        intent.putExtra("display", true);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // While results are shown, the selection is frozen and the listener is not called.
            if (showAnswers) {
                return;
            }
            // The listener runs before the highlight moves to this row's current layout position.
            onClickListener.onItemClick(v, this);
            selectPosition(getLayoutPosition());
        }
    }

    /**
     * Pairs each option with the quiz it belongs to.
     */
    public static class Data {
        public Quiz.Option option;
        public Quiz quiz;

        public Data(Quiz.Option option, Quiz quiz) {
            this.option = option;
            this.quiz = quiz;
        }
    }
}
