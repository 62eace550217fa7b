package entity;

/**
 * One sign-in or sign-out record, kept in LoginLogDao until LoginLogReporter has posted it.
 */
public class LoginLog {
    public long id;
    public String appId;
    public String appName;
    public String sysId;
    public String sysName;
    public String userName;
    public String userId;
    public String realName;
    public String deviceType;
    public int state;
    public int loginType;
    public long loginTime;
    public int uploaded;
}
