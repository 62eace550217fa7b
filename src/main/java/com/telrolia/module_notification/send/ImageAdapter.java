/*
 * Backs a RecyclerView that shows image paths as Glide-loaded tiles, with an optional add tile
 * after them. The images list is held by reference, so addImage and the delete buttons change the
 * caller's list directly. canAddMore decides whether getItemCount includes the add tile, which
 * getItemViewType reports as type 1. addImage stops at nine images and hides the add tile, and a
 * delete brings the tile back. Taps on tiles, delete buttons and the add tile are passed to the
 * Listener when one is set.
 */
package com.telrolia.module_notification.send;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_notification.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * Stored as passed in, not copied; a null argument becomes a new empty list.
     */
    public ArrayList<String> images;
    /**
     * When true, the count is one more than the number of images, and that last position is the
     * add tile.
     */
    public boolean canAddMore;
    public boolean editable;

    public Listener listener;

    public ImageAdapter(ArrayList<String> images, boolean editable, boolean canAddMore) {
        this.images = images == null ? new ArrayList<String>() : images;
        this.editable = editable;
        this.canAddMore = canAddMore;
    }

    /**
     * Skips a path that is already present, and any add once nine are held. With eight images the
     * count is nine (eight tiles plus add); the new path is inserted at position 8, then
     * canAddMore turns false and the count stays nine with no add tile.
     */
    public void addImage(String path) {
        if (!containsImage(path) && images.size() < 9) {
            images.add(path);
            notifyItemInserted(images.size() - 1);
        }

        if (images.size() == 9) {
            canAddMore = false;
            notifyDataSetChanged();
        }
    }

    public ArrayList<String> getImages() {
        return images;
    }

    @Override
    public int getItemCount() {
        // Example: three images give 4 with the add tile and 3 without it.
        int count = images != null ? images.size() + 1 : 1;
        return canAddMore ? count : count - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the last image is the add tile; when canAddMore is false that index
        // lies outside the count and is never bound.
        if (position == images.size()) return 1;
        return 0;
    }

    public final boolean containsImage(String path) {
        for (String item : images) {
            if (item.equals(path)) {
                return true;
            }
        }
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference without trimming the list; only a size of exactly nine hides the add
     * tile, and canAddMore is never set back to true here.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images == null ? new ArrayList<String>() : images;
        if (this.images.size() == 9)
            canAddMore = false;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            String path = images.get(position);
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            if (editable) {
                imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current layout position, because earlier deletions
                        // shift items. If the list was full, the add tile was hidden, so it is
                        // inserted again at the new end: nine images become eight and the tile
                        // appears at position 8.
                        images.remove(holder.getLayoutPosition());
                        boolean tileWasHidden = !canAddMore;
                        canAddMore = true;
                        notifyItemRemoved(holder.getLayoutPosition());
                        if (tileWasHidden) notifyItemInserted(images.size());

                        if (listener != null) {
                            // path is the value captured at bind time; images is the list after
                            // the removal.
                            listener.onImageRemoved(holder.getLayoutPosition(), path, images);
                        }
                    }
                });
            }
            else {
                imageViewHolder.deleteButton.setVisibility(View.GONE);
            }
            // Glide ties this load to the item view's lifecycle.
            Glide.with(holder.itemView)
                    .load(path)
                    .into(imageViewHolder.imageView);
            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageAdapter.this.listener != null) {
                        listener.onImageClick(holder.getLayoutPosition(), images);
                    }
                }
            });
        } else {
            ((AddViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.notice_item_send_image, parent, false
            ));
        } else {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.notice_item_send_add, parent, false
            ));
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView deleteButton;
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        public ImageView addButton;

        public AddViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.addButton);
        }
    }

    public interface Listener {
        void onImageRemoved(int position, String path, List<String> images);
        void onImageClick(int position, List<String> images);
        void onAddClick();
    }
}
