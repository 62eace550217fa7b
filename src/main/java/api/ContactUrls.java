package api;

/**
 * 视频通话通讯录接口路径（@ 为 EP 应用版本）
 */
public final class ContactUrls {
    /**
     * 按部门 ID 获取部门（含下级部门）的人员列表
     */
    public static final String DEPARTMENTS = "/ecloud/api/v@/appcontacts/department/users";

    private ContactUrls() {
    }
}
