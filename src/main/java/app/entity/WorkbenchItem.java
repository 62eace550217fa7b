package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One workbench app (a row of table workbenchmenu, read and written by WorkbenchMenuDao): its
 * group, route or web page, or external app (type 1: package, APK address, scheme), state
 * (status 2: unavailable) and badge count. A sub-group's apps carry the id of their parent app as
 * parentId. appId and orgCode (the organisation's sysId) say whose menu it is.
 */
public class WorkbenchItem implements Parcelable {
    public String appId;
    public String orgCode;
    public String orgName;
    public String groupId;
    public String groupName;
    public int groupSort;
    public String id;
    public String parentId;
    public String iconUrl;
    public String name;
    public String route;
    public String url;
    public int type;
    public int sort;
    public String andPkg;
    public String andApkUrl;
    public String andScheme;
    public int status;
    public int badgeCount;

    public WorkbenchItem() {
    }

    protected WorkbenchItem(Parcel in) {
        appId = in.readString();
        orgCode = in.readString();
        orgName = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        groupSort = in.readInt();
        id = in.readString();
        parentId = in.readString();
        iconUrl = in.readString();
        name = in.readString();
        route = in.readString();
        url = in.readString();
        type = in.readInt();
        sort = in.readInt();
        andPkg = in.readString();
        andApkUrl = in.readString();
        andScheme = in.readString();
        status = in.readInt();
        badgeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(orgCode);
        dest.writeString(orgName);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(groupSort);
        dest.writeString(id);
        dest.writeString(parentId);
        dest.writeString(iconUrl);
        dest.writeString(name);
        dest.writeString(route);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeString(andPkg);
        dest.writeString(andApkUrl);
        dest.writeString(andScheme);
        dest.writeInt(status);
        dest.writeInt(badgeCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkbenchItem> CREATOR = new Creator<WorkbenchItem>() {
        @Override
        public WorkbenchItem createFromParcel(Parcel in) {
            return new WorkbenchItem(in);
        }

        @Override
        public WorkbenchItem[] newArray(int size) {
            return new WorkbenchItem[size];
        }
    };
}
