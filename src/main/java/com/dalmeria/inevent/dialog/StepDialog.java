/*
 * Runs a multi-page wizard inside one AlertDialog: steps are added in order, show() resets to the
 * first, and the positive, negative and back buttons call next(), dismiss() and previous(). The
 * field step indexes stepList, and draw() swaps that step's view into the shared container and
 * sets its title. next() and previous() first ask OnStepChangeListener, which may veto, then
 * redraw and report through OnStepChangedListener. Stepping past the last step dismisses the
 * dialog and reports completion.
 */
package com.dalmeria.inevent.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalmeria.inevent.R;

import java.util.ArrayList;
import java.util.List;

public class StepDialog {

    private OnStepShowListener onStepShowListener = null;
    private OnStepChangeListener onStepChangeListener = null;
    private OnStepChangedListener onStepChangedListener = null;
    private OnStepDismissListener onStepDismissListener = null;

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alertDialog = null;
    private View view;
    /**
     * Index of the step on screen; show() resets it to 0, and next() ends the dialog when it
     * reaches stepList.size().
     */
    private int step = 0;
    private boolean previousAllowed = true;
    /**
     * Static, so automatic step ids keep rising across every StepDialog instance rather than per
     * dialog.
     */
    private static int counter = 0;

    private List<Step> stepList = new ArrayList<>();

    public StepDialog(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_step, null, false);
        // The dialog is created once here, so every show() reuses the same dialog and view.
        alertDialog = alertDialogBuilder.setView(view).create();
    }

    public StepDialog(Context context, boolean previousAllowed) {
        this(context);
        this.previousAllowed = previousAllowed;
    }


    public StepDialog addStep(String StepDialog, View view) {
        stepList.add(new Step(StepDialog, view));
        return this;
    }

    public StepDialog addStep(String StepDialog, View view, boolean isManual) {
        stepList.add(new Step(StepDialog, view, isManual));
        return this;
    }

    public StepDialog addStep(String StepDialog, View view, boolean isManual, int id) {
        stepList.add(new Step(StepDialog, view, isManual, id));
        return this;
    }

    public void show() {
        if (stepList.size() == 0) {
            return;
        }

        view.findViewById(R.id.buttonBack).setOnClickListener(new OnBackButtonClickListener());

        alertDialog.show();

        view.findViewById(R.id.positive_button).setOnClickListener(new OnPositiveButtonClickListener());
        view.findViewById(R.id.negative_button).setOnClickListener(new OnNegativeButtonClickListener());

        // When going back is disallowed the back button is hidden here, and next() only reveals it
        // when previousAllowed is true.
        if (!previousAllowed) {
            view.findViewById(R.id.buttonBack).setVisibility(View.GONE);
        }

        final Window window = alertDialog.getWindow();

        // Let the dialog's fields take focus and bring up the keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Start again from the first step with the "next" label.
        step = 0;
        // Step 0 has no previous step, so back is hidden regardless of previousAllowed.
        view.findViewById(R.id.buttonBack).setVisibility(View.GONE);
        Button button = view.findViewById(R.id.positive_button);
        button.setText(R.string.dialog_step_next);
        button.invalidate();

        draw(0);
    }

    public void dismiss() {
        // The dismiss listener runs after the dialog closes, both for the negative button and on
        // completion.
        alertDialog.dismiss();

        if (onStepDismissListener != null)
            onStepDismissListener.onDismiss();
    }

    public void next() {
        // The veto check receives the step being left; returning false keeps the current step and
        // skips every later callback.
        if (onStepChangeListener != null)
            if (!onStepChangeListener.onChange(stepList.get(step)))
                return;

        step++;

        if (previousAllowed)
            view.findViewById(R.id.buttonBack).setVisibility(View.VISIBLE);

        // With three steps, leaving index 2 makes step 3, equal to the size, so the dialog closes;
        // the dismiss listener fires before onNext for the last step and before onComplete.
        if (step == stepList.size()) {
            dismiss();

            if (onStepChangedListener != null) {
                onStepChangedListener.onNext(stepList.get(step - 1));
                onStepChangedListener.onComplete();
            }

            return;
        }

        // Arriving on the last step, such as index 2 of three, relabels the positive button so
        // that the next press finishes.
        if (step + 1 == stepList.size()) {
            Button button = view.findViewById(R.id.positive_button);
            button.setText(R.string.dialog_step_im_done);
            button.invalidate();
        }

        draw(step);

        // onNext gets the step just left, at step - 1, not the one now drawn.
        if (onStepChangedListener != null)
            onStepChangedListener.onNext(stepList.get(step - 1));
    }

    public void previous() {
        if (onStepChangeListener != null)
            if (!onStepChangeListener.onChange(stepList.get(step)))
                return;

        step--;

        if (step == 0)
            view.findViewById(R.id.buttonBack).setVisibility(View.GONE);

        // Below zero nothing is redrawn or reported, and step is left at -1.
        if (step < 0)
            return;

        // Any step reached by going back comes before the last one, so the label returns to next;
        // onPrevious below gets the step just left, at step + 1.
        Button button = view.findViewById(R.id.positive_button);
        button.setText(R.string.dialog_step_next);
        button.invalidate();

        draw(step);

        if (onStepChangedListener != null)
            onStepChangedListener.onPrevious(stepList.get(step + 1));
    }

    private void draw(int id) {
        // Clearing the container first detaches the prior step's view, so a step's view can be
        // added again on a later visit; a view that already has a different parent makes addView
        // throw.
        Step step = stepList.get(id);
        ((ViewGroup) view.findViewById(R.id.container)).removeAllViewsInLayout();
        ((ViewGroup) view.findViewById(R.id.container)).addView(step.view);
        ((TextView) view.findViewById(R.id.textTitle)).setText(step.title);
        // Manual steps hide the shared control row, so moving on is left to whatever calls next(),
        // previous() or dismiss().
        if (step.manual) {
            view.findViewById(R.id.layout_controls).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_controls).setVisibility(View.VISIBLE);
        }

        if(onStepShowListener != null)
            onStepShowListener.onShow(step);
    }

    public StepDialog setOnStepShowListener(OnStepShowListener listener) {
        this.onStepShowListener = listener;
        return this;
    }

    public StepDialog setOnStepChangeListener(OnStepChangeListener onStepChangeListener) {
        this.onStepChangeListener = onStepChangeListener;
        return this;
    }

    public StepDialog setOnStepChangedListener(OnStepChangedListener onStepChangedListener) {
        this.onStepChangedListener = onStepChangedListener;
        return this;
    }

    public OnStepDismissListener getOnStepDismissListener() {
        return onStepDismissListener;
    }

    public StepDialog setOnStepDismissListener(OnStepDismissListener onStepDismissListener) {
        this.onStepDismissListener = onStepDismissListener;
        return this;
    }

    /**
     * Returns the same instance without building anything, because the dialog already exists from
     * the constructor.
     */
    public StepDialog create() {
        return this;
    }


    /**
     * One page of the wizard; its id comes from the shared counter unless one is given, and a
     * given id does not advance the counter.
     */
    public class Step {
        public String title;
        public View view;
        public boolean manual;
        public int id;

        public Step(String title, View view) {
            this.title = title;
            this.view = view;
            this.manual = false;
            this.id = counter++;
        }

        public Step(String title, View view, boolean manual) {
            this.title = title;
            this.view = view;
            this.manual = manual;
            this.id = counter++;
        }

        public Step(String title, View view, boolean manual, int id) {
            this.title = title;
            this.view = view;
            this.manual = manual;
            this.id = id;
        }
    }

    public interface OnStepShowListener {
        void onShow(Step step);
    }

    public interface OnStepDismissListener {
        void onDismiss();
    }

    public interface OnStepChangeListener {
        boolean onChange(Step step);
    }

    /**
     * Called after a move succeeds; onComplete follows the final onNext when the last step is
     * passed.
     */
    public interface OnStepChangedListener {
        void onNext(Step step);
        void onPrevious(Step step);
        void onComplete();
    }

    private class OnPositiveButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            next();
        }
    }

    private class OnNegativeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private class OnBackButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            previous();
        }
    }
}
