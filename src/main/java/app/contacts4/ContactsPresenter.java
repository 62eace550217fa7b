package app.contacts4;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import F8.b_2;
import H8.e_2;
import H8.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter extends BasePresenter<ContactsView, ContactsModel> {

    public b_2 disposable;

    @Override
    public ContactsModel createPresenter() {
        return new ContactsModel();
    }

    public void loadContacts(String appUrl, String depId, boolean backgroundRefresh) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            return;
        }
        if (!backgroundRefresh) {
            view.showLoading();
        }
        disposable = this.presenter
                .fetchContacts(appUrl, depId)
                .R(Y8.a_2.b())
                .c(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .x(new f_2<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return buildItems(contacts);
                    }
                })
                .y(E8.a_2.a())
                .M(new e_2<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> listData) throws Exception {
                        view.hideLoading();
                        view.showContacts(listData);
                        if (listData.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });

        compositeDisposable.b(disposable);

    }

    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> itemData = new ArrayList<>();
        if (contacts.getData() == null
                || (contacts.getData().getUsers() == null || contacts.getData().getUsers().size() == 0)
                && (contacts.getData().getDepartments() == null || contacts.getData().getDepartments().size() == 0)) {
            return itemData;
        }
        //添加用户
        if (contacts.getData().getUsers() != null) {
            for (int i = 0, size = contacts.getData().getUsers().size(); i < size; i++) {
                Contacts.DataBean.UserBean user = contacts.getData().getUsers().get(i);
                if (i == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("data", user);
                    itemData.add(map);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 6);
                    itemData.add(map);
                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("type", 2);
                    userMap.put("data", user);
                    itemData.add(userMap);
                }
            }
        }
        //添加部门
        if (contacts.getData().getDepartments() != null) {
            //用户列表有数据
            if (contacts.getData().getUsers() != null && !contacts.getData().getUsers().isEmpty()) {
                Map<String, Object> titleMap = new HashMap<>();
                titleMap.put("type", 3);
                itemData.add(titleMap);
            }
            for (int i = 0, size = contacts.getData().getDepartments().size(); i < size; i++) {
                Contacts.DataBean.DepartmentBean dep = contacts.getData().getDepartments().get(i);
                if (i == 0) {
                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", dep);
                    itemData.add(depMap);
                } else {
                    Map<String, Object> m = new HashMap<>();
                    m.put("type", 6);
                    itemData.add(m);
                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", dep);
                    itemData.add(depMap);
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        map.put("data", contacts.getData().getUserNum());
        itemData.add(map);
        return itemData;
    }

}
