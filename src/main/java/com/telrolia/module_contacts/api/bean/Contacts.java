/*
 * Holds one page of a contacts response: a DataBean with a user count, a user list and a
 * department list, plus a PagingBean with paging counters. A UserBean also carries its own list of
 * DepartmentBean, and ChoiceActivity matches those by depId against the departments a person has
 * selected. Both nested entity types define equality by id alone. Two users with the same userId,
 * or two departments with the same depId, are equal and hash alike even when every other field
 * differs.
 */
package com.telrolia.module_contacts.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 通讯录 实体对象
 */
public class Contacts extends BaseHttpBean {

    /**
     * Payload part of the response: users, departments and a count. It stays null until setData is
     * called.
     */
    private DataBean data;
    /**
     * Paging counters that go with data. It stays null until setPaging is called.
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

    public static class DataBean {

        /**
         * Kept as a separate field. Nothing here derives it from the size of users.
         */
        private int userNum;
        /**
         * Any of these lists may be null if never set, so callers iterating them must check first.
         */
        private List<UserBean> users; // 用户列表
        private List<DepartmentBean> departments; // 部门列表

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
         * Writes the same field that getDepartments reads, even though the setter name is
         * singular.
         */
        public void setDepartment(List<DepartmentBean> departments) {
            this.departments = departments;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public void setUsers(List<UserBean> users) {
            this.users = users;
        }


        /**
         * One department node. ChoiceActivity reads depCode as a path in which each level adds
         * three characters, so the parent's code is this code minus its last three. For example,
         * "001002" has parent "001".
         */
        public static class DepartmentBean {

            private String depId;
            /**
             * Prefix-structured code that isAncestorSelected compares against; an empty or null
             * value makes that check return false.
             */
            private String depCode;
            private String areaCode;
            private String depName;
            private String fullDepName;
            private String upost;
            private String sysId;
            private int sortId;
            private String fax;
            private String phone;
            private String remark;
            private String address;
            /**
             * Id of the parent department. ChoiceActivity gives its root entry a random UUID here
             * instead of a real id.
             */
            private String parentId;
            private String pinYin;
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

            public String getUpost() {
                return upost;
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

            public void setUpost(String upost) {
                this.upost = upost;
            }

            public void setUserNum(int userNum) {
                this.userNum = userNum;
            }

            /**
             * Compares only depId, so depId must be set before equals is called on this object,
             * because it is dereferenced directly. Any argument that is not a DepartmentBean falls
             * through to Object identity, which is false because it cannot be this object.
             */
            public boolean equals(Object obj) {
                if (obj instanceof DepartmentBean) {
                    return this.depId.equals(((DepartmentBean) obj).depId);
                }
                return super.equals(obj);
            }

            /**
             * Consistent with equals: hashes depId alone, so it also requires depId to be
             * non-null.
             */
            public int hashCode() {
                return this.depId.hashCode();
            }
        }

        /**
         * One person, with the departments they belong to. ChoiceActivity treats a null or empty
         * departments list as belonging to no department.
         */
        public static class UserBean {

            private String userId;
            private String realName;
            private String sex;
            /**
             * Stored as an int flag. Nothing here restricts it to particular values.
             */
            private int isHidePhone;
            private String telephone;
            private int sortId;
            /**
             * Checked for null and emptiness in ChoiceActivity.submitSelection before
             * hasSelectedDepartment iterates it.
             */
            private List<DepartmentBean> departments;

            public List<DepartmentBean> getDepartments() {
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

            public void setDepartments(List<DepartmentBean> departments) {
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
             * Identity is userId alone, so a user who appears under several departments compares
             * equal to each copy. userId must be non-null on the receiver.
             */
            public boolean equals(Object obj) {
                if (obj instanceof UserBean) {
                    return this.userId.equals(((UserBean) obj).userId);
                }
                return super.equals(obj);
            }

            /**
             * Consistent with equals; requires a non-null userId.
             */
            public int hashCode() {
                return this.userId.hashCode();
            }
        }
    }

    /**
     * Paging counters copied as given. No check ties totalPage to totalCount and pageSize.
     */
    public static class PagingBean {

        private int pageIndex;
        private int pageSize;
        private int totalPage;
        private int totalCount;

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
