/*
 * Shows the comments of one lecture in a list with pull-to-refresh and endless scrolling, and lets
 * the user send new comments and delete comments. The lecture comes from GlobalContents, or, when
 * the fragment is restored, it is reloaded from the database by the ID saved in
 * onSaveInstanceState. Loading is asynchronous: onResume, onRefresh and the scroll listener post
 * CommentService.GetComments on the default EventBus, and the fragment, registered in onResume and
 * unregistered in onPause, gets the results in its main-thread subscribers. Sending and deleting
 * go through inner Delegate subclasses whose callbacks reload the whole list after an HTTP 200.
 * flush, the scroll listener and onGotComments share the paging fields.
 */
package com.dalmeria.inevent.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.CommentAdapter;
import com.dalmeria.inevent.content.Comment;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.helper.EndlessScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.CommentService;
import com.dalmeria.inevent.utils.EditTextUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as its own refresh listener and as the adapter's listener, so a delete action from a list
 * row reaches deleteComment here.
 */
public class LectureCommentsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, CommentAdapter.CommentActionListener {
	private Activity mainActivity = null;
	private Lecture lecture = null;
	// Database Access Object
	private DatabaseHelper dh = null;
	private Dao<Lecture, Integer> lectureDao = null;
	// Global Contents
	private GlobalContents globalContents;
	// View
	private CommentAdapter commentAdapter = null;
	private ListView commentList = null;
	private EditText toComment = null;
	// PullToRefresh
	private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
	//  Comments infinite scrolling configuration
	private int limit = 20, offset = 0, counter = 0;
	/**
	 * Starts true, so the scroll listener loads nothing until flush sets it to false.
	 */
	private boolean reachedEnd = true;

    /**
     * These filter values go with each GetComments request: admins ask for all comments, other
     * users for approved ones plus their own.
     */
    final private String ALL = "all";
    final private String APPROVED_ME = "approved+me";

    private EditText messageText;
	private View sendMessage;
    private View layoutNoComments;

    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        mainActivity = getActivity();

        setHasOptionsMenu(true);
		globalContents = GlobalContents.getGlobalContents(mainActivity);

		// If is resuming
		if(savedInstanceState != null){
            // This ID was written by onSaveInstanceState, so the lecture is read back from the
            // database instead of GlobalContents.
            int lectureID = savedInstanceState.getInt("lectureID");
            dh = ContentHelper.getDbHelper(mainActivity);
			try {
                lectureDao = dh.getLectureDao();
                // queryForId can give null when no row matches, and the null check at the end of
                // onCreate then closes the activity.
                lecture = lectureDao.queryForId(lectureID);
                // Puts the reloaded lecture back into GlobalContents so code that reads the
                // current lecture from there sees the same one.
                globalContents.setCurrentLecture(lecture);
            } catch (SQLException e) {
				e.printStackTrace();
                mainActivity.finish();
			}
		} else // Getting current Lecture from GlobalContents
			lecture = globalContents.getCurrentLecture();

        // If activity doesn't exist
        if(lecture == null) {
            // The activity is finishing, so onCreateView and onViewCreated skip their work and
            // commentAdapter stays null, which makes onResume return before it registers or loads
            // anything.
            ToastHelper.make(com.dalmeria.inevent.R.string.toastActivityInexistent, mainActivity);
            mainActivity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("lectureID", lecture.getActivityID());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity().isFinishing())
            return null;
        return inflater.inflate(R.layout.fragment_lecture_comments, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        if(getActivity().isFinishing())
            return;
        super.onViewCreated(v, savedInstanceState);

        messageText = v.findViewById(R.id.messageText);

        sendMessage = v.findViewById(R.id.sendMessage);

        layoutNoComments = v.findViewById(R.id.layoutNoComments);

        // Refresh layout
        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) v.findViewById(R.id.pullToRefreshLayout);
        // set the listener for refresh
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Set the colors for the pulltorefresh
        GlobalContents.setSwipeRefreshColors(mPullToRefreshLayout);

        commentList = v.findViewById(R.id.listView);
        // The adapter starts with no data, and flush gives it an empty list before any results are
        // appended.
        commentAdapter = new CommentAdapter(mainActivity, null, this);

        commentList.setAdapter(commentAdapter);
        mPullToRefreshLayout.setScrollView(commentList);

        sendMessage.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v){
              new SendComment(messageText.getText().toString());
          }
        });
    }

	public void configureScrollListener(){
		// A new listener is set on each flush and replaces the old one, so its page counting
		// starts over along with offset.
		commentList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Loads the next page only when at least one full page is shown, the end is not
				// reached, and the first page has arrived (offset > 0). For example, after a first
				// page of 20, offset is 20 and the next request starts there; if the first page
				// had 12 comments, 12 < 20 and no more pages are requested.
				if(totalItemsCount >= limit && !reachedEnd && offset > 0){
					mPullToRefreshLayout.setRefreshing(true);

					EventBus.getDefault().post(
							new CommentService.GetComments(
									globalContents.getAuthenticatedUser(),
									lecture,
									limit,
									offset,
									(globalContents.getAuthenticatedUser().isAdmin()) ? ALL : APPROVED_ME
							)
					);
				}
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by the activity so that only this fragment's menu shows.
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.lecture_comment, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				mainActivity.finish();
				break;
			case R.id.action_refresh:
				onRefresh();
				break;
			default:
				break;
		}
		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume(){
		super.onResume();
		if(commentAdapter == null)
			return;
		// Registration happens before the request is posted, so the reply cannot arrive while no
		// subscriber is listening.
		EventBusHelper.register(EventBus.getDefault(), this);

		// Flush everything
		flush();

		EventBus.getDefault().post(
				new CommentService.GetComments(
						globalContents.getAuthenticatedUser(),
						lecture,
						limit,
						offset,
						(globalContents.getAuthenticatedUser().isAdmin()) ? ALL : APPROVED_ME
				)
		);
	}

	@Override
	public void onPause(){
		EventBusHelper.unregister(EventBus.getDefault(), this);
		super.onPause();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotEditComments(CommentService.GotEditComments response){
        // Replaces the whole list with the response. If the response is missing, not 200 or has no
        // body, endless scrolling stops instead.
        if(response.response != null && response.response.code() == 200 && response.response.body() != null){
            commentAdapter.replace(response.response.body());
            commentAdapter.notifyDataSetChanged();
        }
        // Reached end
        else reachedEnd = true;

        // Disable PullToRefresh
        mPullToRefreshLayout.setRefreshing(false);
        // The empty placeholder shows only when the list exists and has no items.
        if(commentAdapter.data != null && commentAdapter.data.isEmpty())
            layoutNoComments.setVisibility(View.VISIBLE);
        else layoutNoComments.setVisibility(View.GONE);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGotComments(CommentService.GotComments response){
        // If got a valid response
        if(response.response != null && response.response.code() == 200 && response.response.body() != null && response.response.body().size() > 0) {
            List<Comment> comments = response.response.body();

            // Goes from last to first, so each page is appended in reverse order after the pages
            // before it: a page [a, b, c] is added as c, b, a.
            for(int i = comments.size() - 1; i >= 0; i--){
                Comment comment = comments.get(i);
                commentAdapter.data.add(comment);
            }
            commentAdapter.notifyDataSetChanged();

			// Moves the offset by the number received, so after a page of 20 the next request
			// starts at 20.
			offset += comments.size();
            counter++;
		} else {
			// Cancel infinite scrolling
			reachedEnd = true;
		}

		// Disable PullToRefresh
		mPullToRefreshLayout.setRefreshing(false);
        if(commentAdapter.data != null && commentAdapter.data.isEmpty())
            layoutNoComments.setVisibility(View.VISIBLE);
        else layoutNoComments.setVisibility(View.GONE);
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotCommentsError(CommentService.GotCommentsError response){
        // Only shows a message and stops the indicator; the list and paging state stay as they
        // were.
        ToastHelper.make(com.dalmeria.inevent.R.string.toastCantSynchronize, mainActivity);
        mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void deleteComment(Comment comment) {
        new DeleteComment(comment);
    }

    /**
     * Resets paging to the first page of 20 and empties the list, then sets a new scroll listener.
     * onResume and onRefresh call it before they request offset 0.
     */
    private void flush(){
		limit = 20;
		offset = 0;
		reachedEnd = false;
		counter = 0;
		commentAdapter.data = new ArrayList<>();
		commentAdapter.notifyDataSetChanged();
		configureScrollListener();
	}

    class SendComment extends Delegate {
        public SendComment(String comment){
            // Text shorter than 3 characters sets an error on the field and sends nothing.
            if(EditTextUtils.isTextLengthLessThan(messageText, 3)){
                messageText.setError(getString(R.string.errTextTooShort));
                return;
            }
            // The field is cleared before the request, since the text was already passed in as
            // comment.
            messageText.setText("");

            mPullToRefreshLayout.setRefreshing(true);
            // Sends the user's token, the lecture ID as a string and the text. DefAPI(this) sends
            // the reply to requestResults below.
            Comment.create(globalContents.getAuthenticatedUser().getTokenID(),
                    String.valueOf(lecture.getActivityID()),
                    comment,
                    new DefAPI(this)
            );
        }

        @Override
        public void requestResults(boolean responseStatus, Response<String> responseBody, JSONObject responseJSON, String requestID) {
            mPullToRefreshLayout.setRefreshing(false);
            // A false status means the request failed before any HTTP code could be read, and it
            // gets the same message as an unknown code.
            if(responseStatus) {
                switch(responseBody.code()){
                    case 200:
                        // Reloads from the first page so the new comment shows in the list.
                        onRefresh();
                        ToastHelper.make(R.string.toastCommentSent, mainActivity);
                        break;
                    // HTTP 406 is shown as the message that staff cannot do this, and 401 asks the
                    // user to sign in again.
                    case 406:
                        ToastHelper.make(R.string.toastCannotBeStaff, mainActivity);
                        break;
                    case 401:
                        ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
                        break;
                    default:
                        ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
                        break;
                }
            }
            else ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
        }

        @Override
        public Context getContext() {
            return mainActivity;
        }
    }

    @Override
    public void onRefresh() {
        try {
            mPullToRefreshLayout.setRefreshing(true);
        } catch (Exception e){
        }

        // Flush everything
        flush();

        // Asks for the first page again, with the offset that flush just set to zero.
        EventBus.getDefault().post(
                new CommentService.GetComments(
                        globalContents.getAuthenticatedUser(),
                        lecture,
                        limit,
                        offset,
                        (globalContents.getAuthenticatedUser().isAdmin()) ? ALL : APPROVED_ME
                )
        );
    }

    class DeleteComment extends Delegate {
        public DeleteComment(Comment comment){
            mPullToRefreshLayout.setRefreshing(true);
            // The comment sends its own removal request with the user's token, and DefAPI(this)
            // sends the reply to requestResults in this class.
            comment.remove(globalContents.getAuthenticatedUser().getTokenID(), new DefAPI(this));
        }

        @Override
        public Context getContext() {
            return mainActivity;
        }

        @Override
        public void requestResults(boolean responseStatus, Response<String> responseBody, JSONObject responseJSON, String requestID) {
            mPullToRefreshLayout.setRefreshing(false);
            if(responseStatus) {
                switch(responseBody.code()){
                    case 200:
                        // Reloads the list so the deleted comment disappears.
                        onRefresh();
                        ToastHelper.make(R.string.toastCommentDeleted, mainActivity);
                        break;
                    // Unlike sending, a 406 on delete shows no message; only the refresh indicator
                    // is stopped.
                    case 406:
                        break;
                    case 401:
                        ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
                        break;
                    default:
                        ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
                        break;
                }
            }
            else ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
        }
    }
}
