/*
 * Shows a loading layout whose message can be set before or after the view exists. setMessage
 * stores the text and, when a view is live, writes it straight away, while createContentView
 * applies any stored text on inflation. The view reference is dropped in onDestroyView, so later
 * setMessage calls only store.
 */
package dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.R;

/**
 * A spinner with a message (a default one unless setMessage gave another).
 */
public class LoadingDialogFragment extends BaseDialogFragment {
    private String message;
    private TextView messageView;

    public LoadingDialogFragment setMessage(String message) {
        this.message = message;
        // A null message is stored but never written, so the layout's own text stays.
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
        return this;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        messageView = view.findViewById(R.id.dialog_loading_message);
        if (message != null) {
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        messageView = null;
        super.onDestroyView();
    }
}
