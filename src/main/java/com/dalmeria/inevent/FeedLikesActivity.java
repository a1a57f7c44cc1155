/*
 * Lists the people who liked one feed post, and from each row opens that person's profile or a
 * chat with them. The feed ID comes from the intent or from saved state, and the Feed row is
 * loaded from the local database; if either is missing the activity finishes. Data moves over
 * EventBus: refresh posts a GetFeedEvent, and a FeedEvent answer is parsed from its JSON string of
 * likes into rows for the adapter, while either error event stops the spinner and shows a
 * snackbar. The activity subscribes only between onResume and onPause, and each resume reloads the
 * list.
 */
package com.dalmeria.inevent;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.adapter.FeedLikeAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Feed;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.service.FeedService;
import com.dalmeria.view.DividerItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedLikesActivity extends ToolbarActivity implements RecyclerRefreshLayout.OnRefreshListener {

    private RecyclerRefreshLayout pullToRefreshLayout = null;
    private GlobalContents globalContents;
    private FeedLikeAdapter adapter;
    private RecyclerView listLikes;
    private Person user;
    /**
     * Loaded once in onCreate; the feed ID saved in onSaveInstanceState comes from it.
     */
    private Feed feed;
    private Tool tool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tracking is not declared here, so the field is inherited from ToolbarActivity.
        tracking = Tracking.getInstance(this);

        setContentView(R.layout.activity_feed_likes);

        // -1 marks a missing ID, which closes the screen unless saved state can provide one.
        int feedID = getIntent().getIntExtra("feedID", -1);
        if (feedID == -1 && savedInstanceState == null) {
            finish();
            return;
        }

        // A saved ID takes precedence over the intent: after a rotation the value from
        // onSaveInstanceState, say 7, is used even if the intent's extra differs.
        if (savedInstanceState != null) {
            feedID = savedInstanceState.getInt("feedID", -1);
            if (feedID == -1) {
                finish();
                return;
            }
        }

        try {
            this.feed = ContentHelper
                .getDbHelper(this)
                .getFeedDao()
                .queryBuilder()
                .where()
                .eq("feedId", feedID)
                .queryForFirst();
        } catch (SQLException e) {
            finish();
            return;
        }

        if (feed == null) {
            finish();
            return;
        }

        this.globalContents = GlobalContents.getGlobalContents(this);
        this.tool = GlobalContents.getTool(this);
        this.user = globalContents.getAuthenticatedUser();

        this.pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);

        this.listLikes = findViewById(R.id.listLikes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        listLikes.setLayoutManager(layoutManager);
        listLikes.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.divider));
        listLikes.setItemAnimator(new DefaultItemAnimator());

        pullToRefreshLayout.setOnRefreshListener(this);

        getSupportActionBar().setTitle(R.string.LectureLikes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (user != null && globalContents.getCurrentEvent() != null) {
            tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "screen/feed/likes", user.getPersonID(), new Date().getTime()));
        }

        // The adapter is set up here, but it stays empty until onResume calls refresh.
        createAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the ID so a recreated activity can reload the same feed.
        outState.putInt("feedID", feed.getFeedID());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means answers that arrive while the screen
        // is paused are not delivered to it.
        EventBusHelper.register(EventBus.getDefault(), this);
        globalContents = GlobalContents.getGlobalContents(this);
        // The user is read again, so a sign-in change made on another screen takes effect before
        // the reload.
        user = globalContents.getAuthenticatedUser();
        if (listLikes == null) listLikes = findViewById(R.id.listLikes);

        refresh(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedLikesLoaded(FeedService.FeedEvent event) {
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.setRefreshing(false);
        }

        // A response with no body counts as a network error, and the list keeps its current rows.
        if (event.response.body() == null) {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
            return;
        }

        try {
            // getPeopleLikes returns JSON text; for example "[{\"personID\":3}]" becomes one
            // JsonObject row.
            JsonElement likesRaw = new JsonParser().parse(event.response.body().getPeopleLikes());
            JsonArray likesElements = likesRaw.getAsJsonArray();
            List<JsonObject> likes = new ArrayList<>();
            for (JsonElement el : likesElements) {
                likes.add(el.getAsJsonObject());
            }

            adapter.setDataList(likes);
        } catch (Exception e) {
            adapter.setDataList(new ArrayList<>());
        }
    }

    public void createAdapter() {
        adapter = new FeedLikeAdapter(this);
        adapter.setAdapterClickListener(new FeedLikeAdapter.OnClickListener() {
            @Override
            public void onPersonClick(JsonObject person) {
                Intent intent = new Intent(FeedLikesActivity.this, PersonActivity.class);
                // Each row must carry a "personID" member readable as an int, for both profile and
                // chat clicks.
                intent.putExtra("personID", person.get("personID").getAsInt());
                startActivity(intent);
                GlobalContents.slideTransitionBegin(FeedLikesActivity.this);

                // Tracked only with a current event and a logged-in user.
                if (user != null && globalContents.getCurrentEvent() != null) {
                    tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "action/person", user.getPersonID(), new Date().getTime()));
                }
            }

            @Override
            public void onChatClick(JsonObject person) {
                Intent intent = new Intent(FeedLikesActivity.this, ChatActivity.class);
                intent.putExtra("personID", person.get("personID").getAsInt());
                startActivity(intent);
                GlobalContents.slideTransitionBegin(FeedLikesActivity.this);

                if (user != null && globalContents.getCurrentEvent() != null) {
                    tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "action/person/message", user.getPersonID(), new Date().getTime()));
                }
            }
        });
        listLikes.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedLikesError(FeedService.FeedErrorEvent event) {
        pullToRefreshLayout.setRefreshing(false);
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBasicFeedNetworkError(FeedService.BasicFeedNetworkError event) {
        pullToRefreshLayout.setRefreshing(false);
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    /**
     * force shows the spinner first; requestFeedLoad or one of the event handlers later hides it.
     */
    public void refresh(boolean force) {
        if (force) {
            pullToRefreshLayout.setRefreshing(true);
        }
        requestFeedLoad();
    }

    public void requestFeedLoad() {
        // Nothing is posted without a user or feed, and the spinner is then stopped.
        if (user == null || feed == null) {
            pullToRefreshLayout.setRefreshing(false);
            return;
        }
        // FeedService handles this request and answers with a FeedEvent or one of the two error
        // events handled above.
        EventBus.getDefault().post(new FeedService.GetFeedEvent(user, feed));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
