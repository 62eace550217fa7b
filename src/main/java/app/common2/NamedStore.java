package app.common2;

import Q9.c_2;

import java.util.concurrent.ConcurrentHashMap;

public class NamedStore {
    public ConcurrentHashMap values;
    public String name;

    public NamedStore(String moduleName) {
        values = new ConcurrentHashMap();
        name = moduleName;
    }

    public static void unregister(NamedStore store) {
        c_2.c().l(store);
    }

    public static void register(Object page) {
        if (!c_2.c().j(page)) {
            c_2.c().p(page);
        }
    }

    public static void post(Object flow) {
        c_2.c().r(flow);
    }

    public Object get(String name) {
        return getOrDefault(name, null);
    }

    public Object getOrDefault(String name, Object defaultObj) {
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
