/*
 * Offers a single-choice list of places, each row a name with a radio button. Data.buildDataList
 * builds the entries from lecture and meeting places, with duplicate names removed, plus an Online
 * entry when online sessions exist. The chosen row is kept as selectedPosition. getView applies it
 * to each row it binds, and setSelectedItem also pushes it straight to the rows already on screen
 * through the last parent seen in getView. setSelectedItemByID turns a place ID into a position
 * first.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaceFilterAdapter extends BaseListAdapter<PlaceFilterAdapter.Data> {

    /**
     * The placeID given to the Online entry. It is not final and holds 0 until assigned.
     */
    public static int ONLINE;

    /**
     * Captured in getView. It stays null until the first row is drawn, and until then a selection
     * is only stored.
     */
    private ViewGroup parent;

    /**
     * -1 means no row is selected, so every radio button is unchecked.
     */
    private int selectedPosition = -1;

    public void setSelectedItem(int index) {

        selectedPosition = index;

        if(parent == null) {
            return;
        }

        // Visible rows are updated directly so the check moves without a rebind. Rows drawn later
        // pick the selection up in getView.
        for(int i = 0; i < parent.getChildCount(); i++) {
            RadioButton filterField = parent.getChildAt(i).findViewById(R.id.radioButton);

            // Children without a radio button are skipped.
            if(filterField == null) {
                continue;
            }

            filterField.setChecked(i == index);
        }

   }

    /**
     * Linear search where the first matching ID wins. An unknown ID leaves index at -1, which
     * clears the selection.
     */
    public void setSelectedItemByID(int placeID) {
        int index = -1;
        for(int i = 0; i < dataList.size(); i++) {
            int dataPlaceID = dataList.get(i).placeID;

            if(dataPlaceID == placeID) {
                index = i;
                break;
            }
        }

        setSelectedItem(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        if(convertView == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_select_place, parent, false);

            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Kept for setSelectedItem, which walks this parent's children.
        this.parent = parent;

        Data data = dataList.get(position);

        viewHolder.placeName.setText(data.placeName);
        viewHolder.radioButton.setChecked(position == selectedPosition);

        return view;
    }

    public static class ViewHolder {

        public TextView placeName;
        public RadioButton radioButton;

        public ViewHolder(View view) {
            placeName = view.findViewById(R.id.placeName);
            radioButton = view.findViewById(R.id.radioButton);
        }

    }

    public static class Data {
        public int placeID;
        public String placeName;

        public Data(int placeID, String placeName) {
            this.placeID = placeID;
            this.placeName = placeName;
        }

        /**
         * Lecture places are added first, then meeting places. A name already seen is dropped, so
         * its first ID is kept. For example, lectures {3:"Hall A"} and meetings {7:"Hall A",
         * 9:"Room B"} give [(3,"Hall A"), (9,"Room B")].
         */
        public static List<Data> buildDataList(Context context) {
            SparseArray<String> lecturesPlaces = Lecture.getPlaces(context);
            SparseArray<String> meetingsPlaces = Meeting.getPlaces(context);

            // The set is keyed by name only, so two different IDs with the same name become one
            // entry.
            Set<String> placeNames = new HashSet();

            List<Data> dataList = new ArrayList<>();

            for(int i = 0; i < lecturesPlaces.size(); i++) {
                String placeName = lecturesPlaces.get(lecturesPlaces.keyAt(i));
                if(placeNames.add(placeName)) {
                    dataList.add(new Data(lecturesPlaces.keyAt(i), placeName));
                }
            }

            for(int i = 0; i < meetingsPlaces.size(); i++) {
                String placeName = meetingsPlaces.get(meetingsPlaces.keyAt(i));
                if(placeNames.add(placeName)) {
                    dataList.add(new Data(meetingsPlaces.keyAt(i), placeName));
                }
            }

            // Online goes last, and only when at least one online lecture or meeting exists.
            if(Lecture.getNumberOfOnlineLectures(context) > 0 ||
                    Meeting.getNumberOfOnlineMeetings(context) > 0)
            {
                dataList.add(new Data(ONLINE, "Online"));
            }

            return dataList;
        }
    }
}
