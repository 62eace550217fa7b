/*
 * Renders a notification list in a RecyclerView whose row 0 is a zero-height spacer and whose row
 * n shows items.get(n - 1). Each element picks a view type: a NoticeItem sent by currentUser gets
 * the sent layout with a read-count line, any other NoticeItem gets the received layout with a
 * coloured status badge, and any other object is bound as a NoticeGroup summary row. The
 * constructor flags choose swipe layouts and whether the read count is shown. Taps go to the
 * NotificationItemListener, which is read at click time, and removeItem shifts by one for the
 * spacer.
 */
package app.notification.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.swip.SwipeLayout;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.widget.textview.RadiusTextView;

import app.common.AppGlobals;
import app.common.TimeFormatter;
import app.database.entity.NoticeGroup;
import app.database.entity.NoticeItem;
import androidx.core.content.ContextCompat;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {
    public List items;
    public NotificationItemListener listener;
    /**
     * Compared with NoticeItem.senderId to split sent from received items; the constructor stores
     * an empty string for null so equals can always be called on it.
     */
    public String currentUser;
    /**
     * Set once in the constructor; onCreateViewHolder reads it to pick the swipe or plain layout
     * for both NoticeItem view types.
     */
    public boolean swipeEnabled;
    /**
     * When false, sent items hide their read-count line entirely.
     */
    public boolean showReadStatus;

    public NotificationAdapter(String currentUser, boolean swipeEnabled, boolean showReadStatus) {

        this.swipeEnabled = swipeEnabled;
        this.showReadStatus = showReadStatus;
        if (currentUser == null) {
            this.currentUser = "";
        } else {
            this.currentUser = currentUser;
        }
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(NotificationItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is an empty header row, list items start at 1
        if (position == 0) {
            return 2;
        }
        // Adapter position 3, for example, reads items.get(2).
        Object object = items.get(position - 1);
        if (object instanceof NoticeItem) {
            NoticeItem item = (NoticeItem) object;
            // A null senderId never equals currentUser, so such items are typed as received (1).
            if (currentUser.equals(item.senderId)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Every element that is not a NoticeItem gets type 3, and onBindViewHolder casts it to
            // NoticeGroup.
            return 3;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the spacer; a null list gives zero rows, while an empty list gives a
        // count of 1, the spacer alone.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Type 2 is a plain View with height 0, so the header row takes no space on screen.
            View spacer = new View(parent.getContext());
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new SpacerViewHolder(spacer);
        } else if (viewType == 0) {
            int layoutId;
            if (swipeEnabled) {
                layoutId = R.layout.notice_item_own_swipe;
            } else {
                layoutId = R.layout.notice_item_own;
            }
            View item = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new StatusViewHolder(item);
        } else if (viewType == 1) {
            int layoutId;
            if (swipeEnabled) {
                layoutId = R.layout.notice_item_received_swipe;
            } else {
                layoutId = R.layout.notice_item_received;
            }
            View item = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new PendingViewHolder(item);
        }

        // Reached for type 3 only, since types 0, 1 and 2 return above.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_work_summary, parent, false);

        return new FooterViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 2 has no branch here because the spacer has no content to bind.
        if (getItemViewType(position) == 0) {
            bindStatusItem((StatusViewHolder) holder, (NoticeItem) items.get(position - 1), holder.getAdapterPosition());
        } else if (getItemViewType(position) == 1) {
            bindPendingItem((PendingViewHolder) holder, (NoticeItem) items.get(position - 1), holder.getAdapterPosition());
        } else if (getItemViewType(position) == 3) {
            bindFooterItem((FooterViewHolder) holder, (NoticeGroup) items.get(position - 1));
        }
    }

    /**
     * Binds a row sent by currentUser: avatar name and sex, title, short time and content, then
     * the delete label, the optional read-count line and the click handlers.
     */
    public final void bindStatusItem(StatusViewHolder holder, NoticeItem item, int position) {
        holder.nameView.setOriText(item.name);
        holder.nameView.setSexText(item.sex);
        holder.titleView.setText(item.name);

        holder.timeView.setText(TimeFormatter.formatShortTime(item.time));
        holder.contentView.setText(item.content);

        // undoButton is null when the inflated layout has no R.id.undoButton view, and then this
        // label and its click handler below are skipped. The label reads "撤回" for items sent by
        // currentUser and "删除" otherwise.
        if (holder.undoButton != null) {
            if (item.senderId != null && item.senderId.equals(currentUser))
                holder.undoButton.setText("撤回");
            else
                holder.undoButton.setText("删除");
        }

        if (showReadStatus) {
            String status;
            if (item.handled) {
                // The prefix is joined with readCount and totalCount; for example, readCount 3 and
                // totalCount 5 give "已确认3/5" when handled and "已读3/5" when not.
                status = "已确认" + "" + item.readCount + "/" + item.totalCount;
            } else {
                status = "已读" + "" + item.readCount + "/" + item.totalCount;
            }
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(status);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // Clicks go on rootLayout when the layout has that view, otherwise on the whole row;
        // either way the listener receives the item and its content TextView.
        if (holder.rootLayout != null) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStatusItemClick(item, holder.contentView);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onStatusItemClick(item, holder.contentView);
                }
            });
        }

        if (holder.undoButton != null) {
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the row is a SwipeLayout it is closed first, then the listener is asked
                    // to delete the item; the adapter removes nothing here, removeItem does that.
                    if (holder.itemView instanceof SwipeLayout) {
                        SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
                        swipeLayout.close();
                    }
                    if (listener != null)
                        listener.onDeleteClick(item);
                }
            });
        }
    }

    /**
     * Binds a received row the same way as bindStatusItem, but replaces the read-count line with a
     * status badge and reports taps through onItemClick.
     */
    public final void bindPendingItem(PendingViewHolder holder, NoticeItem item, int position) {
        holder.nameView.setOriText(item.name);
        holder.nameView.setSexText(item.sex);
        holder.titleView.setText(item.name);

        holder.timeView.setText(TimeFormatter.formatShortTime(item.time));
        holder.contentView.setText(item.content);

        if (holder.undoButton != null) {
            if (item.senderId != null && item.senderId.equals(currentUser))
                holder.undoButton.setText("撤回");
            else
                holder.undoButton.setText("删除");
        }

        // The badge text takes one of four string resources; handled is checked first, so a
        // handled item shows confirmed or unconfirmed according to approved, whatever read is, and
        // only unhandled items fall back to read or unread.
        String status;
        if (item.handled) {
            if (item.approved) {
                status = holder.itemView.getResources().getString(R.string.notice_status_confirmed);
            } else {
                status = holder.itemView.getResources().getString(R.string.notice_status_unconfirmed);
            }
        } else {
            if (item.read) {
                status = holder.itemView.getResources().getString(R.string.notice_status_read);
            } else {
                status = holder.itemView.getResources().getString(R.string.notice_status_unread);
            }
        }
        holder.countBadge.setText(status);
        // Colours follow the same four cases: confirmed and read use grey text on a grey
        // background, unconfirmed uses white on the warning colour, unread uses white on the theme
        // colour.
        if (item.handled) {
            if (item.approved) {
                holder.countBadge.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_text_grey));
                holder.countBadge.setBgColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_bg_grey));

            } else {
                holder.countBadge.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_white));
                holder.countBadge.setBgColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_warn_color));

            }
        } else {
            if (item.read) {
                holder.countBadge.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_text_grey));
                holder.countBadge.setBgColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_bg_grey));
            } else {
                holder.countBadge.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_white));
                holder.countBadge.setBgColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_theme_color));
            }
        }

        if (holder.rootLayout != null) {
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(item, holder.contentView);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(item, holder.contentView);
                }
            });
        }

        if (holder.undoButton != null) {
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.itemView instanceof SwipeLayout) {
                        SwipeLayout swipeLayout = (SwipeLayout) holder.itemView;
                        swipeLayout.close();
                    }
                    if (listener != null)
                        listener.onDeleteClick(item);
                }
            });
        }
    }

    public final void bindFooterItem(FooterViewHolder holder, NoticeGroup group) {
        // The divider is hidden for the group marked last and shown for every other group.
        if (group.last) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(group.title);
        holder.timeView.setText(TimeFormatter.formatShortTime(group.time));

        // A tap hands the whole NoticeGroup to onFooterClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFooterClick(group);
            }
        });
    }

    public void removeItem(NoticeItem item) {
        // The index is read before removal, and 1 is added because the spacer sits at adapter
        // position 0; list index 2, for example, is announced as adapter position 3.
        int position = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(position + 1);
    }

    /**
     * Callbacks for row taps: onItemClick for received items, onStatusItemClick for sent items,
     * onDeleteClick from the undo button of either, and onFooterClick for group rows.
     */
    public interface NotificationItemListener {
        void onDeleteClick(NoticeItem item);

        void onItemClick(NoticeItem item, View contentView);

        void onStatusItemClick(NoticeItem item, View contentView);

        void onFooterClick(NoticeGroup item);
    }

    /**
     * Holds the received-item views; countBadge is a RadiusTextView so the binder can set both its
     * text colour and its background colour.
     */
    public class PendingViewHolder extends RecyclerView.ViewHolder {

        public CircleNameTextView nameView;
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public RadiusTextView countBadge;
        public LinearLayout rootLayout;
        public TextView undoButton;

        public PendingViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            undoButton = itemView.findViewById(R.id.undoButton);
            nameView = itemView.findViewById(R.id.avatar);
            titleView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvTitle);
            countBadge = itemView.findViewById(R.id.countBadge);

        }
    }

    /**
     * Holds the sent-item views; statusView is looked up by R.id.unreadText and carries the
     * read-count line.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {

        public CircleNameTextView nameView;
        public TextView titleView;
        public TextView timeView;
        public TextView contentView;
        public TextView statusView;
        public LinearLayout rootLayout;
        public TextView undoButton;

        public StatusViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            undoButton = itemView.findViewById(R.id.undoButton);
            nameView = itemView.findViewById(R.id.avatar);
            titleView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            contentView = itemView.findViewById(R.id.tvTitle);
            statusView = itemView.findViewById(R.id.unreadText);
        }
    }

    /**
     * Holds the group summary views used by bindFooterItem: title, time and the divider shown
     * between groups.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView timeView;
        public View divider;

        public FooterViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iconView);
            divider = itemView.findViewById(R.id.divider);
            titleView = itemView.findViewById(R.id.groupTitle);
            timeView = itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Wraps the zero-height header View, which has no child views to bind.
     */
    public class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
