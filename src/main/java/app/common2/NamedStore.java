/*
 * Keeps named values for one module in a thread-safe map and sends whole stores through the
 * default EventBus. Subscribers are added with register and removed with unregister, and they
 * receive each store passed to post.
 */
package app.common2;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class NamedStore {
    /**
     * Because this is a ConcurrentHashMap, a call to put with a null name or null value throws
     * NullPointerException.
     */
    public ConcurrentHashMap values;
    public String name;

    public NamedStore(String moduleName) {
        values = new ConcurrentHashMap();
        name = moduleName;
    }

    public static void post(NamedStore store) {
        EventBus.getDefault().post(store);
    }

    public static void register(Object page) {
        // The guard skips pages that are already registered, because EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(page)) {
            EventBus.getDefault().register(page);
        }
    }

    public static void unregister(Object flow) {
        EventBus.getDefault().unregister(flow);
    }

    public Object get(String name) {
        return getOrDefault(name, null);
    }

    public Object getOrDefault(String name, Object defaultObj) {
        // This returns defaultObj only when the key is absent. get passes null as the default.
        if (values.containsKey(name)) {
            return values.get(name);
        }
        return defaultObj;
    }

    public String getName() {
        return name;
    }

    public void put(String name, Object obj) {
        values.put(name, obj);
    }
}
