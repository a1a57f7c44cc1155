/*
 * Shows one row per conversation in a RecyclerView, with the partner's picture and name, the last
 * message, how long ago it was sent, whether the current user sent it, an unread count and a
 * favorite mark. It relies on NetworkingBaseAdapter for its list and tag filter. Each ViewHolder
 * passes row clicks to the listener held by the base adapter.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.PersonChat;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NetworkingChatAdapter extends NetworkingBaseAdapter<PersonChat, NetworkingChatAdapter.ViewHolder> {

    private GlobalContents globalContents; // persistances de dados do app
    private Person user; // Usuário atual

    public NetworkingChatAdapter(Activity activity) {
        super();
        this.globalContents = GlobalContents.getGlobalContents(activity);
        // The logged-in person is read once here and is used to decide which last messages the
        // user sent.
        this.user = this.globalContents.getAuthenticatedUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_networking_chat, parent, false);

        // The listener is read from the base adapter when the holder is created, so holders built
        // before a listener is set keep a null one and ignore clicks.
        return new ViewHolder(view, super.onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PersonChat data = this.dataList.get(position);

        // A null chat, or a chat without a person, leaves the holder's views as they were.
        if (data != null) {
            holder.data = data;

            Person person = data.getPerson();

            if (person != null) {

                if (this.globalContents != null)
                    this.globalContents.getImageLoader(person.getImage(), holder.personPicture, person.getName());

                holder.personName.setText(person.getName());

                // Sets tempo e mensagem do ultimo chat entre usuário
                holder.chatMessage.setText(data.getLastChat().getMessage());

                // Seta data em que chat foi enviado
                Calendar dateChat = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                // getDate is in seconds, so multiplying by 1000 gives epoch milliseconds. The UTC
                // calendar does not change the difference below, since both values are absolute
                // instants.
                dateChat.setTime(new Timestamp(data.getLastChat().getDate() * 1000l)); // Tempo do chat

                long lastTimeInMills = System.currentTimeMillis() - dateChat.getTimeInMillis();

                // Picks the largest unit that fits and truncates the count. For example, 45 s
                // shows "45sec", 90 000 ms shows "1min", 3.5 hours shows "3hor" and 50 hours shows
                // "2d".
                if (lastTimeInMills < 60 * 1000) { // Menos de 60 seg
                    holder.chatTime.setText((int) (lastTimeInMills / (1000)) + "sec");
                } else if (lastTimeInMills < 60 * 60 * 1000) { // Menos de 60 min
                    holder.chatTime.setText((int) (lastTimeInMills / (60 * 1000)) + "min");
                } else if (lastTimeInMills < 24 * 60 * 60 * 1000) { // Menos de 24 horas
                    holder.chatTime.setText((int) (lastTimeInMills / (60 * 60 * 1000)) + "hor");
                } else { // Mais de 24 horas
                    holder.chatTime.setText((int) (lastTimeInMills / (24 * 60 * 60 * 1000)) + "d");
                }

                // Indica se msg foi enviada
                boolean sent = false;

                try {
                    // Any exception while reading the sender, such as a missing sender, leaves
                    // sent as false.
                    sent = this.user != null && this.user.getPersonID() == data.getLastChat().getSender().getPersonID();
                } catch (Exception ignored) { }

                if (sent)
                    holder.chatSent.setVisibility(View.VISIBLE);
                else
                    holder.chatSent.setVisibility(View.GONE);

                // The unread dot and count appear only for a message the user did not send, has
                // not viewed yet and that has a positive unread count.
                if (!data.getLastChat().isViewed() && !sent && data.getLastChat().getUnreadMessages() > 0) {
                    holder.newMessage.setVisibility(View.VISIBLE);
                    holder.unreadCount.setVisibility(View.VISIBLE);
                    holder.unreadCount.setText(String.valueOf(data.getLastChat().getUnreadMessages()));
                    holder.unreadCount.setText(String.valueOf(data.getLastChat().getUnreadMessages()));
                } else {
                    holder.newMessage.setVisibility(View.GONE);
                    holder.unreadCount.setVisibility(View.GONE);
                }

                if (person.isFavorite())
                    holder.iconFavorite.setVisibility(View.VISIBLE);
                else
                    holder.iconFavorite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds a row's views and the bound chat in data, so the click listener can tell which
     * conversation was tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private BaseRecyclerAdapter.OnClickListener<NetworkingChatAdapter.ViewHolder> onClickListener;

        public View rootView, newMessage;
        public ImageView personPicture, iconFavorite;
        public TextView personName, chatTime, chatMessage, chatSent, unreadCount;

        public PersonChat data;

        public ViewHolder(View view, BaseRecyclerAdapter.OnClickListener<NetworkingChatAdapter.ViewHolder> onClickListener) {
            super(view);

            this.rootView = view;
            this.rootView.setOnClickListener(this);
            this.onClickListener = onClickListener;

            this.personPicture = view.findViewById(R.id.personPicture);
            this.personName = view.findViewById(R.id.name);
            this.chatTime = view.findViewById(R.id.chatTime);
            this.chatMessage = view.findViewById(R.id.chatMessage);
            this.chatSent = view.findViewById(R.id.chatSent);
            this.newMessage = view.findViewById(R.id.newMessage);
            this.iconFavorite = view.findViewById(R.id.iconFavorite);
            this.unreadCount = view.findViewById(R.id.unreadCount);
        }

        @Override
        public void onClick(View view) {
            // The whole row is the only click target, and the holder itself is passed so the
            // listener can read its data.
            if (this.onClickListener != null)
                this.onClickListener.onItemClick(view, this);
        }

        public Context getContext() {
            return this.rootView.getContext();
        }
    }
}
