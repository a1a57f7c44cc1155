/*
 * Shows the current event's "internal" notifications in a pull-to-refresh list, fetched 20 at a
 * time through EventBus. Requests are posted as LoadNotificationListEvent from onRefresh, refresh
 * and the endless scroll listener. Replies arrive on the main thread as NotificationListEvent or
 * NotificationErrorEvent, and loadNotificationsOnUiEvent either replaces the list or appends a
 * page, using offset and counter as the paging position. A leading "rsvp" entry is taken out of
 * each page and shows or hides the host EventActivity's RSVP bar. Admin users also get a menu
 * action that opens a chooser for messaging the whole event or picking an activity.
 */
package com.dalmeria.inevent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.LectureSelectorActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.SendMessageActivity;
import com.dalmeria.inevent.adapter.MenuEventAdapter;
import com.dalmeria.inevent.adapter.NotificationAdapter;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Notification;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.NotificationService;
import com.dalmeria.inevent.service.PersonService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationsFragment extends InEventFragment implements RecyclerRefreshLayout.OnRefreshListener, InEventTab{
    private RecyclerRefreshLayout mPullToRefreshLayout;
    private RecyclerView recyclerView;
    private ToolbarActivity mainActivity = null;
    private NotificationAdapter adapter;
    private Person user;
    private Event currentEvent;
    private View layoutNoContent;
    /**
     * Offset for the next page request, recomputed after each loaded page and reset to 0 by
     * flushLoadNotification.
     */
    private int offset = 0;
    /**
     * Pages loaded since the last reset; it weights the offset arithmetic in
     * loadNotificationsOnUiEvent.
     */
    private int counter = 0;
    private GlobalContents globalContents;
    /**
     * True only during a refresh(...) call, so that onRefresh keeps the current paging offset
     * instead of restarting at the first page.
     */
    private boolean refreshFromCode = false;
    /**
     * Kept so configureEndlessScrollListener can remove the previous listener before adding a new
     * one on each resume.
     */
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Held in a field so the chooser's item click listener can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public Tab.Type getType() {
        return Tab.Type.NOTIFICATION;
    }

    @Override
    public void onTabReSelect() {
        // recyclerView is null until onCreateView has run, so a reselect before that does nothing.
        if(recyclerView!=null) recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (ToolbarActivity) getActivity();
        Tool tool = GlobalContents.getTool(mainActivity);
        mainActivity.getSupportActionBar().setTitle(tool.getTabText("notification", getString(R.string.Flow)));

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        layoutNoContent = view.findViewById(R.id.layoutNoContent);
        ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView textMessage = view.findViewById(R.id.textMessage);

        imagePlaceholder.setImageResource(R.drawable.alertas_empty);
        textTitle.setText(R.string.text_no_content_flow_internal_title);
        textMessage.setText(R.string.text_no_content_flow_internal_message);

        mPullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        // The spinner is shown at once because onViewCreated starts the first load straight away.
        mPullToRefreshLayout.setRefreshing(true);
        RecyclerRefreshView.setRefreshViewForRecyclerView(mPullToRefreshLayout);

        globalContents = GlobalContents.getGlobalContents(mainActivity);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPullToRefreshLayout.setOnRefreshListener(this);

        adapter = new NotificationAdapter(mainActivity);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // The pushed-message dialog appears only when DIALOG_EXTRA is true and DIALOG_EXTRA_MSG is
        // non-empty. It cannot be cancelled, so the user must press OK, whose listener does
        // nothing beyond closing it.
        if(getArguments() != null) {
            boolean showMessage = getArguments().getBoolean("DIALOG_EXTRA", false);
            String message = getArguments().getString("DIALOG_EXTRA_MSG");
            if(showMessage && message != null && !message.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(getString(R.string.push_new_message_title));
                builder.setMessage(message);
                builder.setPositiveButton(R.string.buttonOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
                builder.setCancelable(false);
                builder.show();
            }
        }

        // user and currentEvent must be set before onRefresh, because the request carries both.
        globalContents = GlobalContents.getGlobalContents(mainActivity);
        currentEvent = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();

        // Registration comes before the first request so the reply can reach the @Subscribe
        // methods below.
        EventBusHelper.register(EventBus.getDefault(), this);
        onRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Staff get the "send message" action handled below.
        Person user = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();
        // The menu is inflated only for a non-null admin user; everyone else gets no action items
        // from this fragment.
        if (user != null && user.isAdmin()) {
            inflater.inflate(R.menu.flow_staff, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_send_message:
                // Builds a two-row chooser inside a dialog; the row click handler starts the
                // matching screen and then closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(R.string.dialog_send_message_title);

                View view = mainActivity.getLayoutInflater().inflate(R.layout.dialog_select_message,null);
                ViewGroup root = (ViewGroup) view;
                // Assumes the ListView is the first child of the dialog_select_message root view.
                ListView list = (ListView) root.getChildAt(0);

                List<MenuEventAdapter.Data> data = new ArrayList<>();

                MenuEventAdapter.Data org = new MenuEventAdapter.Data();
                org.title = mainActivity.getString(R.string.dialog_send_message_event);
                org.subtitle = "";
                org.icon = getString(R.string.md_event);
                // The click handler switches on the row holder's identification id with cases 0
                // and 1, which have the same values as the tags given to these two rows.
                org.tag = 0;
                org.badge = 0;

                data.add(org);



                MenuEventAdapter.Data eve = new MenuEventAdapter.Data();
                eve.title = mainActivity.getString(R.string.dialog_send_message_activity);
                eve.subtitle = "";
                eve.icon = getString(R.string.md_group);
                eve.tag = 1;
                eve.badge = 0;

                data.add(eve);


                MenuEventAdapter adapter = new MenuEventAdapter(getActivity());
                adapter.setDataList(data);
                adapter.setSelectedPosition(-1);
                list.setAdapter(adapter);

                builder.setView(view);


                // Stored before the click listener is attached, so the listener always finds the
                // dialog to dismiss.
                dialog = builder.show();

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        MenuEventAdapter.ViewHolder holder = (MenuEventAdapter.ViewHolder) view.getTag();
                        int tag = holder.identification.id;
                        switch (tag) {
                            case 0:
                                // Row 0 opens SendMessageActivity with TARGET 0 under request code
                                // 4, and row 1 opens LectureSelectorActivity under request code 2.
                                // Both are started on the activity, so the results go to the
                                // activity rather than to this fragment.
                                Intent message = new Intent(mainActivity, SendMessageActivity.class);
                                message.putExtra("TARGET", 0);
                                mainActivity.startActivityForResult(message, 4);
                                mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
                                break;
                            case 1:
                                Intent lecture = new Intent(mainActivity, LectureSelectorActivity.class);
                                mainActivity.startActivityForResult(lecture, 2);
                                mainActivity.overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
                                break;
                        }
                        // Runs after any row click, including an id that matches neither case.
                        dialog.dismiss();
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);
        // Re-read on each resume because the fragment may be re-attached.
        mainActivity = (ToolbarActivity)  getActivity();

        // Only EventActivity offers uncollapseToolbar; other ToolbarActivity hosts are left as
        // they are.
        if(mainActivity instanceof EventActivity){
            ((EventActivity) mainActivity).uncollapseToolbar();
        }

        // Rebuilt on every resume; the old listener is removed first so that only one listener
        // pages the list.
        configureEndlessScrollListener();
        globalContents = GlobalContents.getGlobalContents(mainActivity);

        currentEvent = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();

        // Records a screen view for the current event. currentEvent is dereferenced here, so it
        // must be non-null by the time the fragment resumes.
        mainActivity.tracking.track(new Tracking.Data(currentEvent.getEventID(), "screen/notifications", 0, new Date().getTime()));

    }

    @Override
    public void onPause() {
        super.onPause();
        // After unregistering, replies that arrive while paused are not handled here. The spinner
        // is therefore cleared now, because no reply handler will clear it.
        EventBusHelper.unregister(EventBus.getDefault(), this);
        if(mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * With withProgress, paging restarts at 0 and the spinner is shown. Without it, onRefresh
     * keeps the current offset unless that offset is below 20.
     */
    public void refresh(boolean withProgress) {
        refreshFromCode = true;
        if(withProgress) {
            flushLoadNotification();
            mPullToRefreshLayout.setRefreshing(true);
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        int localOffset=0;
        if(refreshFromCode){
            // Example: offset 15 after one short page gives 0, while offset 40 after two full
            // pages requests from 40.
            localOffset = offset<20 ? 0 : offset;
        } else {
            localOffset=0;
            // A user pull always restarts at the first page and zeroes counter, so the reply
            // replaces the list.
            flushLoadNotification();
        }
        // The page size of 20 must match the 20 used in the offset arithmetic and in the scroll
        // listener's request.
        NotificationService.LoadNotificationListEvent event = new NotificationService.LoadNotificationListEvent(user, currentEvent, "internal", 20, localOffset);
        EventBus.getDefault().post(event);
        // Cleared so the next pull-to-refresh is treated as a user refresh.
        refreshFromCode = false;
    }

    private void flushLoadNotification() {
        counter = offset = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(InEvent.InEventerNotEnrolled event) {
        ToastHelper.make(getString(R.string.not_enrolled_at_this_event), getActivity());
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListNotificationsEvent(NotificationService.NotificationListEvent event) {
        // A null or empty body becomes an error event marked as empty content. The error handler
        // then shows the placeholder without the network snackbar, and offset and counter stay
        // unchanged.
        if(event.response.body() == null || event.response.body().isEmpty()) {
            EventBus.getDefault().post(new NotificationService.NotificationErrorEvent(new Throwable()).setEmptyContent(true));
        } else {
            loadNotificationsOnUiEvent(event.response.body());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadNotificationErrorEvent(NotificationService.NotificationErrorEvent event) {

        // The placeholder appears only when nothing is listed yet, so an empty or failed later
        // page keeps the earlier items on screen.
        if(adapter.getItemCount() == 0) {
            layoutNoContent.setVisibility(View.VISIBLE);
        }

        // Only real failures get the network snackbar; empty replies were flagged by
        // onListNotificationsEvent.
        if(!event.isEmptyContent()) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        }
        mPullToRefreshLayout.setRefreshing(false);
    }

    /**
     * The page is sorted and stripped of a leading RSVP entry. It then replaces the adapter's data
     * when offset is 0 or is appended otherwise, before the next offset is computed.
     */
    private void loadNotificationsOnUiEvent(List<Notification> notifications) {
        if(notifications == null) {
            notifications = new ArrayList<>();
        }

        sortListOfNotifications(notifications);
        verifyRsvp(notifications);

        if(offset == 0) {
            counter = 0;
            // Empty replies never reach this method, so an empty list here means the page's only
            // item was the RSVP entry removed by verifyRsvp.
            if(notifications.size() == 0 && adapter.getItemCount() == 0) {
                layoutNoContent.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
           } else {
                layoutNoContent.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            adapter.setDataList(notifications);
        } else {
            adapter.addRangeOfItems(notifications);
        }
        // Example: a first page of 20 gives offset 20 + 0*20 = 20 and counter 1. A second page of
        // 20 gives 20 + 1*20 = 40, and a third page of 7 gives 7 + 2*20 = 47. A first page of 20
        // that includes the RSVP entry leaves 19 items, so offset becomes 19.
        offset = notifications.size() + (counter*20);
        counter++;
        mPullToRefreshLayout.setRefreshing(false);
    }

    private void sortListOfNotifications(List<Notification> notifications) {
        if( !notifications.isEmpty()) {
            // Sorts the received list in place, in ascending order of getCurrentIdx, so the RSVP
            // check below sees the entry with the lowest index first.
            notifications.sort(new Comparator<Notification>() {
                @Override
                public int compare(Notification n1, Notification n2) {
                    return Integer.compare(n1.getCurrentIdx(), n2.getCurrentIdx());
                }
            });
        }
    }

    private void verifyRsvp(List<Notification> notifications) {

        // Only the first entry after sorting is checked, and type must be non-null for equals.
        // Removing the entry keeps it out of the adapter and out of the offset count.
        if(notifications.size() > 0 && notifications.get(0).type.equals("rsvp")) {
            Notification firstNotification = notifications.get(0);
            setupRsvp(firstNotification.rsvp);
            notifications.remove(0);
        }

    }

    /**
     * The RSVP bar exists only on EventActivity, so other hosts skip this step entirely.
     */
    private void setupRsvp(int rsvp) {
        if(! (mainActivity instanceof EventActivity)) {
            return;
        }

        final EventActivity eventActivity = (EventActivity) mainActivity;
        Calendar current = new GregorianCalendar();
        Calendar eventEnd = new GregorianCalendar();
        // The comparison below uses epoch milliseconds, which the time-zone settings do not
        // change.
        eventEnd.setTime(new Timestamp(currentEvent.getDateEndTS()));
        eventEnd.setTimeZone(TimeZone.getDefault());
        current.setTimeZone(TimeZone.getDefault());

        // The bar is shown only when rsvp is -1 and the current time is not past the event's end;
        // in every other case it is hidden.
        if(rsvp == -1 && current.getTimeInMillis() <= eventEnd.getTimeInMillis()) {
            eventActivity.rsvpLayout.setVisibility(View.VISIBLE);
            eventActivity.rsvpLayout.findViewById(R.id.actionAcceptRsvp).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lift sends the answer; other touch actions return false and
                    // are not consumed.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // Accept posts 1 and decline posts 0. The bar is hidden immediately,
                        // without waiting for the reply, which arrives in onRsvpSuccessEvent or
                        // onRsvpErrorEvent.
                        EventBus.getDefault().post(new PersonService.SendRsvpEvent(user, currentEvent, 1));
                        eventActivity.rsvpLayout.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });

            eventActivity.rsvpLayout.findViewById(R.id.actionDeclineRsvp).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        EventBus.getDefault().post(new PersonService.SendRsvpEvent(user, currentEvent, 0));
                        eventActivity.rsvpLayout.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });

        } else {
            eventActivity.rsvpLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRsvpSuccessEvent(PersonService.SendRsvpSuccessEvent e) {
        SnackbarHelper.success(mainActivity.coordinatorLayout, R.string.toastThankYouRSVP);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRsvpErrorEvent(PersonService.PersonErrorEvent e) {
        // Any PersonErrorEvent delivered while registered shows the network error snackbar.
        SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
    }

    private void configureEndlessScrollListener() {
        if(scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        // The cast relies on the LinearLayoutManager installed in onViewCreated, which runs before
        // onResume calls this method.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager)recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // page and totalItemsCount are ignored. The next page is requested at the offset
                // set by the last loaded reply, and the user is re-read from GlobalContents.
                mPullToRefreshLayout.setRefreshing(true);
                Person user = GlobalContents.getGlobalContents(mainActivity).getAuthenticatedUser();
                EventBus.getDefault().post(new NotificationService.LoadNotificationListEvent(user, currentEvent, "internal", 20, offset));
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }
}
