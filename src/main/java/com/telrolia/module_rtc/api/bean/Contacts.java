/*
 * Models a paged contacts response as a plain mutable bean tree. The root extends BaseHttpBean
 * with a data block and a paging block. The data block holds a department list, a user list and a
 * user count, and each user holds its own list of department memberships. No method computes or
 * validates anything: every getter returns exactly the reference or number last set, and unset
 * fields stay null or 0.
 */
package com.telrolia.module_rtc.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

public class Contacts extends BaseHttpBean {

    /**
     * Null until setData runs, so a chain such as getData().getUsers() needs a null check at both
     * levels.
     */
    private DataBean data;
    /**
     * Independent of data: nothing checks that the number of users in data matches the page size
     * held here.
     */
    private PagingBean paging;

    public DataBean getData() {
        return data;
    }

    public PagingBean getPaging() {
        return paging;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setPaging(PagingBean paging) {
        this.paging = paging;
    }

    /**
     * Holds the departments and users lists side by side. No field here ties a user to a
     * DepartmentBean object; the only key the two share is the depId string, which has to be
     * matched by hand.
     */
    public static class DataBean {
        private List<DepartmentBean> departments;
        /**
         * Stored as given and never recomputed from users.size(), so a count of 120 can sit beside
         * a list of 20 entries.
         */
        private int userNum;
        private List<UserBean> users;

        /**
         * Returns the stored list itself, not a copy, so any edit the caller makes to it changes
         * this bean.
         */
        public List<DepartmentBean> getDepartments() {
            return departments;
        }

        public int getUserNum() {
            return userNum;
        }

        public List<UserBean> getUsers() {
            return users;
        }

        /**
         * Fills the same field that getDepartments reads, despite the singular name. The list is
         * stored by reference, not copied.
         */
        public void setDepartment(List<DepartmentBean> department) {
            this.departments = department;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public void setUsers(List<UserBean> users) {
            this.users = users;
        }

        /**
         * Entry of the department list. It is a different class from UserBean.DepartmentsBean and
         * shares only depId, depName and fullDepName with it, so moving data between the two needs
         * field-by-field copying.
         */
        public static class DepartmentBean {
            private String address;
            private String areaCode;
            private String depCode;
            private String depId;
            private String depName;
            private String fax;
            private String fullDepName;
            /**
             * Held as a String, like depId; nothing here resolves it to another DepartmentBean.
             */
            private String parentId;
            private String phone;
            private String pinYin;
            private String remark;
            /**
             * Defaults to 0 when never set. No list in these beans is ordered by it, so callers
             * must sort themselves.
             */
            private int sortId;
            private String sysId;
            /**
             * Separate from DataBean.userNum; neither count is derived from the other or from any
             * list.
             */
            private int userNum;

            public String getAddress() {
                return address;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getDepCode() {
                return depCode;
            }

            public String getDepId() {
                return depId;
            }

            public String getDepName() {
                return depName;
            }

            public String getFax() {
                return fax;
            }

            public String getFullDepName() {
                return fullDepName;
            }

            public String getParentId() {
                return parentId;
            }

            public String getPhone() {
                return phone;
            }

            public String getPinYin() {
                return pinYin;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortId() {
                return sortId;
            }

            public String getSysId() {
                return sysId;
            }

            public int getUserNum() {
                return userNum;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public void setDepCode(String depCode) {
                this.depCode = depCode;
            }

            public void setDepId(String depId) {
                this.depId = depId;
            }

            public void setDepName(String depName) {
                this.depName = depName;
            }

            public void setFax(String fax) {
                this.fax = fax;
            }

            public void setFullDepName(String fullDepName) {
                this.fullDepName = fullDepName;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public void setPinYin(String pinYin) {
                this.pinYin = pinYin;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortId(int sortId) {
                this.sortId = sortId;
            }

            public void setSysId(String sysId) {
                this.sysId = sysId;
            }

            public void setUserNum(int userNum) {
                this.userNum = userNum;
            }
        }

        /**
         * Holds one user's fields plus that user's own department memberships. UserList.DataBean
         * carries the same field set, but upost is typed String here and Object there.
         */
        public static class UserBean {
            /**
             * An int, not a boolean, and the shown code gives its values no meaning; getTelephone
             * returns telephone whatever this field holds.
             */
            private int isHidePhone;
            private String realName;
            private String sex;
            private int sortId;
            private String telephone;
            private String userId;
            /**
             * Null until set, so a user with no memberships may show either null or an empty list,
             * depending on what was stored.
             */
            private List<DepartmentsBean> departments;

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

            /**
             * Per-user membership entry. It is narrower than DepartmentBean but adds officePhone
             * and upost, which DepartmentBean lacks.
             */
            public static class DepartmentsBean {
                private String depId;
                private String depName;
                private String fullDepName;
                private String officePhone;
                private String upost;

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

                public String getUpost() {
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

                public void setUpost(String upost) {
                    this.upost = upost;
                }
            }
        }
    }

    /**
     * Setters store values without validation, so totalPage is not derived: totalCount 45 with
     * pageSize 20 keeps whatever totalPage was set rather than 3. pageIndex is also stored as
     * given, with no fixed starting base.
     */
    public static class PagingBean {
        private int pageIndex;
        private int pageSize;
        private int totalCount;
        private int totalPage;

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
