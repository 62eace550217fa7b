/*
 * Builds its list in code, one centred row per string, and reports a tap as that row's index
 * through an IntCallback. Rows come from the array held when the content view is built, so a later
 * setItems call does not change a list already on screen.
 */
package dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.IntCallback;

/**
 * A list of choices (e.g. take a photo / pick from the album); a tap tells the callback the
 * position of the choice.
 */
public class ChoiceDialogFragment extends BaseDialogFragment {
    /**
     * Starts as an empty array, so building the view without any setItems call gives an empty list
     * rather than failing on null.
     */
    private String[] items = new String[0];
    private IntCallback callback;

    public ChoiceDialogFragment setItems(String[] items) {
        this.items = items;
        return this;
    }

    public ChoiceDialogFragment setCallback(IntCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // Padding is given in dp: 14 × density, e.g. 14 × 2.0 = 28 px on a density-2 screen, cast
        // down to int.
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(inflater.getContext());
            item.setText(items[i]);
            item.setTextColor(0xFF333333);
            item.setTextSize(16);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
            // The callback is read at tap time. With none set, a tap does nothing, and no path
            // here dismisses the dialog.
            item.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onValue(position);
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }
}
