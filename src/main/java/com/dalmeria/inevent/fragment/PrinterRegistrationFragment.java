package com.dalmeria.inevent.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.KeyboardUtils;
import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.google.gson.JsonObject;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.List;

/**
 * Kiosk self-registration: asks for name, email, username, role, company and password one field
 * at a time, each with its own "next" button. Username is asked only when the tool uses usernames
 * (otherwise it is the email), role and company are skipped when the tool blocks the profile, and
 * the password when the tool blocks passwords. The last step hands every field to the
 * OnRegistrationListener; KioskActivity then shows the registration form.
 */
public class PrinterRegistrationFragment extends KioskActivity.PrinterFragment implements TextWatcher {

    public interface OnRegistrationListener {
        /**
         * @param registrationData keys name, username, email, password, role and company (strings;
         *                         a skipped field is "")
         */
        void onRegistered(JsonObject registrationData);
    }

    /**
     * One field of the form: its container, label, input and next button, and the placeholder
     * type ("formName", ...) that may rename its label.
     */
    private static class Step {
        final String key;
        final String placeholderType;
        final int defaultLabel;
        BlurView container;
        TextView label;
        EditText edit;
        TextView next;

        Step(String key, String placeholderType, int defaultLabel) {
            this.key = key;
            this.placeholderType = placeholderType;
            this.defaultLabel = defaultLabel;
        }
    }

    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_ROLE = "role";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_PASSWORD = "password";

    private OnRegistrationListener onRegistrationListener;
    private Tool tool;

    private final List<Step> allSteps = new ArrayList<>();
    /**
     * The steps this event asks for, in order.
     */
    private final List<Step> steps = new ArrayList<>();
    private int currentStep = 0;

    /**
     * Set by setClearViews before the view exists; the fields are then cleared when it is built.
     */
    private boolean clearViewsPending = false;
    private boolean passwordVisible = false;
    private EditText edtPassword;
    private ImageView imgPasswordVisibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the toolbar home item to reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        tool = GlobalContents.getTool(getActivity());

        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("currentStep", 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the shared keyboard state so the next screen does not inherit a showing keyboard.
        KeyboardUtils.setShowing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_printer_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        allSteps.clear();
        allSteps.add(bindStep(view, new Step(KEY_NAME, "formName", R.string.printer_registration_name),
                R.id.ctnName, R.id.txtPlaceholderName, R.id.edtName, R.id.txtNextName));
        allSteps.add(bindStep(view, new Step(KEY_EMAIL, "formEmail", R.string.printer_registration_field_email),
                R.id.ctnEmail, R.id.txtPlaceholderEmail, R.id.edtEmail, R.id.txtNextEmail));
        allSteps.add(bindStep(view, new Step(KEY_USERNAME, "formUsername", R.string.printer_registration_field_username),
                R.id.ctnUsername, R.id.txtPlaceholderUsername, R.id.edtUsername, R.id.txtNextUsername));
        allSteps.add(bindStep(view, new Step(KEY_ROLE, "formRole", R.string.printer_registration_role),
                R.id.ctnRole, R.id.txtPlaceholderRole, R.id.edtRole, R.id.txtNextRole));
        allSteps.add(bindStep(view, new Step(KEY_COMPANY, "formCompany", R.string.printer_registration_company),
                R.id.ctnCompany, R.id.txtPlaceholderCompany, R.id.edtCompany, R.id.txtNextEmpresa));
        allSteps.add(bindStep(view, new Step(KEY_PASSWORD, "formPassword", R.string.printer_registration_password),
                R.id.ctnPassword, R.id.txtPlaceholderPassword, R.id.edtPassword, R.id.txtPasswordNext));

        // The steps this event asks for.
        steps.clear();
        for (Step step : allSteps) {
            if (isAsked(step.key)) {
                steps.add(step);
            } else {
                step.container.setVisibility(View.GONE);
            }
        }

        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        imgPasswordVisibility = (ImageView) view.findViewById(R.id.imgPasswordVisibility);
        imgPasswordVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.renewTiming();
                passwordVisible = !passwordVisible;
                showPassword();
            }
        });
        showPassword();
    }

    /**
     * Runs after the fields got back their text (also when KioskActivity attaches this screen
     * again), so a pending clear is not undone by the restore.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (clearViewsPending) {
            clearViewsPending = false;
            clearViews();
        }
        if (currentStep >= steps.size()) {
            currentStep = 0;
        }
        showStep(currentStep);
    }

    private Step bindStep(View view, final Step step, int containerId, int labelId, int editId, int nextId) {
        step.container = (BlurView) view.findViewById(containerId);
        step.label = (TextView) view.findViewById(labelId);
        step.edit = (EditText) view.findViewById(editId);
        step.next = (TextView) view.findViewById(nextId);

        // Blurs the kiosk background behind the card.
        step.container.setupWith(activity.coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        // Each change renews the kiosk timeout.
        step.edit.addTextChangedListener(this);

        step.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        // The keyboard's next/done key, or Enter, works like the next button.
        step.edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    next();
                    return true;
                }
                return false;
            }
        });
        return step;
    }

    private boolean isAsked(String key) {
        if (tool == null) {
            return true;
        }
        switch (key) {
            case KEY_USERNAME:
                // Without usernames the email is the username.
                return tool.isUsername();
            case KEY_ROLE:
            case KEY_COMPANY:
                return !tool.isBlockProfile();
            case KEY_PASSWORD:
                return !tool.isBlockPassword();
            default:
                return true;
        }
    }

    /**
     * Shows only the given step, with its label from the event's placeholders (they may arrive
     * after the screen opens), and puts the focus in its field.
     */
    private void showStep(int index) {
        currentStep = index;
        for (int i = 0; i < steps.size(); i++) {
            steps.get(i).container.setVisibility(i == index ? View.VISIBLE : View.GONE);
        }

        Step step = steps.get(index);
        step.label.setText(activity.getTextForKey(step.placeholderType, getString(step.defaultLabel)));
        step.next.setText(index == steps.size() - 1 ? R.string.printer_registration_finish : R.string.buttonNext);
        step.edit.requestFocus();
        step.edit.setSelection(step.edit.getText().length());
        KeyboardUtils.showKeyboard(getActivity());
    }

    /**
     * Validates the current field, then shows the next step or, after the last one, delivers the
     * data.
     */
    private void next() {
        activity.renewTiming();

        Step step = steps.get(currentStep);
        String error = validate(step);
        if (error != null) {
            step.edit.setError(error);
            step.edit.requestFocus();
            return;
        }
        step.edit.setError(null);

        if (currentStep < steps.size() - 1) {
            showStep(currentStep + 1);
            return;
        }

        KeyboardUtils.hideKeyboard(getActivity());
        if (onRegistrationListener != null) {
            onRegistrationListener.onRegistered(getRegistrationData());
        }
    }

    /**
     * Returns the message to show for an invalid field, or null when it is valid. Role and company
     * may stay empty.
     */
    private String validate(Step step) {
        String value = step.edit.getText().toString().trim();
        switch (step.key) {
            case KEY_NAME:
                return value.length() < 2 ? getString(R.string.errTextTooShort) : null;
            case KEY_EMAIL:
                return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? null : getString(R.string.printer_registration_invalid_email);
            case KEY_USERNAME:
                return value.length() < 3 ? getString(R.string.errTextTooShort) : null;
            case KEY_PASSWORD:
                // The password is taken as typed, spaces included.
                return step.edit.getText().length() == 0 ? getString(R.string.errTextTooShort) : null;
            default:
                return null;
        }
    }

    private JsonObject getRegistrationData() {
        JsonObject data = new JsonObject();
        data.addProperty(KEY_NAME, valueOf(KEY_NAME));
        data.addProperty(KEY_EMAIL, valueOf(KEY_EMAIL));
        // Without a username step the email is used.
        data.addProperty(KEY_USERNAME, isAsked(KEY_USERNAME) ? valueOf(KEY_USERNAME) : valueOf(KEY_EMAIL));
        data.addProperty(KEY_ROLE, valueOf(KEY_ROLE));
        data.addProperty(KEY_COMPANY, valueOf(KEY_COMPANY));
        data.addProperty(KEY_PASSWORD, valueOf(KEY_PASSWORD));
        return data;
    }

    /**
     * The trimmed text of an asked field ("" for a skipped one); the password is not trimmed.
     */
    private String valueOf(String key) {
        for (Step step : steps) {
            if (step.key.equals(key)) {
                String text = step.edit.getText().toString();
                return KEY_PASSWORD.equals(key) ? text : text.trim();
            }
        }
        return "";
    }

    private void showPassword() {
        int selection = edtPassword.getSelectionEnd();
        edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0) {
            edtPassword.setSelection(Math.min(selection, edtPassword.getText().length()));
        }
        imgPasswordVisibility.setAlpha(passwordVisible ? 1f : 0.5f);
    }

    /**
     * Empties every field and goes back to the first step, ready for the next person. Safe to call
     * before the view exists.
     */
    public void setClearViews() {
        if (getView() == null || steps.isEmpty()) {
            clearViewsPending = true;
            currentStep = 0;
            return;
        }
        clearViews();
        showStep(0);
    }

    private void clearViews() {
        for (Step step : allSteps) {
            step.edit.setText("");
            step.edit.setError(null);
        }
        passwordVisible = false;
        showPassword();
        currentStep = 0;
    }

    public void setOnRegistrationListener(OnRegistrationListener onRegistrationListener) {
        this.onRegistrationListener = onRegistrationListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentStep", currentStep);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity != null) {
            activity.renewTiming();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Steps back one field; from the first field it returns to the mode selector, unless the kiosk
     * is locked to this screen. Returns false when detached, so the activity handles back itself.
     */
    @Override
    public boolean onBackPressed() {
        if (activity == null) {
            activity = (KioskActivity) getActivity();
        }
        if (activity == null) {
            return false;
        }

        activity.renewTiming();
        if (getView() != null && currentStep > 0) {
            showStep(currentStep - 1);
            return true;
        }

        if (activity.lockScreen) {
            return true;
        }

        KeyboardUtils.hideKeyboard(getActivity());
        activity.loadFragment(KioskActivity.Screen.ModeSelector, KioskActivity.Screen.Registration);
        return true;
    }
}
