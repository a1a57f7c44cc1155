/*
 * Feeds a sectioned list with a chat section and a people section, or only people when showChats
 * is false. Callers supply full lists through setChatList, setPeopleList and addPeopleList.
 * setSearchFilter then runs ItemFilter, which builds filtered copies off the UI thread and swaps
 * them into chatList and peopleList. Every row, count and click lookup reads those two lists.
 * getRowView binds either a chat row (partner, last message, HH:mm time, sent and unread markers)
 * or a person row (headline, up to two event tags). onRowItemClick hands the matching Person, plus
 * the last Chat in the chat section, to the registered OnClickListener.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Chat;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;
import com.dalmeria.inevent.content.Tag;
import com.dalmeria.view.SectionAdapter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class NetworkingSearchAdapter extends SectionAdapter implements Filterable {

    /**
     * Callback for row taps; chat rows report the partner and the last Chat, people rows only the
     * Person.
     */
    public interface OnClickListener {
        public void onChatClick(Person person, Chat chat);
        public void onPersonClick(Person person);
    }

    private class ItemFilter extends Filter {

        /**
         * Set by setSearchFilter before each run. When false, every person in the full list
         * passes; chats are filtered in both cases.
         */
        public boolean fromCache = true;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null query becomes the empty string; the query is lower-cased and trimmed, so "Ana
            // " and "ana" are passed to isSimilar alike.
            String filterString = constraint != null ? constraint.toString().toLowerCase().trim() : "";
            FilterResults results = new FilterResults();

            List<Person> tempPersonList = new ArrayList<Person>();
            List<PersonChat> tempChatList = new ArrayList<PersonChat>();

            // Android's Filter runs performFiltering on a worker thread, so this loop reads
            // peopleListFull while the UI thread may reassign it. addPeopleList assigns a new list
            // instead of growing the one being iterated.
            for (Person person : peopleListFull) {
                if(!fromCache || person.isSimilar(filterString, globalContents.getCurrentEvent()))
                    tempPersonList.add(person);
            }

            // A chat is kept when either its partner or its last message matches the query.
            for (PersonChat chat : chatListFull) {
                if(chat.getPerson().isSimilar(filterString, globalContents.getCurrentEvent()) ||
                        chat.getLastChat().isSimilar(filterString))
                    tempChatList.add(chat);
            }

            // Both lists travel in one Holder because FilterResults carries a single value; count
            // is their total, e.g. 3 people and 2 chats give 5.
            Holder listHolder = new Holder(tempPersonList, tempChatList);
            results.values = listHolder;
            results.count = tempPersonList.size() + tempChatList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            // Runs on the UI thread; any exception while swapping the lists or notifying is caught
            // and discarded.
            Holder listHolder = (Holder)result.values;
            try {
                peopleList = listHolder.peopleList;
                chatList = listHolder.chatList;
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        private class Holder {

            public List<Person> peopleList;
            public List<PersonChat> chatList;

            public Holder(List<Person> peopleList, List<PersonChat> chatList) {
                // Null lists become empty ones so publishResults never stores null.
                this.peopleList = peopleList == null ? new ArrayList<Person>() : peopleList;
                this.chatList = chatList == null ? new ArrayList<PersonChat>() : chatList;
            }
        }
    }

    class ViewHolder {
        public ImageView personPicture;
        public TextView personName;
        public TextView personHeadline;
        public TextView personTag1;
        public TextView personTag2;
        public ImageView iconFavorite;
        public TextView chatTime;
        public TextView chatMessage;
        public TextView chatSent;
        public View newMessage;
        public View layoutChat;
        public View layoutPeople;
    }

    private GlobalContents globalContents;
    private Person user;
    private Event event;

    /**
     * Section indexes; SECTION_CHAT applies only when showChats is true, otherwise section 0 is
     * the people section.
     */
    private final int SECTION_CHAT = 0;
    private final int SECTION_PEOPLE = 1;
    private ItemFilter mFilter = new ItemFilter();

    private OnClickListener onClickListener = null;
    private boolean showChats = true;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected List<PersonChat> chatListFull = new ArrayList<PersonChat>();
    /**
     * Unfiltered people; volatile so the filter's worker thread sees the latest list assigned on
     * the UI thread.
     */
    protected volatile List<Person> peopleListFull = new ArrayList<Person>();

    /**
     * Visible lists read by counts, rows and clicks; each either is the same object as its full
     * list or holds the last filter result.
     */
    protected List<PersonChat> chatList = new ArrayList<PersonChat>();
    protected List<Person> peopleList = new ArrayList<Person>();
    
    public NetworkingSearchAdapter(Activity activity) {
        globalContents = GlobalContents.getGlobalContents(activity);
        user = globalContents.getAuthenticatedUser();
        event = globalContents.getCurrentEvent();
    }

    /**
     * showChats false collapses the adapter to a single people section.
     */
    public NetworkingSearchAdapter(Activity activity, boolean showChats) {
        this(activity);
        this.showChats = showChats;
    }

    /**
     * Stores the caller's list itself as both full and visible list, dropping any filter result; a
     * null list keeps the current lists but still refreshes.
     */
    public void setChatList(List<PersonChat> list) {
        if(list != null) {
            chatListFull = list;
            chatList = chatListFull;
        }
        notifyDataSetChanged();
    }

    public void setPeopleList(List<Person> list) {
        if(list != null) {
            peopleListFull = list;
            peopleList = peopleListFull;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of people. The full list is rebuilt as a fresh copy so a running filter keeps
     * iterating the old one. When a filter result is showing, the new people are appended to it
     * without filtering. Otherwise 20 shown plus 10 added gives 30 in both lists.
     */
    public void addPeopleList(List<Person> list) {
        if(list != null) {
            List<Person> newFull = new ArrayList<Person>(peopleListFull);
            newFull.addAll(list);
            // both fields may point to the same list after setPeopleList
            if(peopleList != peopleListFull)
                peopleList.addAll(list);
            else
                peopleList = newFull;
            peopleListFull = newFull;
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the visible, possibly filtered, people rather than the full list.
     */
    public int countPeopleList() {
        return peopleList.size();
    }

    /**
     * fromCache is a plain field read when the run executes, so it must be set before filter()
     * queues the run.
     */
    public void setSearchFilter(String filter, boolean fromCache) {
        mFilter.fromCache = fromCache;
        mFilter.filter(filter);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // A fresh header view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_networking_search, parent, false);

        TextView sectionTitle = view.findViewById(R.id.sectionTitle);

        // Section 0 gets the chat title only when chats are shown; every other case gets the
        // people title.
        if(section == SECTION_CHAT && showChats)
            sectionTitle.setText(R.string.section_networking_search_chat);
        else
            sectionTitle.setText(R.string.section_networking_search_people);

        return view;
    }

    @Override
    public View getRowView(final int section, int row, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // First use inflates the row and stores a ViewHolder of its child views as the view's tag;
        // recycled views get the holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_networking_search, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.personPicture = convertView.findViewById(R.id.personPicture);
            viewHolder.personName = convertView.findViewById(R.id.name);
            viewHolder.personHeadline = convertView.findViewById(R.id.headline);
            viewHolder.personTag1 = convertView.findViewById(R.id.personTag1);
            viewHolder.personTag2 = convertView.findViewById(R.id.personTag2);
            viewHolder.iconFavorite = convertView.findViewById(R.id.iconFavorite);
            viewHolder.chatTime = convertView.findViewById(R.id.chatTime);
            viewHolder.chatMessage = convertView.findViewById(R.id.chatMessage);
            viewHolder.chatSent = convertView.findViewById(R.id.chatSent);
            viewHolder.newMessage = convertView.findViewById(R.id.newMessage);
            viewHolder.layoutChat = convertView.findViewById(R.id.layoutChat);
            viewHolder.layoutPeople = convertView.findViewById(R.id.layoutPeople);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Person person;
        Chat chat = null;

        // Chat rows take both the partner and the last message from the PersonChat at this row.
        if(section == SECTION_CHAT && showChats) {
            person = chatList.get(row).getPerson();
            chat = chatList.get(row).getLastChat();
        }
        else
            person = peopleList.get(row);

        if(person != null) {
            if(globalContents != null)
                globalContents.getImageLoader(person.getImage(), viewHolder.personPicture, person.getName());
            viewHolder.personName.setText(person.getName());

            // One recycled view serves both row kinds, so each branch shows its own layout and
            // hides the other.
            if(section == SECTION_CHAT && showChats) {
                viewHolder.layoutPeople.setVisibility(View.GONE);
                viewHolder.layoutChat.setVisibility(View.VISIBLE);

                viewHolder.chatTime.setVisibility(View.VISIBLE);
                viewHolder.chatMessage.setText(chat.getMessage());

                // getDate() is in seconds, hence the 1000L factor in long arithmetic. The calendar
                // only carries the instant; SimpleDateFormat prints it in the default time zone,
                // e.g. a date of 3600 shows 01:00 where that zone is UTC.
                Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                calendar.setTime(new Timestamp(chat.getDate() * 1000L));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                viewHolder.chatTime.setText(simpleDateFormat.format(calendar.getTime()));

                // A message counts as sent when the signed-in user is its sender; the unread
                // marker appears only on received messages not yet viewed.
                boolean sent = user.getPersonID() == chat.getSenderID();

                if(sent)
                    viewHolder.chatSent.setVisibility(View.VISIBLE);
                else
                    viewHolder.chatSent.setVisibility(View.GONE);

                if(!chat.isViewed() && !sent)
                    viewHolder.newMessage.setVisibility(View.VISIBLE);
                else
                    viewHolder.newMessage.setVisibility(View.GONE);
            } else {
                viewHolder.layoutPeople.setVisibility(View.VISIBLE);
                viewHolder.layoutChat.setVisibility(View.GONE);

                viewHolder.chatTime.setVisibility(View.GONE);
                viewHolder.personHeadline.setText(person.getHeadline());

                if(person.getHeadline().equals(""))
                    viewHolder.personHeadline.setVisibility(View.GONE);
                else
                    viewHolder.personHeadline.setVisibility(View.VISIBLE);

                // Tags are taken for the current event, fetched from globalContents on each bind.
                // Only two are shown, each chip's background mutated so its color stays local to
                // this view.
                List<Tag> ltag = person.getTags(globalContents.getCurrentEvent());
                GradientDrawable gradientDrawable;

                if(ltag.size() > 0) {
                    viewHolder.personTag1.setText(ltag.get(0).getName());
                    viewHolder.personTag1.setVisibility(View.VISIBLE);

                    gradientDrawable = (GradientDrawable) viewHolder.personTag1.getBackground().mutate();
                    gradientDrawable.setColor(Color.parseColor(ltag.get(0).getColor()));
                } else {
                    viewHolder.personTag1.setVisibility(View.GONE);
                }

                if(ltag.size() > 1) {
                    viewHolder.personTag2.setText(ltag.get(1).getName());
                    viewHolder.personTag2.setVisibility(View.VISIBLE);

                    gradientDrawable = (GradientDrawable) viewHolder.personTag2.getBackground().mutate();
                    gradientDrawable.setColor(Color.parseColor(ltag.get(1).getColor()));
                } else {
                    viewHolder.personTag2.setVisibility(View.GONE);
                }
            }

            // Applies to chat and person rows alike.
            if(person.isFavorite())
                viewHolder.iconFavorite.setVisibility(View.VISIBLE);
            else
                viewHolder.iconFavorite.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        // Taps are ignored until a listener is set.
        if(onClickListener == null)
            return;

        // Maps section and row to data exactly as getRowView does, so the reported item is the one
        // the row shows.
        if(section == SECTION_CHAT && showChats) {
            Person person = chatList.get(row).getPerson();
            Chat chat = chatList.get(row).getLastChat();
            onClickListener.onChatClick(person, chat);
        } else {
            Person person = peopleList.get(row);
            onClickListener.onPersonClick(person);
        }
    }

    @Override
    public int numberOfSections() {
        // Two sections with chats, one without.
        return showChats ? 2 : 1;
    }

    @Override
    public int numberOfRows(int section) {
        // Without chats, every section index counts people.
        return showChats && section == SECTION_CHAT ? chatList.size() : peopleList.size();
    }

    @Override
    public boolean hasSectionHeaderView(int i) {
        return true;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

}
