/*
 * Feeds a RecyclerView from a JSONArray of objects, loading each one's url field into an ImageView
 * with Glide and reporting taps by position to one listener. setImages replaces the whole array
 * and refreshes every row.
 */
package com.telrolia.module_notification.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_notification.R;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片列表适配器，点击图片时回调监听器
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    /**
     * Null until setImages; getItemCount treats null as zero rows.
     */
    public JSONArray images;
    public OnImageClickListener listener;

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_detail_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        JSONObject object = images.optJSONObject(position);
        // optString returns an empty string when url is missing, and that value is passed to Glide
        // as is.
        String url = object.optString("url");
        Glide.with(holder.itemView)
                .load(url)
                .into(holder.imageView);
        // The click handler captures position at bind time; notifyDataSetChanged rebinds every
        // row, so positions stay current after setImages.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter work with no listener set.
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.length();
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(JSONArray jsonArray) {
        this.images = jsonArray;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public JSONArray getImages() {
        return images;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
