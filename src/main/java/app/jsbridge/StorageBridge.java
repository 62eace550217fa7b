/*
 * Serves web-page requests to read, write and remove string values in a WebPrefs store. Each of
 * the three request methods takes a JSON text message. It rejects a null message, unparsable JSON
 * or an empty "key" with an errorResult, and otherwise answers with a successResult from
 * WebBridgeUtils. Reads fall back to an empty string, writes store the "value" field (empty when
 * it is missing) and removes drop the key.
 */
package app.jsbridge;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.common.AppGlobals;
import app.common.WebPrefs;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageBridge {
  public final WebPrefs storage;
  public WeakReference<Fragment> fragmentRef;// 加入弱引用后及时释放fragment的引用

  public StorageBridge(Fragment fragment) {
    if (fragmentRef == null) {
      fragmentRef = new WeakReference<>(fragment);
    } else {
      Fragment lastFragment = fragmentRef.get();
      if (lastFragment == null || lastFragment != fragment) {
        fragmentRef = new WeakReference<>(fragment);
      }
    }
    this.storage = new WebPrefs();
  }

  /**
   * Any object whose toString is JSON is accepted; for example, {"key":"token"} returns success
   * with the stored text, or "" when nothing is stored.
   */
  public Object getStorageValue(Object msg) {
    if (msg == null) {
      return WebBridgeUtils.errorResult("参数不能为空！");
    }
    JSONObject aimJsonObject;
    try {
      aimJsonObject = new JSONObject(msg.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      return WebBridgeUtils.errorResult("参数非法！");
    }
    // optString gives "" for a missing key, so this single emptiness check covers both an absent
    // key and an empty one.
    String key = aimJsonObject.optString("key");
    if (TextUtils.isEmpty(key)) {
      return WebBridgeUtils.errorResult("key不能为空！");
    }
    // "" is passed as the fallback, and toString turns the stored value into text, so the data
    // field is always a string.
    return WebBridgeUtils.successResult(storage.getValue(AppGlobals.getApplication(), key, "").toString());
  }

  public Object setStorageValue(Object msg) {
    if (msg == null) {
      return WebBridgeUtils.errorResult("参数不能为空！");
    }
    JSONObject aimJsonObject;
    try {
      aimJsonObject = new JSONObject(msg.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      return WebBridgeUtils.errorResult("参数非法！");
    }
    String key = aimJsonObject.optString("key");
    // optString converts non-string values, so {"key":"a","value":5} stores the text "5"; a
    // missing value stores "".
    String value = aimJsonObject.optString("value", "");
    if (TextUtils.isEmpty(key)) {
      return WebBridgeUtils.errorResult("key不能为空！");
    }
    if (value == null) {
      return WebBridgeUtils.errorResult("value不能为null！");
    }
    storage.putValue(AppGlobals.getApplication(), key, value);
    // Success carries empty data because a write returns nothing to the page.
    return WebBridgeUtils.successResult("");
  }

  public Object removeStorageValue(Object msg) {
    if (msg == null) {
      return WebBridgeUtils.errorResult("参数不能为空！");
    }
    JSONObject aimJsonObject;
    try {
      aimJsonObject = new JSONObject(msg.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      return WebBridgeUtils.errorResult("参数非法！");
    }
    String key = aimJsonObject.optString("key");
    if (TextUtils.isEmpty(key)) {
      return WebBridgeUtils.errorResult("key不能为空！");
    }
    storage.remove(AppGlobals.getApplication(), key);
    return WebBridgeUtils.successResult("");
  }
}
