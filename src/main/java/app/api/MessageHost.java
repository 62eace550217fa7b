package app.api;

/**
 * Implementations supply a title and switch to the tab of a given route (and name).
 */
public interface MessageHost {
    String getModuleTitle();

    void switchTab(String route, String name);
}
