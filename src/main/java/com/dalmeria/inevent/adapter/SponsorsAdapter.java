/*
 * Shows sponsors grouped into titled sections by category and opens a sponsor's detail screen on
 * tap. A flat sponsor list passes through mountSponsorsByCategory. That method orders categories
 * by their id, collects uncategorized and "others" sponsors into a final group, and orders each
 * group by sponsor position. The result is held in dataSet, which every SectionAdapter callback
 * indexes by section and row. Rows show the company name, an optional website, up to ten tag views
 * and a logo, reusing inflated views through a ViewHolder.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SponsorActivity;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Sponsor;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.view.RowLayout;
import com.dalmeria.view.SectionAdapter;
import com.dalmeria.view.TagView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SponsorsAdapter extends SectionAdapter {

    private Activity activity;
    public List<Category> dataSet;
    private LayoutInflater layoutInflater;
    private GlobalContents globalContents;

    public static final class ViewHolder {
        public int section;
        public int row;

        public Sponsor sponsor;
        public TextView sponsorName;
        public TextView sponsorWebsite;
        public ImageView sponsorLogo;
        public RowLayout layoutTags;
    }

    public static final class Category {

        public String name;
        public List<Sponsor> sponsorList;

    }

    public SponsorsAdapter(List<Category> dataSet, Activity activity) {
        // The empty list is overwritten on the next line; what keeps dataSet non-null is the check
        // after the other fields are set.
        this.dataSet = new ArrayList<Category>();
        this.dataSet = dataSet;
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        globalContents = GlobalContents.getGlobalContents(getContext());

        if (this.dataSet == null) {
            this.dataSet = new ArrayList<Category>();
        }
    }

    /**
     * An ArrayList<Sponsor> argument selects this overload, which groups the raw list before
     * storing it; the grouping sorts that list in place.
     */
    public SponsorsAdapter(ArrayList<Sponsor> dataSet, Activity activity) {
        this.dataSet = new ArrayList<Category>();
        this.dataSet = mountSponsorsByCategory(dataSet);
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        // getContext returns the activity field, so the activity must be assigned before this
        // lookup.
        globalContents = GlobalContents.getGlobalContents(getContext());

        if (this.dataSet == null) {
            this.dataSet = new ArrayList<Category>();
        }
    }

    public void setDataSet(List<Category> dataSet) {
        this.dataSet = dataSet;

        if (this.dataSet == null) {
            this.dataSet = new ArrayList<Category>();
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        // A header is inflated anew on every call, and convertView is never reused for headers.
        View return_view = activity.getLayoutInflater().inflate(R.layout.section_networking_search, parent, false);

        TextView textview_networking_search = return_view.findViewById(R.id.sectionTitle);
        String categoryName = dataSet.get(section).name;
        // The literal "others" matches the name mountSponsorsByCategory gives its catch-all group,
        // which is shown with the localized headerOthers title.
        if (categoryName == null || categoryName.equals("") || categoryName.equals("others")) {
            textview_networking_search.setText(R.string.headerOthers);
        } else {
            //Sponsor category name
            textview_networking_search.setText(dataSet.get(section).name);
        }

        return return_view;
    }

    @Override
    public int numberOfSections() {
        return dataSet.size();
    }

    @Override
    public int numberOfRows(int section) {
        // A section of -1 yields zero rows instead of an index error.
        if(section == -1) return 0;
        return dataSet.get(section).sponsorList.size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {

        SponsorsAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_sponsor, null);

            holder = new SponsorsAdapter.ViewHolder();
            holder.sponsorName = convertView.findViewById(R.id.sponsorName);
            holder.sponsorWebsite = convertView.findViewById(R.id.sponsorWebsite);
            holder.sponsorLogo = convertView.findViewById(R.id.sponsorLogo);
            holder.layoutTags = convertView.findViewById(R.id.layoutTags);

            convertView.setTag(holder);
        } else {
            holder = (SponsorsAdapter.ViewHolder) convertView.getTag();
        }

        // Section, row and sponsor are rewritten on each bind, so a recycled view describes this
        // position.
        holder.section = section;
        holder.row = row;
        holder.sponsor = dataSet.get(section).sponsorList.get(row);

        // An IndexOutOfBoundsException while building tags is swallowed, which keeps any tag views
        // already added and goes on to set the name and website.
        try {
            List<Tag> tags = holder.sponsor.getTagList();
            if (holder.layoutTags != null) {
                // Clearing first matters for recycled rows, whose layout still holds the previous
                // sponsor's tag views.
                holder.layoutTags.removeAllViews();
            }
            if (tags != null) {

                // Show at most 10 tags
                int size = tags.size() < 10 ? tags.size() : 10;
                if(holder.layoutTags != null) {

                    for (int i = 0; i < size; i++) {
                        View v = TagView.createTag(activity, tags.get(i));
                        holder.layoutTags.addView(v);

                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
        holder.sponsorName.setText(holder.sponsor.getCompanyName());
        holder.sponsorWebsite.setText(holder.sponsor.getWebsite());

        // Visibility is set in both branches because a recycled row may still carry GONE from the
        // last sponsor.
        if(holder.sponsor.getWebsite().equals("")){
            holder.sponsorWebsite.setVisibility(View.GONE);
        }else {
            holder.sponsorWebsite.setVisibility(View.VISIBLE);
        }

        globalContents.getImageLoader(holder.sponsor.getLogo(), holder.sponsorLogo, holder.sponsor.getCompanyName());

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, final View view, int section, int row, long id) {
        // The sponsor is passed to SponsorActivity as its numeric id under the extra key
        // sponsorID, and the slide transition follows startActivity.
        int sponsorID = dataSet.get(section).sponsorList.get(row).getSponsorID();

        Intent intent = new Intent(activity, SponsorActivity.class);
        intent.putExtra("sponsorID", sponsorID);
        activity.startActivity(intent);

        GlobalContents.slideTransitionBegin(activity);
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The caller's list is sorted in place. Example: Zeta (category id 2 "Gold", position 1),
     * Alpha (id 2 "Gold", position 0), Beta (id 1 "Silver") and Gamma (no category) give Silver
     * [Beta], then Gold [Alpha, Zeta], then others [Gamma].
     */
    public static List<Category> mountSponsorsByCategory(List<Sponsor> sponsors) {
        //Order by category id, then alphabetically by company name
        Collections.sort(sponsors, new Comparator<Sponsor>() {
            @Override
            public int compare(Sponsor sponsor1, Sponsor sponsor2) {
                Integer cat1, cat2;
                // Sponsors without a category get -1, so they sort ahead of categories with larger
                // ids; the grouping loop still moves them to the final group.
                cat1 = sponsor1.getCategory() != null ? sponsor1.getCategory().getId() : -1;
                cat2 = sponsor2.getCategory() != null ? sponsor2.getCategory().getId() : -1;
                if (cat1.equals(cat2)) {
                    // When category ids are equal, the order falls back to company name, which is
                    // a case-sensitive String comparison.
                    return sponsor1.getCompanyName().compareTo(sponsor2.getCompanyName());
                } else {
                    return cat1.compareTo(cat2);
                }
            }
        });

        List<Category> sponsorItemList = new ArrayList<Category>();

        //Others category
        Category othersCategory = new Category();
        othersCategory.name = "others";
        othersCategory.sponsorList = new ArrayList<Sponsor>();

        //Include all sponsors without category in others category
        for (Sponsor sponsor : sponsors) {
            if (sponsor.getCategory() == null) {
                othersCategory.sponsorList.add(sponsor);
                continue;
            }

            // This match ignores case but does not trim, and such sponsors join the catch-all
            // group that is appended last.
            if (sponsor.getCategory().getName().toUpperCase().equals("OTHERS")) {
                othersCategory.sponsorList.add(sponsor);
                continue;
            }

            //Verify if sponsor category name is already in sponsorItemList
            int index = hasCategory(sponsorItemList, sponsor.getCategory().getName());
            //if have category, inserts in correct category.
            if (index != -1) {
                sponsorItemList.get(index).sponsorList.add(sponsor);
                //if not, cria um novo item na lista
            } else {
                // This branch runs the first time a name appears. Because the list is sorted by
                // category id, groups come out in ascending id order, and different ids sharing a
                // name merge into the earlier group.
                Category item = new Category();
                item.name = sponsor.getCategory().getName();
                if (item.sponsorList == null) {
                    item.sponsorList = new ArrayList<Sponsor>();
                }
                item.sponsorList.add(sponsor);
                sponsorItemList.add(item);
            }
        }

        if (!othersCategory.sponsorList.isEmpty()) {
            sponsorItemList.add(othersCategory);
        }

        // Collections.sort is stable, so sponsors with equal position keep the category-then-name
        // order from the first sort.
        for (Category category : sponsorItemList) {
            Collections.sort(category.sponsorList, new Comparator<Sponsor>() {
                @Override
                public int compare(Sponsor sponsor1, Sponsor sponsor2) {
                    return Integer.valueOf(sponsor1.getPosition()).compareTo(Integer.valueOf(sponsor2.getPosition()));
                }
            });
        }

        return sponsorItemList;
    }

    public static int hasCategory(List<Category> listCat, String category) {
        for (int i = 0; i < listCat.size(); i++) {
            // Names are compared ignoring case and surrounding spaces, and the first stored
            // spelling stays as the section title.
            if (listCat.get(i).name.trim().toLowerCase().equals(category.trim().toLowerCase())) {
                return i;
            }
        }

        return -1;
    }

    private static int dipToPixels(Context context, float dipValue) {
        // Converts density-independent pixels to pixels using the display density and truncates
        // the fraction; at density 2.0, 10.4 dp gives 20.8, which becomes 20.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

}
