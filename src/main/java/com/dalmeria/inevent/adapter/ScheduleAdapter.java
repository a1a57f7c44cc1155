/*
 * Binds a mixed list of lectures and meetings into schedule rows for a RecyclerView and filters
 * them by a text query. onBindViewHolder first resets each recycled row, then fills it either from
 * a Lecture (title, place, up to two tags, speakers, time, enrollment state and left action
 * button) or, for any other item, from a Meeting (host, guests, place, time). The displayed list
 * is dataList from the base adapter, while dataBackup holds the full list that getFilter searches
 * and whose matches publishResults swaps into dataList. Row and button clicks go through
 * ViewHolder to the listener given by setOnClickListener, and setMode decides which buttons rows
 * show on their next bind.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Meeting;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.SortableModel;
import com.dalmeria.inevent.content.Speaker;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.dalmeria.inevent.provider.DateTimeProvider;
import com.dalmeria.inevent.utils.MeetingUtils;
import com.dalmeria.view.NewTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ScheduleAdapter extends BaseRecyclerAdapter<SortableModel, ScheduleAdapter.ViewHolder> implements Filterable {
    /**
     * Null until setMode is called; null matches neither MyCalendar nor PersonCalendar, so rows
     * then get the general schedule button layout.
     */
    private ScheduleFragment.Mode mode = null;

    // source list for filtering
    public List<SortableModel> dataBackup = new ArrayList<>();

    // Click events
    private OnClickListener onClickListener;

    // Hides the action buttons
    private boolean activitySelectorMode = false;

    // Custom objects
    private Activity activity;
    /**
     * Fetched once in the constructor: tool gates the left button through isBlockSchedule, user
     * decides whether the left button is configured at all, and event with tool feeds
     * DateTimeProvider for row times.
     */
    private Tool tool;
    private Person user;
    private Event event;

    // Texts
    private String leftButtonBindText;
    private String leftButtonDismissText;
    private String leftButtonNoVacancyText;
    private String rightButtonDetailsText;

    public ScheduleAdapter(Activity activity, boolean activitySelectorMode) {
        super();
        this.activity = activity;
        GlobalContents globalContents = GlobalContents.getGlobalContents(activity);
        Placeholder placeholders = GlobalContents.getPlaceholder(activity);
        tool = GlobalContents.getTool(activity);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();
        this.activitySelectorMode = activitySelectorMode;

        // Each label is obtained from the placeholders object with the app's own string resource
        // passed as the argument, and is resolved once here so binding does no lookups.
        leftButtonBindText = placeholders.getActivityBindButton(
                activity.getString(R.string.action_pin));
        leftButtonDismissText = placeholders.getActivityDismissButton(
                activity.getString(R.string.action_pinned));
        leftButtonNoVacancyText = placeholders.getActivityNoVacancyButton(
                activity.getString(R.string.action_no_vacancy));
        rightButtonDetailsText = placeholders.getActivityDetailsButton(
                activity.getString(R.string.schedule_button_details));
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Generic over the holder type; ViewHolder always passes itself and the position captured at
     * its last bind.
     */
    public interface OnClickListener<T extends RecyclerView.ViewHolder> {
        void onItemClick(View v, T holder, int pos);
        void onLeftButtonClick(View v, T holder, int pos);
        void onRightButtonClick(View v, T holder, int pos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_schedule, parent, false);
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SortableModel _object = dataList.get(position);

        // Stored so clicks report the position this row had when it was last bound.
        holder.pos = holder.getAdapterPosition();

        // default UI
        holder.lectureTitle.setTextColor(activity.getResources().getColor(R.color.reTextBlack));
        // Holders are recycled, so colors, the bold style and the right button label left by a
        // previous item are reset before either branch runs.
        holder.lectureTitle.setTypeface(Typeface.create(holder.lectureTitle.getTypeface(), Typeface.NORMAL));
        holder.lectureTime.setTextColor(activity.getResources().getColor(R.color.reTextGray));
        holder.lectureSpeakers.setTextColor(activity.getResources().getColor(R.color.reTextGray));
        holder.placeText.setTextColor(activity.getResources().getColor(R.color.reTextGray));
        holder.rightButtonText.setText(rightButtonDetailsText);

        if (_object instanceof Lecture) {
            Lecture object = (Lecture) _object;

            // title
            holder.lectureTitle.setText(object.getName());
            // Cleared here and filled later only if the speaker list turns out non-empty.
            holder.lectureSpeakers.setText("");

            // A highlight value of "1" switches title, time, speakers and place to the header
            // color with a bold title; any other value restores the default styling.
            if (object.getHighlight().equals("1")) {
                holder.lectureTitle.setTypeface(holder.lectureTitle.getTypeface(), Typeface.BOLD);
                holder.lectureTitle.setTextColor(activity.getResources().getColor(R.color.textHeader));
                holder.lectureTime.setTextColor(activity.getResources().getColor(R.color.textHeader));
                holder.lectureSpeakers.setTextColor(activity.getResources().getColor(R.color.textHeader));
                holder.placeText.setTextColor(activity.getResources().getColor(R.color.textHeader));
            } else {
                holder.lectureTitle.setTypeface(Typeface.create(holder.lectureTitle.getTypeface(), Typeface.NORMAL));
                holder.lectureTitle.setTextColor(activity.getResources().getColor(R.color.reTextBlack));
                holder.lectureTime.setTextColor(activity.getResources().getColor(R.color.reTextGray));
                holder.lectureSpeakers.setTextColor(activity.getResources().getColor(R.color.reTextGray));
                holder.placeText.setTextColor(activity.getResources().getColor(R.color.reTextGray));
            }

            // Place
            holder.layoutPlace.setVisibility(View.VISIBLE);
            // Place text priority: a non-zero place ID shows the place name, else a non-empty
            // free-text location, else the online label; e.g. place ID 0 with location "" shows
            // the online label.
            if (object.getPlaceID() != 0) {
                holder.placeText.setText(object.getPlaceName());
            } else if (!object.getLocation().equals("")) {
                holder.placeText.setText(object.getLocation());
            } else if (object.getPlaceID() == 0) {
                holder.placeText.setText(activity.getApplicationContext().getString(R.string.online_text));
            }

            // Tags
            List<Tag> tags = object.getTags();
            // At most two tags are shown, and layoutTags is visible exactly when there is at least
            // one; tag colors go through Color.parseColor, which throws IllegalArgumentException
            // for a string it cannot parse.
            if (tags.size() > 0) {
                holder.lectureTag1.setText(tags.get(0).getName());
                holder.lectureTag1.setVisibility(View.VISIBLE);
                // The cast requires the tag view's background in the layout to be a shape
                // drawable.
                GradientDrawable bgShape = (GradientDrawable)holder.lectureTag1.getBackground();
                bgShape.setColor(Color.parseColor(tags.get(0).getColor()));
                bgShape.setStroke(1, Color.parseColor(tags.get(0).getColor()));

                holder.layoutTags.setVisibility(View.VISIBLE);
            } else {
                holder.lectureTag1.setVisibility(View.GONE);
                holder.layoutTags.setVisibility(View.GONE);
            }
            if (tags.size() > 1) {
                holder.lectureTag2.setText(tags.get(1).getName());
                holder.lectureTag2.setVisibility(View.VISIBLE);
                GradientDrawable bgShape = (GradientDrawable)holder.lectureTag2.getBackground();
                bgShape.setColor(Color.parseColor(tags.get(1).getColor()));
                bgShape.setStroke(1, Color.parseColor(tags.get(1).getColor()));
            } else {
                holder.lectureTag2.setVisibility(View.GONE);
            }

            // Lecture readings speakers
            StringBuilder readingSpeakers = new StringBuilder();
            // Starts as an empty list so a null speaker list is handled like an empty one.
            List<Speaker> speakers = new ArrayList<>();
            if (object.getSpeakers() != null)
                speakers = object.getSpeakers();
            // The HashSet drops duplicates by Speaker equality and has no fixed order, so the
            // joined names need not follow the lecture's list order.
            Set<Speaker> aSpeakers = new HashSet<>(speakers);
            // toArray with a one-slot array: for an empty set that slot is set to null, so
            // mySpeakers[0] is null and the text stays empty; for one speaker the slot holds that
            // speaker; for two or more a new array of the set's size is returned.
            Speaker[] mySpeakers = aSpeakers.toArray(new Speaker[]{new Speaker()});
            try {
                if (mySpeakers[0] != null) {
                    // Names are joined with ", "; e.g. speakers A and B give "A, B" or "B, A",
                    // depending on set order.
                    readingSpeakers = new StringBuilder(mySpeakers[0].getName());
                    for (int i = 1; i < mySpeakers.length; i++) {
                        if (mySpeakers[i] != null)
                            readingSpeakers.append(", ").append(mySpeakers[i].getName());
                    }
                }
            } catch (IndexOutOfBoundsException ignored) {}

            // Re-registered on every bind so a recycled row's dialog shows this lecture's
            // speakers; with no speakers the view is hidden below, so the empty dialog cannot be
            // opened.
            lectureSpeakersSetOnClickListener(holder, R.string.speakerTitle, readingSpeakers.toString());

            // Time
            DateTimeProvider dateTimeHandler = new DateTimeProvider(event, tool);
            // The start and end come from the lecture together with the current event and tool;
            // both are printed in Joda's short time style and joined by the hyphen_separator
            // format string.
            Pair<DateTime, DateTime> dates = dateTimeHandler.getDateTimes(object);
            DateTime dateStart = dates.component1();
            DateTime dateEnd = dates.component2();

            holder.lectureTime.setText(
                activity
                        .getApplicationContext()
                        .getString(
                                R.string.hyphen_separator,
                                DateTimeFormat.shortTime().print(dateStart),
                                DateTimeFormat.shortTime().print(dateEnd)
                        )
            );

            // The host text belongs only to meetings, so a recycled meeting row's host is hidden
            // here.
            holder.hostTextView.setVisibility(View.GONE);

            if (readingSpeakers.toString().equals("")) {
                holder.layoutSpeakers.setVisibility(View.GONE);
                holder.lectureSpeakers.setVisibility(View.GONE);
            } else {
                holder.layoutSpeakers.setVisibility(View.VISIBLE);
                holder.lectureSpeakers.setVisibility(View.VISIBLE);
                holder.lectureSpeakers.setText(readingSpeakers.toString());
            }

            // Kept on the holder so listeners that receive the holder can reach the bound item.
            holder.object = object;
            holder.layoutSelector.setAlpha(1f);
            // An approved value of "1" gets the subscribed indicator; otherwise the unsubscribed
            // one, with the whole row dimmed to 0.7 alpha when the lecture cannot be enrolled.
            if (object.getApproved().equals("1")) {
                holder.activityStateIndicator.setBackgroundResource(R.drawable.activity_state_subscribed);
            } else if (object.isMayEnroll()) {
                holder.activityStateIndicator.setBackgroundResource(R.drawable.activity_state_unsubscribed_no_vacancy);
            } else {
                holder.layoutSelector.setAlpha(0.7f);
                holder.activityStateIndicator.setBackgroundResource(R.drawable.activity_state_unsubscribed_no_vacancy);
            }

            // Without an authenticated user this block is skipped, and the left button keeps
            // whatever visibility the holder already had.
            if (user != null) {
                // Blocked schedule or locked operations hide the left button; otherwise approved
                // shows the dismiss label, and for other lectures MyCalendar hides it while other
                // modes show the bind label (enrollable) or the gray no-vacancy label.
                if (!tool.isBlockSchedule() && !object.isLockOperations()) {
                    // Made visible first because an earlier bind of this holder may have hidden
                    // it.
                    holder.toggleLeftButton(true);
                    if (object.getApproved().equals("1")) {
                        holder.setLeftTextAndColor(leftButtonDismissText, R.color.reTextBlack);
                    } else {
                        if (object.isMayEnroll()) {
                            if (mode == ScheduleFragment.Mode.MyCalendar) {
                                holder.toggleLeftButton(false);
                            } else {
                                holder.setLeftTextAndColor(leftButtonBindText, R.color.reTextBlack);
                            }
                        } else {
                            if (mode == ScheduleFragment.Mode.MyCalendar) {
                                holder.toggleLeftButton(false);
                            } else {
                                holder.setLeftTextAndColor(leftButtonNoVacancyText, R.color.reTextGray);
                            }
                        }
                    }
                } else {
                    holder.toggleLeftButton(false);
                }
            }
            // PersonCalendar removes the left button entirely and lets the right button take the
            // full width; other modes give the right button a half weight share beside the left
            // button.
            if (mode == ScheduleFragment.Mode.PersonCalendar) {
                holder.leftButton.setVisibility(View.GONE);
                expandRightButton(holder.rightButton);
            } else {
                collapseRightButton(holder.rightButton);
            }
        } else {
            // Any item that is not a Lecture is cast to Meeting, so the list may hold only these
            // two types.
            Meeting object = (Meeting) _object;
            holder.object = object;
            holder.layoutSelector.setAlpha(1f);
            // Restores the indicator background captured in the ViewHolder constructor, replacing
            // any state drawable a lecture bound earlier set.
            holder.activityStateIndicator.setBackground(holder.defaultStateIndicatorBackground);
            // Interim text; each guest case below either overwrites it or hides the view.
            holder.lectureSpeakers.setText(object.getPlaceName());
            holder.lectureTitle.setText(R.string.Meeting);

            DateTimeProvider dateTimeHandler = new DateTimeProvider(event, tool);
            Pair<DateTime, DateTime> dates = dateTimeHandler.getDateTimes(object);
            DateTime dateStart = dates.component1();
            DateTime dateEnd = dates.component2();
            holder.lectureTime.setText(
                    activity
                            .getApplicationContext()
                            .getString(
                                    R.string.hyphen_separator,
                                    DateTimeFormat.shortTime().print(dateStart),
                                    DateTimeFormat.shortTime().print(dateEnd)));

            // Meeting location
            holder.layoutPlace.setVisibility(View.VISIBLE);
            // An empty place name shows the online label, with no free-text location fallback as
            // lectures have.
            if (!object.getPlaceName().equals("")) {
                holder.placeText.setText(object.getPlaceName());
            } else {
                holder.placeText.setText(activity.getApplicationContext().getString(R.string.online_text));
            }

            holder.layoutTags.setVisibility(View.GONE);

            // Four host/guest cases: host and guests show the host through the comma_and_space
            // format plus the guest list; host only turns the title into the empty-slot text and
            // shows the bare host; guests only hide the host; neither hides the whole speakers
            // area.
            if(!object.getName().isEmpty() && object.getGuests().length() > 0) {
                holder.layoutSpeakers.setVisibility(View.VISIBLE);
                holder.hostTextView.setVisibility(View.VISIBLE);
                holder.lectureSpeakers.setVisibility(View.VISIBLE);
                holder.hostTextView.setText(activity.getApplicationContext()
                        .getString(R.string.comma_and_space, object.getName()));
                holder.lectureSpeakers.setText(MeetingUtils.Companion.getStringBuilderForGuests(object.getGuests()));
            } else if(!object.getName().isEmpty() && object.getGuests().length() == 0) {
                holder.layoutSpeakers.setVisibility(View.VISIBLE);
                holder.hostTextView.setVisibility(View.VISIBLE);
                holder.lectureSpeakers.setVisibility(View.GONE);
                holder.lectureTitle.setText(activity.getString(R.string.text_empty_meeting_slot));
                holder.hostTextView.setText(object.getName());
            } else if (object.getName().isEmpty() && object.getGuests().length() > 0) {
                holder.layoutSpeakers.setVisibility(View.VISIBLE);
                holder.hostTextView.setVisibility(View.GONE);
                holder.lectureSpeakers.setVisibility(View.VISIBLE);
                holder.lectureSpeakers.setText(MeetingUtils.Companion.getStringBuilderForGuests(object.getGuests()));
            } else {
                holder.layoutSpeakers.setVisibility(View.GONE);
            }

            // The guest text is built even with no guests; in that case lectureSpeakers is hidden,
            // so the dialog cannot be opened.
            lectureSpeakersSetOnClickListener(holder, R.string.guests, String.valueOf(MeetingUtils.Companion.getStringBuilderForGuests(object.getGuests())));

            // Meetings never show the left button, and the right button takes the full width.
            holder.leftButton.setVisibility(View.GONE);
            expandRightButton(holder.rightButton);
        }
    }

    /**
     * Replaces the view's click listener with one that opens a dialog titled by the string
     * resource id and showing message; the OK button only dismisses it.
     */
    private void lectureSpeakersSetOnClickListener(ViewHolder holder, int id, String message) {
        holder.lectureSpeakers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built from the clicked view's context because an AlertDialog needs a
                // window-bearing context, while its strings come from the application context.
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle(activity.getApplicationContext().getString(id))
                        .setMessage(message)
                        .setPositiveButton(activity.getApplicationContext().getString(R.string.buttonOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Create the AlertDialog object and show it
                builder.create().show();
            }
        });
    }

    /**
     * Wrap-content width with weight 1 lets the right button grow into space left by a removed
     * left button; these params assume the button's parent is a LinearLayout.
     */
    private void expandRightButton(View rightButton) {
        rightButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1
                )
        );
    }

    /**
     * Zero width with weight 0.5 sizes the button purely from its weight share against its
     * siblings.
     */
    private void collapseRightButton(View rightButton) {
        rightButton.setLayoutParams(
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (float) 0.5
                )
        );
    }

    /**
     * Holds the row's views and routes its clicks; as an inner class it reads the adapter's
     * activity and activitySelectorMode.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SortableModel object;

        public View layoutSelector;
        public NewTextView lectureTitle;
        public NewTextView lectureSpeakers;
        public NewTextView lectureTime;
        public View layoutSpeakers;
        private TextView hostTextView;
        public TextView lectureTag1;
        public TextView lectureTag2;

        public LinearLayout leftButton;
        public TextView leftButtonText;
        public LinearLayout rightButton;
        public TextView rightButtonIcon;
        public TextView rightButtonText;
        public View leftButtonContent;
        public View progressWheel;
        public View layoutActions;
        public View layoutPlace;
        public TextView placeText;
        public View layoutTags;
        public View activityStateIndicator;
        /**
         * The indicator background as inflated, kept so meeting rows can restore it after a
         * lecture replaced it.
         */
        private Drawable defaultStateIndicatorBackground;

        private ScheduleAdapter.OnClickListener<ViewHolder> onClickListener;
        private View rootView;

        /**
         * Tags put on the two buttons; onClick compares a view's tag with these to tell which
         * button was pressed.
         */
        private final String CLICK_LEFT_BUTTON = "clickLeftButton";
        private final String CLICK_RIGHT_BUTTON = "clickRightButton";

        /**
         * Adapter position captured in onBindViewHolder and passed to the listener on every click.
         */
        public int pos = 0;

        public ViewHolder(View view, OnClickListener<ViewHolder> onClickListener) {
            super(view);
            // The whole row is clickable; it carries no button tag, so its clicks reach
            // onItemClick.
            view.setOnClickListener(this);
            this.onClickListener = onClickListener;
            layoutSelector = view.findViewById(R.id.layoutSelector);
            lectureTitle = view.findViewById(R.id.lectureTitle);
            lectureSpeakers = view.findViewById(R.id.lectureSpeakers);
            lectureTime = view.findViewById(R.id.lectureTime);
            activityStateIndicator = view.findViewById(R.id.activity_state_indicator);
            defaultStateIndicatorBackground = activityStateIndicator.getBackground();

            layoutSpeakers = view.findViewById(R.id.layoutSpeakers);
            hostTextView = view.findViewById(R.id.hostTextView);

            layoutActions = view.findViewById(R.id.layoutActions);
            leftButton = view.findViewById(R.id.leftButton);
            rightButton = view.findViewById(R.id.rightButton);
            leftButtonText = view.findViewById(R.id.leftButtonText);
            rightButtonIcon = view.findViewById(R.id.rightButtonIcon);
            rightButtonText = view.findViewById(R.id.rightButtonText);
            leftButtonContent = view.findViewById(R.id.leftButtonContent);
            progressWheel = view.findViewById(R.id.progressWheel);

            // Null-checked because findViewById returns null when the inflated layout lacks the
            // ID.
            if (leftButton != null) {
                leftButton.setTag(CLICK_LEFT_BUTTON);
                leftButton.setOnClickListener(this);
            }

            if (rightButton != null) {
                rightButton.setTag(CLICK_RIGHT_BUTTON);
                rightButton.setOnClickListener(this);
            }

            layoutPlace = view.findViewById(R.id.layoutPlace);
            placeText = view.findViewById(R.id.placeText);
            layoutTags = view.findViewById(R.id.layoutTags);
            lectureTag1 = view.findViewById(R.id.lectureTag1);
            lectureTag2 = view.findViewById(R.id.lectureTag2);

            // In selector mode the action bar is hidden once, when the holder is created.
            if (activitySelectorMode)
                layoutActions.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tagged view goes to the matching button callback, and one matching neither tag is
            // ignored; an untagged view such as the row itself goes to onItemClick; with no
            // listener nothing happens.
            if (onClickListener != null && v.getTag() != null) {
                if (v.getTag().equals(CLICK_LEFT_BUTTON)) {
                    onClickListener.onLeftButtonClick(v, ViewHolder.this, pos);
                } else if (v.getTag().equals(CLICK_RIGHT_BUTTON)) {
                    onClickListener.onRightButtonClick(v, ViewHolder.this, pos);
                }
            } else {
                if (onClickListener != null)
                    onClickListener.onItemClick(v, ViewHolder.this, pos);
            }
        }

        /**
         * Swaps the left button's content for the progress wheel while loading and back
         * afterwards, without changing the button's own visibility.
         */
        public void setLeftButtonLoading(boolean loading) {
            if (loading) {
                leftButtonContent.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
            } else {
                leftButtonContent.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }
        }

        /**
         * colorId is a color resource, resolved against the activity.
         */
        public void setLeftTextAndColor(String string, int colorId) {
            leftButtonText.setText(string);
            leftButtonText.setTextColor(ContextCompat.getColor(activity, colorId));
        }

        /**
         * Hiding uses INVISIBLE rather than GONE, so the left button keeps its space and the right
         * button's width share does not change.
         */
        public void toggleLeftButton(boolean show) {
            if (show) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter on each call; as with any Android Filter, performFiltering runs on a worker
        // thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                // An empty query returns dataBackup itself rather than a copy, so afterwards
                // dataList and dataBackup are the same list object.
                if (constraint.length() == 0) {
                    results.values = dataBackup;
                    results.count = dataBackup.size();
                }
                else {
                    List<SortableModel> filterResultsData = new ArrayList<>();
                    // The query is lowercased once and matching is left to each item's isSimilar,
                    // with meetings also given the activity; non-lectures are cast to Meeting as
                    // in binding, and the original order is kept.
                    String searchString = constraint.toString().toLowerCase();
                    for (int i = 0; i < dataBackup.size(); i++) {
                        if (dataBackup.get(i) instanceof Lecture) {
                            if (((Lecture)dataBackup.get(i)).isSimilar(searchString)) {
                                filterResultsData.add(dataBackup.get(i));
                            }
                        } else {
                            if (((Meeting)dataBackup.get(i)).isSimilar(searchString, activity)) {
                                filterResultsData.add(dataBackup.get(i));
                            }
                        }
                    }
                    results.values = filterResultsData;
                    results.count = filterResultsData.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list and redraws every row; the cast needs results.values
                // to be an ArrayList.
                dataList = (ArrayList<SortableModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public ScheduleFragment.Mode getMode() {
        return mode;
    }

    public void setMode(ScheduleFragment.Mode mode) {
        this.mode = mode;
    }

    /**
     * Swaps in an updated lecture by matching activity ID, replacing only the first match in each
     * list; nothing is notified, so the caller must refresh the row.
     */
    public void setDataItem(Lecture lecture) {
        if (dataList == null) return;
        if (lecture == null) return;

        for (int i = 0; i < dataList.size(); i++) {
            AbstractModel currentElement = dataList.get(i);
            if (currentElement instanceof Lecture) {
                if (((Lecture) currentElement).getActivityID() == lecture.getActivityID()) {
                    dataList.set(i, lecture);
                    break;
                }
            }
        }

        for (int i = 0; i < dataBackup.size(); i++) {
            AbstractModel currentElement = dataBackup.get(i);
            if (currentElement instanceof Lecture
                    && ((Lecture) currentElement).getActivityID() == lecture.getActivityID()) {
                dataBackup.set(i, lecture);
                break;
            }
        }
    }
}
