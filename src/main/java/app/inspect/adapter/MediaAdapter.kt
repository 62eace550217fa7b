/*
 * Feeds a RecyclerView grid of picked images and videos, optionally followed by one add tile at
 * the end. The adapter keeps one mutable list plus three flags, and getItemCount and
 * getItemViewType read the list size and the add flag to decide whether the last position is the
 * add tile. setMediaItems swaps the list and setJustForWatch switches between viewing and editing;
 * both end with a full refresh. Bound rows pass add, open and delete taps to
 * MediaItemClickListener, and a delete removes the item from the list before the listener is
 * called.
 */
package app.inspect.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper

/**
 * Keeps the caller's list by reference, so deletions made here also change the list that was
 * passed in.
 */
class MediaAdapter(
    mediaDataList: MutableList<MediaItemDataWrapper>,
    private val clickListener: MediaItemClickListener,
    // 可以添加的媒体文件数量
    private val mediaLimit: Int = 9
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // 添加媒体文件按钮
        const val TYPE_ADD_MEDIA = 0
        // 图片
        const val TYPE_IMAGE = 1
        // 视频
        const val TYPE_VIDEO = 2
    }

    private var mediaItems: MutableList<MediaItemDataWrapper> = mediaDataList
    // 仅展示使用
    private var justForWatch = false
    /**
     * When true, the count gains one position after the last media item for the add tile; for
     * example, 3 items give a count of 4 with the tile at position 3.
     */
    private var showAddButton = true
    /**
     * Controls whether media rows show a delete button; only setJustForWatch changes it.
     */
    private var showActions = true

    override fun getItemCount(): Int {
        // 如果有添加按钮，则需 + 1
        return if (showAddButton) mediaItems.size + 1 else mediaItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The add tile is recognised only by a position equal to the list size, which exists only
        // when showAddButton adds the extra slot.
        if (position == mediaItems.size) {
            // 如果是最后一个位置就显示为添加按钮
            return TYPE_ADD_MEDIA
        } else {
            val item = mediaItems[position]

            // A wrapper type of 1 is drawn as a video; any other value, including unknown ones, is
            // drawn as an image.
            if (item.type == 1) {
                // 显示视频
                return TYPE_VIDEO
            } else {
                // 显示图片
                return TYPE_IMAGE
            }
        }
    }

    /**
     * 仅用作显示，不用于编辑
     */
    fun setJustForWatch(isJustForWatch: Boolean) {
        justForWatch = isJustForWatch
        // Leaving view-only mode brings the add tile back only while the list is below the limit;
        // at or above it, the flag keeps its previous value.
        if (!justForWatch) {
            if (mediaItems.size < mediaLimit) {
                showAddButton = true
            }
            showActions = true
        } else {
            showAddButton = false
            showActions = false
        }
        // A full refresh is needed because the count may change by one and every row's delete
        // button must be redrawn.
        notifyDataSetChanged()
    }

    fun setMediaItems(medias: List<MediaItemDataWrapper>) {
        this.mediaItems = medias as MutableList<MediaItemDataWrapper>
        // Only an exact match with the limit hides the tile: with limit 9, nine items give a count
        // of 9, and eight items also give 9 including the tile. In view-only mode a shorter list
        // leaves the tile hidden.
        if (medias.size == mediaLimit) {
            showAddButton = false
        } else if (!justForWatch) {
            showAddButton = true
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's current position is read instead of the bind argument; it is -1 when the
        // holder has no position, and the range checks below return early in that case.
        val adapterPosition = holder.adapterPosition

        when (holder.itemViewType) {
            TYPE_ADD_MEDIA -> {
                // 最后一个position是添加按钮
                (holder as AddViewHolder).image.setOnClickListener {
                    clickListener.onAddClick()
                }
            }

            TYPE_IMAGE -> {

                if (adapterPosition < 0 || adapterPosition >= mediaItems.size) {
                    return
                }

                val item = mediaItems[adapterPosition]

                val photoViewHolder = holder as PhotoViewHolder

                if (showActions) {
                    photoViewHolder.deleteButton.visibility = View.VISIBLE
                    photoViewHolder.deleteButton.setOnClickListener {
                        // Removes the first entry equal to the item captured at bind time, so the
                        // right entry goes even if positions shifted after binding.
                        mediaItems.remove(item)
                        // After any removal the list is below the limit, so the add tile can show
                        // again; a hidden one is inserted at the end.
                        val addTileShown = showAddButton
                        showAddButton = true
                        notifyItemRemoved(holder.layoutPosition)
                        if (!addTileShown) notifyItemInserted(mediaItems.size)
                        clickListener.onMediaRemoved(holder.layoutPosition, item)
                    }
                } else {
                    photoViewHolder.deleteButton.visibility = View.GONE
                }

                // 加载图片
                Glide.with(holder.itemView)
                    .load(item.path)
                    .centerCrop()
                    .into(photoViewHolder.thumbnail)

                // The position is read when tapped, not when bound, so it follows any moves made
                // after binding.
                photoViewHolder.thumbnail.setOnClickListener {
                    clickListener.onMediaClick(holder.adapterPosition, item)
                }
            }

            TYPE_VIDEO -> {

                if (adapterPosition < 0 || adapterPosition >= mediaItems.size) {
                    return
                }

                val item = mediaItems[adapterPosition]

                val videoViewHolder = holder as VideoViewHolder

                if (showActions) {
                    videoViewHolder.deleteButton.visibility = View.VISIBLE
                    videoViewHolder.deleteButton.setOnClickListener {
                        mediaItems.remove(item)
                        val addTileShown = showAddButton
                        showAddButton = true
                        notifyItemRemoved(holder.layoutPosition)
                        if (!addTileShown) notifyItemInserted(mediaItems.size)
                        clickListener.onMediaRemoved(holder.layoutPosition, item)
                    }
                } else {
                    videoViewHolder.deleteButton.visibility = View.GONE
                }

                // Only the play overlay opens a video; the video thumbnail gets no click listener
                // here.
                videoViewHolder.previewButton.setOnClickListener {
                    clickListener.onMediaClick(holder.layoutPosition, item)
                }

                // 加载视频封面
                Glide.with(holder.itemView).load(item.path).centerCrop()
                    .into(videoViewHolder.thumbnail)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three constants falls back to the image layout and holder,
        // the same as TYPE_IMAGE.
        return when (viewType) {
            TYPE_ADD_MEDIA -> {
                val addView =
                    LayoutInflater.from(parent.context).inflate(R.layout.h, parent, false)
                AddViewHolder(addView)
            }

            TYPE_VIDEO -> {
                val videoView =
                    LayoutInflater.from(parent.context).inflate(R.layout.j, parent, false)
                VideoViewHolder(videoView)
            }

            TYPE_IMAGE -> {
                // TYPE_IMAGE
                val photoView =
                    LayoutInflater.from(parent.context).inflate(R.layout.i, parent, false)
                PhotoViewHolder(photoView)
            }

            else -> {
                // TYPE_IMAGE
                val photoView =
                    LayoutInflater.from(parent.context).inflate(R.layout.i, parent, false)
                PhotoViewHolder(photoView)
            }
        }
    }

    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.imgAdd)
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deleteButton: ImageView = itemView.findViewById(R.id.imgDel)
        val thumbnail: ImageView = itemView.findViewById(R.id.imgShow)
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deleteButton: ImageView = itemView.findViewById(R.id.imgDel)
        val thumbnail: ImageView = itemView.findViewById(R.id.imgShow)
        val previewButton: ImageView = itemView.findViewById(R.id.imgPlay)
    }

    /**
     * onMediaRemoved fires only after the item has left the list and its removal has been
     * announced to the RecyclerView.
     */
    interface MediaItemClickListener {
        fun onAddClick()
        fun onMediaClick(position: Int, mediaItem: MediaItemDataWrapper)
        fun onMediaRemoved(position: Int, mediaItem: MediaItemDataWrapper)
    }
}
