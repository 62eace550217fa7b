/*
 * Shows a title, an HTML message and two buttons, all configured by chaining setters that only
 * store values. The values are read once in createContentView, so setters called after the view is
 * built do not change it. The message is parsed from HTML, and each link span is swapped for an
 * inner span whose click is routed to a Listener. That Listener is looked up at click time, first
 * on the host context and then on the activity. onStart sizes the window to four fifths of the
 * screen width.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.telrolia.dialog.R;

/**
 * Privacy consent dialog: an HTML message whose links are handed to the host's
 * {@link Listener}, and two buttons (disagree, agree) in that order.
 */
public class PrivacyDialog extends BaseDialogFragment {

    public interface Listener {
        void onLinkClicked(String widgetId, URLSpan urlSpan);
    }

    /**
     * Checked before the activity when a Listener is looked up, so a host other than the activity
     * can receive link clicks.
     */
    private Context hostContext;
    private CharSequence title;
    private String message;
    private Integer titleColor;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private Integer cancelColor;
    private Integer confirmColor;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public PrivacyDialog setHostContext(Context context) {
        hostContext = context;
        return this;
    }

    public PrivacyDialog setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public PrivacyDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * HTML text; its links are opened through the host's Listener.
     */
    public PrivacyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PrivacyDialog setButtonTexts(CharSequence cancel, CharSequence confirm) {
        cancelText = cancel;
        confirmText = confirm;
        return this;
    }

    /** Text colours of the two buttons. */
    public PrivacyDialog setButtonColors(int cancel, int confirm) {
        cancelColor = cancel;
        confirmColor = confirm;
        return this;
    }

    public PrivacyDialog setButtonListeners(View.OnClickListener cancel, View.OnClickListener confirm) {
        cancelListener = cancel;
        confirmListener = confirm;
        return this;
    }

    public boolean isDialogShown() {
        return isShowing();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        if (titleColor != null) {
            titleView.setTextColor(titleColor);
        }
        TextView messageView = view.findViewById(R.id.dialog_message);
        // A null message is shown as empty text. The movement method is what lets the link spans
        // receive clicks at all.
        messageView.setText(linkify(message == null ? "" : message));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        bindButton(view.findViewById(R.id.dialog_cancel), cancelText, cancelColor, cancelListener);
        bindButton(view.findViewById(R.id.dialog_confirm), confirmText, confirmColor, confirmListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindButton(TextView button, CharSequence text, Integer color, final View.OnClickListener listener) {
        // A null text or colour keeps the layout's value. A null listener makes the button just
        // dismiss, while a listener that is set replaces the dismiss and must close the dialog
        // itself if needed.
        if (text != null) {
            button.setText(text);
        }
        if (color != null) {
            button.setTextColor(color);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    /** Replaces each link of the HTML with one that reports to the listener instead of opening. */
    private CharSequence linkify(String html) {
        Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // The spans are collected into an array before the loop, so removing and adding spans
        // while iterating does not affect the pass. Each replacement keeps the original range and
        // flags, e.g. a link over characters 4–10 stays on 4–10.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan(span.getURL()), start, end, flags);
        }
        return builder;
    }

    /**
     * Returns null when neither the host context nor the activity implements Listener; a link
     * click then does nothing.
     */
    private Listener findListener() {
        if (hostContext instanceof Listener) {
            return (Listener) hostContext;
        }
        if (getActivity() instanceof Listener) {
            return (Listener) getActivity();
        }
        return null;
    }

    /**
     * An inner class, not a static one, so each span reaches this dialog's findListener. The
     * lookup runs on every click and uses whatever host is present at that moment.
     */
    private class LinkSpan extends URLSpan {
        LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(@NonNull View widget) {
            Listener listener = findListener();
            if (listener != null) {
                // The widget's id is reported as its resource entry name, e.g. "dialog_message"
                // for the message view, or as null when the view has no id.
                String widgetId = widget.getId() == View.NO_ID ? null
                        : widget.getResources().getResourceEntryName(widget.getId());
                listener.onLinkClicked(widgetId, this);
            }
        }
    }
}
