/*
 * Collects a name in a plain Dialog and hands the result to the Callback given at construction.
 * The views are found and wired in onCreate, so the button listeners exist only once the dialog is
 * first shown. Both buttons dismiss before calling back, so the callback runs with the dialog
 * already closing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.telrolia.module_contacts.R;

/**
 * 新建群组时输入群组名称：确定时把去掉首尾空白的名称交给 Callback；名称为空时不关闭，提示输入。
 */
public class AddMemberDialog extends Dialog {
    public final Callback callback;

    public AddMemberDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_dialog_group_name);
        EditText input = findViewById(R.id.contacts_group_name);
        findViewById(R.id.contacts_group_name_cancel).setOnClickListener(v -> {
            dismiss();
            callback.onCancel();
        });
        findViewById(R.id.contacts_group_name_confirm).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            // A whitespace-only entry trims to an empty string and is refused like an empty one:
            // the dialog stays open and the error shows on the field.
            if (TextUtils.isEmpty(name)) {
                input.setError(getContext().getString(R.string.contacts_group_name_hint));
                return;
            }
            dismiss();
            callback.onNameConfirmed(name);
        });
    }

    public interface Callback {
        void onNameConfirmed(String name);

        void onCancel();
    }
}
