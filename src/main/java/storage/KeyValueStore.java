/*
 * put stores a type tag, the '@' delimiter and the Gson JSON under the key, and get splits at the
 * first '@', builds a Type from the tag and parses the rest. The SharedPreferences reference is
 * static and is set by Builder.start, and every read and write goes through store(), which throws
 * until then. Putting null removes the key, and an entry that cannot be read gives back the
 * caller's default.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Persistent key-value store for objects (Hawk-like): each value is kept in a SharedPreferences
 * file as Gson JSON together with the type it was put with, so get returns an object of that type
 * (collections and maps keep the class of their first element / entry).
 * Call init(context).start() (or with(context).init()) once before use.
 */
public final class KeyValueStore {

    private static final String FILE_NAME = "KeyValueStore";
    /**
     * The tag is read up to the first '@'. Class names contain no '@', so an '@' inside the JSON
     * does not move the split.
     */
    private static final char DELIMITER = '@';

    /**
     * volatile so that a start() on one thread is seen by store() on another; calling start()
     * again replaces the reference.
     */
    private static volatile SharedPreferences preferences;
    private static final Gson gson = new Gson();

    private KeyValueStore() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isInitialized() {
        return preferences != null;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            // The application context is preferred, so the Builder does not hold an Activity that
            // was passed in.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void start() {
            preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }

        public void init() {
            start();
        }
    }

    private static SharedPreferences store() {
        SharedPreferences sp = preferences;
        if (sp == null) {
            throw new IllegalStateException("KeyValueStore.init(context).start() was not called");
        }
        return sp;
    }

    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return remove(key);
        }
        // For example, put("n", 5) stores "O:java.lang.Integer@5"; commit() writes synchronously
        // and returns whether the write succeeded.
        String stored = typeOf(value) + DELIMITER + gson.toJson(value);
        return store().edit().putString(key, stored).commit();
    }

    public static boolean putString(String key, String value) {
        return put(key, value);
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = store().getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int split = stored.indexOf(DELIMITER);
        if (split < 0) {
            return defaultValue;
        }
        try {
            // A class that cannot be found or JSON that cannot be parsed ends in the catch, which
            // returns the default.
            T value = (T) gson.fromJson(stored.substring(split + 1), parseType(stored.substring(0, split)));
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        // Any stored object comes back through toString, so the number 5 stored with put reads as
        // "5".
        Object value = get(key, null);
        return value == null ? defaultValue : value.toString();
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = get(key, null);
        // A value stored as any other type, even the string "true", gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean remove(String key) {
        return store().edit().remove(key).commit();
    }

    // Type text: "O:<class>", "L:<element class>", "S:<element class>", "M:<key class>:<value class>"
    // (an empty class name where a collection or map is empty).
    private static String typeOf(Object value) {
        // Set is tested before Collection because every Set is a Collection; otherwise sets would
        // be tagged L and read back as lists.
        if (value instanceof Set) {
            return "S:" + firstClass(((Set<?>) value).iterator());
        }
        if (value instanceof Collection) {
            return "L:" + firstClass(((Collection<?>) value).iterator());
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            return "M:" + firstClass(map.keySet().iterator()) + ":" + firstClass(map.values().iterator());
        }
        return "O:" + className(value);
    }

    private static String firstClass(Iterator<?> it) {
        // Null elements are skipped, and only the first non-null element's class is recorded, so
        // every element is parsed back as that class.
        while (it.hasNext()) {
            Object o = it.next();
            if (o != null) {
                return className(o);
            }
        }
        return "";
    }

    private static String className(Object o) {
        // An enum constant with a body is an anonymous subclass; getDeclaringClass gives the enum
        // type itself, so Class.forName and Gson can resolve it.
        Class<?> c = o instanceof Enum ? ((Enum<?>) o).getDeclaringClass() : o.getClass();
        return c.getName();
    }

    private static Type parseType(String text) throws ClassNotFoundException {
        // A limit of -1 keeps trailing empty parts, so "L:" still has an empty parts[1].
        String[] parts = text.split(":", -1);
        switch (parts[0]) {
            case "L":
                return TypeToken.getParameterized(ArrayList.class, classOf(parts[1])).getType();
            case "S":
                return TypeToken.getParameterized(LinkedHashSet.class, classOf(parts[1])).getType();
            case "M":
                return TypeToken.getParameterized(Map.class, classOf(parts[1]), classOf(parts[2])).getType();
            default:
                return classOf(parts[1]);
        }
    }

    private static Class<?> classOf(String name) throws ClassNotFoundException {
        if (name.isEmpty()) {
            // For example, "L:" from an empty list reads back as an ArrayList of Object.
            return Object.class;
        }
        return Class.forName(name, false, KeyValueStore.class.getClassLoader());
    }
}
