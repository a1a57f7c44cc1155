/*
 * Shows one row per lodging invite, with a title built from a string resource and the lodging
 * name. Row clicks are forwarded to the base adapter's listener together with the holder, whose
 * lodging field tells which invite was tapped.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.Lodging;

public class LodgingInvitesAdapter extends BaseRecyclerAdapter<Lodging, LodgingInvitesAdapter.ViewHolder> {

    @Override
    public LodgingInvitesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lodging_invites, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(LodgingInvitesAdapter.ViewHolder holder, int position) {
        holder.lodging = dataList.get(position);

        // The resource is a format string whose placeholder receives the lodging name. The result
        // is then parsed as HTML, so markup in the resource renders as styled text rather than as
        // literal tags.
        holder.inviteTitle.setText(Html.fromHtml(String.format(holder.getContext().getString(R.string.lodging_invites_description), holder.lodging.getName())));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;

        public Lodging lodging;

        public TextView inviteTitle;

        /**
         * Looked up but given no listener in this class; only the row root handles clicks here.
         */
        public View inviteAction;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);

            inviteTitle = rootView.findViewById(R.id.inviteTitle);
            inviteAction = rootView.findViewById(R.id.inviteAction);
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
