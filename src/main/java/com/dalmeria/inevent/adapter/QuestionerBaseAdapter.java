/*
 * Base list adapter for event questions. It holds the question list, the signed-in user and the
 * refresh spinner, and it runs the moderation requests. Edit sends approve, disapprove or remove
 * for one question through DefAPI. When the response arrives in requestResults, Edit updates the
 * local copy, stops the spinner and redraws the list. The single loading flag allows only one such
 * request at a time across the adapter.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Question;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;

public abstract class QuestionerBaseAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<Question> dataSet = new ArrayList<Question>();
    protected Map<Integer, Boolean> lockedQuestions = new HashMap<Integer, Boolean>();
    protected Map<Integer, Boolean> ignoredQuestions = new HashMap<Integer, Boolean>();
    protected Person user;
    protected GlobalContents globalContents;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when any Edit request starts and cleared when its response arrives; while it is true,
     * further approve, disapprove and remove calls are ignored.
     */
    protected boolean loading = false;

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setDataSet(List<Question> dataSet){
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    public void addToDataSet(Question dataSet){
        this.dataSet.add(dataSet);
        notifyDataSetChanged();
    }

    public void addToDataSet(List<Question> dataSet){
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    public int getCount() {
        return dataSet.size();
    }

    public Object getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * Inner class, so it reads and writes the adapter's loading flag, user token, spinner and
     * dataSet directly.
     */
    class Edit extends Delegate {

        private Question question;
        private String action = "";

        public Edit(Question question){
            this.question = question;
        }

        public void approve(){
            // Each action records its name before sending so requestResults knows how to apply a
            // 200 response.
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(true);
                loading = true;
                this.action = "approve";
                question.approve(user.getTokenID(), new DefAPI(this));
            }
        }

        public void disapprove(){
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(true);
                loading = true;
                this.action = "disapprove";
                question.disapprove(user.getTokenID(), new DefAPI(this));
            }
        }

        public void remove(){
            if (!loading) {
                mSwipeRefreshLayout.setRefreshing(true);
                loading = true;
                this.action = "remove";
                question.remove(user.getTokenID(), new DefAPI(this));
            }
        }

        @Override
        public void requestResults(boolean success, Response<String> response, JSONObject object, String l) {
            // The flag and spinner are reset before the outcome is checked, so a failed request
            // also unlocks new edits.
            loading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            if (success) {
                // A 200 response applies the change locally, a 401 is ignored with no toast, and
                // any other code shows the sync failure toast.
                switch (response.code()) {
                    case 200:
                        if (action.equals("approve")) {
                            question.setApproved("1");
                            notifyDataSetChanged();
                        } else if (action.equals("disapprove")) {
                            question.setApproved("0");
                            notifyDataSetChanged();
                        } else if (action.equals("remove")) {
                            // Removes the question from the list by equals; the
                            // notifyDataSetChanged after the switch redraws the list without it.
                            dataSet.remove(question);
                        }
                        break;
                    case 401:
                        break;
                    default:
                        ToastHelper.make(R.string.toastCantSynchronize, activity);
                        break;
                }
            } else {
                ToastHelper.make(R.string.toastCantSynchronize, activity);
            }
            // Runs on every outcome, so the list is redrawn even when nothing changed.
            notifyDataSetChanged();
        }

        @Override
        public void bitmapDelegate(Bitmap bitmap, int what, int size) {

        }

        @Override
        public DefAPI getAPI() {
            return null;
        }

        @Override
        public Context getContext() {
            return activity;
        }
    }

}
