/*
 * Fills a list row for each Lecture with its title and up to two colored tags, reusing rows
 * through a ViewHolder kept as the row view's tag. Items come from dataList in the base adapter,
 * and a highlight value of "1" gives the title the header color in bold.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Tag;

import java.util.List;

public class ScheduleSimpleAdapter extends BaseListAdapter<Lecture> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and given a new holder only when there is no view to reuse; a reused
        // view must carry the ViewHolder set on it earlier.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_lecture, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        convertView.setTag(viewHolder);

        Lecture lecture = dataList.get(position);
        viewHolder.lecture = lecture;

        // Color and typeface are reset first because a reused row may still carry a previous
        // highlighted lecture's bold header style.
        viewHolder.lectureTitle.setTextColor(viewHolder.getContext().getResources().getColor(R.color.text));
        viewHolder.lectureTitle.setTypeface(Typeface.create(viewHolder.lectureTitle.getTypeface(), Typeface.NORMAL));
        viewHolder.lectureTitle.setText(lecture.getName());
        if (lecture.getHighlight().equals("1")) {
            viewHolder.lectureTitle.setTextColor(viewHolder.getContext().getResources().getColor(R.color.textHeader));
            viewHolder.lectureTitle.setTypeface(viewHolder.lectureTitle.getTypeface(), Typeface.BOLD);
        }

        List<Tag> tags = lecture.getTags();
        // Only the first two tags are shown, and a missing tag hides its view; colors go through
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
        if (tags.size() > 0) {
            viewHolder.lectureTag1.setText(tags.get(0).getName());
            viewHolder.lectureTag1.setVisibility(View.VISIBLE);
            // mutate() gives this view its own drawable state, so coloring one tag does not
            // recolor other views sharing the same background resource.
            GradientDrawable bgShape = (GradientDrawable)viewHolder.lectureTag1.getBackground().mutate();
            bgShape.setColor(Color.parseColor(tags.get(0).getColor()));
            bgShape.setStroke(1, Color.parseColor(tags.get(0).getColor()));
        } else {
            viewHolder.lectureTag1.setVisibility(View.GONE);
        }
        if (tags.size() > 1) {
            viewHolder.lectureTag2.setText(tags.get(1).getName());
            viewHolder.lectureTag2.setVisibility(View.VISIBLE);
            GradientDrawable bgShape = (GradientDrawable) viewHolder.lectureTag2.getBackground().mutate();
            bgShape.setColor(Color.parseColor(tags.get(1).getColor()));
            bgShape.setStroke(1, Color.parseColor(tags.get(1).getColor()));
        } else
            viewHolder.lectureTag2.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {
        public Lecture lecture;

        public TextView lectureTitle;
        public TextView lectureTag1;
        public TextView lectureTag2;

        public View rootView;

        public ViewHolder(View view) {
            lectureTitle = view.findViewById(R.id.lectureTitle);
            lectureTag1 = view.findViewById(R.id.lectureTag1);
            lectureTag2 = view.findViewById(R.id.lectureTag2);
            rootView = view;
        }

        /**
         * Styling resources are read from the row view's context, so no context has to be handed
         * to the adapter.
         */
        public Context getContext() {
            return rootView.getContext();
        }

    }
}
