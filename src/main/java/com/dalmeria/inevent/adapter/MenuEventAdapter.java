/*
 * Backs a side menu list in which each Data row supplies an icon glyph, a title, an optional
 * subtitle and a numeric badge, and one row at a time is drawn as selected. getView reuses a
 * ViewHolder kept in the view's tag and stamps it with a MenuIdentification that carries the row's
 * tag, so code holding a row view can tell which menu entry it shows. setSelectedPosition moves
 * the highlight and redraws the list.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.view.NewTextView;

import java.util.ArrayList;
import java.util.List;

public class MenuEventAdapter extends BaseAdapter {

    public static class MenuIdentification{
        public int id;
    }

    /**
     * tag identifies the menu entry, and a badge of 0 means no badge is shown.
     */
    public static class Data {
        public int tag;
        public String icon, title, subtitle;
        public int badge;
    }

    public class ViewHolder {
        public MenuEventAdapter.MenuIdentification identification;
        public NewTextView imageIcon, textBadge;
        public TextView textTitle, textSubTitle;
    }

    protected List<MenuEventAdapter.Data> dataList = new ArrayList<>();
    private Activity activity;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int mCurrentSelectedPosition = 0;

    public MenuEventAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDataList(List<MenuEventAdapter.Data> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public long getItemId(int i) {
        // The row ID is just the position, so it changes when rows move.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return this.dataList.get(i);
    }

    private int getColor(int id) {
        return this.activity.getResources().getColor(id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflating with no parent means the inflater does not apply layout parameters from
            // the root of the row XML.
            convertView = this.activity.getLayoutInflater().inflate(R.layout.adapter_menu_event, null);

            holder = new ViewHolder();

            holder.textTitle = convertView.findViewById(R.id.textTitle);
            holder.textSubTitle = convertView.findViewById(R.id.textSubTitle);
            holder.imageIcon = convertView.findViewById(R.id.imageIcon);
            holder.textBadge = convertView.findViewById(R.id.textBadge);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuEventAdapter.Data data = this.dataList.get(position);

        // Both branches set the background and every text color, because a recycled view may still
        // carry the other state.
        if (mCurrentSelectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.button_transparent_selected);

            holder.textTitle.setTextColor(this.getColor(R.color.textHeader));
            holder.textSubTitle.setTextColor(this.getColor(R.color.textHeader));
            holder.imageIcon.setTextColor(this.getColor(R.color.textHeader));
        } else {
            convertView.setBackgroundResource(R.drawable.button_transparent_extra_light);

            holder.textTitle.setTextColor(this.getColor(R.color.textRegular));
            holder.textSubTitle.setTextColor(this.getColor(R.color.textRegular));
            holder.imageIcon.setTextColor(this.getColor(R.color.textRegular));
        }

        holder.textTitle.setText(data.title);

        // subtitle must not be null, because equals is called on it; an empty string hides the
        // subtitle line.
        if (!data.subtitle.equals("")) {
            holder.textSubTitle.setText(data.subtitle);
            holder.textSubTitle.setVisibility(View.VISIBLE);
        } else {
            holder.textSubTitle.setVisibility(View.GONE);
        }

        holder.imageIcon.setText(data.icon);

        // A new object on each bind, so the holder always names the entry it is showing now.
        holder.identification = new MenuIdentification();
        holder.identification.id = data.tag;

        // Any value other than 0, including a negative one, is shown as its decimal text.
        if (data.badge == 0) { // None
            holder.textBadge.setVisibility(View.GONE);
        } else {
            holder.textBadge.setVisibility(View.VISIBLE);
            holder.textBadge.setText(String.valueOf(data.badge));
        }

        return convertView;
    }

    public void setSelectedPosition(int thePosition) {
        mCurrentSelectedPosition = thePosition;
        notifyDataSetChanged();
    }
}
