/*
 * Lists quick actions from a list of Data entries, each with a Type, a title and a picture. A row
 * shows the title and picture as text, and callers use getType to find which action a tapped
 * position stands for.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;

import java.util.ArrayList;
import java.util.List;

public class QuickActionsAdapter extends BaseAdapter {

    private Activity activity;
    private GlobalContents globalContents;
    private List<Data> dataList = new ArrayList<Data>();

    public QuickActionsAdapter(Activity a){
        this.activity = a;
        this.globalContents = GlobalContents.getGlobalContents(a);
    }

    public void setDataList(List<Data> list){
        this.dataList = list;
        // Invalidates rather than just signalling a change, because the whole list object is
        // replaced.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Data getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Lets a click handler map a position to its action without casting getItem.
     */
    public Type getType(int i){
        return dataList.get(i).type;
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they are stable only while the list stays the same.
        return position;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View vi = v;
        if (vi == null){
            // Inflated with no parent, so the layout's root layout parameters are not applied from
            // a parent.
            vi = activity.getLayoutInflater().inflate(R.layout.adapter_more, null);
        }
        TextView title = vi.findViewById(R.id.moreTitle);
        TextView picture = vi.findViewById(R.id.morePicture);
        Data quickAction = dataList.get(position);

        title.setText(quickAction.title);
        // Both ints go to setText(int), so title and picture must be string resource IDs.
        picture.setText(quickAction.picture);

        return vi;
    }

    public static enum Type {
        QUESTION,
        COMMENT,
        QUIZ,
        FEEDBACK,
        MATERIAL
    }

    /**
     * Pairs an action Type with the string resource IDs shown in its row.
     */
    public static class Data {
        public Type type;
        public int title;
        public int picture;

        public Data (Type t, int i, int j){
            this.type = t;
            this.title = i;
            this.picture = j;
        }
    }

}
