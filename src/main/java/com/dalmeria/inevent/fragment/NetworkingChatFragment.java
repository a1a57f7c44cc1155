/*
 * Shows the signed-in user's chat conversations for the current event as a pull-to-refresh list,
 * and opens ChatActivity when one is tapped. A refresh posts a PersonService.LoadChatListEvent on
 * EventBus. The ChatListEvent reply is turned into Person, Chat and PersonChat rows, which are
 * saved and shown. When no server update is due on resume, a LoadChatListFromBD event makes
 * loadChatListFromBD read the cached rows on a background thread and post them back as
 * ChatLoadedFromBD. The fragment stays registered on EventBus from onViewCreated until
 * onDestroyView, and personChatList holds the list last shown.
 */
package com.dalmeria.inevent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dalmeria.inevent.ChatActivity;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.adapter.BaseRecyclerAdapter;
import com.dalmeria.inevent.adapter.NetworkingChatAdapter;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.ContentHelper;
import com.dalmeria.inevent.content.DatabaseHelper;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.JsonResponse;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.inevent.content.UpdateManager;
import com.dalmeria.inevent.helper.EventBusHelper;
import com.dalmeria.inevent.helper.RecyclerRefreshView;
import com.dalmeria.inevent.helper.SnackbarHelper;
import com.dalmeria.inevent.helper.ToolbarActivity;
import com.dalmeria.inevent.helper.Tracking;
import com.dalmeria.inevent.listener.NetworkingFragmentInterface;
import com.dalmeria.inevent.service.PersonService;
import com.google.gson.JsonObject;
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

public class NetworkingChatFragment extends Fragment implements RecyclerRefreshLayout.OnRefreshListener, NetworkingFragmentInterface {
    /**
     * Source identifier sent with every chat list request this fragment posts; the favorites
     * fragment uses 3.
     */
    public static final int CLASS_ID = 1;

    private GlobalContents globalContents;
    private ToolbarActivity mainActivity;
    private Event event;
    private Person user;
    private RecyclerView peopleChatRecyclerView;
    private RecyclerRefreshLayout mPullToRefreshLayout;
    private Dao<Person, Integer> personDao;
    private Dao<PersonChat, Integer> personChatDao;
    private DatabaseHelper dh;
    /**
     * Volatile because the ASYNC subscriber loadChatListFromBD reads it off the main thread, while
     * main-thread handlers replace it.
     */
    private volatile List<PersonChat> personChatList;
    private View layoutNoChat;
    private NetworkingChatAdapter adapter;

    /**
     * Forwards the filter to the adapter only. Before onViewCreated has built the adapter the call
     * has no effect, and it never reloads the list.
     */
    public void setTagFilter(List<Tag> tagFilter) {
        if(adapter != null) {
            adapter.setTagFilter(tagFilter, mainActivity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current event and signed-in user are read once here; every request and every
        // PersonChat saved by this fragment uses these two values.
        globalContents = GlobalContents.getGlobalContents(getActivity());
        dh = ContentHelper.getDbHelper(getActivity());
        event = globalContents.getCurrentEvent();
        user = globalContents.getAuthenticatedUser();
        mainActivity = (ToolbarActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_networking_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutNoChat = view.findViewById(R.id.layoutNoChat);
        peopleChatRecyclerView = view.findViewById(R.id.recyclerView);

        mPullToRefreshLayout = view.findViewById(R.id.pullToRefreshLayout);
        RecyclerRefreshView.setRefreshViewForRecyclerView(mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        adapter = new NetworkingChatAdapter(mainActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(peopleChatRecyclerView.getContext());
        peopleChatRecyclerView.setItemAnimator(new DefaultItemAnimator());
        peopleChatRecyclerView.setLayoutManager(layoutManager);
        peopleChatRecyclerView.setAdapter(adapter);

        View buttonSendMessage = view.findViewById(R.id.buttonSendMessage);
        buttonSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkingFragment networkingFragment = (NetworkingFragment)NetworkingChatFragment.this.getParentFragment();
                // Switches the parent NetworkingFragment's pager to page 1, so this fragment must
                // be hosted inside a NetworkingFragment.
                networkingFragment.pager.setCurrentItem(1);
            }
        });

        // On a recreated view the list from an earlier load may still be in personChatList, so the
        // empty state is chosen from it before any new data arrives.
        if(personChatList == null || personChatList.size() == 0) {
            layoutNoChat.setVisibility(View.VISIBLE);
        }
        else {
            layoutNoChat.setVisibility(View.GONE);
        }


        adapter.setOnClickListener(new BaseRecyclerAdapter.OnClickListener<NetworkingChatAdapter.ViewHolder>() {
            @Override
            public void onItemClick(View view, NetworkingChatAdapter.ViewHolder viewHolder) {
                PersonChat personChat = viewHolder.data;

                Intent messageIntent = new Intent(getActivity(), ChatActivity.class);
                messageIntent.putExtra("personID", personChat.getPerson().getPersonID());
                getActivity().startActivity(messageIntent);
                GlobalContents.slideTransitionBegin(getActivity());

                // Opening a conversation marks its last message as viewed for this user and event,
                // saves it, then redraws the list so the row reflects the changed chat.
                Chat chat = personChat.getLastChat();
                chat.setViewed(true, user.getTokenID(), event, mainActivity);
                chat.saveToBD(mainActivity);
                adapter.notifyDataSetChanged();
                mainActivity.tracking.track(new Tracking.Data(
                        event.getEventID(),
                        "action/person/message",
                        user.getPersonID(),
                        new Date().getTime()));
            }
        });

        // Registration comes before the first onRefresh so the reply can reach onLoadChatList; it
        // lasts until onDestroyView.
        EventBusHelper.register(EventBus.getDefault(), this);
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The DAOs are fetched on every resume, before either load path below can use them; if
        // fetching throws, the exception is only printed.
        try {
            personDao   = dh.getPersonDao();
            personChatDao = dh.getPersonChatDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Either asks the server again after a 250 ms delay on the main thread, or, when
        // UpdateManager reports no update due for this key, loads the cached list from the
        // database instead.
        if(UpdateManager.shouldUpdate("networking/chat", getActivity(), 75000L)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 250);
        }
        else {
            EventBus.getDefault().post(new LoadChatListFromBD());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatNewMessage(ChatActivity.NewMessageInChat chat) {
        onRefresh();
    }

    /**
     * Runs on an EventBus background thread. A non-empty list already in memory is reused as is.
     * Otherwise the PersonChat rows for the current event are read, newest date first. If the
     * query throws, list keeps its earlier value, which may be null, and a null list makes the
     * main-thread handler show the network error snackbar.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void loadChatListFromBD(LoadChatListFromBD event) {
        List<PersonChat> list = personChatList;
        if(list == null || list.size() == 0) {
            try {
                QueryBuilder<PersonChat, Integer> queryBuilder = personChatDao.queryBuilder();
                Where<PersonChat, Integer> where = queryBuilder.where();
                where.eq("event_id", this.event.getEventID());
                queryBuilder.setWhere(where);
                queryBuilder.orderBy("date", false);
                list = queryBuilder.query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new ChatLoadedFromBD(list));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the refresh spinner so it is not left running while the fragment is paused.
        if(mPullToRefreshLayout != null)
            mPullToRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        EventBus.getDefault().post(new PersonService.LoadChatListEvent(user, event, CLASS_ID));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadChatList(PersonService.ChatListEvent event) {
        if(event.response.body() == null) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        }
        else {
            loadChatListOnRecycler(event);
        }
        mPullToRefreshLayout.setRefreshing(false);

        setTagFilter(NetworkingFragment.Companion.getFilteredTags());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadChatList(ChatLoadedFromBD event) {
        if(event.personChatList == null) {
            SnackbarHelper.make(mainActivity.coordinatorLayout, R.string.snackbar_text_network_error);
        }
        else {
            // The cached list becomes the in-memory list, so a later LoadChatListFromBD reuses it
            // without querying.
            personChatList = event.personChatList;
            addPersonListToAdapter(event.personChatList);
        }
        mPullToRefreshLayout.setRefreshing(false);

        setTagFilter(NetworkingFragment.Companion.getFilteredTags());
    }

    /**
     * Builds one PersonChat per JSON entry. A person missing from the local table is first created
     * from the entry's personID, name and image and saved. Entries whose database work throws are
     * skipped, so the new list can be shorter than the response.
     */
    private void loadChatListOnRecycler(PersonService.ChatListEvent event) {
        List<PersonChat> newList = new ArrayList<>();

        for(JsonResponse jsonResponse : event.response.body()) {
            JsonObject lastChatJson = jsonResponse.self.getAsJsonObject("lastChat");

            try {
                Person person = personDao.queryForId(jsonResponse.self.get("personID").getAsInt());

                if(person == null) {
                    person = new Person();
                    person.setPersonID(jsonResponse.self.get("personID").getAsInt());
                    person.setName(jsonResponse.self.get("name").getAsString());
                    person.setImage(jsonResponse.self.get("image").getAsString());

                    person.saveToBD(mainActivity);
                }

                Chat chat = null;
                // The argument order depends on who sent the last message. With senderID 42 and
                // person 42 the person is passed before the user; otherwise the user comes first.
                // viewed is true only when the JSON value is the string "1".
                if(lastChatJson.get("senderID").getAsInt() == person.getPersonID()) {
                    chat = new Chat(
                            lastChatJson.get("chatID").getAsInt(),
                            person,
                            user,
                            lastChatJson.get("message").getAsString(),
                            lastChatJson.get("date").getAsLong(),
                            lastChatJson.get("viewed").getAsString().equals("1"),
                            jsonResponse.self.get("unreadMessages").getAsInt()
                    );
                }
                else {
                    chat = new Chat(
                            lastChatJson.get("chatID").getAsInt(),
                            user,
                            person,
                            lastChatJson.get("message").getAsString(),
                            lastChatJson.get("date").getAsLong(),
                            lastChatJson.get("viewed").getAsString().equals("1"),
                            jsonResponse.self.get("unreadMessages").getAsInt()
                    );
                }

                chat.saveToBD(getActivity());

                PersonChat personChat = new PersonChat(person, chat, this.event);
                personChat.saveToBD(getActivity());

                newList.add(personChat);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The new list replaces the old one as a whole, so conversations no longer returned by the
        // server drop out of the view.
        personChatList = newList;
        addPersonListToAdapter(personChatList);
    }

    /**
     * Toggles the empty-state layout by size and hands the list to the adapter; the list must not
     * be null.
     */
    private void addPersonListToAdapter(List<PersonChat> personChatList) {
        if(personChatList.size() == 0) {
            layoutNoChat.setVisibility(View.VISIBLE);
        }
        else {
            layoutNoChat.setVisibility(View.GONE);
        }

        adapter.setDataList(personChatList);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return peopleChatRecyclerView;
    }

    /**
     * Empty marker event that triggers loadChatListFromBD.
     */
    public static class LoadChatListFromBD {
    }

    /**
     * Carries the cached list, null if the query failed, from the background reader back to the
     * main-thread onLoadChatList.
     */
    public static class ChatLoadedFromBD {
        final List<PersonChat> personChatList;
        public ChatLoadedFromBD(List<PersonChat> personChatList) {
            this.personChatList = personChatList;
        }
    }
}
