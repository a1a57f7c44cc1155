/*
 * Form for writing a quiz for the current lecture: question text plus a list of answer options,
 * each added through a dialog. On save, CreateQuiz first creates the quiz on the server. It then
 * sends one AddAnswer request per option, using the quiz parsed from the reply. Once as many
 * answer callbacks as options have arrived, the progress dialog closes and the activity finishes
 * with result 100. The lecture's ID is saved in the instance state and, on recreation, loaded
 * again from the ORMLite database and set as the current lecture.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.QuizAddActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.OptionAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lecture;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class QuizAddFragment extends Fragment {

	private EditText editQuizText;
	private ListView optionListView;
	private OptionAdapter optionAdapter;
	
	private List<String> optionList;
	
	private QuizAddActivity mainActivity = null;
    private GlobalContents globalContents;

    private Lecture lecture = null;

	private View rootView = null;
	private LayoutInflater inflater = null;
	private ViewGroup container = null;
	
	private DatabaseHelper dh = null;
	private Dao<Lecture, Integer> lectureDao = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The host activity is captured once here, and the cast assumes a QuizAddActivity; every
    	// later dialog, toast and finish call uses this reference.
    	mainActivity = (QuizAddActivity) getActivity();

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
	public void onSaveInstanceState(Bundle outState){
    	// Only the lecture's ID is stored; onCreateView uses it to reload the lecture from the
    	// database.
    	outState.putInt("lectureID", lecture.getActivityID());
    	super.onSaveInstanceState(outState);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
        globalContents = GlobalContents.getGlobalContents(mainActivity);
        // On recreation the lecture is read back by ID and set as current again in GlobalContents.
        if (savedInstanceState != null) {
        	int id = savedInstanceState.getInt("lectureID");
        	dh = ContentHelper.getDbHelper(mainActivity);
        	
        	try {
				lectureDao = dh.getLectureDao();
				lecture = lectureDao.queryForId(id);
				globalContents.setCurrentLecture(lecture);
			} catch (SQLException e) {
				// lecture stays null in this case, so the check below also ends with a null view.
				e.printStackTrace();
				mainActivity.finish();
			}
        } else
        	lecture = globalContents.getCurrentLecture();

        	// Without a lecture there is nothing to attach a quiz to, so a toast is shown, the
        	// host is finished and no view is returned.
        	if (lecture == null) {
        	ToastHelper.make(R.string.toastActivityInexistent, mainActivity);
        	mainActivity.finish();
        	return null;
        } else {
        	// The inflater and container are kept so that elaborateView can inflate the layout.
        	this.inflater = inflater;
            this.container = container;
        }
    	
        mainActivity.getSupportActionBar().setTitle(R.string.AddQuiz);
    	
    	return elaborateView();
        
    }

    private View elaborateView() {
    	
    	rootView = inflater.inflate(R.layout.fragment_quiz_add, container,
                false);
    	
    	optionList = new ArrayList<String>();
    	
		Button buttonAddAnswer = rootView.findViewById(R.id.buttonAddAnswer);
		buttonAddAnswer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				newOption();
			}
		});
		
		editQuizText = rootView.findViewById(R.id.editQuestion);
		
		optionListView = rootView.findViewById(R.id.listView);
		optionAdapter = new OptionAdapter(mainActivity);
		optionListView.setAdapter(optionAdapter);
		
		return rootView;
		
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
 		case android.R.id.home:
 			mainActivity.finish();
			break;
		case R.id.action_cancel:
			mainActivity.finish();
			break;
		case R.id.action_save:
			new CreateQuiz();
			break;
        }

        return super.onOptionsItemSelected(item);
    }
    
    private void newOption() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(R.string.dialog_new_answer);
		View view = mainActivity.getLayoutInflater().inflate(
				R.layout.dialog_option, null);
		final EditText option = view.findViewById(R.id.editOption);
		builder.setView(view);
		
		builder.setPositiveButton(R.string.buttonOk,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The typed text is appended to the adapter, whose items are what
						// CreateQuiz later saves as answers.
						optionAdapter.addItem(option.getText().toString());
					}
				});
		builder.setNegativeButton(R.string.buttonCancel, null);
		builder.show();
		return;
	}
    
    class CreateQuiz extends Delegate {
    	
    	/**
    	 * Counts the AddAnswer callbacks received, whether each succeeded or not; it is compared
    	 * with the option count to decide when to finish.
    	 */
    	private int answersAdded = 0;
    	private ProgressDialog dialog;
    	
    	public CreateQuiz() {
    		// With no options at all, only a toast is shown and no request is sent.
    		if (optionAdapter.getCount() == 0)
    			ToastHelper.make(R.string.toastAtLeastOneAnswer, mainActivity);
    		else {
    			// Question text of 3 characters or fewer is rejected: "abc" fails, while "abcd"
    			// passes.
    			if (editQuizText.getText().toString().length() <= 3) {
                    editQuizText.setError(getString(R.string.errTextTooShort));
    				return;
    			}
    			dialog = new ProgressDialog(mainActivity);
    			dialog.setMessage(getString(R.string.progress_please_wait));
    			// Touching outside the dialog does not close it, so it stays up until the last
    			// answer callback arrives.
    			dialog.setCanceledOnTouchOutside(false);
    			dialog.show();
    			Quiz.create(globalContents.getAuthenticatedUser().getTokenID(), String.valueOf(lecture.getActivityID()), editQuizText.getText().toString(), new DefAPI(this));
    			
    		}
    		
    	}
    	
    	@Override
		public void requestResults(boolean success, Response<String> response,
				JSONObject data, String msg) {
			
			
			if (success) {
				int code = response.code();
				switch (code) {
				case 200:
					try {
						// The reply carries a "data" array whose first element describes the newly
						// created quiz.
						JSONArray jsonObj = data.getJSONArray("data");
						Quiz quiz = new Quiz(jsonObj.getJSONObject(0));
						// One request is sent per option, in adapter order, each with its own
						// AddAnswer delegate.
						for (int i = 0; i < optionAdapter.getCount(); i++)
							new AddAnswer(quiz, optionAdapter.getItemList().get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 401:
					ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
					// A 401 reply also posts UnauthorizedEvent on the bus, in addition to showing
					// the sign-in toast.
					EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
					break;
				default:
					ToastHelper.make(R.string.toastNetworkError, mainActivity);
				}
			} else
				ToastHelper.make(R.string.toastNetworkError, mainActivity);
		}

		@Override
		public void bitmapDelegate(Bitmap bitmap, int code, int type) {
		}

		@Override
		public Context getContext() {
			return mainActivity;
		}
		
		class AddAnswer extends Delegate {
			
			public AddAnswer(Quiz quiz, String answer) {
				quiz.addAnswer(globalContents.getAuthenticatedUser().getTokenID(), answer, new DefAPI(this));
			}
			
			@Override
			public void requestResults(boolean success,
					Response<String> requestData, JSONObject data, String message) {
				answersAdded++;
				// Closes only on the last callback. For example, with 3 options the third reply
				// dismisses the dialog, sets result 100 and finishes the activity.
				if (answersAdded == optionAdapter.getCount()) {
					dialog.dismiss();
					mainActivity.setResult(100);
					mainActivity.finish();
				}
			}

			@Override
			public void bitmapDelegate(Bitmap bitmap, int code, int type) {
			}

			@Override
			public Context getContext() {
				return mainActivity;
			}

			@Override
			public DefAPI getAPI() {
				return null;
			}
			
		}

		
		@Override
		public DefAPI getAPI() {
			return null;
		}
    	
    	
    }

}
