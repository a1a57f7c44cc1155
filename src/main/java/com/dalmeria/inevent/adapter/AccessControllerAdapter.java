/*
 * Shows a list of scanner and access-control options, each a Data entry with a
 * QrCodeScannerHelper.TYPE, a title and a description. The item's type drives the whole flow:
 * getItemViewType returns the type's id, onCreateViewHolder turns that id back into a type to
 * choose between the section-header layout and the regular row layout, and onBindViewHolder
 * switches on the same type to pick the icon glyph and colour. Row clicks go from each ViewHolder
 * straight to the listener given to the constructor.
 */
package com.dalmeria.inevent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.helper.QrCodeScannerHelper;

public class AccessControllerAdapter extends
        BaseRecyclerAdapter<AccessControllerAdapter.Data, AccessControllerAdapter.ViewHolder> {

    /**
     * Listener handed to every ViewHolder at creation; the constructor is the only place it is
     * set, so one listener serves every row of this adapter.
     */
    private OnClickListener onClickListener;

    public AccessControllerAdapter(OnClickListener<ViewHolder> onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the id produced by getItemViewType; only SECTION_HEADER maps to the header
        // layout, and every other type shares the regular row layout.
        View v = QrCodeScannerHelper.TYPE.parseId(viewType) == QrCodeScannerHelper.TYPE.SECTION_HEADER
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_access_controller_section_header, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_access_controller, parent, false);

        return new ViewHolder(v, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Data data = dataList.get(position);
        holder.data = data;

        // Every non-header case sets the title and then an icon, given as a string resource drawn
        // as text plus a colour resource: for example CHECK_IN_EVENT uses md_add_circle in the in
        // colour, CHECK_OUT_EVENT uses md_remove_circle in the out colour, and LOGOUT uses
        // md_exit_to_app in red.
        switch (data.type) {
            case SPONSOR:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_assignment_ind, R.color.qrcodeselector_general);
                break;
            case BADGE_PRINT:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_print, R.color.qrcodeselector_general);
                break;
            case BADGE_PRINT_SETTINGS:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_settings, R.color.qrcodeselector_general);
                break;
            case SELF_SERVICE_CHECK_IN:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_check, R.color.qrcodeselector_general);
                break;
            case CHECK_IN_ACTIVITY:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_event_available, R.color.qrcodeselector_in);
                break;
            case CHECK_OUT_ACTIVITY:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_event_busy, R.color.qrcodeselector_out);
                break;
            case CHECK_IN_EVENT:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_add_circle, R.color.qrcodeselector_in);
                break;
            case CHECK_OUT_EVENT:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_remove_circle, R.color.qrcodeselector_out);
                break;
            case NEARBY_CHECK_IN:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_bluetooth, R.color.qrcodeselector_in);
                break;
            case LIST_CHECK_IN:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_check, R.color.qrcodeselector_in);
                break;
            case GENERIC:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_assignment_ind, R.color.qrcodeselector_general);
                break;
            case ACCESS_CONTROL:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_equalizer, R.color.qrcodeselector_general);
                break;
            case OFFLINE_SYNC:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_sync, R.color.qrcodeselector_general);
                break;
            case NFC_SYNC:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_nfc, R.color.qrcodeselector_general);
                break;
            case LOGIN:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_assignment_ind, R.color.qrcodeselector_general);
                break;
            case LOGOUT:
                holder.title.setText(data.title);
                setIcon(holder, R.string.md_exit_to_app, R.color.infoBoxRed);
                break;

            case SECTION_HEADER:
                holder.title.setText(data.title);
                // description must be non-null here because equals is called on it; an empty
                // string hides the description view entirely so it takes no space.
                if (data.description.equals("")) {
                    holder.description.setVisibility(View.GONE);
                } else {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(data.description);
                }
                break;
            // Only the title is set here, so a recycled holder keeps whatever icon text and colour
            // its previous binding gave it.
            default:
                holder.title.setText(data.title);
                break;
        }
    }

    /**
     * icon comes from findViewById, which gives null when the inflated layout has no view with
     * that id; the check then skips the icon instead of throwing. The colour resource is resolved
     * through the icon's own context.
     */
    private void setIcon(ViewHolder holder, int resource, int color) {
        if (holder.icon != null) {
            holder.icon.setText(resource);
            holder.icon.setTextColor(ContextCompat.getColor(holder.icon.getContext(), color));
        }
    }


    /**
     * Returns the type's numeric id so that onCreateViewHolder can rebuild the type with parseId;
     * the two conversions must stay in step.
     */
    @Override
    public int getItemViewType(int position) {
        Data data = dataList.get(position);
        return data.type.getId();
    }

    /**
     * Lets a click handler find which option a position stands for without reading the Data list
     * directly.
     */
    public QrCodeScannerHelper.TYPE getType(int position) {
        return dataList.get(position).type;
    }

    /**
     * One row of the list; type selects the layout and icon, and description is read only for
     * SECTION_HEADER rows.
     */
    public static class Data {
        public QrCodeScannerHelper.TYPE type;
        public String title;
        public String description;

        public Data(QrCodeScannerHelper.TYPE type, String title, String description) {
            this.type = type;
            this.title = title;
            this.description = description;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set on every bind, so it refers to the Data last shown in this holder; click handlers
         * can read it to learn what was tapped.
         */
        public Data data;

        public TextView icon;
        public TextView title;
        public TextView description;

        private OnClickListener<ViewHolder> onClickListener;

        public ViewHolder(View rootView, OnClickListener<ViewHolder> onClickListener) {
            super(rootView);
            // The whole row is the click target; onClick forwards this holder to the listener,
            // which therefore must not be null.
            rootView.setOnClickListener(this);

            this.onClickListener = onClickListener;


            icon = rootView.findViewById(R.id.icon);
            title = rootView.findViewById(R.id.title);
            // Views missing from the inflated layout come back null; setIcon guards icon, while
            // description is only read for section headers.
            description = rootView.findViewById(R.id.description);
        }

        @Override
        public void onClick(View v) {
            onClickListener.onItemClick(v, this);
        }

    }

}
