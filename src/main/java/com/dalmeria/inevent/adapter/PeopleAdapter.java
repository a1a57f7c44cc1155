/*
 * Binds a list of per-person string maps to rows of a classic adapter-backed list. getView
 * inflates adapter_people when there is no view to reuse and caches the row's child views in a
 * ViewHolder kept as the row's tag. It then fills name, job line and picture from the map at the
 * requested position. getCount reads the public data field, so callers can replace it, and a null
 * list counts as zero rows. Pictures load through the GlobalContents instance fetched once in the
 * constructor.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.view.NewTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PeopleAdapter extends BaseAdapter {

    private Activity activity;
    private GlobalContents globalContents;
    /**
     * Public and may be null; getCount then reports no rows, so getView is never asked for a
     * position.
     */
    public ArrayList<HashMap<String, String>> data;

    private LayoutInflater inflater = null;

    public PeopleAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        globalContents = GlobalContents.getGlobalContents(activity);
    }

    public int getCount() {
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    /**
     * Always null, so callers that need a row's content read data.get(position) directly.
     */
    public View getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder viewHolder;

        // No reusable row yet, so inflate and look up the child views once. The holder is attached
        // as the tag further down, for new and recycled rows alike.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_people, null);
            viewHolder = new ViewHolder();
            viewHolder.personPicture = vi.findViewById(R.id.personPicture);
            viewHolder.personName = vi.findViewById(R.id.name);
            viewHolder.personJob = vi.findViewById(R.id.personJob);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Each map is read by the keys name, headline, email, id and imageUri. headline must be
        // present, because equals is called on its value directly.
        HashMap<String, String> personInfo = data.get(position);

        // Setting each view
        viewHolder.personName.setText(personInfo.get("name"));
        if(personInfo.get("headline").equals("")) {
            viewHolder.personJob.setText(personInfo.get("email"));
        } else {
            viewHolder.personJob.setText(personInfo.get("headline"));
        }

        viewHolder.personID = personInfo.get("id");
        // The picture view carries the person id as its tag, so code holding only that view can
        // tell whose image it shows.
        viewHolder.personPicture.setTag(viewHolder.personID);

        vi.setTag(viewHolder);

        // The name is passed along with the image URI.
        globalContents.getImageLoader(personInfo.get("imageUri"), viewHolder.personPicture, personInfo.get("name"));

        return vi;
    }

    public static class ViewHolder {
        public ImageView personPicture;
        public NewTextView personName;
        public NewTextView personJob;

        public String personID;
    }
}
