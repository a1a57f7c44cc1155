/*
 * Lists quiz options in a ListView, each as text with its percentage of all votes plus a matching
 * progress bar. setItems swaps in a new list and refreshes. getView reuses convertView and keeps
 * its view holder in the view tag so lookups happen once per inflated row.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Quiz;

import java.util.ArrayList;
import java.util.List;

public class QuizResultAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Activity activity;
    public List<Quiz.Option> data;

    public QuizResultAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<>();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Quiz.Option getItem(int position) {
        return data.get(position);
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setItems(List<Quiz.Option> options) {
        data = options;
        notifyDataSetChanged();
    }

    private int getTotalVotes() {
        int total = 0;
        for (Quiz.Option option : data) {
            total = total + option.count;
        }
        return total;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //Inicializa a view
        View view = convertView;
        ViewHolder viewHolder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_quiz_result, null);

            viewHolder = new ViewHolder();
            viewHolder.textOption = view.findViewById(R.id.textOption);
            viewHolder.barPercentage = view.findViewById(R.id.barPercentage);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        int percent = 0;
        if (getTotalVotes() > 0) {
            // With counts 2, 3 and 5 the total is 10, so the rows show 20, 30 and 50 percent. With
            // no votes every row shows 0.
            percent = (data.get(position).count * 100) / getTotalVotes();
        }
        viewHolder.textOption.setText(data.get(position).text + " (" + percent + "%)");
        viewHolder.barPercentage.setProgress(percent);

        // The holder is stored on the view so a recycled convertView can retrieve it.
        view.setTag(viewHolder);

        return view;
    }

    public static class ViewHolder {
        public TextView textOption;
        public ProgressBar barPercentage;
    }
}
