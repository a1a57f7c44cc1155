/*
 * Keeps a list of printers, each with an address and a display name, for a list view.
 * addToDataList ignores an entry whose address is already present, re-sorts the whole list by name
 * and notifies the view. getView inflates a fresh row for every call and shows only the name.
 * resetDataList swaps in a new empty list.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmeria.inevent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PrintersAdapter extends BaseListAdapter<PrintersAdapter.Data> {

    public static class Data {
        public String address;
        public String name;

        public Data(String address, String name) {
            this.address = address;
            this.name = name;
        }
    }

    @Override
    public void addToDataList(Data data) {

        // An address match anywhere marks the entry as a duplicate, and the first stored name
        // stays.
        boolean add = true;
        for (Data current: dataList) {
            if (current.address.equals(data.address)) {
                add = false;
            }
        }

        if (add) {
            super.addToDataList(data);
        }

        // The list is sorted on every call, even when nothing was added, and names must be
        // non-null. For example, adding ("B","Zeta") to [("A","Alpha")] gives [Alpha, Zeta].
        // Adding ("A","Other") afterwards changes nothing.
        Collections.sort(dataList, new Comparator<Data>() {
            @Override
            public int compare(Data o1, Data o2) {
                return o1.name.compareTo(o2.name);
            }
        });

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // convertView is not reused, so each call inflates a new row.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_printers, parent, false);

        TextView txtName = view.findViewById(R.id.name);
        Data data = dataList.get(position);
        txtName.setText(data.name);

        return view;
    }

    public void resetDataList() {
        // A new list object replaces the old one, so code still holding the old list keeps its
        // entries.
        this.dataList = new ArrayList<>();
        notifyDataSetChanged();
    }
}
