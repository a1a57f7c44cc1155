/*
 * Shows the options of a single-choice question in a RecyclerView, with a blurred background
 * behind each option row. Tapping a row shows its check mark, clears the others, sets the checked
 * flag on only that option, and passes the option's value to AnswerListener. On bind, the check
 * mark follows each option's checked flag, so the selection survives recycling.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.R;
import com.dalmeria.view.RadioListView;
import com.google.gson.JsonObject;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends BaseRecyclerAdapter<JsonObject, QuestionsAdapter.ViewHolder> {

    private Context ctx;
    private AnswerListener listener;
    /**
     * Holds the check image of every ViewHolder ever created, so a tap can hide the marks on all
     * rows currently built.
     */
    private List<ImageView> checkOptions = new ArrayList<>();
    private List<RadioListView.Option> optionList;
    private ViewGroup root;

    public QuestionsAdapter(Context ctx, List<RadioListView.Option> options, AnswerListener listener,
                            ViewGroup root) {
        this.ctx = ctx;
        this.listener = listener;
        this.optionList = options;
        this.root = root;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_options, parent, false);

        final BlurView blurView = view.findViewById(R.id.ctnBlur);
        // Each row's BlurView blurs the content of the root view passed to the constructor, using
        // a radius of 20.
        blurView.setupWith(root)
                .blurAlgorithm(new SupportRenderScriptBlur(ctx))
                .blurRadius(20f)
                .setHasFixedTransformationMatrix(true);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtAdapterOption.setText(optionList.get(position).text);
        // Rebound on each bind, so the handler always refers to the option at this row's position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ImageView checkOption : checkOptions) {
                    checkOption.setVisibility(View.INVISIBLE);
                }
                holder.imgChecked.setVisibility(View.VISIBLE);
                for (RadioListView.Option option : optionList) {
                    // Compares by reference, so exactly the tapped Option instance becomes checked
                    // even if two options have equal fields.
                    option.checked = option == optionList.get(position);
                }
                listener.answer(optionList.get(position).value);
            }
        });

        // Restores the mark from the model flag, because a recycled holder may still show the
        // previous option's state.
        if (optionList.get(position).checked) {
            holder.imgChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imgChecked.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView imgChecked;
        public TextView txtAdapterOption;

        public ViewHolder(View v) {
            super(v);
            this.view = v;
            this.imgChecked = v.findViewById(R.id.imgChecked);
            this.txtAdapterOption = v.findViewById(R.id.txtAdapterOption);
            // Registering here, and not in onBindViewHolder, adds each check image to the list
            // only once.
            checkOptions.add(imgChecked);
        }
    }

    public interface AnswerListener {
        void answer(String answer);
    }
}
