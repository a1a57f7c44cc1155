/*
 * Lists editable option strings in a ListView, each row showing its text and a delete button.
 * addItem appends to the list and the delete button removes that row's entry, and both refresh the
 * list. The data field and getItemList expose the same live list, so changes made through them
 * need notifyDataSetChanged before they show.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeria.inevent.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Set when the adapter is constructed.
     */
    private LayoutInflater inflater = null;

    public List<String> data;

    public OptionAdapter(Activity activity) {
        this.activity = activity;
        data = new ArrayList<String>();

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    public void addItem(String text) {
        this.data.add(text);
        notifyDataSetChanged();
    }

    public List<String> getItemList() {
        return this.data;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the items after a removed entry take new ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        // New rows are inflated and get a fresh holder. Reused rows bring their holder back
        // through the view tag set below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_option, null);

            holder = new ViewHolder();
            holder.textOption = vi.findViewById(R.id.textOption);
            holder.buttonDelete = vi.findViewById(R.id.buttonDelete);
        } else {holder = (ViewHolder) vi.getTag();}

        holder.textOption.setText(data.get(position));

        // The button's position is read from its tag at click time. Every getView call rewrites
        // the tag, so after deleting index 1 of [a, b, c], the row now showing c carries tag 1.
        holder.buttonDelete.setTag(position);
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // An int argument selects List.remove by index, not by value.
                data.remove(position);
                notifyDataSetChanged();
            }
        });

        vi.setTag(holder);
        return vi;
    }

    // View holder class
    public static class ViewHolder {
        public TextView textOption;
        public Button buttonDelete;
    }
}
