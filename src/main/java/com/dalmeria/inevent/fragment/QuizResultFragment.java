/*
 * Shows one quiz's question text and its options, loaded from the server through a Delegate
 * callback rather than EventBus. The quiz comes from globalContents, and every refresh replaces it
 * with the copy parsed from the reply. Building the view starts the first request, and
 * pull-to-refresh or the refresh menu item repeat it.
 */
package com.dalmeria.inevent.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.QuizResultAdapter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Quiz;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class QuizResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private ToolbarActivity mainActivity = null;
    private GlobalContents globalContents = null;
    private Quiz quiz = null;
    private View rootView = null;
    private LayoutInflater inflater = null;
    private ViewGroup container = null;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout mPullToRefreshLayout;
    private QuizResultAdapter resultAdapter = null;
    private ListView resultList = null;
    private TextView textQuiz = null;


    @Override
    public void onCreate(Bundle savedInstanceState){
        // The host is cast to ToolbarActivity and kept for the title, toasts, the callback context
        // and finishing.
        mainActivity = (ToolbarActivity) getActivity();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globalContents = GlobalContents.getGlobalContents(mainActivity);

        quiz = globalContents.getCurrentQuiz();

        // Without a current quiz there is nothing to request, so the activity closes and no view
        // is created.
        if(quiz == null){
            ToastHelper.make(R.string.toastActivityInexistent, mainActivity);
            mainActivity.finish();
            return null;
        }

        this.inflater = inflater;
        this.container = container;

        mainActivity.getSupportActionBar().setTitle(getString(R.string.Answers));

        return elaborateView();
    }

    private View elaborateView(){
        rootView = inflater.inflate(R.layout.fragment_quiz_result, container, false);

        mPullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPullToRefreshLayout.setScrollView((ScrollView) rootView.findViewById(R.id.scrollView));

        resultList = rootView.findViewById(R.id.listView);
        resultAdapter = new QuizResultAdapter(mainActivity);
        resultList.setAdapter(resultAdapter);

        textQuiz = rootView.findViewById(R.id.textQuiz);

        // The first load starts as soon as the views exist. Adapter and text view are already
        // assigned, so the reply can fill them.
        onRefresh();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        inflater.inflate(R.menu.refresh, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:{
                mainActivity.finish();
                break;
            }
            case R.id.action_refresh:{
                onRefresh();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        mPullToRefreshLayout.setRefreshing(true);

        // Constructing GetResults sends the request; the object is not kept, and the reply arrives
        // in its requestResults.
        new GetResults();
    }

    class GetResults extends Delegate {
        private DefAPI api = new DefAPI(this);

        public GetResults(){
            super();

            // The request uses the signed-in user's token and the quiz ID as a string, and passes
            // the DefAPI bound to this delegate, which gets the reply.
            Quiz.get(globalContents.getAuthenticatedUser().getTokenID(), String.valueOf(quiz.getQuizID()), api);
        }

        @Override
        public void requestResults(boolean success, Response<String> response, JSONObject resultJSON, String resultErodeError) {
            if(success) {
                switch (response.code()) {
                    case HttpURLConnection.HTTP_OK: {
                        try {
                            // The reply wraps the quiz in a "data" array and only its first
                            // element is read; an empty array throws JSONException and shows the
                            // sync toast.
                            JSONArray quizJSON = resultJSON.getJSONArray("data");
                            JSONObject self = quizJSON.getJSONObject(0);

                            // Replacing the field means the next refresh requests the ID of the
                            // quiz parsed here.
                            quiz = new Quiz(self);

                            quiz.getOptionList();

                            if(resultAdapter != null){
                                resultAdapter.setItems(quiz.getOptionList());
                            }
                            if(textQuiz != null){
                                textQuiz.setText(quiz.getText());
                            }

                        } catch (JSONException e) {
                            ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
                            e.printStackTrace();
                        }
                        break;
                    }
                    case HttpURLConnection.HTTP_UNAUTHORIZED: {
                        //means we are unauthorized. Update User
                        ToastHelper.make(R.string.toastPleaseSignInAgain, mainActivity);
                        // Other parts of the app handle re-authentication after this event.
                        EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
                        break;
                    }
                    default: {
                        ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
                        break;
                    }
                }
            } else {
                ToastHelper.make(R.string.toastCantSynchronize, mainActivity);
            }
            // Every outcome, including failed requests, stops the refresh spinner.
            mPullToRefreshLayout.setRefreshing(false);
        }


        @Override
        public DefAPI getAPI() { return api; }
        @Override
        public Context getContext() { return mainActivity; }
        @Override
        public void bitmapDelegate(Bitmap image, int one, int two) {}
    }
}
