/*
 * Shows the user's contact groups as a checkable list inside a ChoiceWithGroupActivity host and
 * hands the checked ones back. onCreateView registers two result launchers, finds the views,
 * builds the adapter and asks GroupChoicePresenter to load. The presenter replies through
 * showGroups or showEmpty, which refill groups and switch between the list and the empty layout.
 * The adapter reports selection changes to onSelectionChanged, which drives the confirm button and
 * the host's select-all label. Confirm asks the host to return its result, which getChoiceResult
 * builds from the selected flags in groups.
 */
package contacts.choice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.ContactsView;
import app.contacts.adapter.GroupChoiceAdapter;
import app.ui.MvpFragment;

import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.bean.GroupChoiceData;
import com.telrolia.module_contacts.choice.group.ChoiceWithGroupActivity;
import com.telrolia.module_contacts.choice.group.edit.GroupMemberEditActivity;
import com.telrolia.module_contacts.choice.group.member.GroupMemberListActivity;
import com.telrolia.widget.view.AlphaTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupChoiceFragment extends MvpFragment<GroupChoicePresenter> implements GroupChoiceView, ContactsView, GroupChoiceAdapter.OnSelectionChangedListener {

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public AlphaTextView confirmButton;
    public AlphaTextView refreshButton;
    public AlphaTextView createGroupButton;

    public GroupChoiceAdapter adapter;
    /**
     * Backing data for the list: it is passed to the adapter once, refilled in place by showGroups
     * and showEmpty, and read by buildChoiceResult for the selected flags.
     */
    public final List<GroupChoiceData> groups = new ArrayList<>();
    /**
     * Selection to reapply after the next non-empty load; showGroups clears it once applied, while
     * an empty or failed load leaves it waiting.
     */
    public List<GroupChoiceData> pendingSelection = new ArrayList<>();
    public View rootView;
    public ActivityResultLauncher<Intent> createGroupLauncher;
    public ActivityResultLauncher<Intent> memberListLauncher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contacts_fragment_group_choice, container, false);
        presenter = new GroupChoicePresenter();
        presenter.attachView(this);
        // Reloads only when group creation returns RESULT_OK; a cancel keeps the current list.
        createGroupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    presenter.loadGroups();
                }
            }
        });
        // Also reloads on RESULT_OK from the member list; a reload rebuilds every group with its
        // selected flag false, so only pendingSelection survives it.
        memberListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    presenter.loadGroups();
                }
            }
        });
        // Views and adapter must exist before the load, because the presenter's reply calls
        // showGroups or showEmpty, which touch recyclerView, emptyLayout and adapter.
        findViews();
        loadGroups();
        bindListeners();
        return rootView;
    }

    private void findViews() {
        recyclerView = rootView.findViewById(R.id.P);
        emptyLayout = rootView.findViewById(R.id.M);
        refreshButton = rootView.findViewById(R.id.q0);
        confirmButton = rootView.findViewById(R.id.a0);
        createGroupButton = rootView.findViewById(R.id.f0);
        initAdapter();
    }

    private void bindListeners() {
        refreshButton.setOnClickListener(v -> presenter.loadGroups());
        createGroupButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), GroupMemberEditActivity.class);
            intent.putExtra("isCreateGroup", true);
            createGroupLauncher.launch(intent);
        });
        confirmButton.setOnClickListener(v -> finishActivity());
    }

    private void initAdapter() {
        adapter = new GroupChoiceAdapter(groups, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void loadGroups() {
        presenter.loadGroups();
    }

    @Override
    public void showGroups(List<GroupChoiceData> groups) {
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
        // Applied after notifyDataSetChanged so it targets the new items, then cleared so a later
        // reload does not apply it again.
        if (!pendingSelection.isEmpty()) {
            adapter.setSelectedGroups(pendingSelection);
            pendingSelection.clear();
        }
    }

    @Override
    public void showEmpty() {
        // Clears the data as well, so buildChoiceResult returns an empty list while the empty
        // layout shows.
        groups.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the caller's list object itself, so the clear in showGroups empties that same list
     * after applying it.
     */
    public void setPendingSelection(List<GroupChoiceData> groupData) {
        this.pendingSelection = groupData;
    }

    @Override
    public void toggleSelectAll() {
        if (adapter != null) {
            boolean allSelected = adapter.isAllSelected();
            adapter.selectAll(!allSelected);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    @Override
    public void onSelectionChanged(boolean hasSelection, boolean allSelected) {
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).updateSelectAllText(allSelected);
        }
        setConfirmEnabled(hasSelection);
    }

    @Override
    public void onGroupClick(int position, GroupChoiceData groupData) {
        Intent intent = new Intent(getContext(), GroupMemberListActivity.class);
        intent.putExtra("groupId", groupData.getGroupId());
        intent.putExtra("groupName", groupData.getGroupName());
        memberListLauncher.launch(intent);
    }

    private void finishActivity() {
        // Only a ChoiceWithGroupActivity host can return a result; under any other host confirm
        // does nothing.
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).returnResult();
        }
    }

    @Override
    public void onResume() {
        // Each resume re-syncs the confirm button and the host's select-all text from the adapter.
        // The adapter is set in onCreateView, which runs first.
        super.onResume();
        setConfirmEnabled(adapter.getSelectedCount() > 0);
        FragmentActivity at = getActivity();
        if (at instanceof ChoiceWithGroupActivity) {
            ((ChoiceWithGroupActivity) at).updateSelectAllText(adapter.isAllSelected());
        }
    }

    @Override
    public ChoiceResult getChoiceResult() {
        return buildChoiceResult();
    }

    /**
     * Keeps the groups whose selected flag is set, in display order; e.g. with three groups where
     * the first and third are checked the result lists those two, and no checked group gives an
     * empty list, not null.
     */
    public final ChoiceResult buildChoiceResult() {
        ChoiceResult choiceResult = new ChoiceResult();
        List<GroupChoiceData> selectedGroups = new ArrayList<>();
        for (GroupChoiceData group : groups) {
            if (group.getSelected()) {
                selectedGroups.add(group);
            }
        }
        choiceResult.setGroupChoiceDataList(selectedGroups);
        return choiceResult;
    }
}
