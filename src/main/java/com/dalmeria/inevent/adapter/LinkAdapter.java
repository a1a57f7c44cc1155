/*
 * Lists link titles in a RecyclerView and forwards row taps to a listener. Each bound row carries
 * its LinkItem as the tag of its root view, so the listener can read the tapped item from the view
 * it receives. The listener is passed to each holder when the holder is created, so it must be set
 * before the list creates its holders.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.LinkItem;

public class LinkAdapter extends BaseRecyclerAdapter<LinkItem, LinkAdapter.ViewHolder> {

    /**
     * Read only in onCreateViewHolder, so a later change does not reach holders that already
     * exist.
     */
    private OnClickListener onClickListener;

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_link_item, parent, false);
        return new ViewHolder(itemView, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinkItem item = dataList.get(position);
        holder.stringLink.setText(item.getTitle());
        // Rebinding replaces the tag, so a recycled row always carries the item it currently
        // shows.
        holder.rootView.setTag(item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView stringLink;
        public OnClickListener<ViewHolder> onClickListener;
        public View rootView;


        public ViewHolder(View view, OnClickListener<ViewHolder> onClickListener) {
            super(view);
            view.setOnClickListener(this);
            rootView = view;

            this.onClickListener = onClickListener;
            stringLink = view.findViewById(R.id.stringLink);
        }

        public void onClick(View v) {
            // Passes the row's root view, whose tag holds the bound LinkItem, together with this
            // holder.
            this.onClickListener.onItemClick(rootView, this);

        }
    }
}
