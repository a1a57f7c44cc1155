/*
 * Shows a one-to-one conversation between the signed-in user and another person within the current
 * event, and lets the user send messages to that person. onCreate reads the partner's id,
 * verifyCurrentPerson loads the partner from the local database or the network, and
 * configureCurrentPerson reads cached messages, wires the send button and registers this screen in
 * GlobalContents as the open conversation. Message pages are requested by posting
 * ChatService.FindChatEvent on the EventBus and come back in onGotChatEvent. That method depends
 * on the limit, offset, counter and reachedEnd fields, which flush resets before each reload.
 * onResume registers with the EventBus through EventBusHelper and onPause unregisters, so results
 * are handled only in between.
 */
package com.dalmeria.inevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmeria.inevent.adapter.ChatAdapter;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.ReverseEndlessScrollListener;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToastHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.network.DefAPI;
import com.dalmeria.inevent.network.Delegate;
import com.dalmeria.inevent.service.ChatService;
import com.dalmeria.inevent.utils.EditTextUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the pull-to-refresh listener and as the GlobalContents callback for incoming chats; both
 * routes end in onRefresh, which restarts paging from the first page.
 */
public class ChatActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, GlobalContents.OnChatReceived {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    protected static final String TAG = "Chat";
    /**
     * Empty marker posted on the default EventBus after a sent message has been confirmed and
     * stored, so subscribers elsewhere can react to the new message.
     */
    public static class NewMessageInChat{}
    public Event currentEvent = null;
    /**
     * user is the signed-in account read in onCreate; currentPerson is the other party and stays
     * null until it is found locally or fetched.
     */
    public Person currentPerson = null, user;

    private View  sendMessage;
    private EditText messageText;
    private ListView listView;
    private ChatAdapter adapter;
    private com.dalmeria.inevent.helper.SwipeRefreshLayout pullToRefreshLayout;
    private ProgressDialog progressDialog;
    private Dao<Person, Integer> personDao;
    private Dao<Chat, Integer> chatDao;
    private Dao<PersonChat, Integer> personChatDao;
    /**
     * Row linking the partner and event to the last chat. configureCurrentPerson loads it, or
     * creates an unsaved one when none exists, and it is updated after each confirmed sent
     * message.
     */
    private PersonChat personChat;
    private Tracking tracking;

    /**
     * Messages read from the local database in configureCurrentPerson, newest first; onResume
     * shows them while the server page is on its way.
     */
    private List<Chat> chatList = null;
    /**
     * limit is the page size, offset is where the next page starts, and counter counts pages
     * received since the last flush. After flush, the first non-empty page sets counter to 1, then
     * offset to 20 and counter to 2; the next page gives offset 40 and counter 3.
     */
    private int limit = 20, offset = 0, counter = 0;
    /**
     * Set when a page comes back empty, which stops the scroll listener from asking for more until
     * flush clears it.
     */
    private boolean reachedEnd = false;
    private GlobalContents globalContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        this.tracking = Tracking.getInstance(this);

        this.globalContents = GlobalContents.getGlobalContents(this);
        this.user = this.globalContents.getAuthenticatedUser();
        // Without a signed-in user there is no one to chat as, so the sign-in screen replaces this
        // one.
        if (this.user == null) {
            startActivity(new Intent(this, SignInActivity.class));
            finish();
        } else {
            //Setting Database
            DatabaseHelper ctx = ContentHelper.getDbHelper(this);
            // If a DAO cannot be obtained, the error is only printed and the field stays null.
            try {
                chatDao = ctx.getChatDao();
                personDao = ctx.getPersonDao();
                personChatDao = ctx.getPersonChatDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            this.currentEvent = this.globalContents.getCurrentEvent();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            int id;
            // A fresh launch takes the partner id from the intent extras; a recreated activity
            // takes the id stored by onSaveInstanceState. The value -1 marks a missing id.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    finish();
                    return;
                }
                id = extras.getInt("personID", -1);
            } else {
                id = savedInstanceState.getInt("personID", -1);
            }

            if (id != -1) {

                listView = findViewById(R.id.listView);
                messageText = findViewById(R.id.messageText);
                sendMessage = findViewById(R.id.sendMessage);

                pullToRefreshLayout = (com.dalmeria.inevent.helper.SwipeRefreshLayout) findViewById(R.id.pullToRefreshLayout);
                pullToRefreshLayout.setOnRefreshListener(this);
                pullToRefreshLayout.setScrollView(listView);
                GlobalContents.setSwipeRefreshColors(pullToRefreshLayout);

                //adapter
                adapter = new ChatAdapter(this, listView);
                // Each change to the adapter's data moves the selection to the last row, so the
                // newest message stays in view after a page or a sent message is added.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }
                });
                listView.setAdapter(adapter);
                // Transcript mode and stacking from the bottom keep the list anchored at its end,
                // as a chat reads.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                listView.setStackFromBottom(true);

                verifyCurrentPerson(id);
            } else {
                finish();
            }
        }
    }

    /**
     * Uses the locally stored Person when there is one and goes straight to
     * configureCurrentPerson. Otherwise it shows a progress dialog, reusing an existing one, and
     * fetches the person through findPerson, which continues with configureCurrentPerson on
     * success.
     */
    private void verifyCurrentPerson(int id) {

        try {
            currentPerson = personDao.queryForId(id);
        } catch (SQLException e) {
        }

        if (currentPerson == null) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.progress_please_wait));
            progressDialog.show();

            findPerson(id);
        } else {
            configureCurrentPerson();
        }
    }

    private void configureCurrentPerson() {
        // Both the partner and the event are needed by every query and tracking call below, so the
        // screen closes when either is missing.
        if (this.currentPerson == null || this.currentEvent == null) {
            finish();
        } else {
            configureScrollListener();
            //Database
            try {
                List<PersonChat> personChatList = personChatDao.queryBuilder()
                        .where()
                        .eq("person_id", this.currentPerson.getPersonID())
                        .and()
                        .eq("event_id", this.currentEvent.getEventID())
                        .query();
                // The first matching row is used when several exist. An empty result creates a new
                // PersonChat with no last chat, which is saved only once a message is sent.
                if (personChatList != null && personChatList.size() != 0) {
                    personChat = personChatList.get(0);
                } else {
                    personChat = new PersonChat(this.currentPerson, null, this.currentEvent);
                }

                QueryBuilder<Chat, Integer> queryBuilder = chatDao.queryBuilder();
                // Selects chats of the current event in both directions: sent by the partner to
                // the user, or by the user to the partner. Each inner and repeats the event test,
                // so each branch stands on its own.
                Where<Chat, Integer> where = queryBuilder.where();

                where.or(
                        where.and(
                                where.and(
                                        where.eq("eventID", this.currentEvent.getEventID()),
                                        where.eq("receiverID", this.user.getPersonID())
                                ),
                                where.and(
                                        where.eq("eventID", this.currentEvent.getEventID()),
                                        where.eq("senderID", this.currentPerson.getPersonID())
                                )

                        ),
                        where.and(
                                where.and(
                                        where.eq("eventID", this.currentEvent.getEventID()),
                                        where.eq("receiverID", this.currentPerson.getPersonID())
                                ),
                                where.and(
                                        where.eq("eventID", this.currentEvent.getEventID()),
                                        where.eq("senderID", this.user.getPersonID())
                                )
                        )
                );
                // Descending date puts the newest message first; loadAdapterChat walks the list
                // backwards to show it oldest first.
                queryBuilder.orderBy("date", false);
                queryBuilder.setWhere(where);

                this.chatList = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The click handler is set only once the partner is known, because sendMessage and the
            // tracking call read currentPerson and currentEvent.
            sendMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendMessage();
                    ChatActivity.this.tracking.track(new Tracking.Data(ChatActivity.this.currentEvent.getEventID(), "action/person/message", ChatActivity.this.currentPerson.getPersonID(), new Date().getTime()));
                }
            });

            this.tracking.track(new Tracking.Data(this.currentEvent.getEventID(), "screen/chat", this.currentPerson.getPersonID(), new Date().getTime()));

            getSupportActionBar().setTitle(this.currentPerson.getName());
            // Marks this partner as the open conversation and makes this screen the listener for
            // incoming chats. Both are cleared in onBackPressed or onDestroy.
            GlobalContents.chatWithPersonID = this.currentPerson.getPersonID();
            GlobalContents.onChatReceivedListener = this;

            // Removes any pending notification for this event and partner, since the conversation
            // is now on screen.
            FcmMessagingService.clearNotification(FcmMessagingService.buildChatNotificationId(this.currentEvent.getEventID(), this.currentPerson.getPersonID()), this);
            // onResume, which follows, asks for the first page; asking here too would bring it
            // twice, and the second copy would be taken for the next page.
        }
    }

    /**
     * Installs a new listener each time it is called, which flush relies on to reset the listener
     * along with the paging fields. Without a partner there is nothing to page.
     */
    public void configureScrollListener() {
        if (this.currentPerson == null) return;
        listView.setOnScrollListener(new ReverseEndlessScrollListener() {
            @Override
            public void onLoadMore(int firstVisibleItem, int visibleItemCount) {
                // A page is requested only when the visible row count has reached the page size
                // and no empty page has come back. The request uses the current offset, which
                // onGotChatEvent advances.
                if (visibleItemCount >= limit && !reachedEnd) {
                    pullToRefreshLayout.setRefreshing(true);
                    EventBus.getDefault().post(new ChatService.FindChatEvent(user, currentPerson, currentEvent, limit, offset));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared state only if this instance still holds it, so a newer chat screen
        // that registered itself is not cut off when an older one is destroyed.
        if (GlobalContents.onChatReceivedListener == this) {
            GlobalContents.chatWithPersonID = -1;
            GlobalContents.onChatReceivedListener = null;
        }
        // Called once the screen is going away, after the screen and message events tracked during
        // its life.
        this.tracking.dispatch();
    }

    /**
     * Requests the person by event id and person id with the user's token. The dialog is dismissed
     * on every result. A 200 response builds the partner from the first element of the data array
     * and continues setup; any other outcome shows a network error and closes the screen.
     */
    private void findPerson(int personID) {
        if (this.currentEvent != null) {
            Person.find(String.valueOf(this.currentEvent.getEventID()), String.valueOf(personID), user.getTokenID(), new DefAPI(new Delegate() {
                @Override
                public void bitmapDelegate(Bitmap imageBitmap, int position, int width) {

                }

                @Override
                public void requestResults(boolean isSuccess, Response<String> response, JSONObject json, String message) {
                    if (progressDialog != null) progressDialog.dismiss();

                    if (isSuccess) {
                        if (response.code() == 200) {
                            try {
                                JSONArray data = json.getJSONArray("data");

                                currentPerson = new Person(data.getJSONObject(0));
                                configureCurrentPerson();
                            } catch (JSONException e) {
                                finish();
                                SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
                            }
                        } else {
                            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
                            finish();
                        }
                    } else {
                        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
                        finish();
                    }
                }

                @Override
                public Context getContext() {
                    return ChatActivity.this;
                }

                @Override
                public DefAPI getAPI() {
                    return null;
                }
            }));
        }
    }

    private void sendMessage() {
        // A field with no text is rejected with a toast, and nothing is sent.
        if (EditTextUtils.isTextLengthLessOrEqualThan(messageText,0)) {
            ToastHelper.make(getString(R.string.errTextTooShort), ChatActivity.this);
        } else {
            pullToRefreshLayout.setRefreshing(true);

            String message = messageText.getText().toString();

            // The field is cleared before sending; on failure, the text is put back from the
            // placeholder so the user can send it again.
            this.messageText.setText("");

            // Placeholder shown at once, with chat id -1 and a sending flag, so the message
            // appears before the server answers. The callback removes it on a 200 response with
            // parseable data and on every failure.
            final Chat fake = new Chat(-1, this.user, this.currentPerson, message, new Date().getTime(), true);
            fake.setSending(true);
            this.adapter.addToDataList(fake);

            Chat.create(this.user, this.currentEvent, this.currentPerson, message, new DefAPI(new Delegate() {
                @Override
                public void bitmapDelegate(Bitmap imageBitmap, int position, int width) {
                }

                @Override
                public void requestResults(boolean isSuccess, Response<String> response, JSONObject json, String message) {
                    pullToRefreshLayout.setRefreshing(false);

                    if (isSuccess) {
                        if (response.code() == 200) {
                            try {
                                JSONObject data = json.getJSONArray("data").getJSONObject(0);
                                Person sender, receiver;
                                // The returned senderID decides the direction. A missing senderID
                                // defaults to 0, and then the message is treated as coming from
                                // the partner unless the user's id is 0.
                                if (user.getPersonID() == data.optInt("senderID", 0)) {
                                    sender = user;
                                    receiver = currentPerson;
                                } else {
                                    sender = currentPerson;
                                    receiver = user;
                                }
                                // viewed arrives as a string, and only "1" counts as viewed.
                                // Missing fields fall back to 0 or an empty message.
                                Chat chat = new Chat(data.optInt("chatID", 0), sender, receiver, data.optString("message", ""), data.optLong("date", 0), data.optString("viewed", "0").equals("1"));

                                try {
                                    // Stores the confirmed chat and records it as the last chat
                                    // for this partner. A database error is printed, and the
                                    // screen still shows the message.
                                    chatDao.createOrUpdate(chat);
                                    personChat.setLastChat(chat);
                                    personChat.saveToBD(ChatActivity.this);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                // The placeholder is swapped for the server's copy, which carries
                                // the real chat id and date.
                                adapter.removeFromDataList(fake);
                                adapter.addToDataList(chat);
                                listView.setSelection(adapter.getCount() - 1);
                                EventBus.getDefault().post(new NewMessageInChat());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            adapter.removeFromDataList(fake);
                            messageText.setText(fake.getMessage());
                            ToastHelper.make(R.string.toastNetworkError, ChatActivity.this);
                        }
                    } else {
                        adapter.removeFromDataList(fake);
                        messageText.setText(fake.getMessage());
                        ToastHelper.make(R.string.toastNetworkError, ChatActivity.this);
                    }
                }

                @Override
                public Context getContext() {
                    return ChatActivity.this;
                }

                @Override
                public DefAPI getAPI() {
                    return null;
                }
            }));
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onDestroy, this clears the shared chat state without checking which screen holds
        // it.
        super.onBackPressed();
        GlobalContents.chatWithPersonID = -1;
        GlobalContents.onChatReceivedListener = null;
        GlobalContents.slideTransitionFinish(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the chat partner so a recreated activity can reopen the same conversation
        if (this.currentPerson != null) {
            outState.putInt("personID", this.currentPerson.getPersonID());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item shows the spinner and reloads from the first page. The home arrow goes
        // through onBackPressed, so it also clears the shared chat state. Other items return
        // false.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                pullToRefreshLayout.setRefreshing(true);
                onRefresh();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means page results are handled only while
        // the screen is in the foreground.
        EventBusHelper.register(EventBus.getDefault(), this);
        // onRefresh empties the adapter and asks for the first page. The cached database list is
        // then shown without being saved again, until onGotChatEvent replaces it with the server
        // page.
        onRefresh();
        if (this.chatList != null) {
            loadAdapterChat(this.chatList, false);
        }
    }

    @Override
    protected void onPause() {
        EventBusHelper.unregister(EventBus.getDefault(), this);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The spinner call is wrapped, so an exception from the layout does not stop the reload.
        try {
            pullToRefreshLayout.setRefreshing(true);
        } catch (Exception e) {
        }
        flush();

        // Without an event no page can be requested, so the screen closes.
        if (this.currentEvent != null) {
            EventBus.getDefault().post(new ChatService.FindChatEvent(this.user, this.currentPerson, this.currentEvent, limit, offset));
        } else {
            finish();
        }
    }

    /**
     * Resets paging to the first page of 20 and empties the list on the UI thread. It also
     * reinstalls the scroll listener so that it starts fresh.
     */
    private void flush() {
        this.limit = 20;
        this.offset = 0;
        this.reachedEnd = false;
        this.counter = 0;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setDataList(new ArrayList<Chat>());
                configureScrollListener();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotChatEvent(ChatService.GotChatEvent entity) {
        try {
            pullToRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }

        // A 200 with no messages means the history is exhausted. Other codes show a network error
        // and leave paging as it was, so the same offset is requested again later.
        if (entity.response.code() == 200) {
            List<Chat> chat = entity.response.body();
            if (chat == null || chat.isEmpty()) {
                this.reachedEnd = true;
            } else {
                // An offset of 0 marks the first page after flush. The list is emptied, dropping
                // any cached rows shown by onResume, before the page is added.
                if (this.offset == 0) {
                    this.counter++;
                    adapter.setDataList(new ArrayList<Chat>());
                }
                loadAdapterChat(chat, true);

                // offset is computed from counter rather than added to, using counter's value
                // before the increment below.
                this.offset = (this.limit * this.counter);
                ++this.counter;

            }
        } else {
            SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
        }
    }

    /**
     * Rebuilds each chat with sender and receiver taken from the two known people, by comparing
     * senderID with the user's id. It also reverses the order so the oldest message comes first.
     * shouldSaveOnDB is true for server pages and false for the cached list.
     */
    private void loadAdapterChat(List<Chat> chatList, boolean shouldSaveOnDB) {
        List<Chat> finalList = new ArrayList<>();
        for (int i = chatList.size() - 1; i >= 0; --i) {
            Chat chat = chatList.get(i);
            Person sender, receiver;
            if (this.user.getPersonID() == chat.getSenderID()) {
                sender = this.user;
                receiver = this.currentPerson;
            } else {
                sender = this.currentPerson;
                receiver = this.user;
            }

            Chat auxChat = new Chat(chat.getChatID(), sender, receiver, chat.getMessage(), chat.getDate(), chat.isViewed());
            // Unread chats are marked viewed as they are displayed, through setViewed with the
            // user's token, the event and this context.
            if (!auxChat.isViewed()) {
                auxChat.setViewed(true, user.getTokenID(), currentEvent, this);
            }
            if (shouldSaveOnDB) {
                try {
                    // Stores the chat as received, not the rebuilt copy.
                    chatDao.createOrUpdate(chat);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            finalList.add(auxChat);
        }

        // Puts this page before the messages already shown, as older history.
        this.adapter.addToDataList(finalList);
        // Scrolls up by 100 pixels over 100 milliseconds after the page is added.
        listView.smoothScrollBy(-100, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFindChatEventError(ChatService.FindChatEventError entity) {
        try {
            pullToRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
        }
        SnackbarHelper.make(coordinatorLayout, R.string.snackbar_text_network_error);
    }

    @Override
    public void onReceive() {
        onRefresh();
    }
}
