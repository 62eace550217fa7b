package app.api;

/**
 * Implementations supply a title and show a message for a given session name and id.
 */
public interface MessageHost {
    String getModuleTitle();

    void showMessage(String sessionName, String sessionId);
}
