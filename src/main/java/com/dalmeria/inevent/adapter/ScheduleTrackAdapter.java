/*
 * Feeds a list widget with tag rows headed by a synthetic "all tracks" entry. The constructor
 * inserts that entry at index 0 of the caller's own list, so every position, count and lookup here
 * includes it. getView inflates a row or reuses one through a ViewHolder, and hides the color
 * swatch for the entry whose id is -1.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Tag;

import java.util.List;

public class ScheduleTrackAdapter extends BaseAdapter {

    private Activity activity;
    private List<Tag> dataList;
    private Tag allTags;

    public ScheduleTrackAdapter(Activity activity, List<Tag> dataList) {
        this.activity = activity;
        this.dataList = dataList;

        // The id -1 marks this entry: getView keys on it to hide the swatch, and getItemId returns
        // -1 for position 0.
        this.allTags = new Tag();
        allTags.setId(-1);
        allTags.setName(activity.getString(R.string.item_all_tracks));

        // This changes the passed list itself, so a caller holding it also sees the extra first
        // element, and building two adapters over one list adds it twice.
        dataList.add(0, allTags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        ViewHolder viewHolder;

        if (convertView == null) {
            resultView = activity.getLayoutInflater().inflate(R.layout.adapter_tags, null);

            viewHolder = new ViewHolder();
            viewHolder.textName = resultView.findViewById(R.id.textName);
            viewHolder.viewColor = resultView.findViewById(R.id.viewColor);
            resultView.setTag(viewHolder);
        } else {
            resultView = convertView;
            viewHolder = (ViewHolder) resultView.getTag();
        }

        Tag tag = dataList.get(position);

        viewHolder.textName.setText(tag.getName());
        if (tag.getId() == -1) {
            viewHolder.viewColor.setVisibility(View.GONE);
        } else {
            viewHolder.viewColor.setVisibility(View.VISIBLE);
            // Color.parseColor throws IllegalArgumentException when the tag's color string is not
            // in a format it recognizes.
            viewHolder.viewColor.setBackgroundColor(Color.parseColor(tag.getColor()));
        }
        return resultView;
    }

    private class ViewHolder {
        public TextView textName;
        public View viewColor;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Tag getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return dataList.get(position).getId();
    }

    public int getItemPosition(Tag item) {
        return dataList.indexOf(item);
    }

}
