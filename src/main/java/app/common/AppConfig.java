/*
 * Holds process-wide settings as public static fields with no methods around them, so any code
 * reads and assigns them directly and sees whatever value was written last. Nothing here checks or
 * fills a value; the booleans start false, and every non-final String starts empty apart from
 * PHONE_KEY and orgQueryKey.
 */
package app.common;

/**
 * Process-wide settings. ECloudApplication fills most fields at start in the main process; the
 * feature flags keep their defaults unless a build sets them. Readers use the names set here.
 */
public class AppConfig {
    // 服务地址与密钥 (set by ECloudApplication)
    public static String recoveryUrl = "";
    public static String apiBaseUrl = "";
    public static String appConfigUrl = "";
    public static String publicKey = "";
    public static String secondPublicKey = "";
    public static String nativeKey = "";
    public static String appId = "";
    public static String appCode = "";
    public static String downloadPageUrl = "";
    public static String updateUrl = "";
    public static String privacyPolicyUrl = "";
    public static String serviceTermsUrl = "";
    public static String sourceToken = "";
    public static String channelId = "";
    public static String defaultChannel = "";
    public static String secondaryChannel = "";
    public static String extraParam = "";
    public static String extraKey = "";
    public static String extraTokenA = "";
    public static String extraTokenB = "";
    public static String extraTokenC = "";
    public static String miAppId = "";
    public static String miAppKey = "";
    public static String pushAppKey = "";
    public static String pushAppSecret = "";
    public static String icpRecord = "";

    // 功能开关 (no build of this app sets them)
    public static boolean oneKeyLoginEnabled = false;
    public static boolean thirdPartyLoginEnabled = false;
    public static boolean forgetPasswordEnabled = false;
    public static boolean appLoginEnabled = false;
    public static boolean anonymousLoginEnabled = false;
    public static boolean openMainOnLogout = false;
    /**
     * loginRoute and the strings after it sit under the flag heading but are plain text values,
     * read and assigned like the server settings above.
     */
    public static String loginRoute = "";
    public static String oneKeyAuthSdkInfo = "";
    public static String umVerifySecret = "";
    public static String uid = "";
    public static String quickLoginAccount = "";
    public static String testAccount = "";
    public static String webEntryUrl = "";
    public static String webLinkUrl = "";
    public static String supportUrl = "";
    public static String shareUrl = "";
    public static String apiHost = "";
    public static String ecloudHost = "";
    public static String serverUrl = "";
    public static String appKey = "";
    public static String updateAppKey = "";
    /**
     * PHONE_KEY and orgQueryKey start with the same text but are separate fields, so assigning one
     * leaves the other unchanged.
     */
    public static String PHONE_KEY = "phone";
    public static String orgQueryKey = "phone";

    // Static configuration files that LogInterceptor does not record.
    public static final String LOG_EXCLUDED_URL = "/update.json";
    public static final String LOG_EXCLUDED_URL_ALT = "/recovery.json";
    public static final String LOG_EXCLUDED_PATH = "/Privacy/";
    public static final String LOG_EXCLUDED_PATH_ALT = "/xgy_downLoad/";
}
