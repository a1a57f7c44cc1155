/*
 * Shows statistics rows in a RecyclerView, each pairing a target label with an amount string taken
 * from the base adapter's dataList.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;

public class EventStatisticsAdapter extends BaseRecyclerAdapter<EventStatisticsAdapter.Data, EventStatisticsAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_statistics, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data data = dataList.get(position);

        holder.textTarget.setText(data.target);
        // amount is already a String, so String.valueOf only changes a null into the text "null".
        holder.textAmount.setText(String.valueOf(data.amount));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textTarget;
        public TextView textAmount;

        public ViewHolder(View itemView) {
            super(itemView);

            textTarget = itemView.findViewById(R.id.textTarget);
            textAmount = itemView.findViewById(R.id.textAmount);
        }
    }

    /**
     * One row's values, both kept as ready-made display strings.
     */
    public static class Data {

        public String target;
        public String amount;

        public Data(String target, String amount) {
            this.target = target;
            this.amount = amount;
        }
    }
}
