/*
 * Shows speakers grouped into titled sections, one section per category, and opens a speaker's
 * detail screen when a row is tapped. mountSpeakersByCategory turns a flat speaker list into the
 * Category list that the constructor or setDataSet stores. The SectionAdapter callbacks then read
 * sections and rows straight from that list. Each row shows a name, an optional headline, up to
 * two colored tag chips and a picture from the shared image loader, reusing inflated views through
 * a ViewHolder.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SpeakerActivity;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.view.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpeakerAdapter extends SectionAdapter {

    /**
     * The constructor replaces this value, and the null checks there and in setDataSet keep it
     * non-null so section and row counts never read null.
     */
    public List<Category> dataSet = new ArrayList<>();
    private Activity activity;
    private LayoutInflater layoutInflater;
    private GlobalContents globalContents;

    public static final class ViewHolder {
        public Speaker speaker;
        public TextView speakerName;
        public TextView speakerHeadline;
        public TextView speakerTag1;
        public TextView speakerTag2;
        public ImageView speakerPicture;
    }

    public static final class Category {
        public String name;
        public List<Speaker> speakerList;
    }

    public SpeakerAdapter(List<Category> dataSet, Activity activity) {
        this.dataSet = dataSet;
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        // getContext returns the activity field assigned just above, so that assignment must come
        // before this lookup.
        globalContents = GlobalContents.getGlobalContents(getContext());

        if (this.dataSet == null) {
            this.dataSet = new ArrayList<SpeakerAdapter.Category>();
        }
    }

    public void setDataSet(List<Category> dataSet) {
        this.dataSet = dataSet;

        if (this.dataSet == null) {
            this.dataSet = new ArrayList<Category>();
        }

        // Makes the list query sections and rows again from the new data.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int numberOfSections() {
        return dataSet.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A section of -1 yields zero rows instead of an index error.
        if(section == -1) return 0;
        return dataSet.get(section).speakerList.size();
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        SpeakerAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_speaker, null);

            holder = new SpeakerAdapter.ViewHolder();
            holder.speakerName = convertView.findViewById(R.id.speakerName);
            holder.speakerHeadline = convertView.findViewById(R.id.speakerHeadline);
            holder.speakerPicture = convertView.findViewById(R.id.speakerPicture);
            holder.speakerTag1 = convertView.findViewById(R.id.speakerTag1);
            holder.speakerTag2 = convertView.findViewById(R.id.speakerTag2);

            convertView.setTag(holder);
        } else {
            holder = (SpeakerAdapter.ViewHolder) convertView.getTag();
        }

        // The holder is rebound on every call, so a recycled view shows this position's speaker
        // rather than the one it was inflated for.
        holder.speaker = dataSet.get(section).speakerList.get(row);
        holder.speakerName.setText(holder.speaker.getName());
        holder.speakerHeadline.setText(holder.speaker.getHeadline());

        // Visibility is set in both branches because a recycled row may still carry GONE from a
        // previous speaker.
        if(holder.speaker.getHeadline().equals("")){
            holder.speakerHeadline.setVisibility(View.GONE);
        }else {
            holder.speakerHeadline.setVisibility(View.VISIBLE);
        }

        List<Tag> tags = holder.speaker.getTags();

        //TAG 1 LAYOUT
        if(tags.size() > 0){
            holder.speakerTag1.setText(tags.get(0).getName());
            holder.speakerTag1.setVisibility(View.VISIBLE);
            // mutate gives this view its own drawable state, so recoloring does not change other
            // views sharing the same background resource; the fill and the 1px stroke use the same
            // tag color.
            GradientDrawable drawable = (GradientDrawable) holder.speakerTag1.getBackground().mutate();
            drawable.setColor(Color.parseColor(tags.get(0).getColor()));
            drawable.setStroke(1, Color.parseColor(tags.get(0).getColor()));
        }else {
            holder.speakerTag1.setVisibility(View.GONE);
        }

        //TAG 2 LAYOUT
        if(tags.size() > 1){
            // The second chip appears only when there are at least two tags, and any tags beyond
            // the second are not displayed.
            holder.speakerTag2.setText(tags.get(1).getName());
            holder.speakerTag2.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.speakerTag2.getBackground().mutate();
            drawable.setColor(Color.parseColor(tags.get(1).getColor()));
            drawable.setStroke(1, Color.parseColor(tags.get(1).getColor()));
        }else {
            holder.speakerTag2.setVisibility(View.GONE);
        }

        globalContents.getImageLoader(holder.speaker.getImage(), holder.speakerPicture, holder.speaker.getName());

        return convertView;
    }

    public Context getContext() {
        return activity;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, final View view, int section, int row, long id) {
        // The speaker is passed to SpeakerActivity as its numeric id under the extra key
        // speakerID.
        int id_speaker = dataSet.get(section).speakerList.get(row).getSpeakerID();

        Intent intent = new Intent(activity, SpeakerActivity.class);
        intent.putExtra("speakerID", id_speaker);
        activity.startActivity(intent);

        // This runs right after startActivity, so the transition applies to the screen change just
        // requested.
        GlobalContents.slideTransitionBegin(activity);
    }

    /**
     * Returns named groups in order of first appearance, followed by an others group only when it
     * has members. Example: if the sorted list has categories "Panel", "", "Keynote" and "panel ",
     * the result is Panel with two speakers, then Keynote, then others with one.
     */
    public static List<Category> mountSpeakersByCategory(List<Speaker> speakers) {
        //Avoid NullPointerException when speakers list is null
        if (speakers == null) {
            return new ArrayList<SpeakerAdapter.Category>();
        }

        //Order for alphabetically compare
        Speaker.sortSpeakers(speakers);

        // Groups are filled in the order the sort left the list, so speakers within each category
        // keep that order.
        List<Category> speakerItemList = new ArrayList<Category>();

        //Others category
        Category othersCategory = new Category();
        othersCategory.name = "others";
        othersCategory.speakerList = new ArrayList<Speaker>();

        //Include all people without category in others category
        for (Speaker speaker : speakers) {
            if (speaker.getCategory() == null || speaker.getCategory().equals("")) {
                othersCategory.speakerList.add(speaker);
                continue;
            }

            // The match ignores case but does not trim, so "Others" and "OTHERS" join the same
            // group as blank categories.
            if (speaker.getCategory().toUpperCase().equals("OTHERS")) {
                othersCategory.speakerList.add(speaker);
                continue;
            }

            //Verify if speaker category name is already in speakerItemList
            int index = hasCategory(speakerItemList, speaker.getCategory());
            //if have category, inserts in correct category.
            if (index != -1) {
                speakerItemList.get(index).speakerList.add(speaker);
            //if not, cria um novo item na lista
            } else {
                Category item = new Category();
                item.name = speaker.getCategory();
                if (item.speakerList == null) {
                    item.speakerList = new ArrayList<Speaker>();
                }
                item.speakerList.add(speaker);
                speakerItemList.add(item);
            }
        }

        if (!othersCategory.speakerList.isEmpty()) {
            speakerItemList.add(othersCategory);
        }

        return speakerItemList;
    }

    /**
     * Check if category name is already in categories list
     */
    public static int hasCategory(List<Category> categories, String category) {
        for (int i = 0; i < categories.size(); i++) {
            // The comparison ignores case and surrounding spaces, and the first stored spelling
            // stays as the section title.
            if (categories.get(i).name.trim().toLowerCase().equals(category.trim().toLowerCase())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A fresh header is inflated on each call, and convertView is not reused.
        View return_view = activity.getLayoutInflater().inflate(R.layout.section_networking_search, parent, false);

        TextView textview_networking_search = return_view.findViewById(R.id.sectionTitle);
        String categoryName = dataSet.get(section).name;
        // The literal "others" is the name mountSpeakersByCategory gives its catch-all group, so
        // that group gets the localized headerOthers title.
        if (categoryName == null || categoryName.equals("") || categoryName.equals("others")) {
            textview_networking_search.setText(R.string.headerOthers);
        } else {
            //Speaker category name
            textview_networking_search.setText(dataSet.get(section).name);
        }

        Log.e("TESTE", "return view to section");

        return return_view;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

}
