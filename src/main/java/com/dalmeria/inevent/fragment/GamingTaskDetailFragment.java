/*
 * Shows one gamification task, loaded from the local database by the id in the fragment arguments,
 * lets the authenticated user submit it, and lists the people whose completion is confirmed.
 * onViewCreated looks the task up through ORMLite, sets up the toolbar and returns early if no
 * task was found. Otherwise it fills the title and description, draws the button and tags through
 * parseGamingTaskAndUserType, registers on EventBus and posts LoadGamingTaskPersons with status
 * "confirmed". Pressing submit posts BindGamingTask; a 200 reply marks the task done, redraws the
 * button and tags, and saves the task. onResume registers the fragment and onPause unregisters it.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.GamingActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.SimplePictureTextAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GamificationTask;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.GamingService;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GamingTaskDetailFragment extends Fragment {
    public static final String TAG = GamingTaskDetailFragment.class.getCanonicalName();
    /**
     * Argument key for an int task id; when the key is missing, getInt returns -1 and the task
     * lookup is skipped.
     */
    public static final String GAMIFICATION_ID = "gamificationID";

    private Event event;
    private Person user;
    /**
     * Stays null when the id is missing, unknown or the query fails; onViewCreated then returns
     * before any of the view fields below are bound.
     */
    private GamificationTask currentGamificationTask;
    private Button btnSubmit;
    private LinearLayout pointsTag;
    private LinearLayout statusTag;
    private ProgressDialog progressDialogLoading;
    private TextView personEmptyState;
    private MaterialProgressBar progressBar;
    private RecyclerView recyclerView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
        this.event = globalContents.getCurrentEvent();
        this.user = globalContents.getAuthenticatedUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gaming_task_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            DatabaseHelper helper = ContentHelper.getDbHelper(getActivity());
            Dao<GamificationTask, Integer> gamificationTaskDAO = helper.getGamificationDao();

            if(getArguments() != null){
                // Reads -1 when the key is absent, and the boxed value is passed straight to
                // queryForId.
                Integer gamificationID = getArguments().getInt(GamingTaskDetailFragment.GAMIFICATION_ID,-1);

                // Returns before the toolbar is set up, whereas an id that is not found in the
                // database continues to the toolbar code and stops at the null check further down.
                if(gamificationID == -1){
                    ToastHelper.make(R.string.toastNetworkError,getActivity());
                    return;
                }

                GamificationTask task = gamificationTaskDAO.queryForId(gamificationID);
                if(task!=null){
                    currentGamificationTask = task;
                } else {
                    ToastHelper.make(R.string.toastNetworkError,getActivity());
                }
            } else {
                ToastHelper.make(R.string.toastNetworkError,getActivity());
            }

        } catch (SQLException e){
            // The task stays null here, so the fragment still sets up the toolbar and then returns
            // at the null check.
            e.printStackTrace();
            ToastHelper.make(R.string.toastNetworkError,getActivity());
        }
        if(getActivity() instanceof ToolbarActivity) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();

            // use the fragment's toolbar as the activity's action bar
            activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));

            // show back button on toolbar
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }


        // Reached with a null task when there are no arguments, the id is unknown or the query
        // failed; no people request is posted in that case.
        if(currentGamificationTask == null){
            return;
        }


        btnSubmit = view.findViewById(R.id.btnSubmit);
        pointsTag = view.findViewById(R.id.pointsTag);
        statusTag = view.findViewById(R.id.statusTag);
        recyclerView = view.findViewById(R.id.recyclerView);
        personEmptyState = view.findViewById(R.id.personEmptyState);
        progressBar = view.findViewById(R.id.progressBar);

        TextView taskTitle = view.findViewById(R.id.taskTitle);
        TextView taskDescription = view.findViewById(R.id.taskDescription);

        taskTitle.setText(currentGamificationTask.getName());
        taskDescription.setText(currentGamificationTask.getDescription());

        // Read again from GlobalContents through getAuthenticatedUser, the same call onCreate uses
        // for user.
        Person person = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();

        parseGamingTaskAndUserType(btnSubmit, pointsTag, statusTag, personEmptyState, person);

        progressBar.setVisibility(View.VISIBLE);

        // The people request is sent only once a task is loaded. progressBar is hidden by
        // whichever handler answers. Registered first, so a reply before onResume is not lost.
        EventBusHelper.register(EventBus.getDefault(), this);
        EventBus.getDefault().post(new GamingService.LoadGamingTaskPersons(user, currentGamificationTask, "confirmed"));

    }

    /**
     * Chooses the button state in priority order: confirmed shows "completed" in green with no
     * listener, else done shows "waiting approval" with no listener, else "submit" with a
     * listener. A task that is both done and confirmed therefore shows "completed". The status tag
     * follows the same flags: check and "completed", chevron and "sent", or refresh and "pending".
     */
    public void parseGamingTaskAndUserType(Button btn, LinearLayout pointsTag, LinearLayout taskTag, TextView tvContent, Person person){

        // This default colour stays only in the submit branch; the other two branches overwrite
        // it.
        btn.setBackgroundColor(getResources().getColor(R.color.textHeader));

        if(currentGamificationTask.isConfirmed()){
            btn.setText(R.string.completed);
            btn.setBackgroundColor(getResources().getColor(R.color.infoBoxGreen));
            btn.setOnClickListener(null);

        } else if (currentGamificationTask.isDone()){
            btn.setText(R.string.waiting_approval);
            btn.setBackgroundColor(getResources().getColor(R.color.textDisabled));
            btn.setOnClickListener(null);

        } else {
            btn.setText(R.string.submit);

            // The listener exists only while the task is neither confirmed nor done. Each press
            // creates a new dialog and stores it in the field, which the bind handlers then
            // dismiss.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressDialogLoading = new ProgressDialog(getContext());
                    progressDialogLoading.setMessage(getString(R.string.progress_please_wait));
                    progressDialogLoading.show();

                    EventBus.getDefault().post(new GamingService.BindGamingTask(user, currentGamificationTask));
                }
            });
        }
        btn.setVisibility(View.VISIBLE);

        // The points tag is drawn for every task, whether or not a user is signed in.
        GamingActivity.createTag(pointsTag, R.string.md_star, String.valueOf(currentGamificationTask.getPoints()));

        // Without an authenticated person, the status tag is hidden and the empty-state text keeps
        // its layout value.
        if(person != null) {

            // Only sets the message; whether it is visible is decided by onLoadTaskPersonLoaded.
            tvContent.setText(R.string.no_one_had_completed_that_task_yet_be_first);

            if (currentGamificationTask.isDone() && currentGamificationTask.isConfirmed()) {
                GamingActivity.createTag(taskTag, R.string.md_check, getString(R.string.completed));
            } else if (currentGamificationTask.isDone()) {
                GamingActivity.createTag(taskTag, R.string.md_chevron_right, getString(R.string.sent));
            } else {
                GamingActivity.createTag(taskTag, R.string.md_refresh, getString(R.string.pending));
            }
        } else {
            taskTag.setVisibility(View.GONE);


        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingTaskBinded(GamingService.GamingTaskBinded gamingTaskBinded){
        // Any non-200 code shows the network-error snackbar and leaves the task and button as they
        // were.
        if(gamingTaskBinded.response.code()==200){
            FragmentActivity act = getActivity();
            if(act!=null){
                DatabaseHelper helper = ContentHelper.getDbHelper(act);
                if(helper!=null){
                    try {
                        // The local update runs only when the activity, the database helper and
                        // the event are all present, yet the success snackbar below shows for
                        // every 200.
                        if(event!=null){
                            Dao<GamificationTask, Integer> gamificationTaskDOA = helper.getGamificationDao();
                            gamingTaskBinded.gamificationTask.setDone(true);
                            // Done is set, and dateDone is stamped in epoch milliseconds, before
                            // the redraw so the button moves to its "waiting approval" state.
                            gamingTaskBinded.gamificationTask.setDateDone(System.currentTimeMillis());

                            Person person = GlobalContents.getGlobalContents(getActivity()).getAuthenticatedUser();

                            parseGamingTaskAndUserType(btnSubmit, pointsTag, statusTag, personEmptyState, person);

                            // createOrUpdate inserts or updates the task, so reopening the detail
                            // reads the done state back through queryForId. A SQLException here is
                            // only logged, and the redrawn screen keeps the new state.
                            gamificationTaskDOA.createOrUpdate(gamingTaskBinded.gamificationTask);
                        }
                    } catch (SQLException e){
                        e.printStackTrace();
                    }
                }
            }
            SnackbarHelper.success(getView(), R.string.toastSyncronized);
        } else {
            SnackbarHelper.error(getView(), R.string.toastNetworkError);
        }

        // The dialog is dismissed on both outcomes.
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingTaskBindedError(GamingService.GamingTaskBindedError gamingTaskBindedError){
        SnackbarHelper.error(getView(),R.string.toastNetworkError);
        if (progressDialogLoading != null && progressDialogLoading.isShowing()) {
            progressDialogLoading.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTaskPersonLoaded(GamingService.LoadTaskPersonLoaded loadTaskPersonLoaded){
        // A non-200 code or a null body changes neither the list nor the empty text; only the
        // progress bar is hidden.
        if(loadTaskPersonLoaded.personList.code() == 200 && loadTaskPersonLoaded.personList.body() != null){
            if(!loadTaskPersonLoaded.personList.body().isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                personEmptyState.setVisibility(View.GONE);
                List<SimplePictureTextAdapter.Data> dataList = new ArrayList<>();
                for (int i = 0; i < loadTaskPersonLoaded.personList.body().size(); i++) {
                    Person person = loadTaskPersonLoaded.personList.body().get(i);
                    dataList.add(new SimplePictureTextAdapter.Data(person.getName(), person.getImage()));
                }
                // A new adapter and layout manager are built on each successful reply, replacing
                // any earlier ones.
                SimplePictureTextAdapter qsAdapter = new SimplePictureTextAdapter(getActivity(), true);
                qsAdapter.setItemBackgroundColor(R.color.textareaGray);
                qsAdapter.setDataList(dataList);

                recyclerView.setAdapter(qsAdapter);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

                recyclerView.setItemAnimator(new DefaultItemAnimator());

            } else {
                recyclerView.setVisibility(View.GONE);
                personEmptyState.setVisibility(View.VISIBLE);
            }
        }
        // progressBar is null when onViewCreated returned early for lack of a task.
        if(progressBar != null)progressBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadTaskPersonError(GamingService.LoadTaskPersonError loadTaskPersonError){
        if(progressBar != null)progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so replies that arrive while the fragment is paused are not
        // received.
        EventBusHelper.register(EventBus.getDefault(),this);
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(),this);
        super.onPause();
    }
}
