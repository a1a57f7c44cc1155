/*
 * Binds Person rows into a RecyclerView list of people, taking rows from the inherited dataList
 * and sending row taps from each ViewHolder to the inherited onClickListener. A simplified flag
 * fixed at construction chooses between two displays. Simplified rows show only picture, name and
 * an NFC label. Full rows add a private marker, a me or 1st label, the headline, up to two colored
 * tags and a favorite icon. The signed-in user is read once in the constructor and used to
 * recognise the user's own row.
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
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.inevent.content.Tag;

import java.util.List;

public class NetworkingPeopleAdapter extends NetworkingBaseAdapter<Person, NetworkingPeopleAdapter.ViewHolder> {
    
    private GlobalContents globalContents;
    /**
     * Signed-in user as returned at construction; its personID is compared with each row's to
     * label the user's own row.
     */
    private Person user;
    /**
     * When true, every bind hides the private, headline, tag and favorite views and uses
     * allyIndicator for the NFC label.
     */
    private boolean simplified;

    public NetworkingPeopleAdapter(Activity activity, boolean simplified) {
        globalContents = GlobalContents.getGlobalContents(activity);
        user = globalContents.getAuthenticatedUser();
        this.simplified = simplified;
    }


    /**
     * Caches the row's child views so binding does not search the layout again, and reports taps
     * anywhere on the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView personPicture;
        public TextView personName;
        public TextView personHeadline;
        public TextView personTag1;
        public TextView personTag2;
        public ImageView iconFavorite;
        public View invisibleIndicator;
        public TextView allyIndicator;

        private View rootView;
        /**
         * Person bound most recently to this holder, set in onBindViewHolder so a click handler
         * can tell which person the row shows.
         */
        public Person data;
        private BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener;
        
        public ViewHolder(View rootView, BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(rootView);
            this.rootView = rootView;
            rootView.setOnClickListener(this);
            this.onClickListener = onClickListener;

            personPicture = rootView.findViewById(R.id.personPicture);
            personName = rootView.findViewById(R.id.name);
            personHeadline = rootView.findViewById(R.id.headline);
            personTag1 = rootView.findViewById(R.id.personTag1);
            personTag2 = rootView.findViewById(R.id.personTag2);
            iconFavorite = rootView.findViewById(R.id.iconFavorite);
            invisibleIndicator = rootView.findViewById(R.id.invisibleIndicator);
            allyIndicator = rootView.findViewById(R.id.allyIndicator);
        }

        @Override
        public void onClick(View view) {
            // A holder created while no listener was set keeps null here, so its taps are ignored.
            if(this.onClickListener != null)
                this.onClickListener.onItemClick(view, this);
        }

        public Context getContext() {
            return rootView.getContext();
        }
    }

    @Override
    public NetworkingPeopleAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_networking_people, viewGroup, false);
        // The listener reference is copied into the holder now; replacing the adapter's field
        // later does not reach holders already created.
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Person data = dataList.get(i);
        viewHolder.data = data;

        // Holders are recycled, so the default picture is set first; otherwise the previous
        // person's picture would remain on the reused view.
        viewHolder.personPicture.setImageResource(R.drawable.default_picture);
        globalContents.getImageLoader(data.getImage(), viewHolder.personPicture, data.getName());

        if(data.isPrivate() && !simplified)
            viewHolder.invisibleIndicator.setVisibility(View.VISIBLE);
        else
            viewHolder.invisibleIndicator.setVisibility(View.GONE);

        // In simplified mode the label reads NFC when the person's NFC value is non-empty and is
        // hidden otherwise.
        if(simplified) {
            if (!data.getNfc().equals("")) {
                viewHolder.allyIndicator.setVisibility(View.VISIBLE);
                viewHolder.allyIndicator.setText(R.string.nfc);
            } else
                viewHolder.allyIndicator.setVisibility(View.GONE);
        }
        else {
            // In full mode the user's own row reads me; any other row carries 1st and shows it
            // only for allies.
            if (data.getPersonID() == user.getPersonID()) {
                viewHolder.allyIndicator.setVisibility(View.VISIBLE);
                viewHolder.allyIndicator.setText(R.string.me);
            } else {
                // The text is reset before visibility is chosen so a recycled view never keeps the
                // me label for someone else.
                viewHolder.allyIndicator.setText("1st");

                if (data.isAlly())
                    viewHolder.allyIndicator.setVisibility(View.VISIBLE);
                else
                    viewHolder.allyIndicator.setVisibility(View.GONE);
            }
        }

        viewHolder.personName.setText(data.getName());
        viewHolder.personHeadline.setText(data.getHeadline());

        // The headline text is always set but shown only when non-empty and not simplified.
        if(!data.getHeadline().equals("") && !simplified)
            viewHolder.personHeadline.setVisibility(View.VISIBLE);
        else
            viewHolder.personHeadline.setVisibility(View.GONE);

        List<Tag> ltag = data.getTags();
        GradientDrawable gradientDrawable;

        // Tags past the second are not shown. mutate() gives this chip its own drawable, so
        // recoloring it leaves other views sharing the background resource unchanged. A tag color
        // of #1E88E5 fills the chip and draws a 1 pixel outline in that blue; Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        if(ltag.size() > 0 && !simplified) {
            viewHolder.personTag1.setText(ltag.get(0).getName());
            viewHolder.personTag1.setVisibility(View.VISIBLE);

            gradientDrawable = (GradientDrawable) viewHolder.personTag1.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(ltag.get(0).getColor()));
            gradientDrawable.setStroke(1, Color.parseColor(ltag.get(0).getColor()));
        } else {
            viewHolder.personTag1.setVisibility(View.GONE);
        }

        // Same as the first chip using the tag at index 1; a person with one tag has this view
        // hidden.
        if(ltag.size() > 1 && !simplified) {
            viewHolder.personTag2.setText(ltag.get(1).getName());
            viewHolder.personTag2.setVisibility(View.VISIBLE);

            gradientDrawable = (GradientDrawable) viewHolder.personTag2.getBackground().mutate();
            gradientDrawable.setColor(Color.parseColor(ltag.get(1).getColor()));
            gradientDrawable.setStroke(1, Color.parseColor(ltag.get(1).getColor()));
        } else {
            viewHolder.personTag2.setVisibility(View.GONE);
        }

        if(data.isFavorite() && !simplified)
            viewHolder.iconFavorite.setVisibility(View.VISIBLE);
        else
            viewHolder.iconFavorite.setVisibility(View.GONE);
    }
    
}
