package picker;

import android.os.Bundle;

import org.json.JSONObject;

import app.router.RouterFacade;
import config.RouteConfig;
import dialog.ChoiceDialogFragment;

/**
 * Adds receivers: opens the contacts chooser with the current choice (JSON under "selected");
 * its answer comes back to the hosting screen with request code 0.
 */
public class ContactSelectDialog extends ChoiceDialogFragment {
    private JSONObject selected;

    public ContactSelectDialog() {
        setItems(new String[]{"从通讯录选择"});
        setCallback(position -> {
            Bundle bundle = new Bundle();
            bundle.putString("selected", selected == null ? "" : selected.toString());
            RouterFacade.route(RouteConfig.getInstance().getUrl())
                    .putExtras(bundle)
                    .putExtra("router_start_activity_request_code", 0)
                    .start(requireActivity());
            dismiss();
        });
    }

    public ContactSelectDialog setSelected(JSONObject selected) {
        this.selected = selected;
        return this;
    }
}
