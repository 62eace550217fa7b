/*
 * Keeps per-tab badge counts in memory, mirrored as a JSON object string in KeyValueStore under
 * "tabBadgeCountMap", and announces changes through NamedStore events. The shared INSTANCE loads
 * the saved map when it is constructed. setBadgeCount updates the map, writes it back and posts
 * one event, and notifyAllBadges reposts an event for every tab. clearStoredCounts removes only
 * the saved copy; the in-memory map keeps its counts until the next load.
 */
package app.jsbridge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import storage.KeyValueStore;
import app.common2.NamedStore;

public class TabBadgeStore {
  public static TabBadgeStore INSTANCE = new TabBadgeStore();
  public HashMap<String, Integer> badgeCounts;

  public TabBadgeStore() {
    badgeCounts = new HashMap<>();
    loadCounts();
  }

  public void notifyAllBadges() {
    for (Map.Entry<String, Integer> entry : badgeCounts.entrySet()) {
      sendBadgeUpdate(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Bad or empty text yields an empty map because parse errors are swallowed; values go through
   * optInt, so {"home":3,"me":"x"} gives home=3 and me=0.
   */
  public final HashMap<String, Integer> parseCounts(String countStr) {
    HashMap<String, Integer> map = new HashMap<>();
    try {
      JSONObject json = new JSONObject(countStr);
      Iterator<String> tabNameIterator = json.keys();
      while (tabNameIterator.hasNext()) {
        String tabName = tabNameIterator.next();
        map.put(tabName, json.optInt(tabName, 0));
      }
    } catch (Exception e) {
    }
    return map;
  }

  public final String toJson(HashMap<String, Integer> countMap) {
    JSONObject json = new JSONObject();
    for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
      String tabName = entry.getKey();
      Integer count = entry.getValue();
      // Entries with an empty name or a null count are dropped, and negative counts are saved as
      // 0; for example, {a:-2, b:5} becomes {"a":0,"b":5}, while memory still holds -2.
      if (TextUtils.isEmpty(tabName) || count == null) continue;
      if (count < 0) count = 0;
      try {
        json.put(tabName, count);
      } catch (Exception e) {
      }
    }
    return json.toString();
  }

  public void clearStoredCounts() {
    KeyValueStore.remove("tabBadgeCountMap");
  }

  /**
   * Each call posts a fresh NamedStore event that carries the tab name and the number.
   */
  public final void sendBadgeUpdate(String tabName, int num) {
    NamedStore store = new NamedStore("app_msg_op_budge_num_update");
    store.put("tabName", tabName);
    store.put("num", num);
    NamedStore.post(store);
  }

  public final void loadCounts() {
    String countStr = KeyValueStore.getString("tabBadgeCountMap", "");
    badgeCounts = parseCounts(countStr);
  }

  public final void saveCounts() {
    KeyValueStore.putString("tabBadgeCountMap", toJson(badgeCounts));
  }

  /**
   * The map is updated and saved before the event is posted; the event carries the raw count, even
   * a negative one that is saved as 0.
   */
  public void setBadgeCount(String tabName, int count) {
    badgeCounts.put(tabName, count);
    saveCounts();
    sendBadgeUpdate(tabName, count);
  }
}
