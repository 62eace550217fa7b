/*
 * Builds the selected contacts into a tree of departments and keeps the shared ContactsCache in
 * step with it. It also runs a paged user search for the view. loadSelectedUsers expands the
 * cached departments into users. buildDepTree groups the selected users by department code into
 * prefix-based trees. loadDepInfoUsers then fetches the members of each level, so toggleDepInfo
 * can mark a department as wholly selected or move down into its children; pendingCount and
 * totalDepCount decide when every department has been resolved and loading ends.
 */
package app.contacts3

import android.app.Activity
import app.cache.ContactsCache
import app.common.AppGlobals
import app.mvp.BasePresenter
import com.telrolia.module_contacts.api.bean.Contacts
import com.telrolia.module_contacts.api.bean.DepUserListResponse
import androidx.paging.Pager
import androidx.paging.PagingConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import paging.rx.PagingRx
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class DepartmentPresenter : BasePresenter<DepartmentView, ContactsRepository>() {

    /**
     * Returned by createModel, so currentUserId reads from this same repository.
     */
    private val model = ContactsRepository()

    /**
     * loadSelectedUsers fills this list and buildDepTree hands it to ContactsCache, so the tree
     * only includes these users once loadSelectedUsers has run.
     */
    val selectedUsers: MutableList<Contacts.DataBean.UserBean> = mutableListOf()

    /**
     * Number of distinct departments in the last built tree; loadDepInfoUsers compares
     * pendingCount against it to decide when loading is finished.
     */
    private var totalDepCount: Int = 0

    /**
     * Counts the departments resolved so far; it is atomic because subscriptions on the
     * computation scheduler increment it.
     */
    private val pendingCount = AtomicInteger()

    /**
     * 搜索
     */
    private var pagingSource: ContactSearchPagingSource? = null
    /**
     * Kept so that a new search or release can dispose the stream of the previous search.
     */
    private var searchDisposable: Disposable? = null

    /**
     * Compares the users selected under the department, its own plus all descendants', with the
     * member count from the server. Example: 5 members, 2 selected directly and 3 in
     * sub-departments gives 5, so the department and every descendant are stored as selected
     * departments. Otherwise the department is removed and its children are fetched so each one is
     * checked in turn.
     */
    fun toggleDepInfo(depInfo: DepInfo, depTotalUserCount: Int) {
        val count = countUsers(depInfo) + (depInfo.depSelectedUserList?.size ?: 0)
        if (depTotalUserCount == count) {
            ContactsCache.instance.departments.add(depInfo.departmentBean)
            addChildDeps(depInfo)
        } else {
            ContactsCache.instance.departments.remove(depInfo.departmentBean)
            val dataList = depInfo.child
            if (dataList != null && dataList.isNotEmpty()) {
                loadDepInfoUsers(dataList)
            }
        }
    }

    override fun createModel(): ContactsRepository = model

    fun search(searchInput: String) {
        // The previous source is invalidated and its stream disposed so that only the newest query
        // emits results.
        pagingSource?.invalidate()
        if (searchDisposable?.isDisposed == false) {
            searchDisposable?.dispose()
        }

        //搜索对象类型
        val category = "users"
        searchDisposable = PagingRx.toFlowable(Pager(
            PagingConfig(pageSize = 40),
        ) {
            // The factory stores each source it creates so that a later search or release can
            // invalidate the current one.
            ContactSearchPagingSource(searchInput, category).apply {
                pagingSource = this
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            view.showSearchResults(it)
        }, {
            it.printStackTrace()
        })
        // Also added to disposables so it is cleared together with the presenter's other
        // subscriptions.
        disposables.add(searchDisposable!!)
    }

    /**
     * 向下转移
     * 转移全部人员变成全部选择部门
     */
    private fun addChildDeps(depInfo: DepInfo) {
        val list = depInfo.child
        if (list != null) {
            list.forEach {
                // Each descendant counts as resolved here, because its selection follows from the
                // parent without a fetch of its own.
                pendingCount.incrementAndGet()
                ContactsCache.instance.departments.add(it.departmentBean)
                addChildDeps(it)
            }
        }
    }

    /**
     * Creates the department's selected-user list on first use; later calls append to it.
     */
    private fun addUserToDep(depInfo: DepInfo, user: Contacts.DataBean.UserBean) {
        val depSelectedUserList = depInfo.depSelectedUserList
        if (depSelectedUserList != null) {
            if (depSelectedUserList.isNotEmpty()) {
                depSelectedUserList.add(user)
            }
        } else {
            val selectedUserList = mutableListOf<Contacts.DataBean.UserBean>()
            selectedUserList.add(user)
            depInfo.depSelectedUserList = selectedUserList
        }
    }

    /**
     * Groups departments under their root node and creates the list when the key has none yet.
     */
    private fun putTreeNode(
        map: HashMap<DepInfo, MutableList<DepInfo>>,
        key: DepInfo,
        data: DepInfo
    ) {
        val list = map[key]
        if (list != null && list.isNotEmpty()) {
            list.add(data)
        } else {
            val listData = mutableListOf<DepInfo>()
            listData.add(data)
            map[key] = listData
        }
    }

    /**
     * The member count fetched for each department is the total that toggleDepInfo compares
     * against; a department without a fetched list counts as 0.
     */
    private fun updateDepInfoList(depInfoList: List<DepInfo>) {
        depInfoList.forEach {
            val userCount = it.depUserList?.size ?: 0
            toggleDepInfo(it, userCount)
        }
    }

    /**
     * Stops the running search and clears the loading indicator.
     */
    fun release() {
        pagingSource?.invalidate()
        if (searchDisposable?.isDisposed == false) {
            searchDisposable?.dispose()
        }
        view.hideLoading()
    }

    /**
     * 获取我的身份
     */
    val currentUserId: String
        get() = createModel().getCurrentUserId()


    /**
     * Starts from the users cached one by one, then adds the members of every cached department as
     * fetched from the server. On failure only the users cached one by one are shown.
     */
    fun loadSelectedUsers() {
        view.showLoading()
        val users = mutableListOf<Contacts.DataBean.UserBean>()
        val selectedUsers = ContactsCache.instance.users
        selectedUsers?.forEach {
            users.add(it)
        }
        val depIdList = JSONArray()
        ContactsCache.instance.departments?.forEach {
            depIdList.put(it.depId)
        }
        val disposable = dataModel.fetchDepUserList(depIdList).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mergeUsers(users, it)
                this.selectedUsers.addAll(users)
                view.hideLoading()
                view.showUsers(users)
            }, {
                it.printStackTrace()
                view.hideLoading()
                this.selectedUsers.addAll(users)
                view.showUsers(users)
            })
        disposables.add(disposable)
    }

    /**
     * Adds the users of every department in the response and skips any the list already contains.
     * It returns the same list it was given.
     */
    private fun mergeUsers(
        userList: MutableList<Contacts.DataBean.UserBean>,
        depUserListResponse: DepUserListResponse?
    ): MutableList<Contacts.DataBean.UserBean> {
        depUserListResponse?.data?.forEach {
            it.users?.forEach {
                if (!userList.contains(it)) {
                    userList.add(it)
                }
            }
        }
        return userList
    }

    /**
     * Links each department to its direct children by code prefix, recursively. Example: root 001
     * with 001002, 001003 and 001002004 gives children 001002 and 001003, the shortest codes at or
     * over the threshold of 6. The recursion on 001002 then picks up 001002004.
     */
    private fun buildChildTree(
        rootDepInfo: DepInfo,
        totalChildDepInfoList: List<DepInfo>
    ) {
        // Only codes that start with this root's code and are at least three characters longer
        // are kept. For example,
        // a root code of length 3 gives a threshold of 6.
        val nextDepCodeIndex = rootDepInfo.departmentBean.depCode.length + 3
        val root = mutableListOf<DepInfo>()
        val childDepInfoList = mutableListOf<DepInfo>()
        totalChildDepInfoList.forEach {
            if (it.departmentBean.depCode.length >= nextDepCodeIndex &&
                it.departmentBean.depCode.startsWith(rootDepInfo.departmentBean.depCode)) {
                childDepInfoList.add(it)
            }
        }
        // Groups are kept in insertion order, and the input arrives sorted by code length, so the
        // first group holds the shortest codes, which become the direct children.
        val map = linkedMapOf<Int, MutableList<DepInfo>>()
        childDepInfoList.forEach {
            val depCodeLength = it.departmentBean.depCode.length
            val list = map.getOrPut(depCodeLength) { mutableListOf() }
            list.add(it)
        }
        map.entries?.firstOrNull()?.value?.forEach {
            root.add(it)
            buildChildTree(it, childDepInfoList)
        }
        rootDepInfo.child = root
    }

    /**
     * Sums the selected users of all descendants only; the caller adds the department's own list.
     */
    private fun countUsers(depInfo: DepInfo): Int {
        var count = 0
        val child = depInfo.child
        if (child != null) {
            child.forEach {
                val depSelectedUserList = it.depSelectedUserList
                count += depSelectedUserList?.size ?: 0
                count += countUsers(it)
            }
        }
        return count
    }

    /**
     * 创建层级关系
     */
    fun buildDepTree() {
        // Publishes selectedUsers to the cache, then creates one node per distinct department
        // code. Nodes come first from the cached departments and then from each selected user's
        // departments, and the user is attached to each of them.
        view.showLoading()
        val departmentMap = hashMapOf<String, DepInfo>()
        ContactsCache.instance.selectedUsers = selectedUsers
        ContactsCache.instance.departments?.forEach {
            if (departmentMap[it.depCode] == null) {
                departmentMap[it.depCode] = DepInfo(it)
            }
        }
        selectedUsers.forEach {
            it.departments?.forEach { department ->
                val depInfo = departmentMap[department.depCode]
                if (depInfo == null) {
                    val newDepInfo = DepInfo(department)
                    addUserToDep(newDepInfo, it)
                    departmentMap[department.depCode] = newDepInfo
                } else {
                    addUserToDep(depInfo, it)
                }
            }
        }
        if (departmentMap.isEmpty()) {
            view.hideLoading()
            view.showEmpty()
            return
        }
        // Sorting by length places a parent code before any code that starts with it, so the
        // parent is already a root key when its descendants are matched.
        val allDepListSort = departmentMap.keys.sortedWith(DepCodeLengthComparator())
        val map = hashMapOf<DepInfo, MutableList<DepInfo>>()
        for (key in allDepListSort) {
            // 部门编码以已有根部门编码开头时挂到该根部门下，否则作为新的根部门
            val rootKey = map.keys.firstOrNull { key.startsWith(it.departmentBean.depCode) }
            if (rootKey != null) {
                putTreeNode(map, rootKey, departmentMap[key]!!)
            } else {
                val departInfo = departmentMap[key]!!
                // A new root also goes into its own list; its code is too short for buildChildTree
                // to take it as a child.
                putTreeNode(map, departInfo, departInfo)
            }
        }
        for (tree in map) {
            buildChildTree(tree.key, tree.value)
        }
        val rootList = map?.keys?.toList()
        if (rootList?.isNotEmpty() == true) {
            totalDepCount = departmentMap.size
            // The counter is reset before the first fetch. Only the roots are fetched here, and
            // deeper levels are fetched as toggleDepInfo moves down.
            pendingCount.set(0)
            loadDepInfoUsers(rootList)
        }
    }

    /**
     * Fetches the members of one level of departments on the computation scheduler and gives each
     * department the users whose depId matches. Example: with root A and children B and C, the
     * total is 3 and A's fetch counts 1. If A is wholly selected, addChildDeps counts B and C and
     * reaches 3; otherwise the fetch for B and C does. At 3 the loading indicator is hidden.
     */
    private fun loadDepInfoUsers(depInfoList: List<DepInfo>?) {
        val depIdList = JSONArray()
        depInfoList?.forEach {
            depIdList.put(it.departmentBean.depId)
        }
        val disposable = dataModel.fetchDepUserList(depIdList).subscribeOn(Schedulers.computation()).subscribe({ depInfoUserList ->
            depInfoList?.forEach { depInfo ->
                pendingCount.incrementAndGet()
                for (depUserData in depInfoUserList.data) {
                    if (depUserData.depId == depInfo.departmentBean.depId) {
                        depInfo.depUserList = depUserData.users
                        break
                    }
                }
            }
            updateDepInfoList(depInfoList!!)
            if (pendingCount.get() == totalDepCount) {
                // The view is only updated when it is an Activity, because this callback does not
                // run on the main thread.
                val activity = view
                if (activity is Activity) {
                    activity.runOnUiThread {
                        view.hideLoading()
                        view.showEmpty()
                    }
                }
            }
        }, {
            it.printStackTrace()
            // Errors also end loading and are moved to the main thread before touching the view.
            AndroidSchedulers.mainThread().scheduleDirect {
                view.hideLoading()
                view.showEmpty()
            }
        })
        disposables.add(disposable)
    }

    /**
     * 通讯录入口的 search 配置为空或为 textChanged 时返回 0，否则返回 1
     */
    fun checkEntryRoute(): Int {
        // A contacts tab with another search type does not stop the loop. Any parse failure is
        // swallowed, and a missing mainPageTabs array or no qualifying contacts tab also results
        // in 1.
        try {
            val config = AppGlobals.accountProvider.config
            val mainPageTabsArray = JSONObject(config).optJSONArray("mainPageTabs")
            if (0 < (mainPageTabsArray?.length() ?: 0)) {
                for (index in 0 until (mainPageTabsArray?.length() ?: 0)) {
                    val mainPageTabsItem = mainPageTabsArray?.optJSONObject(index)
                    val route = mainPageTabsItem?.optString("route")

                    val isContactsRoute = "/contacts/entry" == route
                    if (isContactsRoute) {
                        val searchType = mainPageTabsItem?.optString("search")
                        val isValid = searchType.isNullOrEmpty() || "textChanged" == searchType
                        if (isValid) {
                            return 0
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
        }
        return 1
    }


    /**
     * Orders codes by length only; codes of equal length compare as equal.
     */
    private class DepCodeLengthComparator : Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            return compareValues(o1.length, o2.length)
        }
    }
}
