/*
 * Shows one row per sync report module with a short module name, the pending count, the synced
 * count and their sum.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.PendingRequestsActivity;
import com.dalmeria.inevent.R;

public class PendingRequestAdapter extends BaseRecyclerAdapter<PendingRequestsActivity.Report, PendingRequestAdapter.ViewHolder> {
    @Override
    public PendingRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pending_request, parent, false);

        return new PendingRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PendingRequestAdapter.ViewHolder holder, int index) {
        PendingRequestsActivity.Report data = dataList.get(index);

        String moduleName = data.getModule();

        // The module name is cut to its last dot-separated part and then to its part after the
        // last '$'. For example, "a.b.Outer$Inner" becomes "Inner". A name without a dot is left
        // whole, even when it contains '$'.
        if (moduleName.contains(".")) {
            String[] exploded = moduleName.split("\\.");
            moduleName = exploded[exploded.length - 1];

            if (moduleName.contains("$")) {
                exploded = moduleName.split("\\$");
                moduleName = exploded[exploded.length - 1];
            }
        }

        holder.txtModule.setText(moduleName);
        // A null count shows as 0.
        holder.txtPending.setText(String.valueOf(data.getTotalPending() == null ? 0L : data.getTotalPending().longValue()));
        holder.txtSync.setText(String.valueOf(data.getTotalSync() == null ? 0L : data.getTotalSync().longValue()));
        // The total adds synced and pending, with null treated as zero. For example, synced 4 and
        // pending null show "4".
        holder.txtTotal.setText(String.valueOf((data.getTotalSync() == null ? 0L : data.getTotalSync().longValue()) + (data.getTotalPending() == null ? 0L : data.getTotalPending().longValue())));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtModule;
        public TextView txtPending;
        public TextView txtSync;
        public TextView txtTotal;

        public ViewHolder(View v) {
            super(v);

            this.txtModule = v.findViewById(R.id.txtModule);
            this.txtPending = v.findViewById(R.id.txtPending);
            this.txtSync = v.findViewById(R.id.txtSync);
            this.txtTotal = v.findViewById(R.id.txtTotal);
        }
    }
}
