/*
 * Shows a kiosk form built by FeedbackHelperTotem and passes its outcome to an
 * OnFeedbackStatusChangedListener. The form definitions come from the first available source: the
 * list already held in memory, the saved instance state, the KioskActivity's dataList, or else
 * loadFeedback behind a progress dialog. The helper's listener callbacks show or hide the
 * keyboard, close the dialog and forward load and submit events. Back presses go to the helper
 * first and fall back to the Registration screen.
 */
package com.dalmeria.inevent.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.FeedbackHelperTotem;
import com.dalmeria.inevent.helper.KeyboardUtils;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class PrinterFormFragment extends Fragment implements BackPressedListener {
    private ProgressDialog feedbackProgressDialog;
    private FrameLayout layoutContent;
    private FrameLayout root;
    private Event event;
    private Person user;
    /**
     * Cached form definitions; null means "not yet obtained". The field survives across view
     * re-creation, is written to saved state, and each entry's value is blanked after a submit.
     */
    private List<FeedbackHelperTotem.Data> dataList = null;

    private FeedbackHelperTotem feedbackHelper;

    /**
     * Called directly by three of the helper callbacks with no null check, so it must be set
     * before the form finishes loading or is submitted.
     */
    private OnFeedbackStatusChangedListener onFeedbackStatusChangedListener = null;

    public PrinterFormFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true);
        GlobalContents gc = GlobalContents.getGlobalContents(getActivity());
        user = gc.getAuthenticatedUser();
        event = gc.getCurrentEvent();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * A new listener is built on every call, but only the first call stores it in a new helper.
     * The later calls from onResume leave the existing helper and its original listener in place.
     */
    private void configureFeedbackHelper() {
        FeedbackHelperTotem.FeedbackListener listener = new FeedbackHelperTotem.FeedbackListener() {
            @Override
            public void onFeedbackBack() {
                onBackPressed();
            }

            @Override
            public void onFeedbackNext(FeedbackHelperTotem.TYPE t) {
                ((KioskActivity) getActivity()).renewTiming();
                // CPF, PASSPORT and TEXT steps need typed input, so the keyboard is raised, and
                // the isShowing check avoids raising it twice. Every other step type hides it.
                if (t == FeedbackHelperTotem.TYPE.CPF || t == FeedbackHelperTotem.TYPE.PASSPORT || t == FeedbackHelperTotem.TYPE.TEXT) {
                    if (!KeyboardUtils.isShowing())
                        KeyboardUtils.showKeyboard(getActivity());
                } else
                    KeyboardUtils.hideKeyboard(getActivity());
            }

            @Override
            public void feedbackLoadSuccess(List<FeedbackHelperTotem.Data> dataList) {
                // The list is kept so onSaveInstanceState can store it and a later onViewCreated
                // can rebuild without loading again.
                PrinterFormFragment.this.dataList = dataList;
                feedbackHelper.buildFeedbackViews(dataList, R.layout.adapter_feedback_form, false, true, layoutContent, root);
            }

            @Override
            public void feedbackLoadError() {
                ToastHelper.make(R.string.toastNetworkError, getActivity());
                // The dialog is closed before leaving, so it does not stay over the next screen.
                setProgress(false);
                onBackPressed();
            }

            @Override
            public void feedbackViewsSuccess() {
                setProgress(false);
                onFeedbackStatusChangedListener.onFeedbackLoad();

            }

            @Override
            public void feedbackViewsNoFeedback() {
                setProgress(false);
                // A form with nothing to ask is reported as a submit with an empty answer array,
                // so the listener treats both cases the same way.
                onFeedbackStatusChangedListener.onFeedbackSubmit(new JsonArray());
            }

            @Override
            public void onFeedbackSubmit(JsonArray answers) {
                onFeedbackStatusChangedListener.onFeedbackSubmit(answers);

                // The answers have already been handed over, so each cached Data value is set to
                // "" and the next build from this list starts blank.
                if(dataList != null)
                for (int i=0;i<dataList.size();i++)
                    dataList.get(i).value = "";
            }
        };

        if (feedbackHelper == null)
            feedbackHelper = new FeedbackHelperTotem(listener);
    }

    /**
     * The next onViewCreated then falls back to saved state, the activity's list, or a fresh load.
     */
    public void reset(){
        dataList = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the flag that onFeedbackNext reads, so the keyboard state is not carried over to
        // the next time this fragment is attached.
        KeyboardUtils.setShowing(false);
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so the dialog does not outlive the view it was shown over.
        if (feedbackProgressDialog != null && feedbackProgressDialog.isShowing())
            feedbackProgressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutContent = view.findViewById(R.id.layoutContent);
        root = view.findViewById(R.id.root);
        // The helper must exist before the build or load below uses it.
        configureFeedbackHelper();

        // Saved state is read only when nothing is already in memory. A failed or mismatched cast
        // is swallowed and leaves dataList null, so the code falls through to the next source.
        if (dataList == null && savedInstanceState != null) {
            try {
                dataList = (List<FeedbackHelperTotem.Data>) savedInstanceState.getSerializable("dataList");
            } catch (Exception e) {
            }
        }

        if(getActivity() instanceof KioskActivity && dataList == null) dataList = ((KioskActivity) getActivity()).dataList;

        if (dataList != null)
            feedbackHelper.buildFeedbackViews(dataList, R.layout.adapter_feedback_form, false, true, layoutContent, root);
        else {
            setProgress(true);
            // The current event must be non-null here; feedbackViewsSuccess or feedbackLoadError
            // later closes the dialog.
            feedbackHelper.loadFeedback(FeedbackHelperTotem.SELECTION.form, user, event.getEventID());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        configureFeedbackHelper();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The cast throws when the list's class is not Serializable. That exception is
            // swallowed, and the list is then simply not saved.
            if (dataList != null)
                outState.putSerializable("dataList", (Serializable) dataList);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is created once, on first use, and reused afterwards. Cancelling it, for example
     * with the device back key, behaves like pressing back in the form.
     */
    private void setProgress(boolean state) {
        if (feedbackProgressDialog == null) {
            feedbackProgressDialog = new ProgressDialog(getActivity());
            feedbackProgressDialog.setMessage(getString(R.string.progress_please_wait));
            feedbackProgressDialog.setIndeterminate(true);
            feedbackProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onBackPressed();
                }
            });
        }
        if (state) feedbackProgressDialog.show();
        else feedbackProgressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onBackPressed() {
        // When back() returns false, the kiosk switches to Registration, with Form as the second
        // argument. Returning true in every case means the press is always consumed here.
        if (!feedbackHelper.back()) {
            ((KioskActivity)getActivity()).loadFragment(KioskActivity.Screen.Registration, KioskActivity.Screen.Form);
        }
        return true;
    }

    public OnFeedbackStatusChangedListener getOnFeedbackStatusChangedListener() {
        return onFeedbackStatusChangedListener;
    }

    public void setOnFeedbackStatusChangedListener(OnFeedbackStatusChangedListener onFeedbackStatusChangedListener) {
        this.onFeedbackStatusChangedListener = onFeedbackStatusChangedListener;
    }

    public interface OnFeedbackStatusChangedListener {
        void onFeedbackLoad();
        void onFeedbackSubmit(JsonArray answers);
    }
}
