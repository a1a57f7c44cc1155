/*
 * Shows the current event's gamification tasks in a pull-to-refresh list, fetched through the
 * default EventBus. onViewCreated registers the fragment, posts a GamingService.LoadGamingTasks
 * request and shows a progress dialog. The reply comes back on the main thread as
 * GamingTasksLoaded or LoadGamingTaskError. A good reply is rendered and also posted as
 * SaveGamingTasksToDB, which is written to the local database on a background thread. A failed
 * reply posts LoadGamingTasksFromDB, which reads the cached tasks for the event and posts them
 * back as GamingTasksLoadedFromDB to be rendered. The event and user read in onCreate are reused
 * by every request, including pull-to-refresh.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.EventActivity;
import com.dalmeria.inevent.GamingActivity;
import com.dalmeria.inevent.GamingPodiumActivity;
import com.dalmeria.inevent.GamingTaskDetailActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.GamingTaskAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GamificationTask;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tab;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.listener.InEventTab;
import com.dalmeria.inevent.service.GamingService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GamingTasksFragment extends InEventFragment implements RecyclerRefreshLayout.OnRefreshListener, InEventTab {

    public static final String TAG = GamingTasksFragment.class.getName();

    /**
     * Read once in onCreate. user is dereferenced in onViewCreated with no null check, so an
     * authenticated user must exist before the view is built. A null event only stops the database
     * fallback from querying.
     */
    private Event event;
    private Person user;

    private RecyclerRefreshLayout pullToRefreshLayout;
    private RecyclerView recyclerView;
    private GamingTaskAdapter gamingTaskAdapter;

    private View layoutNoContent;

    /**
     * Shown once, at the end of onViewCreated. Any of the three reply handlers or onDestroyView
     * dismisses it. A pull-to-refresh shows the layout's own spinner instead of this dialog.
     */
    private ProgressDialog progressDialogLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected, which
        // provide the ranking entry.
        setHasOptionsMenu(true);

        Context context = getActivity();
        GlobalContents globals = GlobalContents.getGlobalContents(context);

        event = globals.getCurrentEvent();
        user = globals.getAuthenticatedUser();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gaming_tasks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The click listener is built here and passed in, so a row tap reaches onItemClick in this
        // fragment.
        gamingTaskAdapter = new GamingTaskAdapter(onItemClick(), getActivity());

        recyclerView = view.findViewById(R.id.recyclerView);

        pullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);

        layoutNoContent = view.findViewById(R.id.layoutNoContent);
        ImageView imagePlaceholder = view.findViewById(R.id.imagePlaceholder);
        TextView textTitle = view.findViewById(R.id.textTitle);
        TextView textMessage = view.findViewById(R.id.textMessage);

        imagePlaceholder.setBackgroundResource(R.drawable.missoes_empty);
        textTitle.setText(R.string.challenges_list);

        // Admins get the staff hint and everyone else gets the user hint. The hint only shows when
        // the list is empty.
        if (user.isAdmin()) {
            textMessage.setText(R.string.challenges_hint_staff);
        } else {
            textMessage.setText(R.string.challenges_hint_user);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(gamingTaskAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Inside GamingActivity the fragment's own toolbar becomes the action bar, with an up
        // arrow and no title. Under any other host the app bar is hidden. Inside EventActivity,
        // the host's action bar gets the tool's "gamification" tab text, or the Missions string
        // when none is set.
        if (getActivity() instanceof GamingActivity) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        } else {
            view.findViewById(R.id.appbar).setVisibility(View.GONE);

            if (getActivity() instanceof EventActivity) {
                Tool tool = GlobalContents.getTool(getActivity());
                // Use default title if any
                String title = tool.getTabText("gamification", getString(R.string.Missions));

                ActionBar supportActionBar = ((EventActivity) getActivity()).getSupportActionBar();
                supportActionBar.setTitle(title);
            }
        }

        // Registered before the request, so a reply that comes before onResume is not lost.
        EventBusHelper.register(EventBus.getDefault(), this);
        // GamingService handles this request. Its answer arrives as one of the events handled by
        // the @Subscribe methods below.
        EventBus.getDefault().post(new GamingService.LoadGamingTasks(user, event));

        progressDialogLoading = new ProgressDialog(getContext());
        progressDialogLoading.setMessage(getString(R.string.progress_please_wait));
        progressDialogLoading.show();

    }

    BaseRecyclerAdapter.OnClickListener onItemClick() {

        return new BaseRecyclerAdapter.OnClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder) {
                // The adapter's own holders are expected here. The task's id is read from the Data
                // wrapper bound to the row.
                GamingTaskAdapter.ViewHolder viewHolder = (GamingTaskAdapter.ViewHolder) holder;

                GamificationTask gamificationTask = viewHolder.data.gamificationTask;
                int gamificationID = gamificationTask.getGamificationID();
                Intent gamingIntent = new Intent(getActivity(), GamingTaskDetailActivity.class);
                // The detail screen receives only the numeric id, under the key "gamificationID".
                gamingIntent.putExtra("gamificationID", gamificationID);
                startActivity(gamingIntent);
            }

        };

    }

    /**
     * Called when the server reports that the user is not enrolled in the event. It shows a toast
     * and stops both loading indicators, but leaves the list untouched and does not fall back to
     * the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEvent(InEvent.InEventerNotEnrolled event) {
        ToastHelper.make(getString(R.string.not_enrolled_at_this_event), getActivity());
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        pullToRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingTasksLoaded(GamingService.GamingTasksLoaded gamingEvent) {
        // A reply counts as a success only with HTTP 200 and a non-null body. Any other code, such
        // as 204 or 500, is treated like a network error and falls back to the cache.
        if (gamingEvent != null &&
                gamingEvent.response.code() == 200 &&
                gamingEvent.response.body() != null) {

            List<GamificationTask> gamificationTasks = gamingEvent.response.body();

            // The save is posted before rendering, and its handler runs asynchronously, so the
            // list appears without waiting for the database writes.
            EventBus.getDefault().post(new SaveGamingTasksToDB(gamificationTasks));

            loadGamingTasksToList(gamificationTasks);

        } else {
            SnackbarHelper.error(getView(), R.string.toastNetworkError);

            EventBus.getDefault().post(new LoadGamingTasksFromDB());
        }
        // Runs on both paths, so the dialog and the pull-to-refresh spinner stop after every
        // reply.
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        pullToRefreshLayout.setRefreshing(false);

    }

    /**
     * A transport failure is handled the same way as a non-200 reply: a snackbar, then the cached
     * tasks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingTasksLoadError(GamingService.LoadGamingTaskError gamingEvent) {
        SnackbarHelper.error(getView(), R.string.toastNetworkError);

        EventBus.getDefault().post(new LoadGamingTasksFromDB());
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        pullToRefreshLayout.setRefreshing(false);

    }

    /**
     * Private event classes are used to hop between threads through the bus. They are static, so
     * they hold no reference to the fragment.
     */
    private static class SaveGamingTasksToDB {

        final List<GamificationTask> gamificationTasks;

        SaveGamingTasksToDB(List<GamificationTask> gamificationTasks) {
            this.gamificationTasks = gamificationTasks;
        }

    }

    /**
     * ThreadMode.ASYNC runs this off the main thread. Each task is stored with createOrUpdate,
     * which inserts a new row or updates an existing one with the same id. An SQLException is only
     * printed, and the list already shown is unaffected.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveGamingTasksToDB(SaveGamingTasksToDB saveGamingTasksToDB) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);
            if (dbHelper != null) {
                try {
                    if (saveGamingTasksToDB.gamificationTasks != null) {
                        Dao<GamificationTask, Integer> gamificationDao = dbHelper.getGamificationDao();
                        for (int i = 0; i < saveGamingTasksToDB.gamificationTasks.size(); i++) {
                            GamificationTask gamificationTask = saveGamingTasksToDB.gamificationTasks.get(i);
                            gamificationDao.createOrUpdate(gamificationTask);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries no data. It only triggers the cache read for the current event.
     */
    private static class LoadGamingTasksFromDB {
    }

    /**
     * Runs on the main thread, so the query blocks the UI while it runs. The result is posted back
     * as an event rather than rendered here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadGamingTasksFromDB(LoadGamingTasksFromDB loadGamingTasksFromDB) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DatabaseHelper dbHelper = ContentHelper.getDbHelper(activity);
            if (dbHelper != null) {
                try {
                    // With no current event nothing is posted, and the list keeps whatever it
                    // showed before.
                    if (event != null) {
                        Dao<GamificationTask, Integer> gamificationDao = dbHelper.getGamificationDao();
                        // Filters on the eventID column, so tasks cached for other events are left
                        // out. For example, with event 12 only rows whose eventID is 12 are
                        // returned.
                        List<GamificationTask> gamificationTasks = gamificationDao.queryBuilder()
                                .where().eq("eventID", event.getEventID())
                                .query();

                        EventBus.getDefault().post(new GamingTasksLoadedFromDB(gamificationTasks));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class GamingTasksLoadedFromDB {

        final List<GamificationTask> gamificationTasks;

        GamingTasksLoadedFromDB(List<GamificationTask> gamificationTasks) {
            this.gamificationTasks = gamificationTasks;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingTasksLoadedFromDB(GamingTasksLoadedFromDB gamingTasksLoadedFromDB) {
        // A null list is ignored. An empty list still goes on to show the placeholder.
        if (gamingTasksLoadedFromDB.gamificationTasks != null) {
            loadGamingTasksToList(gamingTasksLoadedFromDB.gamificationTasks);
        }
    }

    /**
     * The list must be non-null; both callers check this first. Each task is wrapped in one
     * adapter Data row. For example, 3 tasks give 3 rows and a visible list, while 0 tasks hide
     * the list and show the empty-state layout.
     */
    public void loadGamingTasksToList(List<GamificationTask> gamificationTasks) {

        List<GamingTaskAdapter.Data> dataList = new ArrayList<GamingTaskAdapter.Data>();

        for (int i = 0; i < gamificationTasks.size(); i++) {
            GamificationTask gamificationTask = gamificationTasks.get(i);
            dataList.add(new GamingTaskAdapter.Data(gamificationTask));
        }

        if (dataList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            layoutNoContent.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            layoutNoContent.setVisibility(View.GONE);
        }

        // Fills the adapter after the visibility is set, so the list is replaced as a whole on
        // every load.
        gamingTaskAdapter.setDataList(dataList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment can already be registered from onViewCreated at this point. Both places
        // register through EventBusHelper.
        EventBusHelper.register(EventBus.getDefault(), this);
    }


    @Override
    public void onPause() {
        // Replies posted while the fragment is paused are not delivered to it.
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog still showing when the view goes away before any reply, so it does
        // not outlive its window.
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items already in the menu, so only this fragment's menu is shown and nothing is
        // added twice.
        if (menu.hasVisibleItems())
            menu.clear();

        inflater.inflate(R.menu.gaming_tasks_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the ranking item is handled here; returning false lets other handlers act on any
        // other item.
        switch (item.getItemId()) {
            case R.id.ranking:
                Intent gamingPodium = new Intent(getActivity(), GamingPodiumActivity.class);
                startActivity(gamingPodium);
                return true;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * The only caller passes true, which turns the spinner on. The request is the same as the
     * first load, and the reply handlers turn the spinner off again.
     */
    private void refresh(boolean actively) {
        if (actively) pullToRefreshLayout.setRefreshing(true);

        EventBus.getDefault().post(new GamingService.LoadGamingTasks(user, event));
    }

    @Override
    public Tab.Type getType() {
        return Tab.Type.GAMIFICATION;
    }

    @Override
    public void onTabReSelect() {
        // The null check covers a reselect that arrives before the view exists.
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }
}
