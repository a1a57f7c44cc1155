/*
 * Lists Event search results as rows drawn over a blurred backdrop. It follows the same pattern as
 * the person search list, but with event cover, name and readable duration. Each newly inflated
 * row has its BlurView set up against the given root with a RenderScript blur of radius 20.
 * Binding resets and then loads the cover. Clicks on a row go to the base adapter's listener
 * captured when the holder was created, and the event is reachable through holder.event.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Event;
import com.dalmeria.inevent.content.GlobalContents;

import eightbitlab.com.blurview.BlurView;

public class PrinterSearchEventAdapter extends BaseRecyclerAdapter<Event, PrinterSearchEventAdapter.ViewHolder>  {

    private GlobalContents globalContents;
    /**
     * Any ViewGroup can serve as the blur source here. Its content is what each row's blur view
     * samples.
     */
    private ViewGroup root;
    private Context context;

    public PrinterSearchEventAdapter(Context context, ViewGroup root) {
        this.globalContents = GlobalContents.getGlobalContents(context);
        this.root = root;
        this.context = context;
    }

    @NonNull
    @Override
    public PrinterSearchEventAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_printer_event_search, parent, false);

        BlurView blurView = view.findViewById(R.id.itemAdapter);

        // Configured once per created holder, not per bind, so recycled rows reuse the same blur
        // setup.
        blurView.setupWith(root)
                .blurAlgorithm(new SupportRenderScriptBlur(context))
                .blurRadius(20)
                .setHasFixedTransformationMatrix(true);

        // The current listener is copied into the holder, and later changes do not reach existing
        // holders.
        return new PrinterSearchEventAdapter.ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterSearchEventAdapter.ViewHolder holder, int position) {
        Event event = dataList.get(position);
        holder.event = event;
        // The cover placeholder is shown first. The same drawable is passed to the loader as a
        // fallback resource, so the placeholder also stands in when no cover loads.
        holder.image.setImageResource(R.drawable.event_cover);
        globalContents.getImageLoader(event.getCover(), holder.image, R.drawable.event_cover);

        holder.name.setText(event.getName());
        // The date line shows the event's readable duration, not a single date.
        holder.date.setText(event.getReadableDuration());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnClickListener<PrinterSearchEventAdapter.ViewHolder> onClickListener;

        public Event event;
        public ImageView image;
        public TextView name, date;
        private View rootView;

        public ViewHolder(View itemView, OnClickListener<ViewHolder> onClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.onClickListener = onClickListener;

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            rootView = itemView;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set.
            if(this.onClickListener != null) {
                this.onClickListener.onItemClick(view, this);
            }
        }

        /**
         * The row's context, for listeners that need resources or want to start screens.
         */
        public Context getContext () {
            return rootView.getContext();
        }

    }

}
