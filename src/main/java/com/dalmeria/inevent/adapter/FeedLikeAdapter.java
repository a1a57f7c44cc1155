/*
 * Lists the people who liked a post, using raw JSON objects as the data. onBindViewHolder reads
 * each person's name, image, facebookID and personID, and falls back to "" or 0 when a field is
 * missing or unreadable. It also decides whether to show the chat button. The current user and the
 * chat-blocking tool setting are read once in the constructor. Taps are sent to the
 * OnClickListener that is on the holder at bind time.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tool;
import com.google.gson.JsonObject;

public class FeedLikeAdapter extends BaseRecyclerAdapter<JsonObject, FeedLikeAdapter.ViewHolder> {

    private GlobalContents globalContents;
    private OnClickListener adapterClickListener;
    private Person user;
    private Tool tool;

    public FeedLikeAdapter(Context context) {
        globalContents = GlobalContents.getGlobalContents(context);
        this.user = globalContents.getAuthenticatedUser();
        this.tool = GlobalContents.getTool(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_likes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.clickListener = adapterClickListener;
        JsonObject person = dataList.get(position);
        holder.personLike = person;

        String personName = getWithEh(person, "name");
        String personImage = getWithEh(person, "image");
        String personFacebookId = getWithEh(person, "facebookID");
        // Stays 0 when personID is missing or not a number, so such a person is never treated as
        // the current user.
        int personId = 0;

        try {
            personId = Integer.parseInt(getWithEh(person, "personID"));
        } catch (Exception ignored) {}

        // When there is no image but there is a facebookID, the picture address is built from that
        // ID at a fixed 150 by 150 size.
        if ((personImage == null || personImage.equals("")) && !personFacebookId.equals("")) {
            personImage = "http://graph.facebook.com/" + personFacebookId + "/picture?width=150&height=150";
        }

        holder.name.setText(personName);
        globalContents.getImageLoader(personImage, holder.image, personName);

        // Chat shows only for other people, and only when the tool does not block chats.
        if (user.getPersonID() != personId && !tool.isBlockChats()) {
            holder.chat.setVisibility(View.VISIBLE);
        } else {
            holder.chat.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" for a missing key, which makes get return null and throw. It also returns "" for
     * any value that getAsString cannot turn into a string.
     */
    private String getWithEh(JsonObject person, String key) {
        try {
            return person.get(key).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public JsonObject personLike;
        public OnClickListener clickListener;
        public ImageView image;
        public View chat;

        public Context context;

        public ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            chat = itemView.findViewById(R.id.chat);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // personLike is read at tap time, so the handler uses whichever person was
                    // bound to the holder last.
                    clickListener.onPersonClick(personLike);
                }
            });

            name.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickListener.onPersonClick(personLike);
                    }

                    return false;
                }
            });

            chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onChatClick(personLike);
                }
            });

            context = itemView.getContext();
        }

        public Context getContext() {
            return context;
        }
    }

    public interface OnClickListener {
        void onPersonClick(JsonObject person);
        void onChatClick(JsonObject person);
    }

    public void setAdapterClickListener(OnClickListener listener) {
        this.adapterClickListener = listener;
    }
}
