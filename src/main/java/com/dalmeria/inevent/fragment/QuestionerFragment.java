/*
 * Shows the current lecture's questions in a pull-to-refresh list, fetches them page by page over
 * the event bus, and lets the user vote on questions and submit new ones. onViewCreated seeds the
 * adapter with the lecture's cached questions and schedules onRefresh after 250 ms. onRefresh
 * resets the paging state in flush and posts a GetQuestions request through load. Each reply lands
 * in onGotQuestions, which appends the page and advances offset, and the scroll listener calls
 * load again until an empty page sets reachedEnd. Vote replies update the Question object locally,
 * and the bus subscription is held only between onResume and onPause.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.QuestionerActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.QuestionerAdapter;
import com.dalmeria.inevent.adapter.QuestionerBaseAdapter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.helper.EndlessScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.SoftKeyboardHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.QuestionService;
import com.dalmeria.inevent.utils.EditTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

public class QuestionerFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener {

	private View rootView = null;
	private ListView questionList;
	private ArrayList<HashMap<String,String>> questionsArray;
	private QuestionerBaseAdapter adapter;

	private QuestionerActivity mainActivity = null;
	private GlobalContents globalContents;

	private Lecture lecture = null;

	private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;

	private Person user;
	private EditText toAsk;
	private AlertDialog dialog = null;

	/**
	 * The lecture's cached list, used only to fill the adapter before the first server reply
	 * arrives.
	 */
	private List<Question> questions = null;

	/**
	 * limit is the page size and offset is the index of the next page's first item. counter counts
	 * the non-empty pages received, so offset always equals counter * limit.
	 */
	private int limit = 20;
	private int offset = 0;
	private int counter = 0;
	private View noQuestions;
	/**
	 * Set once a request returns an empty page; it stops the scroll listener from asking for more
	 * until flush clears it.
	 */
	private boolean reachedEnd = false; //auxiliary var to loading more times


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_questionarie, container,
                false);
    }

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState){
	    super.onViewCreated(rootView, savedInstanceState);
        this.rootView = rootView;
		globalContents = GlobalContents.getGlobalContents(getActivity());
		lecture = globalContents.getCurrentLecture();
		// With no current lecture there is nothing to show, so the host is finished before any
		// view is wired.
		if (lecture == null) {
			if (getActivity() != null)
				getActivity().finish();
			return;
		}

		// The cast assumes the fragment is hosted by QuestionerActivity; the menu and error
		// handlers below rely on this reference.
		mainActivity = (QuestionerActivity) getActivity();

		user = globalContents.getAuthenticatedUser();

		mainActivity.getSupportActionBar().setTitle(R.string.Questions);

		noQuestions = this.rootView.findViewById(R.id.noQuestions);

		mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) this.rootView
				.findViewById(R.id.pullToRefreshLayout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

		questionList = this.rootView.findViewById(R.id.listView);
		mPullToRefreshLayout.setScrollView(questionList);

		questionsArray = new ArrayList<HashMap<String, String>>();

		questions = lecture.getQuestions();

		adapter = new QuestionerAdapter(mainActivity, mPullToRefreshLayout, getUpDownVoteClick());
		questionList.setAdapter((QuestionerAdapter) adapter);

		// Shows the cached questions right away, while the delayed refresh is still pending.
		if(questions != null)
			adapter.setDataSet(questions);

        // The deferred refresh flushes the adapter, so the cached list is replaced by an empty one
        // until the first page arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 250);
	}

	private QuestionerAdapter.UpDownVoteClick getUpDownVoteClick() {
		return new QuestionerAdapter.UpDownVoteClick() {
            @Override
            public void onClick(Question question) {
                // The spinner stays on until one of the Upvoted, Downvoted or error handlers below
                // turns it off.
                mPullToRefreshLayout.setRefreshing(true);

				// The flag works as a toggle: "0" means this user has not upvoted yet, so tapping
				// upvotes. Any other value sends a downvote, whose success handler resets the flag
				// to "0".
				if(question.getUpvoted().equals("0"))
					EventBus.getDefault().post(new QuestionService.UpvoteEvent(globalContents.getAuthenticatedUser(), question));
                else
					EventBus.getDefault().post(new QuestionService.DownvoteEvent(globalContents.getAuthenticatedUser(), question));
            }
        };
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause limits event delivery to while the
		// fragment is in the foreground.
		EventBusHelper.register(EventBus.getDefault(), this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBusHelper.unregister(EventBus.getDefault(), this);
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops any items already in the menu, so only this fragment's menu is
		// shown.
		menu.clear();
		inflater.inflate(R.menu.questionarie_old, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
 		case android.R.id.home:
			mainActivity.finish();
			break;
		case R.id.action_add:
			askQuestion();
			break;
        case R.id.action_refresh:
            onRefresh();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onRefresh() {
		mPullToRefreshLayout.setRefreshing(true);
		// flush must run before load so that the request asks for the first page (offset 0) with a
		// fresh scroll listener.
		flush();
		load();
	}

	/**
	 * Attribute an custom Listener that says when it reaches the end of the ListView
	 * and calls the load more method (and test if there are more questions to bring on next page)
	 */
	public void configureScrollListener(){
		questionList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {

				// More pages are requested only when at least one full page is listed and no empty
				// page has been seen. For example, a lecture with 12 questions never triggers a
				// second request.
				if (totalItemsCount >= limit && !reachedEnd) {
                    //call load more items
                    mPullToRefreshLayout.setRefreshing(true);
                    load();
                }
			}
		});
	}

	/**
	 * Delete list and create a new one for adapter
	 */
	private void flush(){

		// Restores the first-page state: 20 per page, offset 0, no pages counted, end not reached.
		limit = 20;
		offset = 0;
		reachedEnd = false;
		counter = 0;

		adapter.setDataSet(new ArrayList<>());

		// Installs a new EndlessScrollListener in place of the previous one on every refresh.
		configureScrollListener();
	}
	
	/**
	 * Requests the next page of questions. Admins get all questions,
	 * other users only the approved ones and their own.
	 */
	private void load() {
        // Admins request every question; other users request the approved ones plus their own.
        String status = (user.isAdmin() ? "all" : "approved+me");
        EventBus.getDefault().post(new QuestionService.GetQuestions(user, lecture, status, limit, offset));
	}

	private void askQuestion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(R.string.askQuestion);
		View view = mainActivity.getLayoutInflater().inflate(
				R.layout.dialog_ask_new, null);
		toAsk = view.findViewById(R.id.editQuestion);
		SoftKeyboardHelper.showKeyboardEditText(toAsk, getActivity());
		builder.setView(view);
		
		builder.setPositiveButton(R.string.buttonOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog1, int which) {
						dialog1.dismiss();
						// The dialog is already dismissed at this point, so text shorter than 3
						// characters is dropped and only a snackbar is shown.
						if (EditTextUtils.isTextLengthLessThan(toAsk, 3)){
                            SnackbarHelper.error(rootView, requireContext().getString(R.string.errTextTooShort));
							return;
						}
						// The constructor sends the request itself, and the instance receives the
						// reply as its delegate.
						new AskQuestion(toAsk.getText().toString());
					}
				});
		builder.setNegativeButton(R.string.buttonCancel, null);
		builder.show();
		return;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotQuestions(QuestionService.GotQuestions event) {
		// A missing response, a non-200 code and an empty body are all reported the same way, as a
		// network error.
		if (event.response == null ||
				event.response.code() != 200 ||
				event.response.body() == null) {
			SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
			noQuestions.setVisibility(View.VISIBLE);
		} else {
			List<Question> questions = event.response.body();
			if (!questions.isEmpty()) {
				// Offset 0 means this is the first page, so it replaces whatever the adapter holds
				// instead of appending to it.
				if (offset == 0)
					adapter.setDataSet(new ArrayList<>());
				adapter.addToDataSet(questions);
				noQuestions.setVisibility(View.GONE);
				// counter is incremented before the multiply. After the first page offset is 1 *
				// 20 = 20, and after the second it is 40, even if a page held fewer than 20 items.
				this.offset = ++counter * limit;
			} else {
				// Offset is left unchanged, so a later refresh is the only way to fetch again.
				reachedEnd = true;
			}
		}

		mPullToRefreshLayout.setRefreshing(false);

        // The final check overrides the visibility set above. After an error with questions
        // already listed, the placeholder is hidden again.
        if(adapter != null && adapter.getCount() <= 0)
            noQuestions.setVisibility(View.VISIBLE);
        else
			noQuestions.setVisibility(View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetQuestionsError(QuestionService.GetQuestionsError event) {
		mPullToRefreshLayout.setRefreshing(false);
		SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
		noQuestions.setVisibility(View.VISIBLE);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownvotedEvent(QuestionService.DownvotedEvent event) {
        mPullToRefreshLayout.setRefreshing(false);

        // Only a 200 reply changes the local state, and votes are kept as strings. For example,
        // "5" becomes "4", after which notifyDataSetChanged redraws the list.
        if(event.response.code() == 200){
            event.question.setUpvoted("0");
            int downvotes = Integer.parseInt(event.question.getVotes()) - 1;
            event.question.setVotes(String.valueOf(downvotes));
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownvoteEventError(QuestionService.DownvoteEventError event) {
        mPullToRefreshLayout.setRefreshing(false);
        ToastHelper.make(R.string.toastCantSynchronize, getActivity());
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpvotedEvent(QuestionService.UpvotedEvent event) {
		mPullToRefreshLayout.setRefreshing(false);

		// A 200 reply marks the question as upvoted and raises its count, for example from "4" to
		// "5".
		if(event.response.code() == 200){
			event.question.setUpvoted("1");
			int upvotes = Integer.parseInt(event.question.getVotes()) + 1;
			event.question.setVotes(String.valueOf(upvotes));
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpvoteEventError(QuestionService.UpvoteEventError event) {
		mPullToRefreshLayout.setRefreshing(false);
		ToastHelper.make(R.string.toastCantSynchronize, getActivity());
	}

	/**
	 * Sends a new question for the current lecture from its constructor and reports the outcome
	 * when the reply arrives.
	 */
	class AskQuestion extends Delegate {

		public AskQuestion(String text) {
			GlobalContents global = GlobalContents.getGlobalContents(mainActivity);
			Question.create(global.getAuthenticatedUser().getTokenID(), String.valueOf(lecture.getActivityID()), text, new DefAPI(this));
		}

		@Override
		public void requestResults(boolean success, Response<String> response, JSONObject data, String msg) {
			if (success) {
				// A completed request that does not return 200 is still reported as a network
				// error.
				if (response.code() != 200) {
					ToastHelper.make(R.string.toastNetworkError, mainActivity);
					return;
				}
				// Reloads from the first page, where the new question is listed.
				onRefresh();
				// The confirmation toast is shown after the refresh has been started.
				ToastHelper.make(R.string.toastYourQuestionWasSent, mainActivity);
			} else {
				ToastHelper.make(R.string.toastNetworkError, mainActivity);
			}
		}

		@Override
		public void bitmapDelegate(Bitmap bitmap, int code, int type) {}

		@Override
		public Context getContext() {
			return mainActivity;
		}

		@Override
		public DefAPI getAPI() {
			return null;
		}
	}
}
