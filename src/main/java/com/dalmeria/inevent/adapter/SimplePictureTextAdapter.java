/*
 * Binds a list of text-plus-image items to RecyclerView rows, each showing a caption and a picture
 * loaded through the shared GlobalContents loader. The data list and click listener come from
 * BaseRecyclerAdapter, and each ViewHolder forwards row clicks to the listener it was created
 * with. The drawInitials flag picks the loader call that also receives the caption. An optional
 * background color resource is applied to rows as they are created.
 */
package com.dalmeria.inevent.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;

public class SimplePictureTextAdapter extends BaseRecyclerAdapter<SimplePictureTextAdapter.Data, SimplePictureTextAdapter.ViewHolder> {

    private final GlobalContents globalContents;
    private Context context;
    private boolean drawInitials;
    /**
     * -1 means no background; any other value is treated as a color resource id and resolved
     * through ContextCompat.getColor.
     */
    private int itemBackgroundColor = -1;

    public SimplePictureTextAdapter(Context context, boolean drawInitials) {
        globalContents = GlobalContents.getGlobalContents(context);
        this.context = context;
        this.drawInitials = drawInitials;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView picture;
        public TextView text;
        private BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener;

        public ViewHolder(View v, BaseRecyclerAdapter.OnClickListener<ViewHolder> onClickListener) {
            super(v);
            v.setOnClickListener(this);
            this.onClickListener = onClickListener;

            // This is read when the holder is constructed, so setItemBackgroundColor only affects
            // holders created after the call, and rows already inflated keep their old background.
            if (itemBackgroundColor != -1) {
                v.setBackground(new ColorDrawable(ContextCompat.getColor(context, itemBackgroundColor)));
            }

            picture = v.findViewById(R.id.picture);
            text = (TextView) v.findViewById(R.id.text);
        }

        @Override
        public void onClick(View view) {
            // The listener captured when the holder was made may be null, and then clicks are
            // ignored.
            if (onClickListener != null) {
                onClickListener.onItemClick(view, this);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_picture_text_adapter, parent, false);
        return new ViewHolder(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Data data = dataList.get(position);

        if (drawInitials) {
            globalContents.getImageLoader(data.image, holder.picture, data.text);
        } else {
            globalContents.getImageLoader(data.image, holder.picture);
        }
        holder.text.setText(data.text);
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }

    public static class Data {
        public String text;
        public String image;

        public Data(String text, String image) {
            this.text = text;
            this.image = image;
        }

    }

}
