package home;

/**
 * Channel and push-SDK settings that ECloudApplication copies into AppConfig.
 */
public class HomeConstants {
    public static final String defaultChannel = "official";
    public static final String secondaryChannel = "";
    public static final String pushAppKey = "YOUR_PUSH_APP_KEY";
    public static final String pushAppSecret = "YOUR_PUSH_APP_SECRET";
}
