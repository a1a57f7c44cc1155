/*
 * Lists Person search results as rows drawn over a blurred backdrop. Each newly inflated row has
 * its BlurView set up with the root FrameLayout, a RenderScript blur and radius 20, so the row
 * blurs whatever the root shows behind it. Binding fills the picture, name and email. Clicks on a
 * row go through ViewHolder.onClick to the base adapter's listener as it stood when the holder was
 * created.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eightbitlab.supportrenderscriptblur.SupportRenderScriptBlur;
import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.content.Person;

import eightbitlab.com.blurview.BlurView;

public class PrinterSearchAdapter extends BaseRecyclerAdapter<Person, PrinterSearchAdapter.ViewHolder> {

    private GlobalContents globalContents;
    /**
     * The view whose content the rows' blur views sample.
     */
    private FrameLayout root;
    /**
     * Kept for building the blur algorithm in onCreateViewHolder.
     */
    private Context context;

    public PrinterSearchAdapter(Context context, FrameLayout root) {
        this.globalContents = GlobalContents.getGlobalContents(context);
        this.root = root;
        this.context = context;
    }

    @NonNull
    @Override
    public PrinterSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_printer_search, parent, false);

        BlurView blurView = view.findViewById(R.id.itemAdapter);

        // Blur setup happens once per holder, not on each bind, so recycled rows keep their blur
        // configuration without redoing it.
        blurView.setupWith(root)
                .blurAlgorithm(new SupportRenderScriptBlur(context))
                .blurRadius(20)
                .setHasFixedTransformationMatrix(true);

        // The listener value at this moment is copied into the holder.
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PrinterSearchAdapter.ViewHolder holder, int position) {
        Person person = dataList.get(position);
        holder.person = person;
        // Reset to the default picture first, so a recycled row does not show the previous person
        // while the new image loads.
        holder.image.setImageResource(R.drawable.default_picture);
        // The name is passed to the loader along with the image URI.
        globalContents.getImageLoader(person.getImage(), holder.image, person.getName());
        holder.name.setText(person.getName());
        holder.email.setText(person.getEmail());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnClickListener<ViewHolder> onClickListener;

        public Person person;
        public ImageView image;
        public TextView name, email;
        private View rootView;

        public ViewHolder(View itemView, OnClickListener<ViewHolder> onClickListener) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.onClickListener = onClickListener;

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            rootView = itemView;
        }

        @Override
        public void onClick(View view) {
            // No listener set means taps are ignored.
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
