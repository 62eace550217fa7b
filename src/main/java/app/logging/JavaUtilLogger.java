/*
 * Forwards each message to a java.util.logging Logger, looked up by name, at FINE level.
 */
package app.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaUtilLogger extends Logger2 {
    public Logger logger;

    public JavaUtilLogger(String name) {
        logger = Logger.getLogger(name);
    }

    @Override
    public void log(String message) {
        logger.log(Level.FINE, message);
    }
}
