/*
 * Response bean listing groups, each with an id and a name; neither the outer list nor the items
 * have setters.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 我的群组列表
 */
public class ContactGroupResponse extends BaseHttpBean {
    private List<ContactGroupItemData> data;

    public List<ContactGroupItemData> getData() {
        return data;
    }

    /**
     * One group entry with its id and name, read-only to callers.
     */
    public static class ContactGroupItemData {
        private String groupId;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
