/*
 * Feeds lecture names to a ListView-style widget. Each getView call inflates a new row and sets
 * its text1 view to the lecture name at that position. updateDataSet replaces the whole list and
 * refreshes the view.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Lecture;

import java.util.ArrayList;
import java.util.List;

public class GeneralLecturesAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Starts empty so getCount returns 0 before any update; replaced by reference in
     * updateDataSet.
     */
    private List<Lecture> dataSet = new ArrayList<>();

    public GeneralLecturesAdapter(Activity activity) {
        this.activity = activity;
    }

    public void updateDataSet(List<Lecture> data) {
        dataSet = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each lecture's activity ID.
        return dataSet.get(position).getActivityID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View itemView = activity.getLayoutInflater().inflate(R.layout.adapter_speaker_lectures, null);

        // The row is returned blank when the list is empty, the text view is missing or the
        // lecture entry is null.
        if (dataSet != null && !dataSet.isEmpty()) {
            TextView textView = itemView.findViewById(R.id.text1);

            if (textView != null) {
                Lecture lecture = dataSet.get(position);
                if (lecture != null) {
                    textView.setText(lecture.getName());
                }
            }
        }

        return itemView;
    }
}
