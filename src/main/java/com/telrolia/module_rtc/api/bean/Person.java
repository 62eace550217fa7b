/*
 * Holds a person's contact details inside the response envelope it inherits from BaseHttpBean:
 * data carries the user id, real name, sex and mobile number, plus a list with one entry per
 * department giving post, office phone and full department name. No field has a setter, so every
 * value is read-only through its getter once the object has been filled.
 */
package com.telrolia.module_rtc.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 联系人详情（视频通话用）：人员 id、姓名、性别、手机，以及各部门的职务、办公电话和部门全称
 */
public class Person extends BaseHttpBean {
    /**
     * Stays null if no data object was ever filled in, so callers must check getData for null
     * before reading the person.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String realName;
        private String sex;
        private String telephone;
        private List<DepartmentsBean> departments;

        public String getUserId() {
            return userId;
        }

        public String getRealName() {
            return realName;
        }

        public String getSex() {
            return sex;
        }

        public String getTelephone() {
            return telephone;
        }

        public List<DepartmentsBean> getDepartments() {
            return departments;
        }

        public static class DepartmentsBean {
            private String upost;
            private String officePhone;
            private String fullDepName;

            public String getUpost() {
                return upost;
            }

            public String getOfficePhone() {
                return officePhone;
            }

            public String getFullDepName() {
                return fullDepName;
            }
        }
    }
}
