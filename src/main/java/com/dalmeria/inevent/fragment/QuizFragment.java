/*
 * Lists the quizzes of one lecture and walks the user through a "flow" of the unanswered ones,
 * opening each in a dialog activity in turn. Requests go out as EventBus events to the quiz
 * service, and the replies come back to the subscriber methods here on the main thread. When the
 * fragment was opened for one quiz ID and no lecture is known, it first fetches that quiz to find
 * its lecture, then loads the lecture's list. Each list reply refills the adapter and adds any new
 * unanswered quizzes to quizFlow. Only the first reply that leaves the flow non-empty starts the
 * dialogs. After that, each dialog result opens the next one.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.DialogQuizActivity;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.QuizActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.QuizAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.QuizService;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuizFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private Lecture lecture = null;
    private LayoutInflater inflater = null;
    private ViewGroup container = null;
    private View layoutNoQuizzes = null;
    private DatabaseHelper dh = null;
    public GlobalContents globalContents = null;
    private QuizAdapter quizAdapter = null;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
    /**
     * Quiz ID read from the "quizID" argument; NO_TARGET means no quiz should be put first or
     * fetched on its own.
     */
    private int targetQuizID = -1;
    /**
     * Cleared the first time a list reply leaves the flow non-empty, so later refreshes never
     * restart the dialog sequence by themselves.
     */
    private boolean firstTime = true;
    /**
     * Unanswered quizzes in the order they are offered, with the target quiz at the front; it
     * keeps growing across refreshes and is only read and written on the main thread.
     */
    private List<Quiz> quizFlow = new ArrayList<>();

    /**
     * Request code for the flow dialog, and the result code that dialog returns when a quiz was
     * completed.
     */
    public static final int INTENT_FOR_FLOW = 100;
    public static final int INTENT_FOR_FLOW_OK = 101;
    public static final int NO_TARGET = -1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dh = ContentHelper.getDbHelper(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the lecture ID is saved; onCreateView reloads the full lecture from the database
        // with it after a recreation.
        if(lecture != null){
            outState.putInt("lectureID", lecture.getActivityID());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globalContents = GlobalContents.getGlobalContents(getActivity());

        Bundle args = getArguments();
        if(args != null){
            targetQuizID = args.getInt("quizID", NO_TARGET);
        }

        // On recreation the saved lecture wins over whatever globalContents holds, and it is made
        // current again so other screens see the same lecture.
        if(savedInstanceState != null && savedInstanceState.containsKey("lectureID")){
            int id = savedInstanceState.getInt("lectureID");
            dh = ContentHelper.getDbHelper(getActivity());
            try {
                lecture = dh.getLectureDao().queryForId(id);
                globalContents.setCurrentLecture(lecture);
            } catch (SQLException e) {
                e.printStackTrace();
                // The activity is only finished and execution continues, so lecture stays null and
                // the check below decides what to return.
                getActivity().finish();
            }
        }
        else{
            lecture = globalContents.getCurrentLecture();
        }

        // The screen needs either a lecture to list or a target quiz from which the lecture can be
        // resolved; with neither there is nothing to load.
        if(lecture == null && targetQuizID == NO_TARGET){
            ToastHelper.make(R.string.toastActivityInexistent, getActivity());
            getActivity().finish();
            // A blank view is returned because the activity is already finishing.
            return new View(getActivity());
        }

        this.inflater = inflater;
        this.container = container;

        if(getActivity() instanceof ToolbarActivity){
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            if(toolbarActivity.getSupportActionBar() != null ){
                toolbarActivity.getSupportActionBar().setTitle(R.string.Quizzes);
            }
        }

        return elaborateView();
    }

    private View elaborateView(){
        View rootView = inflater.inflate(R.layout.fragment_quiz, container, false);

        layoutNoQuizzes = rootView.findViewById(R.id.layoutNoQuiz);

        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        ListView quizListView = rootView.findViewById(R.id.listView);
        // The adapter starts with no data and gets its list in onGotQuizzesEvent; the cast means
        // this fragment must be hosted by a QuizActivity.
        quizAdapter = new QuizAdapter((QuizActivity) getActivity(), null, this);
        quizListView.setAdapter(quizAdapter);
        mPullToRefreshLayout.setScrollView(quizListView);

        return rootView;
    }

    @Override
    public void onRefresh() {
        if(quizFlow == null || quizFlow.isEmpty()){
            quizFlow = new ArrayList<>();
        }

        mPullToRefreshLayout.setRefreshing(true);

        // With a target and an empty flow, the lecture may still be unknown, so the single quiz is
        // fetched first and onGotQuizEvent then asks for the full list.
        if(targetQuizID != NO_TARGET && quizFlow.isEmpty()){
            EventBus.getDefault().post(new QuizService.GetQuizEvent(globalContents.getAuthenticatedUser(), targetQuizID));
        }
        else {
            // Once the flow holds quizzes the lecture has been resolved, so later refreshes go
            // straight to the list.
            EventBus.getDefault().post(new QuizService.GetQuizzesEvent(globalContents.getAuthenticatedUser(), lecture.getActivityID()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotQuizzesEvent(QuizService.GotQuizzesEvent event){
        if(event.response.code() == HttpURLConnection.HTTP_OK){
            if(event.response.body() != null){
                List<Quiz> quizzes = event.response.body();

                if(quizzes.size() == 0){
                    layoutNoQuizzes.setVisibility(View.VISIBLE);
                }
                else{
                    layoutNoQuizzes.setVisibility(View.GONE);
                }

                // The adapter list is rebuilt on every reply, while quizFlow is only added to.
                // Quizzes already in the flow keep their older objects.
                quizAdapter.data = new ArrayList<>();
                for (int i = 0; i < quizzes.size(); i++) {
                    Quiz q = quizzes.get(i);

                    // Example: replies A(5, answered), B(7), C(9) with target 9 give flow [C, B]
                    // and adapter list [C, A, B], because the target is inserted at index 0 in
                    // both.
                    if(!q.hasAnswered() && !flowContains(q.getQuizID())){
                        if(targetQuizID != NO_TARGET && q.getQuizID() == targetQuizID){
                            quizFlow.add(0, q);
                        }
                        else{
                            quizFlow.add(q);
                        }
                    }

                    if(targetQuizID != NO_TARGET && q.getQuizID() == targetQuizID){
                        quizAdapter.data.add(0, q);
                    }
                    else{
                        quizAdapter.data.add(q);
                    }
                }
                quizAdapter.notifyDataSetChanged();

                if(quizFlow.size() > 0 && firstTime){
                    firstTime = false;
                    // Posting to the main looper starts the flow after this callback and
                    // notifyDataSetChanged have finished, not from inside the event delivery.
                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            runQuizFlow();
                        }
                    });
                }

            }
        }
        else if(event.response.code() == 401){
            ToastHelper.make(R.string.toastPleaseSignInAgain, getActivity());
            EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
        }
        else{
            ToastHelper.make(R.string.toastCantSynchronize, getActivity());
        }
        // Reached after every response code, so the refresh spinner always stops once a list reply
        // arrives.
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetQuizzesErrorEvent(QuizService.GetQuizzesErrorEvent event){
        ToastHelper.make(R.string.toastCantSynchronize, getActivity());
        mPullToRefreshLayout.setRefreshing(false);
    }

    /**
     * Linear search by quiz ID; it stops a quiz being added to the flow twice when refreshes
     * return it again.
     */
    private boolean flowContains(int quizID){
        for (Quiz f : quizFlow){
            if(f.getQuizID() == quizID) return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotQuizEvent(QuizService.GotQuizEvent event){
        if(event.response.code() == HttpURLConnection.HTTP_OK){
            JsonResponse jr = event.response.body();
            if(jr != null && jr.self != null){
                // The quiz's activity ID names the lecture it belongs to, which is then looked up
                // in the local database.
                int lectureID = new Quiz(jr.self).getActivityID();

                dh = ContentHelper.getDbHelper(getActivity());
                try{
                    // An already known lecture is kept, and the database is only queried when the
                    // fragment started from a quiz ID alone.
                    if(lecture == null){
                        lecture = dh.getLectureDao().queryForId(lectureID);
                    }
                    if(lecture == null){
                        ToastHelper.make(R.string.toastActivityInexistent, getActivity());
                        getActivity().finish();
                    }
                    else{
                        // The list request is sent directly here, so the quiz-list reply comes
                        // back through onGotQuizzesEvent as on a normal refresh.
                        EventBus.getDefault().post(new QuizService.GetQuizzesEvent(globalContents.getAuthenticatedUser(), lecture.getActivityID()));
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            else{
                ToastHelper.make(R.string.toastSomethingWentWrong, getActivity());
                getActivity().finish();
            }
        }
        else if(event.response.code() == HttpURLConnection.HTTP_NOT_FOUND){
            ToastHelper.make(R.string.toastQuizNotFound, getActivity());
            getActivity().finish();
        }
        else{
            // Any other status is turned into the same error event as a network failure, so it
            // ends up in onQuizErrorEvent, which shows a toast and closes the screen.
            EventBus.getDefault().post(new QuizService.GetQuizErrorEvent(new Exception()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuizErrorEvent(QuizService.GetQuizErrorEvent event){
        ToastHelper.make(R.string.toastNetworkError, getActivity());
        getActivity().finish();
    }

    private void runQuizFlow(){
        //opens the first unanswered quiz of the flow, marking it as answered.

        if(quizFlow == null) return;

        Quiz nextQuiz = null;

        // Because the chosen quiz is flagged answered before its dialog opens, each later call
        // moves on to the next one; when none is left, nothing opens.
        for (int i = 0; i < quizFlow.size(); i++){
            if(!quizFlow.get(i).hasAnswered()){
                nextQuiz = quizFlow.get(i);
                nextQuiz.setAnswered(true);//TODO: think if we really need to do this.
                break;
            }
        }

        if(getActivity() != null && nextQuiz != null){
            Intent flowIntent = new Intent(getActivity(), DialogQuizActivity.class);
            flowIntent.putExtra("quizID", nextQuiz.getQuizID());
            startActivityForResult(flowIntent, INTENT_FOR_FLOW);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        // Registration happens first, so the delayed refresh's reply can reach this subscriber.
        // The 250 ms delay runs the refresh after onResume returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 250);
    }

    @Override
    public void onPause(){
        // Replies that arrive while paused are not delivered to this fragment.
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with result 100 reloads the list and skips the super call.
        if(requestCode == 1){
            if(resultCode == 100){
                onRefresh();
                return;
            }
        }
        else if(requestCode == INTENT_FOR_FLOW){
            if(resultCode == INTENT_FOR_FLOW_OK){
                if(data != null){
                    // Marks the completed quiz by ID; an ID not in the flow, including the -1
                    // default, leaves every flag unchanged.
                    int quizId = data.getIntExtra("quizID", -1);

                    for (int i = 0; i < quizFlow.size(); i++) {
                        if(quizFlow.get(i).getQuizID() == quizId){
                            quizFlow.get(i).setAnswered(true);
                            break;
                        }
                    }
                }

                // Opens the next unanswered quiz, so the dialogs follow one another until the flow
                // is exhausted.
                if(quizFlow != null && quizFlow.size() > 0) {
                    runQuizFlow();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu before the quiz menu is inflated.
        menu.clear();

        inflater.inflate(R.menu.attendee_quiz, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_refresh:{
                onRefresh();
                break;
            }
            case android.R.id.home:{
                getActivity().finish();
                break;
            }
            default:{
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
