/*
 * Backs a bottom tab bar in which each entry has a Tab.Type, a label and an icon glyph, and the
 * tab whose type equals selected is drawn in the active colour. The first item added becomes
 * selected unless one was already chosen, and setSelected changes it and redraws.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tab;

import java.util.ArrayList;
import java.util.List;

public class BottomTabAdapter extends BaseAdapter {

    private Activity activity;
    private GlobalContents globalContents;
    private List<Data> dataList;

    public Tab.Type selected = null;

    public static class Data {
        public Tab.Type type;
        public String text;
        /**
         * String resource id, shown as text by the icon TextView.
         */
        public int icon;

        public Data(Tab.Type type, String text, int icon) {
            this.type = type;
            this.text = text;
            this.icon = icon;
        }
    }

    public BottomTabAdapter(Activity activity) {

        this.activity = activity;
        this.globalContents = GlobalContents.getGlobalContents(activity);

        dataList = new ArrayList<Data>();
    }

    public void setDataList(List<Data> dataList) {
        // Keeps the caller's list itself rather than a copy and leaves selected unchanged, even if
        // no item has that type any more.
        this.dataList = dataList;
        notifyDataSetInvalidated();
    }

    public void addToDataList(Data item) {

        dataList.add(item);
        notifyDataSetChanged();

        // Only the first item added sets the default selection; later additions leave it alone.
        if (selected == null) {
            selected = item.type;
        }
    }

    public void setSelected(Tab.Type type) {

        selected = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Data getItem(int position) {
        return dataList.get(position);
    }

    public Tab.Type getType(int position) {
        return dataList.get(position).type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled view is reused as it is; both TextViews are still looked up again on
            // every call.
            view = activity.getLayoutInflater().inflate(R.layout.adapter_bottom_tab, null);
        }

        TextView tabText = view.findViewById(R.id.tabText);
        TextView tabIcon = view.findViewById(R.id.tabIcon);

        Data data = dataList.get(index);
        tabText.setText(data.text);
        tabIcon.setText(data.icon);


        // Types are compared by identity; while selected is null no tab is highlighted.
        if (data.type == selected) {

            tabText.setTextColor(activity.getResources().getColor(R.color.activeItemBottomBar));
            tabIcon.setTextColor(activity.getResources().getColor(R.color.activeItemBottomBar));
        } else {

            tabText.setTextColor(activity.getResources().getColor(R.color.textRegular));
            tabIcon.setTextColor(activity.getResources().getColor(R.color.textRegular));
        }

        return view;
    }
}
