/*
 * Runs a kiosk screen that shows the person held in activity.viewHolderPerson, lets the operator
 * edit name, role and company, and confirms the person for printing. onResume fills the fields
 * from that shared person. The Edit button toggles between an edit mode and a save mode; saving
 * copies the inputs back into viewHolderPerson and posts a PersonEventEditEvent on the EventBus.
 * Print hands the person to the OnConfirmedData listener and then returns to lastScreen. Typing
 * and tapping renew the activity's timer, and a blocked-profile tool hides and skips role and
 * company.
 */
package com.dalmeria.inevent.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.KeyboardUtils;
import com.dalmeria.inevent.listener.BackPressedListener;
import com.dalmeria.inevent.service.PersonService;

import eightbitlab.com.blurview.BlurView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrinterConfirmDataFragment extends KioskActivity.PrinterFragment implements BackPressedListener, TextWatcher {
    private BlurView blurCenter, ctnFooter;
    private Event event;
    private Person user;
    private Tool tool;
    /**
     * The screen that back and Print return to. setLastScreen should be called before either can
     * run, since loadFragment receives it as given.
     */
    private KioskActivity.Screen lastScreen;
    /**
     * Comes from KeyboardUtils through onAttach and is kept only so onDestroyView can detach it
     * from the window's view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;

    public interface OnConfirmedData {
        void onConfirmed(Person person);
    }

    /**
     * Set when edit mode is entered and cleared right after the edit request is posted, so one
     * edit session sends at most one request.
     */
    private boolean updated = false;

    private OnConfirmedData onConfirmedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // user, event and tool are read once per fragment creation; tool is dereferenced in
        // onCreateView without a null check.
        GlobalContents globalContent = GlobalContents.getGlobalContents(getActivity());
        user = globalContent.getAuthenticatedUser();
        event = globalContent.getCurrentEvent();
        tool = GlobalContents.getTool(getActivity());
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard listener sits on the window's view tree, which outlives this fragment's
        // view, so it is taken off here.
        if (listener != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets KeyboardUtils' showing flag once the fragment leaves the activity.
        KeyboardUtils.setShowing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the fields on every resume, so changes made to viewHolderPerson while paused
        // show up.
        refreshViewHolderInformation(activity.viewHolderPerson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /* Inflate the layout for this fragment */
        View v = inflater.inflate(R.layout.fragment_confirm_data, container, false);

        final Placeholder contents = GlobalContents.getPlaceholder(getActivity());

        final EditText edtName = v.findViewById(R.id.edtName);
        final EditText edtRole = v.findViewById(R.id.edtRole);
        final EditText edtCompany = v.findViewById(R.id.edtCompany);
        final View cardView = v.findViewById(R.id.cardView);
        final TextView lblName = v.findViewById(R.id.lblName);
        final TextView lblRole = v.findViewById(R.id.lblRole);
        final TextView lblCompany = v.findViewById(R.id.lblCompany);

        // With a blocked profile, role and company disappear along with their labels, and saving
        // later writes and sends only the name.
        if(tool.isBlockProfile()){
            edtRole.setVisibility(View.GONE);
            edtCompany.setVisibility(View.GONE);
            lblRole.setVisibility(View.GONE);
            lblCompany.setVisibility(View.GONE);
        }

        blurCenter = v.findViewById(R.id.blurCenter);
        ctnFooter = v.findViewById(R.id.ctnFooter);

        blurCenter.setupWith(((KioskActivity)getActivity()).coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        ctnFooter.setupWith(((KioskActivity)getActivity()).coordinatorLayout)
                .blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);

        // Any change in the three fields reaches afterTextChanged, which renews the kiosk timer.
        // This includes the setText calls in refreshViewHolderInformation.
        edtName.addTextChangedListener(PrinterConfirmDataFragment.this);
        edtRole.addTextChangedListener(PrinterConfirmDataFragment.this);
        edtCompany.addTextChangedListener(PrinterConfirmDataFragment.this);

        // Fields start read-only; only the Edit button enables them.
        edtName.setEnabled(false);
        edtRole.setEnabled(false);
        edtCompany.setEnabled(false);

        final TextView txtBtnPrint = v.findViewById(R.id.txtBtnPrint);

        txtBtnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calls the listener without a null check, so setOnConfirmedData must run before
                // Print can be tapped.
                onConfirmedData.onConfirmed(activity.viewHolderPerson);
                onBackPressed();
            }
        });

        final TextView txtEdit = v.findViewById(R.id.txtBtnEdit);

        txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KioskActivity)getActivity()).renewTiming();

                // The mode is read from the button's own label. The edit label enters edit mode
                // and hides Print, so Print can't be tapped with unsaved input. Any other label
                // saves and restores Print.
                if (txtEdit.getText().toString().equals(getString(R.string.confirmEditUpperCase))) {
                    edtName.setEnabled(true);
                    edtRole.setEnabled(true);
                    edtCompany.setEnabled(true);
                    txtBtnPrint.setVisibility(View.GONE);
                    txtEdit.setText(getString(R.string.confirmSaveUpperCase));
                    updated = true;
                } else {
                    edtName.setEnabled(false);
                    edtRole.setEnabled(false);
                    edtCompany.setEnabled(false);
                    txtBtnPrint.setVisibility(View.VISIBLE);

                    // The name is always copied back; role and company only when the profile is
                    // not blocked.
                    activity.viewHolderPerson.setName(edtName.getText().toString());

                    if(!tool.isBlockProfile()) {
                        activity.viewHolderPerson.setRole(edtRole.getText().toString());
                        activity.viewHolderPerson.setCompany(edtCompany.getText().toString());
                    }

                    if (updated) {
                        List<String> fields;
                        List<String> values;

                        if(!tool.isBlockProfile()) {
                            // fields and values are parallel lists, matched index by index: name,
                            // role, company.
                            fields = Arrays.asList("name", "role", "company");
                            values = Arrays.asList( activity.viewHolderPerson.getName(),
                                    activity.viewHolderPerson.getRole(),
                                    activity.viewHolderPerson.getCompany());
                        }
                        else{
                            fields = Arrays.asList("name");
                            values = Arrays.asList(activity.viewHolderPerson.getName());
                        }


                        EventBus.getDefault().post(new PersonService.PersonEventEditEvent(user,
                                activity.viewHolderPerson.getPersonID(), event, fields, values, true));
                        updated = false;
                    }

                    txtEdit.setText(getString(R.string.confirmEditUpperCase));
                }
            }
        });

        ((KioskActivity)getActivity()).renewTiming();

        // Labels come from the event's Placeholder, which is given the app's own label string for
        // each field.
        lblName.setText(contents.getFormName(getString(R.string.confirmName)));
        lblRole.setText(contents.getFormRole(getString(R.string.confirmRole)));
        lblCompany.setText(contents.getFormCompanay(getString(R.string.confirmCompany)));

        KeyboardUtils.addKeyboardVisibilityListener(v, new KeyboardUtils.OnKeyboardVisibiltyListener() {
            @Override
            public void onAttach(ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
                listener = onGlobalLayoutListener;
            }

            @Override
            public void onVisibilityChange(boolean visible) {
                // In landscape the layout is left unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) return;
                try {
                    if (cardView == null) return;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
                    // In portrait the card's bottom margin becomes 200 px while the keyboard shows
                    // and 80 px otherwise. Exceptions, such as a parent that isn't a
                    // RelativeLayout, are swallowed.
                    params.bottomMargin = visible ? 200 : 80;
                    cardView.setLayoutParams(params);
                } catch (Exception ignored) { }
            }
        });

        return v;
    }

    /**
     * Does nothing before the view exists or when the argument is null. The argument is only
     * checked; the texts themselves come from activity.viewHolderPerson.
     */
    public void refreshViewHolderInformation(Person person)
    {
        View view = getView();

        if(view == null)
        {
            return;
        }

        if(person == null)
        {
            return;
        }

        EditText edtName = view.findViewById(R.id.edtName);
        EditText edtRole = view.findViewById(R.id.edtRole);
        EditText edtCompany = view.findViewById(R.id.edtCompany);

        edtName.setText(activity.viewHolderPerson.getName());
        edtRole.setText(activity.viewHolderPerson.getRole());
        edtCompany.setText(activity.viewHolderPerson.getCompany());
    }

    public OnConfirmedData getOnConfirmedData() {
        return onConfirmedData;
    }

    public void setOnConfirmedData(OnConfirmedData onConfirmedData) {
        this.onConfirmedData = onConfirmedData;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ((KioskActivity)getActivity()).renewTiming();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public KioskActivity.Screen getLastScreen() {
        return lastScreen;
    }

    public void setLastScreen(KioskActivity.Screen lastScreen) {
        this.lastScreen = lastScreen;
    }

    /**
     * Returns false once detached from the activity. Otherwise it loads lastScreen, passing
     * ConfirmData as the screen being left.
     */
    @Override
    public boolean onBackPressed() {
        KioskActivity activity = ((KioskActivity) getActivity());

        if (activity == null) {
            return false;
        }

        activity.loadFragment(lastScreen, KioskActivity.Screen.ConfirmData);

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN )
    public void onPersonEdited(PersonService.PersonEditedEvent response) {
    }
}
