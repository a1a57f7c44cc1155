/*
 * Backs a ListView of downloadable materials that can be filtered by one tag. dataListRaw holds
 * every loaded material and dataList the subset currently shown. setDataList, addDataList and
 * setSelectedTag all end by rebuilding dataList from dataListRaw through setSelectedTag, which
 * then notifies the view. getView binds the name, URL, extension and up to two colored tags. It
 * also wires the download button to open the URL in another app and record a tracking event for
 * the current event.
 */
package com.dalmeria.inevent.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Material;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaterialsAdapter extends BaseAdapter {

	public static class ViewHolder {
		public TextView materialName;
		public TextView materialUrl;
		public TextView materialExt;
		public ImageView materialIcon;
		public View buttonDownload;

        public View layoutTags;
        public TextView tag1;
        public TextView tag2;

	}

	private Person user;
    /**
     * Read once from GlobalContents in the constructor. Its ID is sent with every download
     * tracking event.
     */
    private Event event;

    /**
     * null means no filter. The tag is kept so that newly loaded data is filtered by the same tag.
     */
    private Tag selectedTag = null;

	private ToolbarActivity activity;
	/**
	 * When no tag is selected, dataList is the same object as dataListRaw, not a copy. With a tag
	 * selected, it is a fresh list holding only the matches.
	 */
	private List<Material> dataList;
    private List<Material> dataListRaw;

	public MaterialsAdapter(ToolbarActivity activity) {
        GlobalContents globalContents = GlobalContents.getGlobalContents(activity);
		this.activity = activity;
        this.user = globalContents.getAuthenticatedUser();
        this.event = globalContents.getCurrentEvent();
		dataList = new ArrayList<Material>();
        dataListRaw = new ArrayList<Material>();
	}

	/**
	 * Both fields take the caller's list itself, so later addDataList calls append to that same
	 * list.
	 */
	public void setDataList(List<Material> dataList) {
		this.dataList = dataList;
        this.dataListRaw = dataList;
        setSelectedTag(this.selectedTag);
	}
	
	/**
	 * Appends to dataListRaw, then reapplies the current filter from dataListRaw.
	 */
	public void addDataList(List<Material> dataList) {
		// With no tag selected, dataList is this same list, so the new items are already visible
		// before the refilter runs.
		this.dataListRaw.addAll(dataList);
        setSelectedTag(this.selectedTag);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Material getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the material ID as the stable row ID.
		return dataList.get(position).getMaterialID();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Rows are recycled. A new view is inflated and its holder stored as the view tag only
		// when convertView is null; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_materials, null);

			holder = new ViewHolder();

			holder.materialName = convertView.findViewById(R.id.materialName);
			holder.materialUrl = convertView.findViewById(R.id.materialUrl);
			holder.materialExt = convertView.findViewById(R.id.materialExt);

			holder.materialIcon = convertView.findViewById(R.id.materialIcon);

			holder.buttonDownload = convertView.findViewById(R.id.buttonDownload);

            holder.layoutTags = convertView.findViewById(R.id.layoutTags);
            holder.tag1 = convertView.findViewById(R.id.tag1);
            holder.tag2 = convertView.findViewById(R.id.tag2);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		Material material = dataList.get(position);

		holder.materialName.setText(material.getName());
		holder.materialUrl.setText(material.getUrl());

		// Keep the extension in capital letters
		String ext = material.getExtension().trim().toUpperCase();
		holder.materialExt.setText(ext);

		// The listener reads the material from the button's tag at click time, so the tag is set
		// on every bind together with the listener.
		holder.buttonDownload.setTag(material);
		holder.buttonDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Material material = (Material) v.getTag();

				// Try to open the material outside the application
				try {
					// ACTION_VIEW with the material URL lets the system pick an app. If no app can
					// handle it, the failure is only logged.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(material.getUrl()));
					activity.startActivity(intent);
				} catch (ActivityNotFoundException anfe) {
					Log.d(MaterialsAdapter.class.getName(), "No Intent.ACTION_VIEW found");
				}

				// Tracking runs after the open attempt whether or not it succeeded. It records the
				// event ID, the material ID and the click time in milliseconds.
				activity.tracking.track(
                        new Tracking.Data(event.getEventID(), "action/material/download", material.getMaterialID(), new Date().getTime())
                );
			}
		});

        List<Tag> tagList = material.getTagList();
        // Only the first two tags are shown. layoutTags is hidden when there are no tags, so in
        // the tag2 branch only tag2's own visibility is set.
        if(tagList.size() > 0) {
            holder.tag1.setText(tagList.get(0).getName());
            holder.tag1.setVisibility(View.VISIBLE);
            holder.layoutTags.setVisibility(View.VISIBLE);
            // mutate() gives this view its own drawable, so the color change does not spread to
            // other views that share the same background. The tag color must be a string
            // Color.parseColor accepts, such as #FF8800. The fill and the 1-pixel stroke use the
            // same color.
            GradientDrawable b1 = ((GradientDrawable) holder.tag1.getBackground().mutate());
            b1.setColor(Color.parseColor(tagList.get(0).getColor()));
            b1.setStroke(1, Color.parseColor(tagList.get(0).getColor()));
        } else {
            holder.tag1.setVisibility(View.GONE);
            holder.layoutTags.setVisibility(View.GONE);
        }
        if(tagList.size() > 1) {
            holder.tag2.setText(tagList.get(1).getName());
            holder.tag2.setVisibility(View.VISIBLE);
            GradientDrawable b2 = ((GradientDrawable) holder.tag2.getBackground().mutate());
            b2.setColor(Color.parseColor(tagList.get(1).getColor()));
            b2.setStroke(1, Color.parseColor(tagList.get(1).getColor()));
        } else {
            holder.tag2.setVisibility(View.GONE);
        }
		return convertView;
	}

    /**
     * Rebuilds dataList from dataListRaw. With null it shows everything; otherwise it keeps only
     * materials whose hasTag returns true, in their original order. notifyDataSetChanged then
     * redraws the list.
     */
    public void setSelectedTag(Tag selectedTag) {
        this.selectedTag = selectedTag;
        if(selectedTag == null) {
            this.dataList = this.dataListRaw;
        } else {
            this.dataList = new ArrayList<Material>();
            for (Material i : this.dataListRaw) {
                if(i.hasTag(selectedTag)) {
                    this.dataList.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }
}
