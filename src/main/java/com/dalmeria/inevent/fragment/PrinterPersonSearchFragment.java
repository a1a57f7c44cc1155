/*
 * Kiosk screen where the user types an identifier, sees matching people and picks one. A query
 * goes from doQuerySearch as an EventSearchResults post to onSearch, which searches the local
 * ORMLite person table on a background thread. On the UI thread it then asks PersonService for the
 * person when search is partial or nothing was found locally. The answers come back through the
 * tagged onLoadPerson, onLoadPersonList and onLoadPersonError subscribers. The printer's search
 * field decides which columns are matched: email, username, name/email, or a feedback answer
 * written as "feedback#<id>", whose question is loaded through FeedbackHelperTotem.
 */
package com.dalmeria.inevent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.InEvent;
import com.dalmeria.inevent.KioskActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.PrinterSearchAdapter;
import com.dalmeria.inevent.content.AbstractModel;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.EventPrinter;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Placeholder;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.FeedbackHelperTotem;
import com.dalmeria.inevent.helper.Mask;
import com.dalmeria.inevent.service.PersonService;
import com.google.gson.JsonArray;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import eightbitlab.com.blurview.BlurView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives searches and service answers through EventBus only between onResume and onPause. It
 * also acts as the FeedbackListener for the feedback-field setup.
 */
public class PrinterPersonSearchFragment extends
        KioskActivity.PrinterFragment implements FeedbackHelperTotem.FeedbackListener {

    public static final String TAG = "$PPSearch";
    private EditText mSearchView;
    private TextView mSearchBy;
    private RecyclerView mRecyclerView;
    private PrinterSearchAdapter mPrinterSearchAdapter;
    private ImageView closeCircle;
    private FrameLayout root;
    private View progressView;
    /**
     * Query text as passed to doQuerySearch, not trimmed. defaultResponseHandler later compares it
     * with the server answer.
     */
    private String mSearchQuery;
    /**
     * Guard set by doQuerySearch so a second submit is ignored while a search runs. It is cleared
     * when local results arrive or when a service subscriber handles a response or error.
     */
    private boolean mRunningSearch;
    private TextView txtBtnSearch;
    private OnSearchFound onSearchFound;
    /**
     * Opened lazily on the first findPeopleOnDB call.
     */
    private Dao<Person, Integer> personDao;
    /**
     * Cached feedback questions. They are restored from the saved state or taken from the
     * activity, so onResume can skip reloading them.
     */
    private List<FeedbackHelperTotem.Data> dataList = null;
    private ProgressDialog progressDialog;
    /**
     * Type of the feedback question used as the search field, set in feedbackLoadSuccess. When it
     * is CPF, findPeopleOnDB and loadPerson unmask the text before matching.
     */
    private FeedbackHelperTotem.TYPE searchFieldType = null;
    /**
     * Kept so the previous masking watcher can be removed before a new one is added.
     */
    private TextWatcher cpfMaskWatcher;

    private Event currentEvent;
    private Person person;
    private FeedbackHelperTotem feedbackHelper;
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_printer_person_search,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = view.findViewById(R.id.searchView);
        root = view.findViewById(R.id.root);
        closeCircle = view.findViewById(R.id.closeCircle);
        mSearchBy = root.findViewById(R.id.searchBy);
        progressView = view.findViewById(R.id.progress);

        txtBtnSearch = view.findViewById(R.id.txtBtnSearch);
        // Submitting runs the same steps as pressing Enter: search, then toggle the soft keyboard.
        txtBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KioskActivity)getActivity()).renewTiming();
                doQuerySearch(mSearchView.getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput with zero flags hides the keyboard if it is shown, which is the
                // expected state right after typing.
                imm.toggleSoftInput(0,0);
            }
        });

        // Current
        currentEvent = GlobalContents.getGlobalContents(getActivity()).getCurrentEvent();

        KioskActivity act = (KioskActivity) getActivity();
        BlurView bluringView = view.findViewById(R.id.ctnSearchView);

        // Blurs the content of the activity's coordinatorLayout behind the search container, with
        // a radius of 5.
        bluringView.setupWith(act.coordinatorLayout).blurAlgorithm(new SupportRenderScriptBlur(getActivity()))
                .blurRadius(5f)
                .setHasFixedTransformationMatrix(true);;

        mPrinterSearchAdapter = new PrinterSearchAdapter(getActivity(), root);

        // RecyclerView
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Results are shown as a vertical, non-reversed list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mPrinterSearchAdapter);

        // Event Listeners
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((KioskActivity)getActivity()).renewTiming();

                // The search button works only from 3 characters up. For example, "ab" disables it
                // and clears the list, while "abc" enables it. Pressing Enter goes straight to
                // doQuerySearch, which rejects only blank text.
                if (s.length() >= 3) {
                    closeCircle.setVisibility(View.VISIBLE);
                    txtBtnSearch.setBackgroundResource(R.drawable.button_next_options);
                    txtBtnSearch.setEnabled(true);
                } else {
                    closeCircle.setVisibility(View.GONE);
                    mPrinterSearchAdapter.setDataList(null);
                    txtBtnSearch.setBackgroundResource(R.drawable.button_search);
                    txtBtnSearch.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The clear icon empties both the results and the text, and the text watcher above then
        // hides the icon again.
        closeCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KioskActivity)getActivity()).renewTiming();
                closeCircle.setVisibility(View.GONE);
                mPrinterSearchAdapter.setDataList(null);
                mSearchView.setText("");
            }
        });

        // Only the key-down half of Enter triggers a search, so one press does not search twice.
        // Returning true consumes the key, so the EditText does not also handle it.
        mSearchView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ((KioskActivity)getActivity()).renewTiming();
                    doQuerySearch(mSearchView.getText().toString());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,0);
                    return true;
                }

                return false;
            }
        });

        // Picking a result stores the person on the host activity as viewHolderPerson, empties the
        // list and hands the person to the OnSearchFound callback, if one is set.
        mPrinterSearchAdapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<PrinterSearchAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, PrinterSearchAdapter.ViewHolder viewHolder) {
                mPrinterSearchAdapter.setDataList(null);
                if (activity == null) {
                    activity = (KioskActivity) getActivity();
                }
                activity.viewHolderPerson = viewHolder.person;
                ((KioskActivity) getActivity()).renewTiming();
                mPrinterSearchAdapter.setDataList(null);
                if (onSearchFound != null) {
                    onSearchFound.onSearchFound(viewHolder.person);
                }
                mPrinterSearchAdapter.setDataList(null);
                mPrinterSearchAdapter.setDataList(null);
            }
        });

        // The saved instance state takes priority. The activity's shared list is used only when
        // nothing was restored, and the catch leaves dataList null if the bundle entry cannot be
        // read.
        if (dataList == null && savedInstanceState != null) {
            try {
                dataList = (List)savedInstanceState.getSerializable("dataList");
            } catch (Exception e) {
            }
        }

        if (getActivity() instanceof KioskActivity && dataList == null) {
            KioskActivity kioskActivity = (KioskActivity)getActivity();
            this.dataList = kioskActivity.dataList;
        }
    }

    public OnSearchFound getOnSearchFound() {
        return onSearchFound;
    }

    public void setOnSearchFound(OnSearchFound onSearchFound) {
        this.onSearchFound = onSearchFound;
    }

    /**
     * True when the printer's search field has the form "feedback#<id>". For example,
     * "feedback#42" splits into ["feedback", "42"] and the first part matches. A field without
     * '#', such as "email", returns false.
     */
    public boolean isFeedbackSearch() {

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();
        if ( eventPrinter != null) {
            String searchField = eventPrinter.getSearchField();
            if (searchField.contains("#")) {
                String [] data = searchField.split("#");
                if (data.length > 0) {
                    String text = data[0];
                    return text.equals("feedback");
                }
            }
        }
        return false;
    }

    /**
     * Reads the feedback question id from the last '#'-separated part of the search field. For
     * example, "feedback#42" gives 42. A field without '#', or a last part that
     * AbstractModel.parseInt cannot read, gives -1.
     */
    public int getIntSearchField() {

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();
        if ( eventPrinter != null) {
            String searchField = eventPrinter.getSearchField();
            if (searchField.contains("#")) {
                String [] data = searchField.split("#");
                if (data.length > 0) {
                    String text = data[data.length - 1];
                    return AbstractModel.parseInt(text,-1);
                }
            }
        }
        return -1;
    }

    /**
     * Builds the label shown above the input from the printer's search field. Any value other than
     * email, username or name/email, including a feedback field, falls back to the email label.
     */
    public String getStringSearchField() {

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();
        Placeholder placeholder = GlobalContents.getPlaceholder(getActivity());
        if ( eventPrinter != null) {
            // The name/email label formats the email placeholder into a combined string resource.
            if (eventPrinter.getSearchField().equals("email")) {
                return placeholder.getFormEmail(getString(R.string.printer_registration_field_email));
            } else if (eventPrinter.getSearchField().equals("username")) {
                return placeholder.getFormUsername(getString(R.string.printer_registration_field_username));
            } else if (eventPrinter.getSearchField().equals("name/email")) {
                String emailPlaceholder = placeholder.getFormEmail(getString(R.string.printer_registration_field_email));
                return String.format(getString(R.string.printer_registration_field_name_or_email),emailPlaceholder);
            }
        }
        return placeholder.getFormEmail(getString(R.string.printer_registration_field_email));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means onSearch and the PersonService
        // subscribers reach this fragment only while it is resumed.
        EventBusHelper.register(EventBus.getDefault(), this);

        // Each return to the screen starts with an empty input. This also runs the text watcher,
        // which clears the result list.
        if (mSearchView != null) {
            mSearchView.setText("");
        }

        // In feedback mode the label and input type come from feedbackLoadSuccess, once the
        // questions are available. Otherwise they come straight from getStringSearchField.
        if (isFeedbackSearch()) {

            GlobalContents globalContents = GlobalContents.getGlobalContents(getActivity());
            Event event = globalContents.getCurrentEvent();
            Person user = globalContents.getAuthenticatedUser();
            if (event != null && user != null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.progress_please_wait));
                progressDialog.show();

                int eventID = event.getEventID();

                feedbackHelper = new FeedbackHelperTotem(this);
                // Cached questions skip the network load, but they still go through
                // feedbackLoadSuccess, which also dismisses the progress dialog shown just above.
                if (dataList == null) {
                    feedbackHelper.loadFeedback(FeedbackHelperTotem.SELECTION.form, user, eventID);
                } else {
                    feedbackLoadSuccess(dataList);
                }
            } else {
                // A missing event or signed-in user is reported as an UnauthorizedEvent and no
                // search field is set up.
                EventBus.getDefault().post(new InEvent.UnauthorizedEvent());
            }
        } else {
            String searchField = getStringSearchField();

            // Input type is reset to text first, so a label containing "cpf" or "cnpj"
            // (case-insensitive) is the only case that gets a numeric keyboard.
            mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
            if (searchField.toLowerCase().contains("cpf") || searchField.toLowerCase().contains("cnpj")) {
                mSearchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            mSearchBy.setText(searchField);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (dataList != null) {
                // The cast throws for a list that is not Serializable. The catch then skips
                // saving, and onViewCreated falls back to the activity's list.
                outState.putSerializable("dataList", (Serializable) dataList);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    public void clearViews () {
        if (mSearchView != null) {
            mSearchView.setText("");
            mSearchView.requestFocus();
        }
    }

    /**
     * Rejects blank text and concurrent searches, records the query, then posts it to the bus.
     * Because this fragment subscribes to EventSearchResults, onSearch picks it up on a background
     * thread.
     */
    private void doQuerySearch(String query) {

        if (query == null || query.trim().length() == 0) {
            return;
        }

        if (mRunningSearch)
            return;

        mRunningSearch = true;
        mSearchQuery = query;

        EventSearchResults result = new EventSearchResults(mSearchQuery);
        EventBus.getDefault().post(result);
    }

    /**
     * ASYNC mode runs the database query on a background thread, and adapter updates are posted
     * back with runOnUiThread. Partial search always asks the service as well, while exact search
     * asks only when the local table has no match. A database error also falls through to the
     * service lookup.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSearch(final EventSearchResults event) {

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();

        try {
            final List<Person> people = findPeopleOnDB(event);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mPrinterSearchAdapter.setDataList(people);
                    mRunningSearch = false;
                    // With partial search the local rows stay visible while the service runs.
                    // onLoadPersonList then appends only people whose ids are not already listed.
                    if ((eventPrinter != null && eventPrinter.isSearchPartial()) || people.size() == 0) {
                        loadPerson(event.text.trim());
                    }
                }
            });

        } catch (SQLException e) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRunningSearch = false;
                    loadPerson(event.text.trim());
                }
            });
        }
    }

    /**
     * Builds a query over the local person table for the current printer's search field and
     * returns at most 30 rows. Without a printer no filter is added, so any 30 people may be
     * returned. The result is emptied when the activity's ignorePreCache flag is set, which forces
     * the service lookup in onSearch.
     */
    public List<Person> findPeopleOnDB(EventSearchResults event) throws SQLException {

        if ( personDao == null) {
            personDao = ContentHelper.getDbHelper(getActivity()).getPersonDao();
        }

        QueryBuilder<Person, Integer> queryBuilder = personDao.queryBuilder();

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();

        // The ascii form is taken from the text before the CPF unmask below. Each branch compares
        // the raw trimmed text with the normal column and this value with the ascii_ column.
        String searchText = AbstractModel.getAsAscii(event.text.trim());
        // Branch order matters: partial search wins over feedback mode, and feedback mode is
        // checked before the plain search-field names.
        if ( eventPrinter != null) {
            if (eventPrinter.isSearchPartial()) {
                mountPartialSearchQueryBuild(event, queryBuilder, eventPrinter);

            } else if (isFeedbackSearch()) {

                // The text on the event itself is replaced. The later loadPerson call in onSearch
                // therefore receives the unmasked value.
                if (searchFieldType == FeedbackHelperTotem.TYPE.CPF) { // unmask
                    event.text = Mask.unmask(event.text);
                }
                queryBuilder.where()
                        .eq("feedbackAnswer", event.text.trim()).or()
                        .eq("asciiFeedbackAnswer", searchText);

            } else if (eventPrinter.getSearchField().equals("email")) {
                // Exact email mode also accepts a username match.
                queryBuilder.where()
                        .eq("email", event.text.trim()).or()
                        .eq("username", event.text.trim()).or()
                        .eq("asciiEmail", searchText).or()
                        .eq("asciiUsername", searchText);
            } else if (eventPrinter.getSearchField().equals("name/email")) {
                queryBuilder.where()
                        .eq("email", event.text.trim()).or()
                        .eq("name", event.text.trim()).or()
                        .eq("username", event.text.trim()).or()
                        .eq("asciiEmail", searchText).or()
                        .eq("asciiName", searchText).or()
                        .eq("asciiUsername", searchText);
            } else {
                // Any other field value, including "username", matches on username only.
                queryBuilder.where()
                        .eq("username", event.text.trim()).or()
                        .eq("asciiUsername", searchText);
            }
        }
        queryBuilder.limit(30);

        List<Person> people = personDao.query(queryBuilder.prepare());

        if (activity == null) {
            activity = (KioskActivity) getActivity();
        }

        // Ignora pre cache
        if (activity.ignorePreCache) {
            // The query has already run. Clearing the list makes onSearch treat the search as
            // empty and go to the service.
            people.clear();
        }

        return people;
    }

    public void mountPartialSearchQueryBuild(EventSearchResults event, QueryBuilder<Person, Integer>
            queryBuilder, EventPrinter eventPrinter) throws SQLException {

        String searchText = AbstractModel.getAsAscii(event.text.trim());
        // Search Partial
        if ( eventPrinter.getSearchField().equals("email")) {
            // Email or Username
            queryBuilder.where().like("email","%"
                +event.text.trim()+"%").or().like("username","%"+event.text.trim()+"%")
                    .or()
                    .like("asciiEmail","%"+searchText+"%").or()
                    .like("asciiUsername","%"+searchText+"%");

        } else if ( eventPrinter.getSearchField().equals("name/email")) {
            // Email or Name of Username
            queryBuilder.where().like("email","%"+event.text.trim()+"%").or().like("username",
                    "%"+event.text.trim()+"%").or().like("name","%"+event.text.trim()+"%")
                    .or()
                    .like("asciiEmail","%"+searchText+"%").or()
                    .like("asciiUsername","%"+searchText+"%")
                    .or()
                    .like("asciiName","%"+searchText+"%");

        } else if ( eventPrinter.getSearchField().equals("username")) {
            // Username
            queryBuilder.where().like("username","%"+event.text.trim()+"%")
                    .or().like("asciiUsername","%"+searchText+"%");

        } else  {
            // Feedback
            queryBuilder.where().like("feedbackAnswer","%"+event.text.trim()+"%").or()
                    .like("asciiFeedbackAnswer", "%" + searchText + "%");
        }
    }

    /***********************************/
    /** Person Service Methods **/
    /***********************************/

    private void loadPerson(final String text) {

        // Shows progress, then posts the service request that fits the mode. Every request carries
        // TAG so the subscribers below ignore answers meant for other screens. The inline
        // progressView is preferred, and the activity's dialog is used only when the layout has
        // none.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            activity.createProgressDialog(getString(R.string.progress_please_wait));
        }

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();
        // Partial search asks for a list of people, handled by onLoadPersonList. The other two
        // requests return a single person, handled by onLoadPerson.
        if (eventPrinter != null && eventPrinter.isSearchPartial()) {
            PersonService.LoadEventFindPersonEvent loadEvent = new PersonService.LoadEventFindPersonEvent(
                    activity.user, activity.event, eventPrinter.getSearchField(), text, TAG);
            EventBus.getDefault().post(loadEvent);

        } else if (isFeedbackSearch()) {
            // Feedback lookups send the question id from getIntSearchField together with the
            // answer text, unmasked when the question is a CPF.
            String finalText = text;
            if (searchFieldType == FeedbackHelperTotem.TYPE.CPF) {
                finalText = Mask.unmask(text);
            }
            PersonService.GetPersonByFeedback loadEvent = new PersonService.GetPersonByFeedback(
                    activity.user, getIntSearchField(), finalText, TAG);
            EventBus.getDefault().post(loadEvent);

        } else {
            PersonService.LoadEventPersonEvent loadEvent = new PersonService.LoadEventPersonEvent(
                    activity.user, activity.event, text, TAG);
            EventBus.getDefault().post(loadEvent);
        }
    }

    /**
     * Events with a null tag are not filtered out, so they are handled as if sent by this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPerson(PersonService.PersonEvent event) {

        if ( event.tag != null && !event.tag.equals(TAG)) {
            return;
        }

        // In feedback mode a non-200 answer only hides the progress indicator and shows no dialog.
        if (isFeedbackSearch()) {
            if (event.response.code() == 200) {
                defaultResponseHandler(event);
            } else {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                } else {
                    activity.dismissProgressDialog();
                }
            }
        } else {
            defaultResponseHandler(event);
        }

    }

    /**
     * Appends the service's people to the list already in the adapter, skipping any whose personID
     * is already there. For example, local ids [1, 2] and server ids [2, 3] give [1, 2, 3]. The
     * not-found dialog appears only when the combined list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonList(PersonService.PersonListEvent event) {

        if ( event.tag != null && !event.tag.equals(TAG)) {
            return;
        }

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        } else {
            activity.dismissProgressDialog();
        }
        mRunningSearch = false;
        // The adapter's own list object is extended in place and then set back on the adapter.
        List<Person> personList = mPrinterSearchAdapter.getDataList();
        List<Person> filterdPersonList = new ArrayList<Person>();
        if ( event.response.body() != null && event.response.body().size() > 0) {

            for (Person p1 : event.response.body()) {

                boolean exists = false;
                for (Person p2 : personList) {

                    if ( p1.getPersonID() == p2.getPersonID()) {
                        exists = true;
                    }
                }
                if (!exists) {
                    filterdPersonList.add(p1);
                }
            }
        }
        personList.addAll(filterdPersonList);

        if (personList.size() == 0) {
            mPrinterSearchAdapter.setDataList(null);
            displayUserNotFoundDialog();
        } else {
            mPrinterSearchAdapter.setDataList(personList);
        }
    }

    /**
     * Plain informational dialog with one dismiss button that does nothing besides closing it.
     */
    private void displayUserNotFoundDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_scanner_user_not_found,
                null, false);
        new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton(R.string.buttonDismiss, null)
                .create().show();
    }

    /**
     * Hides progress and releases the search guard. It then stores the returned person in the
     * local database and shows that person alone, unless the answer is empty or fails the
     * exact-match check below.
     */
    public void defaultResponseHandler(PersonService.PersonEvent event) {

        EventPrinter eventPrinter = activity.getPrinterHelper().getEventPrinter();

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        } else {
            activity.dismissProgressDialog();
        }
        mRunningSearch = false;

        // An empty body means the service found no one, so the list is cleared before the dialog
        // is shown.
        if ( event.response.body() == null) {
            mPrinterSearchAdapter.setDataList(null);
            // Display Not Found Dialog
            displayUserNotFoundDialog();
            return;
        }

        // The person is saved before the exact-match check. A rejected answer is therefore still
        // kept in the local table.
        Person person = event.response.body();
        // Save or Update
        person.saveToBD(getActivity());

        // In exact, non-feedback mode the server answer is accepted only if its email (its
        // username in username search) equals the query text exactly. It is compared against
        // mSearchQuery, the untrimmed text from doQuerySearch. Otherwise it is treated as not found.
        boolean byUsername = eventPrinter != null && "username".equals(eventPrinter.getSearchField());
        if (!isFeedbackSearch() && (eventPrinter == null || !eventPrinter.isSearchPartial())
                && !mSearchQuery.equals(byUsername ? person.getUsername() : person.getEmail())) {
            mPrinterSearchAdapter.setDataList(null);
            // Display Not Found Dialog
            displayUserNotFoundDialog();
            return;
        }

        List<Person> list = new ArrayList<>();
        list.add(person);
        mPrinterSearchAdapter.setDataList(list);
    }

    /**
     * On a service failure the guard is released and both progress forms are closed, since the
     * activity's dialog is dismissed even when the inline view exists. The not-found dialog is
     * then shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadPersonError(PersonService.PersonErrorEvent event) {

        if ( event.tag != null && !event.tag.equals(TAG)) {
            return;
        }

        mRunningSearch = false;
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        activity.dismissProgressDialog();
        displayUserNotFoundDialog();
    }

    /***********************************/
    /** Fragment Methods **/
    /***********************************/

    @Override
    public boolean onBackPressed() {

        // activity is filled from getActivity when it has not been set yet, because this may run
        // before anything else assigned it.
        if (activity == null) {
            activity = (KioskActivity) getActivity();
        }

        // While the activity's lockScreen flag is set, back is consumed without leaving this
        // screen.
        if (activity.lockScreen) {
            return true;
        }

        // Otherwise back always returns to the mode selector, passing Search as the second screen
        // argument.
        activity.loadFragment(KioskActivity.Screen.ModeSelector, KioskActivity.Screen.Search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow behaves exactly like the back key.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * These listener callbacks are required by FeedbackListener but have no effect on this screen.
     */
    @Override
    public void onFeedbackNext(FeedbackHelperTotem.TYPE type) {

    }

    @Override
    public void onFeedbackSubmit(JsonArray userAnswers) {

    }

    @Override
    public void onFeedbackBack() {

    }

    @Override
    public void feedbackViewsNoFeedback() {

    }

    @Override
    public void feedbackViewsSuccess() {

    }

    /**
     * Closes the progress dialog, then uses the loaded questions to configure the input for the
     * question whose id matches getIntSearchField. Only the first matching question is used. If
     * none matches, the label and input type stay as they were.
     */
    @Override
    public void feedbackLoadSuccess(List<FeedbackHelperTotem.Data> dataList) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        int searchFieldId = getIntSearchField();
        for (FeedbackHelperTotem.Data data : dataList) {
            if (data.feedbackID != searchFieldId) {
                continue;
            }

            String title = data.getTitle();
            if (mSearchView != null) {
                mSearchBy.setText(title);
                mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            searchFieldType = data.type;
            // A CPF question gets a numeric keyboard and the "###.###.###-##" display mask. The
            // mask is applied once with empty text, then again by a watcher on every change.
            if (searchFieldType == FeedbackHelperTotem.TYPE.CPF && mSearchView != null) {
                final String mask = "###.###.###-##";
                Mask.mask(mask, "", mSearchView);
                mSearchView.setInputType(InputType.TYPE_CLASS_NUMBER);

                // The previous watcher is removed before a new one is added, so only one is
                // attached at a time.
                if (cpfMaskWatcher != null) {
                    mSearchView.removeTextChangedListener(cpfMaskWatcher);
                }
                // Replacing any earlier watcher keeps repeated onResume calls from stacking
                // several masking watchers on the same field.
                cpfMaskWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Mask.mask(mask, s.toString(), mSearchView);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                mSearchView.addTextChangedListener(cpfMaskWatcher);
            }
            break;
        }
    }

    /**
     * A failed question load closes the progress dialog and shows the not-found dialog. The search
     * label is left unchanged.
     */
    @Override
    public void feedbackLoadError() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        displayUserNotFoundDialog();
    }

    public void configureQueryByFeebackListener() {

    }

    /***********************************/
    /** Objects **/
    /***********************************/

    public static class EventSearchResults {
        /**
         * Kept mutable because findPeopleOnDB replaces it with the unmasked value in CPF feedback
         * searches.
         */
        public String text;

        public EventSearchResults(String query) {
            text = query;
        }
    }

    /**
     * Notified with the person picked from the result list, after it has been stored on the
     * activity.
     */
    public interface OnSearchFound {
        void onSearchFound(Person person);
    }

}
