package com.telrolia.module_me.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * The me page's apps (.../workbench/mine): a route (type 0) or an external app (type 1:
 * package, APK address, scheme); status 2: unavailable.
 */
public class MineWorkbench extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String iconUrl;
        private String name;
        private int type;
        private String route;
        private String url;
        private int status;
        private String andPkg;
        private String andApkUrl;
        private String andScheme;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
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
    }
}
