/*
 * Keeps two lists for a recycler adapter of people: dataList is what is shown and backupDataList
 * holds every item, so setTagFilter can narrow the list and later restore it. Adding items updates
 * both lists. Items that are neither Person nor PersonChat never match a non-empty filter.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.content.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter genérico para tabelas com tags
 */
public abstract class NetworkingBaseAdapter<D, T extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<D, T> {

    protected List<D> backupDataList; // lista com o databackup

    public NetworkingBaseAdapter() {
        super();
        this.backupDataList = new ArrayList<>();
    }

    @Override
    public void setDataList(List<D> dataList) {
        super.setDataList(dataList);
        this.backupDataList = dataList;
    }

    @Override
    public void addToDataList(List<D> addList) {
        // The backup becomes a new list built from the old backup plus the added items, never the
        // list handed to the base class.
        List<D> merged = new ArrayList<>(this.backupDataList);
        merged.addAll(addList);
        super.addToDataList(addList);
        this.backupDataList = merged;
    }

    @Override
    public void addToDataList(D addPerson) {
        super.addToDataList(addPerson);
        // When both fields point to one list object, as after an empty filter, the backup already
        // sees whatever the base class appends to that list. It is copied and extended only when
        // the two fields differ.
        if (this.backupDataList != dataList) {
            List<D> merged = new ArrayList<>(this.backupDataList);
            merged.add(addPerson);
            this.backupDataList = merged;
        }
    }

    public void setTagFilter(List<Tag> tagList, Context context) {
        // With at least one tag, only items carrying any of them stay visible. An empty tag list
        // shows the backup list object itself, not a copy.
        if (tagList.size() > 0) {
            dataList = new ArrayList<>();

            for (D person : this.backupDataList) {
                boolean matches = false;

                if (person instanceof Person)
                    matches = ((Person) person).hasAnyOfTags(tagList, context);
                else if (person instanceof PersonChat)
                    matches = ((PersonChat) person).getPerson().hasAnyOfTags(tagList, context);

                if (matches)
                    dataList.add(person);
            }

        } else {

            this.dataList = (ArrayList) this.backupDataList;
        }

        this.notifyDataSetChanged();
    }

    public void clear() {
        this.backupDataList = new ArrayList<>();
        this.dataList = new ArrayList<>();
    }
}
