/*
 * Lists favorite people in a RecyclerView, showing picture, name, headline and up to two colored
 * tag chips, with a star action on each row. Taps go through one listener type defined here, and
 * the holder tells a star tap from a row tap by the view tag it sets on the star view. Each holder
 * receives the listener when it is created, so setOnClickListener has to be called before the list
 * builds its rows.
 */
package com.dalmeria.inevent.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;

import java.util.List;

public class NetworkingFavoriteAdapter extends NetworkingBaseAdapter<Person, NetworkingFavoriteAdapter.ViewHolder> {

    /**
     * onStarClick fires for the star view, and onItemClick fires for a tap anywhere else on the
     * row.
     */
    public interface OnClickListener<T extends RecyclerView.ViewHolder> {
        public void onItemClick(View v, T holder);

        public void onStarClick(View v, T holder);
    }

    private GlobalContents globalContents; // persistances de dados do app
    private Person user; // Usuário atual
    private Event event; // Evento atual

    private OnClickListener<NetworkingFavoriteAdapter.ViewHolder> onClickListener;

    public NetworkingFavoriteAdapter(Activity activity) {
        super();
        this.globalContents = GlobalContents.getGlobalContents(activity);
        this.user = this.globalContents.getAuthenticatedUser();
        this.event = this.globalContents.getCurrentEvent();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_networking_favorite, parent, false);

        // Passes the listener that is current at creation time, so holders that already exist keep
        // the earlier one.
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Person data = this.dataList.get(position);

        holder.data = data;

        this.globalContents.getImageLoader(data.getImage(), holder.personPicture, data.getName());

        holder.personName.setText(data.getName());
        // getHeadline must not return null, because it is compared with equals; an empty headline
        // hides its line.
        holder.personHeadline.setText(data.getHeadline());

        // Hide headline
        if (data.getHeadline().equals(""))
            holder.personHeadline.setVisibility(View.GONE);
        else
            holder.personHeadline.setVisibility(View.VISIBLE);

        // At most two tags are shown. With one tag the second chip is hidden, and with three or
        // more the rest are left out.
        List<Tag> tags = data.getTags(globalContents.getCurrentEvent());

        if (tags.size() > 0) {
            holder.personTag1.setText(tags.get(0).getName());
            holder.personTag1.setVisibility(View.VISIBLE);

            // Faz outline de acordo com a cor da Tag
            GradientDrawable background = (GradientDrawable) holder.personTag1.getBackground().mutate();
            // mutate gives this chip its own drawable state, so recoloring it does not change
            // other views that share the same background. The tag's color string goes through
            // Color.parseColor, which throws on a format it cannot read.
            background.setColor(Color.parseColor(tags.get(0).getColor()));
            background.setStroke(1, Color.parseColor(tags.get(0).getColor()));
        } else {
            holder.personTag1.setVisibility(View.GONE);
        }

        // Handles the second tag the same way as the first chip.
        if (tags.size() > 1) {
            holder.personTag2.setText(tags.get(1).getName());
            holder.personTag2.setVisibility(View.VISIBLE);

            // Faz outline de acordo com a cor da Tag
            GradientDrawable background = (GradientDrawable) holder.personTag2.getBackground().mutate();
            background.setColor(Color.parseColor(tags.get(1).getColor()));
            background.setStroke(1, Color.parseColor(tags.get(1).getColor()));
        } else {
            holder.personTag2.setVisibility(View.GONE);
        }
    }

    /**
     * Holders created after this call use the new listener; see onCreateViewHolder.
     */
    public void setOnClickListener(OnClickListener<ViewHolder> onClickListener) {
        this.onClickListener = onClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private NetworkingFavoriteAdapter.OnClickListener<NetworkingFavoriteAdapter.ViewHolder> onClickListener;

        public View view;
        public ImageView personPicture;
        public TextView personName, personHeadline, personTag1, personTag2;
        public TextView favoriteAction;
        public Person data;

        public ViewHolder(View view, NetworkingFavoriteAdapter.OnClickListener<NetworkingFavoriteAdapter.ViewHolder> onClickListener) {
            super(view);

            // The root view and the star view both send their clicks to this holder's onClick.
            view.setOnClickListener(this);

            this.view = view;
            this.onClickListener = onClickListener;

            this.personPicture = view.findViewById(R.id.personPicture);
            this.personName = view.findViewById(R.id.name);
            this.personHeadline = view.findViewById(R.id.headline);
            this.personTag1 = view.findViewById(R.id.personTag1);
            this.personTag2 = view.findViewById(R.id.personTag2);

            this.favoriteAction = view.findViewById(R.id.favoriteAction);
            // onClick checks this tag to tell a star tap from a row tap; a root view without this
            // tag sends its taps to onItemClick.
            this.favoriteAction.setTag("favorite");
            this.favoriteAction.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag().equals("favorite")) {

                if (this.onClickListener != null)
                    this.onClickListener.onStarClick(view, this);

            } else {

                if (this.onClickListener != null)
                    this.onClickListener.onItemClick(view, this);

            }
        }

        /**
         * Gives listeners the context of the row view.
         */
        public Context getContext() {
            return this.view.getContext();
        }
    }
}
