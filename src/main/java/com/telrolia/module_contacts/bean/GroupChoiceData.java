/*
 * A group's id and name, fixed at construction, with a selected flag; the flag is the only field
 * that can change, through setSelected.
 */
package com.telrolia.module_contacts.bean;

/**
 * 一个群组及其是否被选中
 */
public class GroupChoiceData {
    private String groupId;
    private String groupName;
    private boolean selected;

    public GroupChoiceData(String groupId, String groupName, boolean selected) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.selected = selected;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Named getSelected rather than isSelected, so callers read the flag under that name.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
