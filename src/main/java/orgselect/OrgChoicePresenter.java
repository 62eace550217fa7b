package orgselect;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.bean.Org;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.util.List;

import app.common.AppGlobals;
import app.common3.EmptyTask;
import app.login3.LoginManager;
import app.mvp.BasePresenter;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the organisations of the signed-in phone (the list saved by the login, or a fresh one from
 * the server) and signs in to the chosen one through LoginManager.
 */
public class OrgChoicePresenter extends BasePresenter<OrgChoiceView, EmptyTask> {

    @Override
    public EmptyTask createModel() {
        return new EmptyTask();
    }

    /** The list the login saved ("login_user_org_list"). */
    public void loadLocalOrgList() {
        IAccountProvider account = AppGlobals.getAccountProvider();
        showOrgs(account.getUserOrgList(), account.getSelectedOrg());
    }

    /** Asks the server for the phone's organisations; the account service saves the answer. */
    public void loadOrgList() {
        view.showLoading();
        IAccountProvider account = AppGlobals.getAccountProvider();
        Disposable disposable = Flowable.fromCallable(() -> {
                    String orgList = account.refreshOrgListSync();
                    return orgList == null ? "" : orgList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orgList -> {
                    view.hideLoading();
                    if (TextUtils.isEmpty(orgList)) {
                        view.onOrgListFailed();
                    } else {
                        showOrgs(orgList, account.getSelectedOrg());
                    }
                }, throwable -> {
                    view.hideLoading();
                    view.onOrgListFailed();
                });
        disposables.add(disposable);
    }

    private void showOrgs(String orgListJson, String selectedOrgJson) {
        Gson gson = new Gson();
        List<Org.DataBean> list = gson.fromJson(TextUtils.isEmpty(orgListJson) ? "[]" : orgListJson,
                new TypeToken<List<Org.DataBean>>() {
                }.getType());
        Org.DataBean selected = gson.fromJson(selectedOrgJson, Org.DataBean.class);
        if (selected != null && TextUtils.isEmpty(selected.getSysId())) {
            selected = null;
        }
        view.showOrgList(list, selected);
    }

    /**
     * A new-device check comes first where the organisation asks for it. Switching from another
     * organisation (useLocalOrgData false) drops what belonged to the old one before the login.
     */
    public void chooseOrg(Org.DataBean bean, boolean useLocalOrgData) {
        if (bean.getVerifyDeviceToken() == 1) {
            view.showDeviceVerify(bean);
            return;
        }
        if (!useLocalOrgData) {
            AppGlobals.getAccountProvider().clearOrgRelateConfig();
        }
        view.showLoading();
        Disposable disposable = LoginManager.getInstance().login(bean.getApiUrl(), bean.getTokenV(), bean.getPwdType(),
                bean.getPhone(), bean.getUserPwd(), bean.getSysId(), new Gson().toJson(bean), bean.isOpenTest(),
                bean.getEcReqTokenEnable() == 1, new LoginManager.LoginCallback() {
                    @Override
                    public void onSuccess(List<com.telrolia.module_login.api.bean.Login.DataBean> orgList) {
                        view.hideLoading();
                        view.goToMain();
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        // LoginManager has opened the password change.
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        view.hideLoading();
                    }
                });
        disposables.add(disposable);
    }
}
