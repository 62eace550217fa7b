/*
 * Keeps the list behind a small grid of group-call participant tiles, one per user ID, and binds
 * each entry to a tile that shows the name, mic and video icons and a state view chosen by the
 * user's connect type. Bulk changes go through updateUsers, replaceUser and addOrUpdateUser, which
 * merge into the list, re-sort it and redraw every tile. Single-field setters change one entry in
 * place and redraw only that row, without re-sorting. All of them share the one mutable list,
 * which getUserWrappers hands out as the same object.
 */
package groupcall.adapter

import android.annotation.SuppressLint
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
import com.telrolia.netrtc.databinding.NertcAdapterGroupCallMiniLayoutBinding
import config.RtcVideoRenderer

/**
 * callType picks the rendering branch for connected users: only the value 1 sets up a video view,
 * and any other value shows the audio icon. The listener receives the wrapper of whichever tile is
 * tapped.
 */
class GroupCallMiniAdapter(private val callType: Int, private val videoViewClickListener: VideoViewClickListener) :
    RecyclerView.Adapter<GroupCallMiniAdapter.MiniViewHolder>() {
    /**
     * The ordering here is set only by sortUsers. Entries are updated in place, so a wrapper
     * object stays in the list while its fields change.
     */
    private val userWrappers = mutableListOf<NERtcGroupCallUserWrapper>()

    init {
        userWrappers.clear()
    }

    /**
     * 排序策略：
     * 1、优先展示：自己
     * 2、优先展示：已接听
     * 3、优先展示：呼叫中
     * 4、相同策略根据进入时间远近排序
     */
    private fun sortUsers() {
        // A worked example: a non-self connected user who joined at 200 sorts before a non-self
        // waiting user who joined at 100, because connect type is checked before time. Leave and
        // reject states are not told apart, so a leaver at 50 sorts before a rejecter at 80. A
        // self entry always comes first.
        userWrappers.sortWith { l, r ->
            when {
                l.isSelf && !r.isSelf -> -1
                !l.isSelf && r.isSelf -> 1

                l.connectType == NERtcUserConnected && r.connectType != NERtcUserConnected -> -1
                r.connectType == NERtcUserConnected && l.connectType != NERtcUserConnected -> 1

                l.connectType == NERtcUserWaitingConnect && r.connectType != NERtcUserWaitingConnect -> -1
                r.connectType == NERtcUserWaitingConnect && l.connectType != NERtcUserWaitingConnect -> 1

                l.joinTimestamp < r.joinTimestamp -> -1
                l.joinTimestamp > r.joinTimestamp -> 1

                else -> 0
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateUsers(users: List<NERtcGroupCallUserWrapper>) {
        // Users are matched by userId. Unknown users are appended, and known ones have their
        // fields copied onto the existing object. If the input holds the same ID twice, the second
        // occurrence overwrites the entry the first one added.
        users.forEach { wrapper ->
            val userOld = userWrappers.find { it.userId == wrapper.userId }
            if (null == userOld) {
                userWrappers.add(wrapper)
            } else {
                userOld.nickName = wrapper.nickName
                userOld.isSelf = wrapper.isSelf
                userOld.connectType = wrapper.connectType
                userOld.videoEnabled = wrapper.videoEnabled
                userOld.micEnabled = wrapper.micEnabled
                userOld.joinTimestamp = wrapper.joinTimestamp
            }
        }
        // Sorting must come before the full refresh, because merged changes can move any row to a
        // new position.
        sortUsers()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceUser(origin: NERtcGroupCallUserWrapper, target: NERtcGroupCallUserWrapper?) {
        // Only the first entry with origin's ID is removed. A null target makes this a pure
        // removal, while a non-null target is appended and then sorted into place.
        userWrappers.find { it.userId == origin.userId }?.let { userWrappers.remove(it) }
        target?.let { userWrappers.add(it) }
        sortUsers()
        notifyDataSetChanged()
    }

    /**
     * This returns the backing list itself, so callers see later changes made by the adapter.
     */
    fun getUserWrappers(): List<NERtcGroupCallUserWrapper> = userWrappers

    override fun getItemCount(): Int = userWrappers.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MiniViewHolder, position: Int) {
        // The row is looked up through the holder's bindingAdapterPosition, not through the
        // position parameter.
        val userWrapper = userWrappers[holder.bindingAdapterPosition]
        // The listener is replaced on every bind, so a tap always reports the wrapper bound most
        // recently.
        holder.binding.root.setOnClickListener {
            videoViewClickListener.onVideoViewClick(userWrapper)
        }
        holder.binding.tvUserName.text = userWrapper.nickName

        if (userWrapper.micEnabled) {
            holder.binding.ivMic.setImageResource(R.mipmap.nertc_mic_on)
        } else {
            holder.binding.ivMic.setImageResource(R.mipmap.nertc_mic_off)
        }

        if (userWrapper.videoEnabled) {
            holder.binding.ivVideo.setImageResource(R.mipmap.nertc_video_on)
        } else {
            holder.binding.ivVideo.setImageResource(R.mipmap.nertc_video_off)
        }

        // Holders are recycled, so each known state sets every view's visibility explicitly. An
        // unknown connect type leaves whatever the previous bind showed.
        when (userWrapper.connectType) {
            NERtcUserConnected -> {
                holder.binding.groupLoading.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.GONE
                when (callType) {
                    1 -> {
                        holder.binding.ivAudioCall.visibility = View.GONE
                        holder.binding.rtcVideoView.visibility = View.VISIBLE
                        holder.binding.ivMic.visibility = View.VISIBLE
                        holder.binding.ivVideo.visibility = View.VISIBLE
                        if (userWrapper.isSelf) {
                            // The self tile renders the local stream, while other tiles render the
                            // remote stream of that userId.
                            RtcVideoRenderer.setupLocalVideo(holder.binding.rtcVideoView, false)
                        } else {
                            RtcVideoRenderer.setupRemoteVideo(holder.binding.rtcVideoView, userWrapper.userId, false)
                        }
                    }
                    else -> {
                        holder.binding.rtcVideoView.visibility = View.GONE
                        holder.binding.ivMic.visibility = View.VISIBLE
                        holder.binding.ivVideo.visibility = View.GONE
                        holder.binding.ivAudioCall.visibility = View.VISIBLE
                    }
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
                // In the waiting state the loading group is shown together with the video view,
                // while the icons and the tip text stay hidden.
                holder.binding.groupLoading.visibility = View.VISIBLE
                holder.binding.rtcVideoView.visibility = View.VISIBLE
                holder.binding.ivAudioCall.visibility = View.GONE
                holder.binding.tvLeaveTips.visibility = View.GONE
                holder.binding.ivMic.visibility = View.GONE
                holder.binding.ivVideo.visibility = View.GONE
            }
            else -> {
                // do nothing
            }
        }


    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MiniViewHolder {
        // Inflating against the parent with attachToRoot false lets the item take layout params
        // from the RecyclerView while leaving attachment to RecyclerView.
        val holder = MiniViewHolder(
            NertcAdapterGroupCallMiniLayoutBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.nertc_adapter_group_call_mini_layout, parent, false)
            )
        )
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateConnectType(userId: Long, connectTypeOnline: NERtcUserConnectType) {
        // Only the first matching entry is changed and redrawn. The return ends the whole
        // function, since the forEachIndexed lambda is inlined. The list is not re-sorted, so the
        // order can drift from sortUsers until the next bulk call. An unknown ID changes nothing.
        userWrappers.forEachIndexed { index, userWrapper ->
            if (userWrapper.userId == userId) {
                userWrapper.connectType = connectTypeOnline
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * The same in-place, single-row update as updateConnectType, applied to the mic flag.
     */
    fun updateMicEnabled(userId: Long, enable: Boolean) {
        userWrappers.forEachIndexed { index, userWrapper ->
            if (userWrapper.userId == userId) {
                userWrapper.micEnabled = enable
                notifyItemChanged(index)
                return
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addOrUpdateUser(userId: Long, connectType: NERtcUserConnectType, joinTimestamp: Long) {
        val user = userWrappers.find { it.userId == userId }
        if (null == user) {
            // A new entry gets only its ID, connect type and join time. Every other field keeps
            // the constructor's defaults until a later update fills it in.
            val wrapper = NERtcGroupCallUserWrapper(
                userId = userId,
                connectType = connectType,
                joinTimestamp = joinTimestamp
            )
            userWrappers.add(wrapper)
        } else {
            user.connectType = connectType
            // The join time is overwritten only when the type is NERtcUserConnected. For example,
            // a user added while waiting at 100 who connects at 300 now ties with other connected
            // users at 300.
            if (connectType is NERtcUserConnected) {
                user.joinTimestamp = joinTimestamp
            }
        }
        sortUsers()
        notifyDataSetChanged()
    }

    /**
     * Only the first matching tile is redrawn, and an unknown ID is ignored.
     */
    fun updateNickName(userId: Long, nickName: String) {
        userWrappers.forEachIndexed { index, userWrapper ->
            if (userWrapper.userId == userId) {
                userWrapper.nickName = nickName
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * The video flag is updated in the same way as the mic flag.
     */
    fun updateVideoEnabled(userId: Long, enable: Boolean) {
        userWrappers.forEachIndexed { index, userWrapper ->
            if (userWrapper.userId == userId) {
                userWrapper.videoEnabled = enable
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * The holder only carries the generated binding, and all view state is set in
     * onBindViewHolder.
     */
    class MiniViewHolder(val binding: NertcAdapterGroupCallMiniLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * This is called on the main thread from the tile's click listener.
     */
    interface VideoViewClickListener {
        fun onVideoViewClick(userWrapper: NERtcGroupCallUserWrapper)
    }
}
