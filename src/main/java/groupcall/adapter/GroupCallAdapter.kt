/*
 * Backs a RecyclerView of group-call participants with one in-memory list of
 * NERtcGroupCallUserWrapper entries and binds each entry to a tile showing name, mic and camera
 * icons, and a video or status area. Callers change the list through add, merge, upsert, replace
 * and per-field update methods. Each one mutates the list and then issues a notify call. The
 * methods that reorder the list call sortUsers before a full refresh. The single-field updates
 * only refresh that row and leave the order as it was. Tile clicks are passed to the
 * OnVideoViewClickListener given at construction.
 */
package groupcall.adapter

import config.RtcVideoRenderer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrolia.netrtc.R
import com.telrolia.netrtc.bean.NERtcGroupCallUserWrapper
import com.telrolia.netrtc.bean.NERtcUserConnectType
import com.telrolia.netrtc.bean.NERtcUserConnected
import com.telrolia.netrtc.bean.NERtcUserLeave
import com.telrolia.netrtc.bean.NERtcUserRejectConnect
import com.telrolia.netrtc.bean.NERtcUserWaitingConnect
import com.telrolia.netrtc.databinding.NertcAdapterGroupCallLayoutBinding

/**
 * callType selects the tile layout for connected users: 1 takes the video branch in
 * onBindViewHolder, and any other value takes the audio-icon branch.
 */
class GroupCallAdapter(
    private val callType: Int,
    private val videoViewClickListener: OnVideoViewClickListener
) :
    RecyclerView.Adapter<GroupCallAdapter.GroupCallViewHolder>() {
    /**
     * The display order is the order of this list. It holds only after a method that calls
     * sortUsers, because addUser and the per-field updates do not re-sort.
     */
    private val users = mutableListOf<NERtcGroupCallUserWrapper>()

    private fun onItemClicked(userWrapper: NERtcGroupCallUserWrapper, view: View) {
        videoViewClickListener.onUserClick(userWrapper)
    }

    // Self first, then connected users, then waiting users, then by join time
    private fun compareUserWrappers(a: NERtcGroupCallUserWrapper, b: NERtcGroupCallUserWrapper): Int {
        if (a.isSelf && !b.isSelf) return -1
        if (!a.isSelf && b.isSelf) return 1

        // Leave and reject states tie here, so those users are ordered only by joinTimestamp.
        // Example: a connected user with timestamp 900 sorts before a waiting user with timestamp
        // 100.
        if (a.connectType == NERtcUserConnected && b.connectType != NERtcUserConnected) return -1
        if (b.connectType == NERtcUserConnected && a.connectType != NERtcUserConnected) return 1

        if (a.connectType == NERtcUserWaitingConnect && b.connectType != NERtcUserWaitingConnect) return -1
        if (b.connectType == NERtcUserWaitingConnect && a.connectType != NERtcUserWaitingConnect) return 1

        if (a.joinTimestamp < b.joinTimestamp) return -1
        if (a.joinTimestamp > b.joinTimestamp) return 1
        return 0
    }

    /**
     * Does nothing if the id is already present. Otherwise the entry is always marked as self and
     * connected and is put at index 0 without sorting.
     */
    fun addUser(userId: Long, joinTimestamp: Long) {
        if (users.any { it.userId == userId }) return
        val userWrapper = NERtcGroupCallUserWrapper(
            userId,
            isSelf = true,
            connectType = NERtcUserConnected,
            joinTimestamp = joinTimestamp
        )
        users.add(0, userWrapper)
        notifyDataSetChanged()
    }

    /**
     * Entries with a known userId are overwritten field by field in place, and unknown ones are
     * appended. If the incoming list repeats an id, the later copy updates the one appended just
     * before it.
     */
    fun mergeUsers(list: List<NERtcGroupCallUserWrapper>) {
        val incoming = list
        for (user in incoming) {
            val target = users.firstOrNull { it.userId == user.userId }
            if (target == null) {
                users.add(user)
                continue
            }
            target.nickName = user.nickName
            target.isSelf = user.isSelf
            target.connectType = user.connectType
            target.videoEnabled = user.videoEnabled
            target.micEnabled = user.micEnabled
            target.joinTimestamp = user.joinTimestamp
        }
        sortUsers()
        notifyDataSetChanged()
    }

    fun clear() {
        users.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return users.size
    }

    /**
     * 将自己放在第一个位置
     */
    fun moveSelfToFront() {
        // This method does not notify the adapter, so the caller must refresh the view after the
        // move.
        if (users.isEmpty() || users.first().isSelf) {
            return
        }
        val self = users.firstOrNull { it.isSelf } ?: return
        users.remove(self)
        users.add(0, self)
    }

    /**
     * Returns the backing list itself, not a copy. Changes made through it reach the screen only
     * when one of the adapter's notify calls runs.
     */
    fun getUsers(): MutableList<NERtcGroupCallUserWrapper> {
        return users
    }

    override fun onBindViewHolder(holder: GroupCallViewHolder, position: Int) {
        // The clicked user is captured when the row is bound. After a move that is not followed by
        // a rebind, the click reports the entry that was bound there before.
        val userWrapper = users[holder.bindingAdapterPosition]
        holder.binding.root.setOnClickListener { onItemClicked(userWrapper, it) }
        holder.binding.tvUserName.text = userWrapper.nickName

        if (userWrapper.micEnabled) {
            holder.binding.ivMic.setImageResource(R.mipmap.ic_mic_on)
        } else {
            holder.binding.ivMic.setImageResource(R.mipmap.ic_mic_off)
        }

        if (userWrapper.videoEnabled) {
            holder.binding.ivVideo.setImageResource(R.mipmap.ic_video_on)
        } else {
            holder.binding.ivVideo.setImageResource(R.mipmap.ic_video_off)
        }


        // Every branch sets all six status views, so a recycled holder keeps no visibility left
        // over from its previous user.
        when (userWrapper.connectType) {
            NERtcUserConnected -> {
                holder.binding.groupLoading.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.GONE
                if (callType == 1) {
                    holder.binding.ivAudioCall.visibility = View.GONE
                    holder.binding.rtcVideoView.visibility = View.VISIBLE
                    holder.binding.ivMic.visibility = View.VISIBLE
                    holder.binding.ivVideo.visibility = View.VISIBLE

                    // Your own tile renders the local camera, and other tiles render the remote
                    // stream for that userId.
                    if (userWrapper.isSelf) {
                        RtcVideoRenderer.setupLocalVideo(holder.binding.rtcVideoView, false)
                    } else {
                        RtcVideoRenderer.setupRemoteVideo(holder.binding.rtcVideoView, userWrapper.userId, false)
                    }
                } else {
                    holder.binding.rtcVideoView.visibility = View.GONE
                    holder.binding.ivMic.visibility = View.VISIBLE
                    holder.binding.ivVideo.visibility = View.GONE
                    holder.binding.ivAudioCall.visibility = View.VISIBLE
                }

            }
            NERtcUserLeave -> {
                holder.binding.groupLoading.visibility = View.GONE
                holder.binding.rtcVideoView.visibility = View.GONE
                holder.binding.ivAudioCall.visibility = View.GONE
                holder.binding.ivMic.visibility = View.GONE
                holder.binding.ivVideo.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.VISIBLE
                holder.binding.tvLeaveTips.text = "用户已离开"
            }
            NERtcUserRejectConnect -> {
                holder.binding.groupLoading.visibility = View.GONE
                holder.binding.rtcVideoView.visibility = View.GONE
                holder.binding.ivAudioCall.visibility = View.GONE
                holder.binding.ivMic.visibility = View.GONE
                holder.binding.ivVideo.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.VISIBLE
                holder.binding.tvLeaveTips.text = "用户已拒绝邀请"
            }
            NERtcUserWaitingConnect -> {
                holder.binding.groupLoading.visibility = View.VISIBLE
                // The video surface stays visible under the loading group while the user is still
                // being connected.
                holder.binding.rtcVideoView.visibility = View.VISIBLE
                holder.binding.ivAudioCall.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.GONE
                holder.binding.ivMic.visibility = View.GONE
                holder.binding.ivVideo.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupCallViewHolder {
        // Passing false for attachToRoot is required because RecyclerView attaches the row itself
        // and would fail if it were already attached.
        val binding = NertcAdapterGroupCallLayoutBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.nertc_adapter_group_call_layout, parent, false)
        )
        return GroupCallViewHolder(binding)
    }

    /**
     * Only the first matching entry is changed and only its row is refreshed. The list is not
     * re-sorted, so the row keeps its slot even when its new state would sort it elsewhere.
     */
    fun updateConnectType(userId: Long, type: NERtcUserConnectType) {
        users.forEachIndexed { index, wrapper ->
            if (wrapper.userId == userId) {
                wrapper.connectType = type
                notifyItemChanged(index)
                return
            }
        }
    }

    fun updateMicEnabled(userId: Long, enable: Boolean) {
        users.forEachIndexed { index, wrapper ->
            if (wrapper.userId == userId) {
                wrapper.micEnabled = enable
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Unlike updateConnectType, this inserts unknown users and then re-sorts. The join time is
     * replaced only when the new state is connected, so users who leave or wait keep their earlier
     * time for ordering.
     */
    fun upsertUserConnectType(userId: Long, type: NERtcUserConnectType, joinTimestamp: Long) {
        val existing = users.firstOrNull { it.userId == userId }
        if (existing == null) {
            users.add(NERtcGroupCallUserWrapper(userId, connectType = type, joinTimestamp = joinTimestamp))
        } else {
            existing.connectType = type
            if (type is NERtcUserConnected) {
                existing.joinTimestamp = joinTimestamp
            }
        }
        sortUsers()
        notifyDataSetChanged()
    }

    fun updateNickName(userId: Long, name: String) {
        users.forEachIndexed { index, wrapper ->
            if (wrapper.userId == userId) {
                wrapper.nickName = name
                notifyItemChanged(index)
                return
            }
        }
    }

    fun updateVideoEnabled(userId: Long, enable: Boolean) {
        users.forEachIndexed { index, wrapper ->
            if (wrapper.userId == userId) {
                wrapper.videoEnabled = enable
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Self is already first after sortUsers, because that rule is checked before any other in the
     * comparator.
     */
    fun replaceUsers(newList: List<NERtcGroupCallUserWrapper>) {
        users.clear()
        users.addAll(newList)
        sortUsers()
        moveSelfToFront()
        notifyDataSetChanged()
    }

    fun sortUsers() {
        // Kotlin's sortWith is stable, so entries that compare equal keep their current relative
        // order.
        users.sortWith { a: NERtcGroupCallUserWrapper, b: NERtcGroupCallUserWrapper -> compareUserWrappers(a, b) }
    }

    interface OnVideoViewClickListener {
        fun onUserClick(userWrapper: NERtcGroupCallUserWrapper)
    }

    init {
        users.clear()
    }

    class GroupCallViewHolder(val binding: NertcAdapterGroupCallLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
