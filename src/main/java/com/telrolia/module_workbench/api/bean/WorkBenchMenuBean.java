/*
 * Holds the workbench menu as one flat list inside the BaseHttpBean envelope: each DataBean is one
 * app with its group (id, name, group sort), how it is shown (icon, name, sort), where it leads
 * (route, url, Android package, APK url, scheme), a type, a status and a badge count. No nesting
 * is stored, so a caller building groups must match each parentId against another entry's id and
 * order entries by groupSort and sort.
 */
package com.telrolia.module_workbench.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * The workbench menu of the organisation (.../workbench/list or the org config's menuDataUrl):
 * one entry per app, flat; a sub-group's apps name their parent app's id as parentId.
 */
public class WorkBenchMenuBean extends BaseHttpBean {
    /**
     * Null if never filled; otherwise the entries stay in the order they were received, because
     * nothing here sorts them.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String parentId;
        private String groupId;
        private String groupName;
        /**
         * groupSort, sort, type, status and the badge count are primitive ints, so any of them
         * that is never assigned reads as 0, not null.
         */
        private int groupSort;
        private String iconUrl;
        private String name;
        private String route;
        private String url;
        private int type;
        private int sort;
        private String andPkg;
        private String andApkUrl;
        private String andScheme;
        private int status;
        /**
         * This is the only field with a setter, so it is the one value that can change after the
         * menu has been filled in.
         */
        private int bagdeCount;

        public String getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getGroupSort() {
            return groupSort;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getRoute() {
            return route;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public int getSort() {
            return sort;
        }

        public String getAndPkg() {
            return andPkg;
        }

        public String getAndApkUrl() {
            return andApkUrl;
        }

        public String getAndScheme() {
            return andScheme;
        }

        public int getStatus() {
            return status;
        }

        public int getBagdeCount() {
            return bagdeCount;
        }

        public void setBagdeCount(int bagdeCount) {
            this.bagdeCount = bagdeCount;
        }
    }
}
