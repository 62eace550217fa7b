/*
 * Models a user-list response whose data is a list of users, each with its own department
 * memberships. Each of the three bean levels gets a static helper that parses a JSON array of that
 * type through Gson. The fields mirror Contacts.DataBean.UserBean, except that upost here is
 * Object rather than String.
 */
package com.telrolia.module_rtc.api.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserList extends BaseHttpBean {

    /**
     * Object-typed fields take whatever JSON shape arrives: Gson fills an object as a map, an
     * array as a list and a number as Double.
     */
    private Object paging;
    private Object schema;
    private String message;
    private long timestamp;
    /**
     * A list, unlike Signature and Contacts, where data is a single object; it stays null if never
     * set.
     */
    private List<DataBean> data;

    /**
     * Expects a JSON array at the top level. A single object in place of the array makes Gson
     * throw JsonSyntaxException.
     */
    public static List<UserList> arrayUserListFromData(String str) {

        // The anonymous TypeToken subclass keeps ArrayList<UserList> after erasure, so each
        // element is built as a UserList.
        Type listType = new TypeToken<ArrayList<UserList>>() {
        }.getType();

        // Null or empty input returns null rather than an empty list, so callers must null-check
        // before iterating.
        return new Gson().fromJson(str, listType);
    }

    public Object getPaging() {
        return paging;
    }

    public Object getSchema() {
        return schema;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setPaging(Object paging) {
        this.paging = paging;
    }

    public void setSchema(Object schema) {
        this.schema = schema;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int given no meaning in this code; getTelephone ignores it.
         */
        private int isHidePhone;
        private String realName;
        private String sex;
        private int sortId;
        private String telephone;
        private String userId;
        private List<DepartmentsBean> departments;

        /**
         * Same array-parsing pattern one level down, for input that holds user objects directly.
         */
        public static List<DataBean> arrayDataBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<DataBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public List<DepartmentsBean> getDepartments() {
            return departments;
        }

        public int getIsHidePhone() {
            return isHidePhone;
        }

        public String getRealName() {
            return realName;
        }

        public String getSex() {
            return sex;
        }

        public int getSortId() {
            return sortId;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getUserId() {
            return userId;
        }

        public void setDepartments(List<DepartmentsBean> departments) {
            this.departments = departments;
        }

        public void setIsHidePhone(int isHidePhone) {
            this.isHidePhone = isHidePhone;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public static class DepartmentsBean {
            private String depId;
            private String depName;
            private String fullDepName;
            private String officePhone;
            /**
             * Object, not String as in Contacts: a JSON string arrives as String and a number as
             * Double, so a cast to String can fail.
             */
            private Object upost;

            /**
             * Parses a bare array of memberships and returns null on null or empty input, like the
             * other helpers.
             */
            public static List<DepartmentsBean> arrayDepartmentsBeanFromData(String str) {
                Type listType = new TypeToken<ArrayList<DepartmentsBean>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public String getDepId() {
                return depId;
            }

            public String getDepName() {
                return depName;
            }

            public String getFullDepName() {
                return fullDepName;
            }

            public String getOfficePhone() {
                return officePhone;
            }

            public Object getUpost() {
                return upost;
            }

            public void setDepId(String depId) {
                this.depId = depId;
            }

            public void setDepName(String depName) {
                this.depName = depName;
            }

            public void setFullDepName(String fullDepName) {
                this.fullDepName = fullDepName;
            }

            public void setOfficePhone(String officePhone) {
                this.officePhone = officePhone;
            }

            public void setUpost(Object upost) {
                this.upost = upost;
            }
        }
    }
}
