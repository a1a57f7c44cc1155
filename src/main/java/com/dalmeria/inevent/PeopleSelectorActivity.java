package com.dalmeria.inevent;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.dalmeria.inevent.adapter.PeopleAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.helper.Constants;
import com.dalmeria.inevent.helper.EndlessScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.SwipeRefreshLayout;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.service.PersonService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the caller pick one person of the current event. The picked person's ID comes back as the
 * result code (the person is stored locally first, so the caller can read it from the database);
 * going back returns RESULT_CANCELED.
 */
public class PeopleSelectorActivity extends ToolbarActivity implements OnRefreshListener {

    /**
     * Source of this screen's people requests; replies with another source belong to other screens.
     */
    public static final int CLASS_ID = 4;

    private static final int PAGE_SIZE = Constants.API_LIMIT;

    private Person user;
    private Event event;

    private SwipeRefreshLayout pullToRefreshLayout;
    private PeopleAdapter adapter;
    private final List<Person> people = new ArrayList<>();

    /**
     * Set while a request is out, so a pull or a scroll does not send a second one.
     */
    private boolean apiLock = false;
    private boolean requested = false;
    private int offset = 0;
    private boolean lastPageFull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_with_fragment);

        GlobalContents globalContents = GlobalContents.getGlobalContents(this);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();
        if (user == null || event == null) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(R.string.people_selector_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        View content = getLayoutInflater().inflate(R.layout.fragment_people, container, false);
        container.addView(content);

        pullToRefreshLayout = (SwipeRefreshLayout) content.findViewById(R.id.pullToRefreshLayout);
        ListView listView = (ListView) content.findViewById(R.id.listView);

        pullToRefreshLayout.setScrollView(listView);
        pullToRefreshLayout.setOnRefreshListener(this);
        GlobalContents.setSwipeRefreshColors(pullToRefreshLayout);

        adapter = new PeopleAdapter(this, new ArrayList<HashMap<String, String>>());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPersonSelected(people.get(position));
            }
        });

        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A short page means the server has no more people.
                if (!apiLock && lastPageFull) {
                    loadPeople(people.size());
                }
            }
        });

        // The stored people show at once; the server list replaces them when it arrives.
        try {
            event.populatePeople(ContentHelper.getDbHelper(this));
            if (event.getPeople() != null) {
                people.addAll(event.getPeople());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        drawList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(EventBus.getDefault(), this);

        // The first page is asked for once per screen.
        if (!requested) {
            requested = true;
            if (offset == 0) {
                onRefresh();
            } else {
                loadPeople(offset);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
        // A reply that arrives while paused is lost; the page is asked for again on resume.
        if (apiLock) {
            apiLock = false;
            requested = false;
        }
    }

    @Override
    public void onRefresh() {
        if (apiLock) {
            pullToRefreshLayout.setRefreshing(false);
            return;
        }
        pullToRefreshLayout.setRefreshing(true);
        loadPeople(0);
    }

    private void loadPeople(int offset) {
        apiLock = true;
        this.offset = offset;
        EventBus.getDefault().post(new PersonService.LoadPeopleListEvent(user, event, null, null,
                Integer.valueOf(PAGE_SIZE), Integer.valueOf(offset), CLASS_ID));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPeopleList(PersonService.PeopleListEvent event) {
        // A page asked for again on resume may be answered twice; only the first answer counts.
        if (event.source != CLASS_ID || !apiLock) {
            return;
        }
        apiLock = false;
        pullToRefreshLayout.setRefreshing(false);

        List<Person> page = event.response.body();
        if (page == null) {
            // The stored people stay on screen.
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
            return;
        }

        // Page 0 replaces the list; later pages are appended.
        if (offset == 0) {
            people.clear();
        }
        people.addAll(page);
        lastPageFull = page.size() >= PAGE_SIZE;
        drawList();

        EventBus.getDefault().post(new PersonService.PeopleListSaveEvent(page, user, this.event,
                getApplicationContext()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonErrorEvent(PersonService.PersonErrorEvent errorEvent) {
        // Errors of other screens also arrive here; they only matter while a request is out.
        if (!apiLock) {
            return;
        }
        apiLock = false;
        pullToRefreshLayout.setRefreshing(false);
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }

    /**
     * Rebuilds the rows in the string-map shape PeopleAdapter reads.
     */
    private void drawList() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (Person person : people) {
            HashMap<String, String> row = new HashMap<>();
            row.put("id", String.valueOf(person.getPersonID()));
            row.put("name", valueOf(person.getName()));
            row.put("headline", valueOf(person.getHeadline()));
            row.put("email", valueOf(person.getEmail()));
            row.put("imageUri", valueOf(person.getImage()));
            rows.add(row);
        }
        adapter.data = rows;
        adapter.notifyDataSetChanged();
    }

    private static String valueOf(String text) {
        return text == null ? "" : text;
    }

    private void onPersonSelected(Person person) {
        // Stored so the caller can load the person by the ID it gets back.
        person.saveToBD(this);

        // The result code is the person's ID, not RESULT_OK.
        setResult(person.getPersonID());
        finish();
        overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.animator.schedule_selector_transition, R.animator.schedule_selector_transition_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
