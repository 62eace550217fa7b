/*
 * Outer list adapter in which each row shows a group title and a nested grid of that group's
 * items, built by setupRecycler with columnCount columns. All nested grids share one view pool, so
 * item cells can move between groups as rows scroll. Every nested MenuItemAdapter receives the
 * click listener held by this adapter at the time the grid is first built.
 */
package app.workbench2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_workbench.R;

import app.entity.WorkbenchItem;
import app.menu.MenuRepository;

import java.util.List;

public class WorkbenchAdapter extends RecyclerView.Adapter<WorkbenchAdapter.WorkbenchViewHolder> {

    public List<MenuRepository.MenuGroup> items;
    public MenuItemAdapter.OnItemClickListener itemClickListener;
    /**
     * Shared by every nested grid; view type 0, the only type MenuItemAdapter uses, may keep up to
     * 15 spare cells.
     */
    public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    public int columnCount = 3;

    public WorkbenchAdapter(int column) {
        viewPool.setMaxRecycledViews(0, 15);
        // Fixed for the adapter's lifetime, because each nested layout manager is created once
        // with this value.
        columnCount = column;
    }

    public class WorkbenchViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;

        public WorkbenchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            recyclerView = itemView.findViewById(R.id.recycler_menu);
        }
    }

    public final void setupRecycler(RecyclerView recyclerView, List<WorkbenchItem> itemList) {

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setRecycledViewPool(viewPool);
        // A recycled row keeps its grid layout manager, so one is created only on the first bind.
        // Returning children to the pool on detach lets other rows reuse those cells.
        if (recyclerView.getLayoutManager() == null) {
            final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), columnCount);
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setLayoutManager(layoutManager);
        }
        // The first bind of a row view creates the nested adapter with the current listener. Later
        // binds only swap its items, so a listener changed after that point does not reach
        // existing grids.
        if (recyclerView.getAdapter() == null) {
            MenuItemAdapter adapter = new MenuItemAdapter(itemList);
            adapter.setClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        } else {
            // The only adapter this method puts on a nested list is a MenuItemAdapter, which is
            // why the cast holds.
            MenuItemAdapter adapter = (MenuItemAdapter) recyclerView.getAdapter();
            adapter.setItems(itemList);
        }
    }

    @Override
    public WorkbenchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new WorkbenchViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_menu_group, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(WorkbenchViewHolder holder, int position) {
        MenuRepository.MenuGroup menuGroup = items.get(position);
        holder.title.setText(menuGroup.groupName);
        setupRecycler(holder.recyclerView, menuGroup.menus);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<MenuRepository.MenuGroup> menuGroups) {
        items = menuGroups;
        notifyDataSetChanged();
    }

    public void setItemClickListener(MenuItemAdapter.OnItemClickListener listener) {
        itemClickListener = listener;

    }
}
