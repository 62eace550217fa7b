/*
 * convert adds users first and then departments to a single row list, and add places a divider row
 * between neighbouring rows.
 */
package transform;

import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果转成列表行：{"type": 2 人员 | 4 部门 | 6 分隔线, "data": 人员或部门}。
 * searchType 为 users 时只取人员，department 时只取部门，其他（all）两者都取，人员在前。
 */
public class SearchResultTransform {

    public List<Map<String, Object>> convert(String searchType, List<Contacts.DataBean.UserBean> users,
                                             List<Contacts.DataBean.DepartmentBean> departments) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // A null list is skipped like an empty one, so convert returns an empty list rather than
        // failing.
        if (!"department".equals(searchType) && users != null) {
            for (Contacts.DataBean.UserBean user : users) {
                add(rows, 2, user);
            }
        }
        if (!"users".equals(searchType) && departments != null) {
            for (Contacts.DataBean.DepartmentBean department : departments) {
                add(rows, 4, department);
            }
        }
        return rows;
    }

    private static void add(List<Map<String, Object>> rows, int type, Object data) {
        // A divider precedes every row but the first, and it also separates the last user from the
        // first department; for example, two users and one department give 2, 6, 2, 6, 4. Divider
        // rows have no "data" entry.
        if (!rows.isEmpty()) {
            Map<String, Object> divider = new HashMap<>();
            divider.put("type", 6);
            rows.add(divider);
        }
        Map<String, Object> row = new HashMap<>();
        row.put("type", type);
        row.put("data", data);
        rows.add(row);
    }
}
