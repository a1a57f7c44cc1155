/*
 * Binds lodging entries into RecyclerView rows that show the name, an optional description, a
 * vacancy indicator and a strip of round guest pictures. onCreateViewHolder inflates the row and
 * onBindViewHolder fills it. For each guest shown, the bind step calls drawRoundedPicture, which
 * uses the globalContents instance that onBindViewHolder fetches on first use. Row clicks go
 * through ViewHolder.onClick to the click listener held by the base adapter.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Lodging;
import com.dalmeria.inevent.content.Person;
import com.dalmeria.view.Picture;

import java.util.List;

public class LodgingAdapter extends BaseRecyclerAdapter<Lodging, LodgingAdapter.ViewHolder> {

    /**
     * Fetched from the holder's context on the first bind and reused after that.
     * drawRoundedPicture needs it to be set, and it always is, because that method is only called
     * from onBindViewHolder after the fetch.
     */
    private GlobalContents globalContents = null;

    @Override
    public LodgingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lodging, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(LodgingAdapter.ViewHolder holder, int position) {
        holder.lodging = dataList.get(position);

        if (globalContents == null) {
            globalContents = GlobalContents.getGlobalContents(holder.getContext());
        }

        // The indicator is green only while places remain. With capacity 4 and 3 subscriptions the
        // row is green; with 4 subscriptions or more it gets the max-contrast background.
        if (holder.lodging.getCapacity() > holder.lodging.getSubscriptions()) {
            holder.indicator.setBackgroundColor(holder.getContext().getResources().getColor(R.color.infoBoxGreen));
        } else {
            holder.indicator.setBackgroundColor(holder.getContext().getResources().getColor(R.color.backgroundMaxContrast));
        }

        holder.textName.setText(holder.lodging.getName());
        holder.textDescription.setText(holder.lodging.getDescription());

        // Rows are recycled, so pictures added by an earlier bind must be cleared, or the strip
        // would keep growing with every rebind.
        holder.peopleLayout.removeAllViews();

        // An empty description collapses its view so it leaves no gap. The else branch restores
        // visibility on a recycled row that had it hidden.
        if (holder.lodging.getDescription().equals("")) {
            holder.textDescription.setVisibility(View.GONE);
        } else {
            holder.textDescription.setVisibility(View.VISIBLE);
        }

        List<Person> people = holder.lodging.getPeopleList();

        // At most five guests get a picture. i counts how many were drawn so the overflow check
        // below can tell whether the loop stopped early.
        if (people.size() != 0) {
            int i = 0;
            for (Person person : people) {
                drawRoundedPicture(person.isLodgingRoomConfirmed(), person.getName(), person.getImage(), holder);
                i++;
                if (i == 5) {
                    break;
                }
            }

            // Adds a counter bubble for the guests that were not drawn. With 8 guests the strip
            // shows five pictures plus "+ 3". With exactly 5 guests i is 5, but the size is not
            // above 5, so no bubble is added.
            if (i == 5 && people.size() > 5) {
                drawRoundedPicture(true, "+ " + (people.size() - i), "", holder);
            }

            // withLayout holds the guest strip and emptyLayout the no-guest state, and each branch
            // shows exactly one of them.
            holder.withLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);
        } else {
            holder.withLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new Picture on each call and appends it to peopleLayout before starting the image
     * load, so pictures appear in guest order. The size is 64 raw pixels, because
     * LinearLayout.LayoutParams takes pixels. Unconfirmed guests are drawn at half opacity. The
     * overflow bubble passes true and an empty image string, so it stays fully opaque.
     */
    private void drawRoundedPicture(boolean confirmed, String personName, String personImage, ViewHolder holder) {
        Picture picture = new Picture(holder.getContext());
        int size = 64;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        picture.setLayoutParams(layoutParams);
        holder.peopleLayout.addView(picture);
        globalContents.getImageLoader(personImage, picture, personName);
        if(!confirmed) {
            picture.setAlpha(0.5F);
        }
    }

    /**
     * Caches the row's child views and the bound Lodging, so a click handler can read which
     * lodging was tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;

        public Lodging lodging;

        public View indicator;

        public TextView textName;
        public TextView textDescription;

        public LinearLayout withLayout;
        public LinearLayout emptyLayout;

        public LinearLayout peopleLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The whole row is the click target. onClick forwards to the adapter's listener only
            // when one has been set.
            rootView.setOnClickListener(this);

            indicator = rootView.findViewById(R.id.indicator);

            textName = rootView.findViewById(R.id.textName);
            textDescription = rootView.findViewById(R.id.textDescription);

            withLayout = rootView.findViewById(R.id.withLayout);
            emptyLayout = rootView.findViewById(R.id.emptyLayout);

            peopleLayout = rootView.findViewById(R.id.peopleLayout);

        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                onClickListener.onItemClick(view, this);
            }
        }

        public Context getContext() {
            return rootView.getContext();
        }
    }

}
