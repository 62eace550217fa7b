/*
 * Holds process-wide state that init fills in: the Application, a lenient Gson, the routed account
 * provider and a cached theme string. init must run before the directory getters, which throw
 * while application is null. getAccountProvider, getGlobalTheme and getAppVersion all read the
 * shared provider field. The other helpers derive facts from the Application: storage directories
 * created on demand, details of requested permissions, the debuggable flag, the process name and a
 * version string. It also holds a reversible arithmetic-plus-hex transform for numeric strings.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.appinfo.PackageInfoUtil;
import app.router.RouterFacade;
import app.util.PreferenceUtil;
import app.util.StorageDirs;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;
import org.json.JSONObject;

public class AppGlobals {
  public static Application application;
  /**
   * Holds the "global" value of the config's theme object. getGlobalTheme fills it on first use,
   * and clearThemeCache or init resets it so the next read parses the config again.
   */
  public static String themeCache; // 全局主题色
  public static Gson gson;
  public static IAccountProvider accountProvider;

  public static Application getApplication() {
    return application;
  }

  public static void clearUserData() {
    // Asks the system to wipe all of this app's data. Any exception is only printed, so callers
    // get no failure signal.
    ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    try {
      am.clearApplicationUserData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void clearThemeCache() {
    themeCache = null;
  }

  /**
   * Reverses scrambleNumber. Input of 18 chars or fewer is returned unchanged. So is input that is
   * not hex, or whose text minus the suffix is not a long. Example: the hex of "813025" plus the
   * suffix gives (813025+175)/16-50824 = 50825-50824 = 1.
   */
  public static String unscrambleNumber(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    if (s.length() > 18) {
      try {
        byte[] demangleB = ByteUtils.fromHexString(s);
        long origN = Long.parseLong(new String(demangleB).replace("ydz9408st", ""));
        return String.valueOf((origN+175)/16-50824);
      } catch (Exception e) {
        return s;
      }
    } else {
      return s;
    }
  }

  /**
   * Only strings shorter than 18 chars are transformed, and non-numeric input comes back
   * unchanged. Example "1": (1+50824)*16-175 = 813025. The suffix is appended and the bytes are
   * hex-encoded, giving 30 chars. That output is over 18, which is the length unscrambleNumber
   * needs before it will decode.
   */
  public static String scrambleNumber(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    if (s.length() < 18) {
      try {
        long mangledN = (Long.parseLong(s.trim())+50824)*16-175;
        String mangledB = new String(mangledN+"ydz9408st");
        return ByteUtils.toHexString(mangledB.getBytes());
      } catch (Exception e) {
        return s;
      }
    } else {
      return s;
    }
  }

  /**
   * Returns PermissionInfo for each permission this package requests that the PackageManager can
   * resolve. Unknown permissions are skipped one by one, and if requestedPermissions is null the
   * outer catch returns the empty list.
   */
  public static List<PermissionInfo> getRequestedPermissions() {
    List<PermissionInfo> permissionInfos = new ArrayList<>();
    try {
      PackageManager pm = application.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(application.getPackageName(),
          PackageManager.GET_PERMISSIONS);
      String[] userPermissions = packageInfo.requestedPermissions;
      PermissionInfo permissionInfo;
      for (String userPermission : userPermissions) {
        permissionInfo = null;
        try {
          permissionInfo = pm.getPermissionInfo(userPermission, 0);
        } catch (Exception ignored) {
        }
        if (permissionInfo != null) {
          permissionInfos.add(permissionInfo);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return permissionInfos;
  }

  /**
   * @return ecloudbase account provider, looked up lazily
   */
  public static IAccountProvider getAccountProvider() {
    // Resolved lazily through the router under the alias "/login/accountservice". init also does
    // this eagerly, so this path matters only if the field was never set.
    if (accountProvider == null) {
      accountProvider = (IAccountProvider) RouterFacade.getService(IAccountProvider.class)
          .setAlias("/login/accountservice").getService();
    }
    return accountProvider;
  }

  public static String getCompressDir() {
    if (application == null) {
      throw new RuntimeException("please call initApp first");
    }
    // getCompressDir, getDownloadDir and getGlideCacheDir live under the shared root directory.
    // getHttpCacheDir and getPrivateDownloadDir use the private root instead.
    File dir = new File(StorageDirs.getRootDir(application), "/compress");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static String getDownloadDir() {
    if (application == null) {
      throw new RuntimeException("please call initApp first");
    }
    File dir = new File(StorageDirs.getRootDir(application), "/download");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static String getGlideCacheDir() {
    if (application == null) {
      throw new RuntimeException("please call initApp first");
    }
    File dir = new File(StorageDirs.getRootDir(application), "/glidecache");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static Gson getGson() {
    return gson;
  }

  public static String getHttpCacheDir() {
    if (application == null) {
      throw new RuntimeException("please call initApp first");
    }
    File dir = new File(StorageDirs.getPrivateRootDir(application, false), "/httpcache");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static String getPrivateDownloadDir() {
    if (application == null) {
      throw new RuntimeException("please call initApp first");
    }
    File dir = new File(StorageDirs.getPrivateRootDir(application, false), "/download");
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return dir.getAbsolutePath();
  }

  public static boolean isDebuggable() {
    // Returns false before init, since no Application is available to read flags from.
    return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static boolean isPolicyAgreed(Context context) {
    try {
      // Returns false when the preference is missing, and also when reading it fails, for example
      // when the stored value is not a boolean.
      return (boolean) PreferenceUtil.get(context, "login_is_agree_policy", false);
    } catch (Exception e) {
      return false;
    }
  }

  @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
  public static String getProcessName(Context context) {
    // Tries three sources in order: the API 28+ platform call, reflection on
    // ActivityThread.currentProcessName, then matching this pid among running processes. Returns
    // null when none of them yields a name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    }
    // ActivityThread.currentProcessName()
    try {
      Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
          AppGlobals.class.getClassLoader());
      Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
      currentProcessName.setAccessible(true);
      Object processName = currentProcessName.invoke(null);
      if (processName instanceof String) {
        return (String) processName;
      }
    } catch (Throwable ignored) {
    }
    // ActivityManager
    int pid = android.os.Process.myPid();
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return null;
    }
    List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
    if (processInfoList == null || processInfoList.isEmpty()) {
      return null;
    }
    for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
      if (processInfo.pid == pid) {
        return processInfo.processName;
      }
    }
    return null;
  }

  public static String getGlobalTheme() {
    // Only a null cache triggers parsing. If the provider, config or theme object is missing, the
    // field stays null and the next call tries again. A theme without "global" caches "" through
    // optString and stops later retries.
    if (themeCache == null) {
      try {
        if (accountProvider != null) {
          String setting = accountProvider.getConfig();
          if (!TextUtils.isEmpty(setting)) {
            JSONObject configJson = new JSONObject(setting);
            JSONObject themeJson = configJson.optJSONObject("theme");
            if (themeJson != null) {
              themeCache = themeJson.optString("global");
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return themeCache;
  }

  public static String getAppVersion(Context context) {
    // Any device type other than "android" (case-insensitive) reports the fixed version "999999"
    // instead of the package versionName.
    if (accountProvider != null && !"android".equalsIgnoreCase(accountProvider.getDeviceType())) {
      return "999999";
    }
    PackageInfo packageInfo = PackageInfoUtil.getPackageInfo(context);
    if (packageInfo != null) {
      return packageInfo.versionName;
    } else {
      return "unknown";
    }
  }

  public static void init(Application app) {
    // application is assigned first because RouterFacade.init and every directory getter depend on
    // it. The router must be initialised before the account service is looked up.
    application = app;
    gson = new GsonBuilder().setLenient().create();
    themeCache = null;
    RouterFacade.init(application);
    accountProvider = (IAccountProvider) RouterFacade.getService(IAccountProvider.class)
        .setAlias("/login/accountservice").getService();
  }
}
