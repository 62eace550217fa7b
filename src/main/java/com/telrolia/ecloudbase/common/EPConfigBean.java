package com.telrolia.ecloudbase.common;

import java.util.List;

/**
 * The org's app settings from getActionMenu, cached by EPConfigCache: the main page tabs and a few
 * switches.
 */
public class EPConfigBean {

    private List<MainPageTabsBean> mainPageTabs;
    private boolean delInform;
    private boolean checkUnreadEnable;
    private boolean showChangePwd;

    public List<MainPageTabsBean> getMainPageTabs() {
        return mainPageTabs;
    }

    public void setMainPageTabs(List<MainPageTabsBean> mainPageTabs) {
        this.mainPageTabs = mainPageTabs;
    }

    public boolean getDelInform() {
        return delInform;
    }

    public void setDelInform(boolean delInform) {
        this.delInform = delInform;
    }

    public boolean getCheckUnreadEnable() {
        return checkUnreadEnable;
    }

    public void setCheckUnreadEnable(boolean checkUnreadEnable) {
        this.checkUnreadEnable = checkUnreadEnable;
    }

    public boolean getShowChangePwd() {
        return showChangePwd;
    }

    public void setShowChangePwd(boolean showChangePwd) {
        this.showChangePwd = showChangePwd;
    }

    /**
     * One bottom tab: its title, the route it opens, the detail route of its items, the search
     * type and the two icon URLs.
     */
    public static class MainPageTabsBean {

        private String name;
        private String route;
        private String detailRoute;
        private String search;
        private String checkedIconUrl;
        private String uncheckedIconUrl;
        /** The page of a web tab (/base/webcontainer), which its fragment reads from its arguments. */
        private String url;
        /** The workbench tab's settings, handed to it as arguments: column count, badges, header picture. */
        private String column;
        private Boolean showBadge;
        private String workbenchBgUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getDetailRoute() {
            return detailRoute;
        }

        public void setDetailRoute(String detailRoute) {
            this.detailRoute = detailRoute;
        }

        public String getSearch() {
            return search;
        }

        public void setSearch(String search) {
            this.search = search;
        }

        public String getCheckedIconUrl() {
            return checkedIconUrl;
        }

        public void setCheckedIconUrl(String checkedIconUrl) {
            this.checkedIconUrl = checkedIconUrl;
        }

        public String getUncheckedIconUrl() {
            return uncheckedIconUrl;
        }

        public void setUncheckedIconUrl(String uncheckedIconUrl) {
            this.uncheckedIconUrl = uncheckedIconUrl;
        }
    }
}
