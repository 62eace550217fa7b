/*
 * Turns contact JSON into user lists for a ContactView by asking DepartmentUserApi once per
 * department and merging the answers. loadContacts parses the input and hands its departments and
 * users to loadUsers, which fetches each department's users, appends them to the given user array
 * and shows the result. When NertcConfig reports the new config, forwardArray then adds a nertcId
 * to each user, and it is forwardArray that hides the loading indicator. loadPersons is a separate
 * path that fetches people for a list of department ids. Every subscription is added to
 * disposables.
 */
package app.contacts6;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import com.google.gson.Gson;
import com.telrolia.module_rtc.api.bean.Person;
import com.telrolia.module_rtc.api.bean.UserList;

import config.NertcConfig;
import config.NertcUserRepository;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

/**
 * Here `dataModel` is the DepartmentUserApi that performs the requests.
 */
public class ContactPresenter extends BasePresenter<ContactView, DepartmentUserApi> {
    @Override
    public DepartmentUserApi createModel() {
        return new DepartmentUserApi();
    }

    /**
     * 解析部门与用户列表并加载部门下的用户
     */
    public void loadContacts(String json) {
        // Invalid JSON is only printed, so loadUsers never runs and no loading indicator is shown.
        try {
            JSONObject object = new JSONObject(json);
            JSONArray depList = object.optJSONArray("departmentList");
            JSONArray userList = object.optJSONArray("userList");
            // A missing departmentList or userList counts as empty; with no departments loadUsers
            // still runs and shows just the given users.
            int depListSize = depList == null ? 0 : depList.length();
            List<JSONObject> departments = new ArrayList<>();
            for (int i = 0; i < depListSize; i++) {
                departments.add(depList.optJSONObject(i));
            }
            JSONArray users = new JSONArray();
            int userListSize = userList == null ? 0 : userList.length();
            for (int i = 0; i < userListSize; i++) {
                users.put(userList.optJSONObject(i));
            }
            loadUsers(departments, users);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 人员列表
     */
    public void loadPersons(List<String> depIds) {
        view.showLoading();
        // One request per department id, merged with flatMap, so persons arrive in completion
        // order rather than depIds order; toList waits for all of them.
        Disposable disposable = Flowable.fromIterable(depIds)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, Flowable<Person>>() {
                    @Override
                    public Flowable<Person> apply(String depId) throws Exception {
                        return dataModel.fetchUsers(depId)
                                .compose(ErrorHandler.createDialogTransformer((AppCompatActivity) view));
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Person>>() {
                    @Override
                    public void accept(List<Person> objects) throws Exception {
                        view.hideLoading();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < objects.size(); i++) {
                            // Each Person's data goes through Gson to a JSON string and back into
                            // a JSONObject for the view.
                            String json = new Gson().toJson(objects.get(i).getData());
                            jsonArray.put(new JSONObject(json));
                        }
                        view.showPersons(jsonArray);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any failure the indicator is hidden and showPersons is not called.
                        view.hideLoading();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 按部门加载用户，与原有用户合并后显示
     */
    public void loadUsers(List<JSONObject> departments, JSONArray rawJson) {
        view.showLoading();
        // The subscribeOn below runs the subscription, the fetches and appendUserJson on the io
        // scheduler; the result comes back on the main thread.
        Disposable disposable = Flowable.fromIterable(departments)
                .flatMap(new Function<JSONObject, Flowable<UserList>>() {
                    @Override
                    public Flowable<UserList> apply(JSONObject department) throws Exception {
                        return dataModel.fetchDepartments(department.optString("depId"));
                    }
                })
                .toList().map(new Function<List<UserList>, JSONArray>() {
                    @Override
                    public JSONArray apply(List<UserList> userListList) throws Exception {
                        // appendUserJson writes into rawJson itself, so the array given to
                        // showUsers is the same instance later handed to forwardArray.
                        return appendUserJson(userListList, rawJson);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray array) throws Exception {
                        // With the new config the loading indicator stays up until forwardArray
                        // ends; otherwise it is hidden here.
                        view.showUsers(array);
                        if (NertcConfig.INSTANCE.isNewConfig()) {
                            forwardArray(rawJson);
                        } else {
                            view.hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // One failed department request fails the whole toList, so showUsers is
                        // skipped; rawJson has not been appended to yet and, under the new config,
                        // still gets its nertcIds.
                        throwable.printStackTrace();
                        if (NertcConfig.INSTANCE.isNewConfig()) {
                            forwardArray(rawJson);
                        } else {
                            view.hideLoading();
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 将各部门的用户追加到 src 并返回 src
     */
    public final JSONArray appendUserJson(List<UserList> userLists, JSONArray src) throws JSONException {
        // Appends in list order and, within each list, in data order: src with 2 users plus lists
        // of 3 and 1 users ends with 6 entries, the first 2 unchanged.
        for (int i = 0; i < userLists.size(); i++) {
            UserList userList = userLists.get(i);
            for (int j = 0; j < userList.getData().size(); j++) {
                // Each bean is serialised with Gson and reparsed, so its JSON field names become
                // the keys the view reads.
                String json = new Gson().toJson(userList.getData().get(j));
                src.put(new JSONObject(json));
            }
        }
        return src;
    }

    /**
     * 为每个用户补充 nertcId
     *
     * @param src 用户数组
     */
    public final void forwardArray(JSONArray src) {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(FlowableEmitter<JSONArray> emitter) throws Exception {
                // Updates entries in place on the io thread; an entry that is not an object or has
                // no userId string throws inside the try and is skipped without a nertcId.
                for (int i = 0; i < src.length(); i++) {
                    try {
                        JSONObject object = src.getJSONObject(i);
                        object.put("nertcId", NertcUserRepository.INSTANCE.findAccidByUserId(object.getString("userId")));
                        src.put(i, object);
                    } catch (Exception e) {

                    }
                }
                // Emits the array once and never completes, so the subscription is released only
                // through disposables.
                emitter.onNext(src);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception {
                        Logger.log("获取云信accid结束");
                        view.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.log("获取云信accid失败");
                        view.hideLoading();
                    }
                });
        disposables.add(disposable);
    }
}
