/*
 * Shows the child menu items of a parent menu in a three-column grid. onCreate creates a
 * MenuPresenter and attaches this fragment as its view. onCreateView builds the list, then asks
 * the presenter to load the children of the parent passed in the arguments. The presenter returns
 * the items through showMenus, and a clicked item is handed to the presenter's loadMenu.
 */
package workbench.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.workbench2.MenuItemAdapter;
import app.workbench3.WorkbenchMenuFragment;

import com.telrolia.module_workbench.R;

import app.widget.DividerDecoration;

import app.entity.WorkbenchItem;

import java.util.List;

/**
 * 表示层。界面部分，用于展示菜单项
 * 菜单
 */
public class MenuFragment extends WorkbenchMenuFragment<MenuPresenter> implements MenuItemAdapter.OnItemClickListener, MenuView {
    public MenuItemAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MenuPresenter();
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workbench_menu, null, false);
        // The adapter must exist before loading starts, because showMenus writes into menuAdapter.
        initRecyclerView(view);
        loadParentMenu();
        return view;
    }

    @Override
    public void onItemClick(WorkbenchItem workbenchItem) {
        presenter.loadMenu(workbenchItem);
    }

    @Override
    public void showMenus(List<WorkbenchItem> menus) {
        menuAdapter.setItems(menus);
    }

    /**
     * 获取父菜单项，加载其子菜单项的数据
     */
    public final void loadParentMenu() {
        // Arguments must be set and hold this key. Flowable.just rejects null, so a missing parent
        // throws in loadMenus instead of reaching its error handler.
        WorkbenchItem parentMenu = getArguments().getParcelable("parent_workbenchmenu");
        presenter.loadMenus(parentMenu);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(View parent) {
        RecyclerView recyclerView = parent.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), 3));
        recyclerView.addItemDecoration(new DividerDecoration(parent.getContext(), RecyclerView.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));

        // The adapter starts with no items until showMenus supplies the loaded list.
        menuAdapter = new MenuItemAdapter(null);
        menuAdapter.setClickListener(this);
        recyclerView.setAdapter(menuAdapter);
    }
}
