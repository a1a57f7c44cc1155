/*
 * Fills event cards in a RecyclerView. onBindViewHolder first sets an organizer tag, an approved
 * tag or no tag on the card. It then hands the card's views to the static eventBinder, which
 * writes the date range, place or online label, name and cover. The two tags are built once in the
 * constructor and reused for every row. A click on a card goes to the base adapter's
 * onClickListener through the ViewHolder.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.helper.UTCDate;
import com.dalmeria.view.RowLayout;
import com.dalmeria.view.TagView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventsAdapter extends BaseRecyclerAdapter<Event, EventsAdapter.ViewHolder> {

    private GlobalContents globalContents;
    private final Tag tagOrganizer;
    private final Tag tagApproved;
    private Activity activity;

    public EventsAdapter(Activity activity) {
        super();
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.activity = activity;

        // The colour int turns into "#" plus its ARGB value in hex, the string form that Tag
        // takes.
        String colorOrganizer = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.actionBarBackground));
        tagOrganizer = new Tag(0, 0, activity.getString(R.string.organizer), colorOrganizer, Tag.TYPE.person);

        String colorApproved = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.infoBoxGreen));
        tagApproved = new Tag(0, 0, activity.getString(R.string.approved), colorApproved, Tag.TYPE.person);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_events, parent, false);

        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = dataList.get(position);
        holder.event = event;

        TextView imageLocation = holder.imageLocation;
        TextView eventPlace = holder.eventPlace;
        TextView eventName = holder.eventName;
        TextView eventDuration = holder.eventDuration;
        ImageView eventCover = holder.eventCover;

        GlobalContents globalContents = this.globalContents;

        // The tag layout is cleared in every branch, because recycled holders still hold the
        // previous event's tag. The organizer check comes first, so an event that is both admin
        // and approved shows only the organizer tag.
        if (holder.tagLayout != null && globalContents != null) {
            if (event.isAdmin()) {
                holder.tagLayout.removeAllViews();

                if (tagOrganizer != null && activity != null) {
                    // The tag is created with 100 dp converted to pixels for this screen.
                    holder.tagLayout.addView(TagView.createTag(activity, tagOrganizer, globalContents.dipToPixels(100.0F)));
                }
            } else if (event.isApproved()) {
                holder.tagLayout.removeAllViews();

                if (tagApproved != null && activity != null) {
                    holder.tagLayout.addView(TagView.createTag(activity, tagApproved, globalContents.dipToPixels(100.0F)));
                }
            } else {
                holder.tagLayout.removeAllViews();
            }
        }

        eventBinder(event, imageLocation, eventPlace, eventName, eventDuration, eventCover, globalContents);
    }

    /**
     * Takes the views as separate parameters, not a ViewHolder, so any layout with these views can
     * be bound the same way.
     */
    public static void eventBinder(Event event, TextView imageLocation, TextView eventPlace, TextView eventName, TextView eventDuration, ImageView eventCover, GlobalContents globalContents) {
        String duration = "";

        try {
            Calendar dateBegin = Calendar.getInstance();
            // The event timestamps go straight to setTimeInMillis, so they are expected in
            // milliseconds.
            dateBegin.setTimeInMillis(event.getDateBeginTS());

            Calendar dateEnd = Calendar.getInstance();
            dateEnd.setTimeInMillis(event.getDateEndTS());

            SimpleDateFormat dateFormat = UTCDate.format("MMM dd");

            // The result looks like "MMM dd - MMM dd, yyyy", with the year taken from the end
            // date. It is shown in upper case. If anything here throws, the duration stays empty.
            duration = dateFormat.format(dateBegin.getTime()) + " - " + dateFormat.format(dateEnd.getTime());
            duration = duration + ", " + UTCDate.format("yyyy").format(dateEnd.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Online events show the language icon with the online label. In-person events show the
        // place icon only when at least one address part is present.
        if (!event.isPresential()) {
            imageLocation.setText(R.string.md_language);
            eventPlace.setText(R.string.online);
            imageLocation.setVisibility(View.VISIBLE);
        } else {
            imageLocation.setText(R.string.md_place);
            String place = getPlace(event.getAddress(), event.getCity(), event.getState());

            if (!place.isEmpty()) {
                imageLocation.setVisibility(View.VISIBLE);
            } else {
                imageLocation.setVisibility(View.GONE);
            }

            eventPlace.setText(place);
        }

        eventName.setText(event.getName());
        eventDuration.setText(duration.toUpperCase());

        // Both the empty path and one fixed default cover path fall back to the bundled
        // event_cover placeholder. Any other path is loaded with that same drawable as its
        // fallback.
        if (!event.getCover().equals("images/512-InEvent-iOS.png") && !event.getCover().equals("")) {
            globalContents.getImageLoader(event.getCover(), eventCover, R.drawable.event_cover);
        } else {
            globalContents.getImageLoader("").placeholder(R.drawable.event_cover).into(eventCover);
        }
    }

    /**
     * Joins the non-empty parts with ", " in the order address, city, state. For example, a null
     * address, city "Lisbon" and state "LX" give "Lisbon, LX". If all three are empty, the result
     * is "".
     */
    private static String getPlace(String address, String city, String state) {
        StringBuilder sb = new StringBuilder();

        if (address != null && !address.isEmpty()) {
            sb.append(address);
        }

        if (city != null && !city.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(city);
        }

        if (state != null && !state.isEmpty()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }

            sb.append(state);
        }

        return sb.toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RowLayout layoutTags;
        public TextView eventName;
        public TextView eventDuration;
        public TextView eventPlace;
        public TextView imageLocation;
        public ImageView eventCover;
        public ProgressBar eventCoverProgress;
        public ViewGroup tagLayout;
        public Event event;
        /**
         * Set once when the holder is created from the adapter's listener at that moment.
         */
        private BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener;

        public ViewHolder(View itemView, BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.onClickListener = onClickListener;
            this.eventName = itemView.findViewById(R.id.textEventName);
            this.eventCoverProgress = itemView.findViewById(R.id.progressBar);
            this.eventDuration = itemView.findViewById(R.id.textEventDuration);
            this.eventPlace = itemView.findViewById(R.id.textEventPlace);
            this.eventCover = itemView.findViewById(R.id.imageEventCover);
            this.layoutTags = itemView.findViewById(R.id.layoutTags);
            this.imageLocation = itemView.findViewById(R.id.imageLocation);
            this.tagLayout = itemView.findViewById(R.id.tagLayout);
        }

        @Override
        public void onClick(View v) {
            // A click with no listener set does nothing.
            if (onClickListener != null) {
                onClickListener.onItemClick(v, this);
            }
        }
    }
}
