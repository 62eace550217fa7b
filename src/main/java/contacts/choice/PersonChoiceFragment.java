/*
 * Lets the user browse departments one level at a time and pick people and departments inside a
 * ChoiceWithGroupActivity host. departmentStack records the path from the selected organization's
 * starting department to the one on screen. Tapping a department pushes it and asks
 * PersonChoicePresenter to load it, back pops it and reloads the parent, and refresh reloads the
 * top. The presenter delivers rows through showItems, then showEmpty or showList. getChoiceResult
 * reads ContactsCache, not the adapter, dropping users that belong to a cached named department
 * and departments whose parent code is cached.
 */
package contacts.choice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ContactsCache;
import app.contacts.ContactsView;
import app.ui.MvpFragment;

import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.choice.ChoiceAdapter;
import com.telrolia.module_contacts.choice.group.ChoiceWithGroupActivity;
import com.telrolia.module_contacts.choice.group.search.PersonChoiceSearchActivity;
import com.telrolia.widget.view.AlphaTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PersonChoiceFragment extends MvpFragment<PersonChoicePresenter> implements PersonChoiceView, ContactsView, ChoiceAdapter.OnDepartmentClickListener {

    /**
     * Last rows from the presenter, kept so onResume can hand them to the adapter again with the
     * cache's current users and departments.
     */
    public List<Map<String, Object>> cachedItems;

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public AlphaTextView refreshButton;
    public AlphaTextView confirmButton;
    public LinearLayout searchButton;
    /**
     * canConfirm and allSelected mirror the last state pushed to the button and the host, so
     * onResume can restore them.
     */
    public boolean canConfirm = false;
    public boolean allSelected = false;
    public View rootView;

    public ChoiceAdapter adapter = null;
    /**
     * Path from the root department to the one shown; the last element is the department on
     * screen, and back handling never pops below one entry.
     */
    public final List<Contacts.DataBean.DepartmentBean> departmentStack = new LinkedList<>();
    /**
     * Starts disabled, and showItems and onResume enable it only while the stack is deeper than
     * the root, so at the root back falls through to the activity; e.g. [root, A, B] pops B and
     * loads A.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (departmentStack.size() > 1) {
                departmentStack.remove(departmentStack.size() - 1);
                presenter.loadDepartment(departmentStack.get(departmentStack.size() - 1).getDepId());
            }
        }
    };

    /**
     * True when a cached department with a non-empty name has, as its code, this department's code
     * minus its last three characters; e.g. code 001002 checks for 001. Codes of three characters
     * or fewer look for an empty code, and a missing code returns false.
     */
    private boolean hasParentDepartment(Contacts.DataBean.DepartmentBean department) {
        String depCode = department.getDepCode();
        if (TextUtils.isEmpty(depCode)) {
            return false;
        }
        List<Contacts.DataBean.DepartmentBean> departmentList = ContactsCache.getInstance().getDepartments();
        for (Contacts.DataBean.DepartmentBean cachedDepartment : departmentList) {
            if (TextUtils.isEmpty(cachedDepartment.getDepName())) {
                continue;
            }
            String parentCode = depCode.length() > 3 ? depCode.substring(0, depCode.length() - 3) : "";
            if (parentCode.equals(cachedDepartment.getDepCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of the user's departments shares its depId with a cached department that has a
     * non-empty name; the caller handles users with no departments.
     */
    private boolean isUserInCachedDepartment(Contacts.DataBean.UserBean user) {
        List<Contacts.DataBean.DepartmentBean> departmentList = ContactsCache.getInstance().getDepartments();
        for (Contacts.DataBean.DepartmentBean department : departmentList) {
            if (TextUtils.isEmpty(department.getDepName())) {
                continue;
            }
            List<Contacts.DataBean.DepartmentBean> userDepartmentList = user.getDepartments();
            for (Contacts.DataBean.DepartmentBean userDepartment : userDepartmentList) {
                if (userDepartment.getDepId().equals(department.getDepId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_fragment_person_choice, container, false);
        presenter = new PersonChoicePresenter();
        presenter.attachView(this);
        // findViews uses the presenter to build the adapter, so the presenter is created first,
        // and the root load starts only once the adapter exists.
        findViews();
        pushRootDepartment();
        bindListeners();
        return rootView;
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.K);
        emptyLayout = rootView.findViewById(R.id.N);
        refreshButton = rootView.findViewById(R.id.q0);
        confirmButton = rootView.findViewById(R.id.a0);
        searchButton = rootView.findViewById(R.id.I);
        List<Contacts.DataBean.UserBean> userBeans = ContactsCache.getInstance().getUsers();
        List<Contacts.DataBean.DepartmentBean> departmentBeans = ContactsCache.getInstance().getDepartments();
        // Confirm starts enabled whenever the cache already holds any user or department.
        if (userBeans.isEmpty() && departmentBeans.isEmpty()) {
            setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);
        }
        setupPersonAdapter();
    }

    @Override
    public void toggleSelectAll() {
        if (adapter != null) {
            // A fully selected list is cleared; anything else selects all.
            if (adapter.isAllSelected()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
        }
    }

    @Override
    public void onConfirmEnabledChanged(boolean enabled) {
        setConfirmEnabled(enabled);
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        this.allSelected = allSelected;
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).updateSelectAllText(allSelected);
        }
    }

    private void bindListeners() {
        refreshButton.setOnClickListener(v -> {
            // Reloads the department on top of the stack, the one on screen.
            Contacts.DataBean.DepartmentBean currentDepartment = departmentStack.get(departmentStack.size() - 1);
            presenter.loadDepartment(currentDepartment.getDepId());
        });
        confirmButton.setOnClickListener(v -> finishActivity());
        searchButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PersonChoiceSearchActivity.class);
            startActivity(intent);
        });
    }

    private void setupPersonAdapter() {
        adapter = new ChoiceAdapter(presenter.getSelectedUserId());
        adapter.setOnDepartmentClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void pushRootDepartment() {
        Contacts.DataBean.DepartmentBean rootDepartment = new Contacts.DataBean.DepartmentBean();
        // The root entry carries only the organization's depId and a random lowercase UUID as
        // parent id; it stays at the bottom of the stack.
        rootDepartment.setDepId(presenter.getSelectedDepId());
        rootDepartment.setParentId(UUID.randomUUID().toString().toLowerCase());
        departmentStack.add(rootDepartment);
        presenter.loadDepartment(departmentStack.get(0).getDepId());
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showItems(List<Map<String, Object>> items) {
        this.cachedItems = items;
        // Back handling is on only below the root, so the first load at the root leaves it off.
        backPressCallback.setEnabled(departmentStack.size() > 1);
        if (adapter != null) {
            List<Contacts.DataBean.UserBean> userBeans = ContactsCache.getInstance().getUsers();
            List<Contacts.DataBean.DepartmentBean> departmentBeans = ContactsCache.getInstance().getDepartments();
            // The top of the stack tells the adapter which department these rows belong to.
            adapter.setData(items, userBeans, departmentBeans, departmentStack.get(departmentStack.size() - 1));
        }
    }

    @Override
    public void onDataCleared() {
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department) {
        // Pushed before loading so that back handling and refresh already target the new
        // department.
        departmentStack.add(department);
        presenter.loadDepartment(department.getDepId());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed; onPause and onResume still switch it off and on.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disabled while paused; onResume turns it back on only if the stack is deeper than the
        // root.
        backPressCallback.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (departmentStack.size() > 1) {
            backPressCallback.setEnabled(true);
        } else {
            backPressCallback.setEnabled(false);
        }
        setConfirmEnabled(canConfirm);
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).updateSelectAllText(allSelected);
        }
        // Re-feeds the cached rows so the list reflects the selection cache as it is now; nothing
        // happens before the first load has arrived.
        if (adapter != null && cachedItems != null) {
            List<Contacts.DataBean.UserBean> userBeans = ContactsCache.getInstance().getUsers();
            List<Contacts.DataBean.DepartmentBean> departmentBeans = ContactsCache.getInstance().getDepartments();
            adapter.setData(cachedItems, userBeans, departmentBeans, departmentStack.get(departmentStack.size() - 1));
            adapter.notifyDataSetChanged();
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        // canConfirm keeps the value for onResume, and the null check covers calls made before the
        // view is built.
        canConfirm = enabled;
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    @Override
    public ChoiceResult getChoiceResult() {
        ChoiceResult choiceResult = new ChoiceResult();
        List<Contacts.DataBean.UserBean> users = new ArrayList<>();
        List<Contacts.DataBean.UserBean> cachedUserBeans = ContactsCache.getInstance().getUsers();
        // A cached user is returned when it has no departments or none of them is a cached named
        // department; e.g. a user whose only department is cached is left out.
        for (Contacts.DataBean.UserBean user : cachedUserBeans) {
            List<Contacts.DataBean.DepartmentBean> userDepartmentList = user.getDepartments();
            if (userDepartmentList == null || userDepartmentList.size() == 0) {
                users.add(user);
            } else {
                if (!isUserInCachedDepartment(user)) {
                    users.add(user);
                }
            }
        }
        choiceResult.setUserList(users);

        List<Contacts.DataBean.DepartmentBean> departments = new ArrayList<>();
        List<Contacts.DataBean.DepartmentBean> cachedDepartmentBeans = ContactsCache.getInstance().getDepartments();
        // Unnamed departments are skipped, and a named one is returned only if hasParentDepartment
        // finds no cached department with its parent code.
        for (Contacts.DataBean.DepartmentBean department : cachedDepartmentBeans) {
            if (TextUtils.isEmpty(department.getDepName())) {
                continue;
            }
            if (!hasParentDepartment(department)) {
                departments.add(department);
            }
        }
        choiceResult.setDepartmentList(departments);
        return choiceResult;
    }


    public final void finishActivity() {
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).returnResult();
        }
    }
}
