/*
 * Shows one feed post as the header of a paged comment list and lets the user post, remove and
 * report comments. onCreate reads the feed id from the intent or saved state, asks the API for the
 * feed, falls back to the local database, then builds the header view and the adapter. On every
 * resume the activity registers with the default EventBus, installs a fresh scroll listener and
 * reloads from the first page. Loading, posting, removal and reporting are posted as events for
 * FeedService, and the replies come back through the @Subscribe handlers on the main thread.
 * Paging state is shared between the load handler and the scroll listener through offset and
 * counter.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.adapter.FeedCommentAdapter;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.Feed;
import com.dalmeria.inevent.content.FeedComment;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.dalmeria.inevent.helper.EndlessRecyclerViewScrollListener;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.TimeHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.FeedService;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The activity is its own pull-to-refresh listener, so a pull gesture lands in onRefresh.
 */
public class FeedCommentActivity extends ToolbarActivity implements RecyclerRefreshLayout.OnRefreshListener {

    private RecyclerRefreshLayout pullToRefreshLayout;
    private RecyclerView listComments;
    private ProgressDialog progressDialog;
    private EditText messageText;
    private TextView sendMessage;
    /**
     * Stays null until initViews inflates the header. The API callback checks it because it may
     * run before the header exists.
     */
    private TextView txtCommentCount = null;
    // Content Helper objects
    private GlobalContents globalContents;
    private Tool tool;
    private Person user;
    private Feed feed;
    private FeedCommentAdapter adapter;
    /**
     * Number of comment pages received since the last reset. feedCommentsLoaded uses it to work
     * out the next offset.
     */
    private int counter;
    /**
     * Offset sent with the next comment request. Zero means the next reply replaces the whole list
     * instead of being appended.
     */
    private int offset = 0;
    private ScrollView scrollView;
    /**
     * Only one instance is attached to the list at a time. instantiateEndlessScroll removes the
     * old one before adding a new one.
     */
    private CommentEndlessScroll scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instantiate GlobalContents and objects
        globalContents = GlobalContents.getGlobalContents(this);
        tool = GlobalContents.getTool(this);
        user = globalContents.getAuthenticatedUser();
        tracking = Tracking.getInstance(this);
        setContentView(R.layout.activity_feed_comments);

        // A saved instance state takes priority over the intent extra. The activity closes when
        // neither source gives a usable id.
        int feedID = getIntent().getIntExtra("feedID", -1);
        if (feedID == -1 && savedInstanceState == null) {
            finish();
            return;
        } else if (savedInstanceState != null) {
            feedID = savedInstanceState.getInt("feedID", -1);
            if (feedID == -1) {
                finish();
                return;
            }
        }
        // Report the feed ID back to the caller
        Intent resultIntent = new Intent();
        resultIntent.putExtra("UPDATED_FEED_ID", feedID);
        // The result carries the feed id and is set before any loading. The caller gets it however
        // the activity ends, even through one of the early finish calls below.
        setResult(8, resultIntent);
        // The API result arrives through a callback. If that callback has not set feed yet, the
        // database lookup below provides the post to draw.
        updateFeedFromAPI(feedID);

        // A database error is handled the same way as a missing record: the activity closes
        // instead of showing an empty header.
        if (feed == null) {
            try {
                updateFeedFromDB(feedID);
            } catch (SQLException e) {
                finish();
                return;
            }
        }
        if (feed == null) {
            finish();
            return;
        }

        pullToRefreshLayout = findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(pullToRefreshLayout);

        listComments = findViewById(R.id.listComments);
        scrollView = findViewById(R.id.scrollView);
        messageText = findViewById(R.id.messageText);
        sendMessage = findViewById(R.id.sendMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        listComments.setLayoutManager(mLayoutManager);
        listComments.setItemAnimator(new DefaultItemAnimator());

        pullToRefreshLayout.setOnRefreshListener(this);

        getSupportActionBar().setTitle(R.string.LectureComments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Track the page visit
        if (user != null && globalContents.getCurrentEvent() != null) {
            // Records a screen visit only when there is a logged-in user and a current event. The
            // visit is stored with the event id, the user id and the current time in milliseconds.
            tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "screen/feed/comment", user.getPersonID(), new Date().getTime()));
        }
        // Must run after feed is resolved and after listComments has its layout manager, because
        // it builds the header and then the adapter.
        initViews();

        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendComment();
            }
        });
    }

    private void updateFeedFromAPI(int feedID) {
        // Without a logged-in user there is no token, so no request is made and feed comes only
        // from the database.
        if (user == null) return;
        Feed.get(user.getTokenID(), String.valueOf(feedID), new DefAPI(new Delegate() {
            @Override
            public void requestResults(boolean b, Response<String> response, JSONObject jsonObject, String s) throws JSONException {
                if (b) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        // Replaces the whole feed object with the first entry of the response's
                        // data array. The new object is then written to the database and its
                        // comment count shown in the header.
                        feed = new Feed(jsonObject.getJSONArray("data").getJSONObject(0));

                        try {
                            ContentHelper.getDbHelper(FeedCommentActivity.this).getFeedDao().update(feed);
                        } catch (SQLException e) {
                            // A failed database update is only printed. The fresh feed is still
                            // used in memory and shown.
                            e.printStackTrace();
                        }
                        if (txtCommentCount != null) {
                            txtCommentCount.setText(String.valueOf(feed.getComments()));
                        }
                    } else {
                        // A completed request that does not return HTTP 200 is reported with the
                        // same network error message as a failed request.
                        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
                    }
                } else {
                    SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
                }
            }

            @Override
            public Context getContext() {
                return null;
            }
        }));
    }

    private void updateFeedFromDB(int feedID) throws SQLException {
        // Returns the first row whose feedId column matches, or null when there is none. onCreate
        // treats null as a reason to finish.
        feed = ContentHelper.getDbHelper(this).getFeedDao().queryBuilder().where().eq("feedId", feedID).queryForFirst();
    }

    /**
     * Inflates the post layout without a parent and fills it from feed. The finished view becomes
     * the adapter's first item, so the post scrolls together with its comments.
     */
    private void initViews() {
        View feedView = LayoutInflater.from(this).inflate(R.layout.adapter_feed, null, false);

        ImageView userPic = feedView.findViewById(R.id.image);
        TextView userName = feedView.findViewById(R.id.name);
        TextView headline = feedView.findViewById(R.id.headline);
        TextView postTitle = feedView.findViewById(R.id.title);
        TextView postMessage = feedView.findViewById(R.id.text);
        TextView postDate = feedView.findViewById(R.id.date);
        ImageView image = feedView.findViewById(R.id.picture);
        View videoPlaceholder = feedView.findViewById(R.id.videoPlaceholder);
        TextView videoFrame = feedView.findViewById(R.id.videoFrame);
        View externalLayout = feedView.findViewById(R.id.externalLayout);
        ImageView externalPicture = feedView.findViewById(R.id.externalPicture);
        TextView externalTitle = feedView.findViewById(R.id.externalTitle);
        TextView externalURL = feedView.findViewById(R.id.externalUrl);

        View actionLayout = feedView.findViewById(R.id.layoutAction);
        Button actionButton = feedView.findViewById(R.id.buttonAction);

        View personalInfoLayout = feedView.findViewById(R.id.layoutPersonalInformation);
        View contentLayout = feedView.findViewById(R.id.layoutContent);
        View socialBar = feedView.findViewById(R.id.layoutViaSocialMedia);
        TextView waitingforApproval = feedView.findViewById(R.id.waitingForApproval);
        View controlsLayout  = feedView.findViewById(R.id.controlsLayout);

        View options = feedView.findViewById(R.id.buttonFeedOptions);
        //UI for Social Media
        ImageView socialMediaLogo = feedView.findViewById(R.id.feedSocialMediaLogo);
        TextView socialMediaName = feedView.findViewById(R.id.feedSocialMediaName);
        TextView likeCount = feedView.findViewById(R.id.txtLikeCount);
        txtCommentCount = feedView.findViewById(R.id.txtCommentCount);
        TextView shareCount = feedView.findViewById(R.id.txtShareCount);
        TextView likeLabel = feedView.findViewById(R.id.like);
        TextView commentLabel = feedView.findViewById(R.id.comment);
        TextView shareButton = feedView.findViewById(R.id.share);
        View itemsLayout = feedView.findViewById(R.id.likesLayout);
        TextView people = feedView.findViewById(R.id.txtLikesText);

        // The post's own options button is hidden on this screen. Only comments get an options
        // menu, set up in createAdapter.
        options.setVisibility(View.GONE);

        personalInfoLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        userPic.setVisibility(View.VISIBLE);

        // HEADING
        if(this.feed.getType().equals("feed")){
            socialBar.setVisibility(View.GONE);
        }else{
            socialBar.setVisibility(View.VISIBLE);
        }

        headline.setVisibility(View.GONE);


        // For "feed" posts, the switch below starts a second load of feed.getImage() into the same
        // avatar view.
        if (!feed.getPhoto().equals("")) {
            globalContents.getImageLoader(feed.getPhoto(), userPic, feed.getName());
        }

        // A type not listed here leaves the name, logo and label exactly as the layout inflated
        // them.
        switch (this.feed.getType()) {
            case "feed":
                userName.setText(feed.getName());
                headline.setVisibility(View.GONE);

                globalContents.getImageLoader(feed.getImage(), userPic, feed.getName());
                break;
            case "tw":
                userName.setText(this.getString(R.string.at_plus_username, feed.getExtraUsername()));
                socialMediaLogo.setImageResource(R.drawable.twitter_logo);
                socialMediaName.setText(R.string.on_twitter);
                socialMediaName.setTextColor(getResources().getColor(R.color.md_material_blue_600));
                // Twitter posts load the avatar from the extra image, using a Twitter placeholder
                // instead of the name-based fallback used for other types.
                globalContents.getImageLoader(feed.getExtraImage(), userPic, R.drawable.twitter_placeholder);
                break;
            case "ch":
                userName.setText(feed.getExtraUsername());
                socialMediaLogo.setImageResource(R.drawable.salesforce_chatter);
                socialMediaName.setText(feed.getExtraName());
                socialMediaName.setTextColor(getResources().getColor(R.color.com_facebook_blue));
                break;
            case "is":
                userName.setText(feed.getExtraUsername());
                socialMediaLogo.setImageResource(R.drawable.ic_insta);
                socialMediaName.setText(R.string.on_instagram);
                socialMediaName.setTextColor(getResources().getColor(R.color.com_facebook_blue));
                break;
            case "fb":
                userName.setText(this.getString(R.string.at_plus_username, feed.getUsername()));
                socialMediaLogo.setImageResource(R.drawable.facebook_logo);
                socialMediaName.setText(R.string.on_facebook);
                socialMediaName.setTextColor(getResources().getColor(R.color.com_facebook_blue));
                break;
        }

        userName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the profile and consumes the event. Other touch actions
                // return false and pass through.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Intent intent = new Intent(FeedCommentActivity.this, PersonActivity.class);
                    intent.putExtra("personID", feed.getPersonID());
                    startActivity(intent);
                    GlobalContents.slideTransitionBegin(FeedCommentActivity.this);
                    return true;
                }
                return false;
            }

        });

        userPic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    Intent intent = new Intent(FeedCommentActivity.this, FullScreenSinglePhotoActivity.class);
                    // Chooses the first non-empty source in this order: feed image, then photo,
                    // then extra image. Only the feed image also passes the name. When all three
                    // are empty the touch is not consumed and nothing opens.
                    if (!feed.getImage().equals("")) {
                        // Show feed image
                        intent.putExtra("photoUrl", feed.getImage());
                        intent.putExtra("name", feed.getName());
                        intent.putExtra("type", feed.getType());
                    } else if (!feed.getPhoto().equals("")) {
                        // Show photo
                        intent.putExtra("photoUrl", feed.getPhoto());
                    } else if (!feed.getExtraImage().equals("")) {
                        // Show feed image
                        intent.putExtra("photoUrl", feed.getExtraImage());
                        intent.putExtra("type", feed.getType());
                    } else {
                        return false;
                    }
                    intent.putExtra("display", true);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post with a video opens the video player with the video URI. A post without
                // one opens the picture full screen.
                if (feed.getVideo().equals("")) {
                    Intent intent = new Intent(FeedCommentActivity.this, FullScreenSinglePhotoActivity.class);
                    intent.putExtra("photoUrl", feed.getPicture());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FeedCommentActivity.this, FullScreenVideoActivity.class);
                    intent.putExtra("uri", feed.getVideo());
                    startActivity(intent);
                }
            }
        });

        waitingforApproval.setVisibility(View.GONE);

        // TITLE
        if (feed.getTitle().equals("")) {
            postTitle.setVisibility(View.GONE);
        } else {
            postTitle.setVisibility(View.VISIBLE);
            postTitle.setText(feed.getTitle());
        }

        // DATE
        // Timestamp sent from server is a Unix timestamp. It needs to be converted into milliseconds.
        Calendar cal = new GregorianCalendar();
        // The date string must be numeric seconds. For example, "60" becomes 60000 ms.
        // Long.parseLong throws on any other text.
        cal.setTime(new Timestamp(Long.parseLong(feed.getDate()) * 1000));
        cal.setTimeZone(TimeZone.getDefault());
        // Seconds are set to zero before the relative time text is built, so the label works in
        // whole minutes.
        cal.set(Calendar.SECOND, 0);

        postDate.setText(TimeHelper.fromNow(cal.getTime(), this));

        // TEXT
        postMessage.setVisibility(View.VISIBLE);
        postMessage.setText(feed.getText());

        // PICTURE
        if (feed.getPicture().equals("")) {
            image.setVisibility(View.GONE);
            if (!feed.getVideo().equals("")) {
                videoFrame.setVisibility(View.VISIBLE);
                videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoFrame.setVisibility(View.GONE);
                videoPlaceholder.setVisibility(View.GONE);
            }
        } else {
            // Only "feed" posts show the image view, with the cover drawable until the load
            // finishes. Instagram posts load into the image view without changing its visibility.
            // Any other type loads the photo into the avatar instead.
            if (feed.getType().equals("feed")) {
                image.setVisibility(View.VISIBLE);
                videoPlaceholder.setVisibility(View.GONE);

                image.setImageResource(R.drawable.event_cover);
                globalContents.getImageLoader(feed.getPicture(), image);
                if (!feed.getVideo().equals("")) {
                    videoFrame.setVisibility(View.VISIBLE);
                } else {
                    videoFrame.setVisibility(View.GONE);
                }
            } else if(feed.getType().equals("is")){
                globalContents.getImageLoader(feed.getPicture(), image);
                globalContents.getImageLoader(feed.getExtraImage(), userPic);
            }else{
                globalContents.getImageLoader(feed.getPhoto(), userPic);
            }


        }

        // EXTERNAL
        if (feed.getExternalUrl().equals("")) {
            externalLayout.setVisibility(View.GONE);
        } else {
            externalLayout.setVisibility(View.VISIBLE);
            externalTitle.setText(feed.getExternalTitle());
            externalURL.setText(feed.getExternalUrl());
            globalContents.getImageLoader(feed.getExternalPicture(), externalPicture);
        }

        controlsLayout.setVisibility(View.VISIBLE);

        shareButton.setVisibility(View.GONE);


        // Posts with event id 0 hide the like and comment controls and counts. The share count is
        // hidden in both branches.
        if (feed.getEventID() == 0) {
            likeLabel.setVisibility(View.GONE);
            commentLabel.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            txtCommentCount.setVisibility(View.GONE);
            shareCount.setVisibility(View.GONE);
        } else {
            likeLabel.setVisibility(View.VISIBLE);
            commentLabel.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);
            shareCount.setVisibility(View.GONE);
            if (feed.isLiked()) {
                likeLabel.setText(R.string.md_favorite);
            } else {
                likeLabel.setText(R.string.md_favorite_outline);
            }
            likeCount.setText(String.valueOf(feed.getLikes()));
            txtCommentCount.setText(String.valueOf(feed.getComments()));
        }

        actionLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        // Passing this activity as the context means a tap on the likes text opens
        // FeedLikesActivity from here.
        formatLikedText(this, itemsLayout, people, feed);

        // Hands the finished header to the adapter. listComments has no adapter until this point.
        createAdapter(feedView);
    }

    public static void formatLikedText(final Context context, final View itemsLayout, TextView people, final Feed feed) {
        // Shows who liked the feed, with a count of the remaining people when there are more than 2
        if (feed == null || context == null || itemsLayout == null || people == null || feed.getLikes() <= 0) {
            if (itemsLayout != null) {
                itemsLayout.setVisibility(View.GONE);
            }
            return;
        }
        try {
            itemsLayout.setVisibility(View.VISIBLE);
            // The font tags are passed as format arguments and Html.fromHtml turns them into
            // spans. The plural form depends on the like count.
            String formatText = context.getResources().getQuantityString(R.plurals.text_people_like, feed.getLikes(), "<font color=\"#9b9b9b\">", "</font>");
            Spanned formattedText = Html.fromHtml(formatText);

            // With more than two likes, the text is replaced by the expansion form, whose quantity
            // and shown number are both likes minus 2. For example, 5 likes gives 3 in bold.
            if (feed.getLikes() > 2) {
                formatText = context.getResources().getQuantityString(R.plurals.text_people_like_expansion, feed.getLikes() - 2, "<font color=\"#9b9b9b\">", "<strong>", feed.getLikes() - 2, "</strong>", "</font>");
                formattedText = Html.fromHtml(formatText);
            }

            // The formatted names from feed.formatPeopleLikes come first in bold, followed by a
            // space and then the plural text.
            CharSequence ssb = TextUtils.concat(Html.fromHtml("<strong>" + feed.formatPeopleLikes(context) + "</strong> "), formattedText);
            people.setText(ssb);

            people.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        Intent intent = new Intent(context, FeedLikesActivity.class);
                        intent.putExtra("feedID", feed.getFeedID());
                        context.startActivity(intent);
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            itemsLayout.setVisibility(View.GONE);
        }
    }

    private void doSendComment() {
        // The text is trimmed and all spaces are removed before its length is checked. For
        // example, " a b " becomes "ab", which is rejected as too short.
        if (messageText.getText().toString().trim().replaceAll(" ", "").length() < 3) {
            messageText.setError(getString(R.string.errTextTooShort));
            return;
        }
        // The dialog cannot be dismissed by tapping outside it. It stays until feedCommentCreated
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.progress_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The untrimmed text is sent. FeedService answers with FeedCommentCreatedEvent or one of
        // the error events handled below.
        EventBus.getDefault().post(new FeedService.CreateFeedCommentEvent(user, feed, messageText.getText().toString()));
        if (globalContents.getCurrentEvent() != null) {
            tracking.track(new Tracking.Data(globalContents.getCurrentEvent().getEventID(), "action/feed/comment", feed.getFeedID(), new Date().getTime()));
        }
        // The count is raised by one before the server confirms the comment. The feed is fetched
        // again once the comment is created, so the label is overwritten with the server's value.
        txtCommentCount.setText(String.valueOf(feed.getComments() + 1));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // feed must be set at this point. The id saved here is what onCreate reads back when the
        // activity is recreated.
        outState.putInt("feedID", feed.getFeedID());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity receives events only between onResume and onPause. Replies that arrive
        // while it is paused are not delivered to it.
        EventBusHelper.register(EventBus.getDefault(), this);
        globalContents = GlobalContents.getGlobalContents(this);
        // The user is read again on each resume, so a login change made on another screen is
        // picked up here.
        user = globalContents.getAuthenticatedUser();

        if (listComments == null) {
            listComments = findViewById(R.id.listComments);
        }
        // Each call replaces the scroll listener on the list.
        instantiateEndlessScroll();
        // Each resume resets paging and reloads the first page, replacing the list contents.
        refresh(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register call in onResume.
        EventBusHelper.unregister(EventBus.getDefault(), this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedCommentCreated(FeedService.FeedCommentCreatedEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null body is treated as a failure: the dialog is already gone and only the error
        // snackbar is shown.
        if (event.response.body() != null) {
            if (adapter == null) {
                // With no adapter, the comment list is reloaded instead of appending the new
                // comment. Passing false keeps the current offset.
                refresh(false);
                return;
            }
            // The new comment is appended locally so it shows right away, without a full reload.
            adapter.addToDataList(new FeedCommentAdapter.Data(event.response.body()));
            listComments.smoothScrollToPosition(adapter.getItemCount());
            messageText.setText("");
            // The local comment count is raised and saved. The API fetch then replaces feed and
            // the header count with the server's values.
            feed.addComment();

            feed.saveToBD(this);
            updateFeedFromAPI(feed.getFeedID());

        } else {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        }

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedCommentsLoaded(FeedService.FeedCommentsLoadedEvent event) {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshing(false);
        if (event.response.body() != null) {
            // An offset of zero marks the first page after a reset, so the list is replaced. Later
            // pages are appended.
            if (offset == 0) {
                adapter.setDataList(FeedCommentAdapter.Data.makeList(event.response.body()));
            } else {
                adapter.addToDataList(FeedCommentAdapter.Data.makeList(event.response.body()));
            }
            // The next offset is the number of comments in this reply plus 20 for each page
            // already counted. For example, a first reply of 20 gives 20 + 0 = 20 and counter
            // becomes 1. A second reply of 7 then gives 7 + 20 = 27.
            offset = event.response.body().size() + (counter) * 20;
            counter = counter + 1;
        } else {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        }
    }

    public void createAdapter(View feedView) {
        // A new adapter replaces any earlier one. The header view is placed as its first item.
        adapter = new FeedCommentAdapter(this);
        adapter.setFirstView(new FeedCommentAdapter.Data(feedView));
        adapter.setAdapterClickListener(new FeedCommentAdapter.OnClickListener() {
            @Override
            public void onOptionsClick(final FeedComment feedComment, View view) {
                PopupMenu popup = new PopupMenu(FeedCommentActivity.this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_post_comment, popup.getMenu());
                // The first menu item stays visible only for the comment's own author or an admin.
                // Every other user sees it hidden.
                if (feedComment.getPersonID() != user.getPersonID() && !user.isAdmin()) {
                    popup.getMenu().getItem(0).setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_remove:
                                // Removal and reporting are sent to FeedService. Their results
                                // arrive in onFeedCommentRemovedEvent and
                                // onFeedCommentReportedEvent.
                                EventBus.getDefault().post(new FeedService.RemoveFeedCommentEvent(user, feedComment));
                                break;
                            case R.id.action_report:
                                EventBus.getDefault().post(new FeedService.ReportFeedCommentEvent(user, feedComment));
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }

            @Override
            public void onPersonClick(FeedComment feedComment) {
                Intent intent = new Intent(FeedCommentActivity.this, PersonActivity.class);
                intent.putExtra("personID", feedComment.getPersonID());
                startActivity(intent);
                GlobalContents.slideTransitionBegin(FeedCommentActivity.this);
            }

            @Override
            public void onPersonPictureClick(FeedComment feedComment) {
                Intent intent = new Intent(FeedCommentActivity.this, FullScreenSinglePhotoActivity.class);
                // A comment with no image opens nothing.
                if (!feedComment.getImage().equals("")) {
                    intent.putExtra("photoUrl", feedComment.getImage());
                    intent.putExtra("name", feedComment.getName());
                    intent.putExtra("type", "feed");
                    intent.putExtra("display", true);
                    startActivity(intent);
                }
            }
        });
        listComments.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void feedCommentsError(FeedService.FeedCommentsErrorEvent event) {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.setRefreshing(false);
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBasicFeedNetworkError(FeedService.BasicFeedNetworkError e) {
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCommentReportedEvent(FeedService.FeedCommentReportedEvent event) {
        // A report counts as successful only with a non-null body and HTTP 200. Anything else
        // shows the network error message.
        if (event.response.body() == null || event.response.code() != HttpURLConnection.HTTP_OK) {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        } else {
            SnackbarHelper.make(coordinatorLayout, R.string.alert_msg_report);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedCommentRemovedEvent(FeedService.FeedCommentRemovedEvent event) {
        // Removal uses the same success test as reporting. On failure the list is left unchanged.
        if (event.response.body() == null || event.response.code() != HttpURLConnection.HTTP_OK) {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);

        } else {
            if (listComments != null && adapter != null) {

                // Every list entry whose comment id matches the removed one is dropped, walking
                // from the end so that no entry is skipped. The feed is then fetched again to
                // update the header count.
                List<FeedCommentAdapter.Data> dataArrayList = adapter.getDataList();
                for (int i = dataArrayList.size() - 1; i >= 0; i--) {
                    FeedCommentAdapter.Data data = dataArrayList.get(i);
                    // A null removedFeed matches nothing, so the list is left as it is.
                    if (data != null && data.feedComment != null && event.removedFeed != null) {
                        if (data.feedComment.getFeedCommentID() == event.removedFeed.getFeedCommentID()) {
                            adapter.removeFromDataList(data);
                        }
                    }
                }

                updateFeedFromAPI(feed.getFeedID());
            }
        }
    }

    /**
     * Holds the activity only through a WeakReference. Once the activity has been collected,
     * onLoadMore returns without doing anything.
     */
    private static class CommentEndlessScroll extends EndlessRecyclerViewScrollListener {

        WeakReference<FeedCommentActivity> feedFragmentWeakReference;

        public CommentEndlessScroll(LinearLayoutManager layoutManager, FeedCommentActivity eventFragment) {
            super(layoutManager);
            feedFragmentWeakReference = new WeakReference<>(eventFragment);
        }

        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            if (feedFragmentWeakReference.get() == null) return;
            FeedCommentActivity activity = feedFragmentWeakReference.get();

            // Loads more once the list holds more than 80% of the current offset. For example, an
            // offset of 20 gives a threshold of 16, so 17 items trigger a load. With an offset of
            // 0, any positive count triggers one.
            if (totalItemsCount > calcLoadMore(activity)) {
                activity.pullToRefreshLayout.setRefreshing(true);
                activity.requestFeedLoad();
            }
        }

        private int calcLoadMore(FeedCommentActivity activity) {
            // The product is cast to int, which truncates it. For example, an offset of 27 gives
            // 21.6, which becomes 21.
            return (int) (activity.getOffset() * 0.8);
        }
    }

    private void instantiateEndlessScroll() {
        // Relies on the LinearLayoutManager set in onCreate. The cast fails for any other kind of
        // manager.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) listComments.getLayoutManager();
        if (scrollListener != null) {
            // Without this removal, each resume or refresh would add another listener, and each
            // one would call requestFeedLoad on its own.
            listComments.removeOnScrollListener(scrollListener);
        }
        scrollListener = new CommentEndlessScroll(mLayoutManager, this);
        // Adds the scroll listener to RecyclerView
        listComments.addOnScrollListener(scrollListener);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh replaces the scroll listener and restarts loading from the first page.
        instantiateEndlessScroll();
        refresh(true);
    }

    /**
     * true resets paging and shows the spinner before loading from offset 0. false keeps the
     * current offset and requests the next page without touching the spinner.
     */
    public void refresh(boolean showRefresh) {
        if (showRefresh) {
            flushLoadFeed();
            pullToRefreshLayout.setRefreshing(true);
        }
        requestFeedLoad();
    }

    private void flushLoadFeed() {
        // Both must be reset together. A zero offset tells feedCommentsLoaded to replace the list,
        // and a zero counter restarts the offset arithmetic.
        counter = 0;
        offset = 0;
    }

    public void requestFeedLoad() {
        // With no user or feed there is nothing to request, so only the spinner is stopped.
        if (user == null || feed == null) {
            pullToRefreshLayout.setRefreshing(false);
            return;
        }
        // Requests 20 comments from the current offset. The 20 here matches the page size used in
        // the offset arithmetic of feedCommentsLoaded.
        EventBus.getDefault().post(new FeedService.LoadFeedCommentsEvent(user, feed, 20, offset));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the slide-out transition after the activity has started finishing.
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it closes the screen with
                // the same transition as the back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Read by CommentEndlessScroll to compute its load threshold.
     */
    public int getOffset() {
        return offset;
    }
}
