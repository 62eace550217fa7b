package orgselect;

import com.telrolia.ecloudbase.api.bean.Org;

import java.util.List;

import app.view.BaseView;

/**
 * The organisation choice screen, as OrgChoicePresenter drives it.
 */
public interface OrgChoiceView extends BaseView {
    /** selectedOrg is the organisation signed in now, or null. */
    void showOrgList(List<Org.DataBean> list, Org.DataBean selectedOrg);

    void onOrgListFailed();

    /** The chosen organisation asks for a new-device check before its login. */
    void showDeviceVerify(Org.DataBean bean);

    /** Signed in to the chosen organisation. */
    void goToMain();
}
