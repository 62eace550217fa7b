/*
 * create returns LogcatLogger when the java.vm.name property equals Dalvik, ignoring case,
 * otherwise JavaUtilLogger, each named by the class's simple name.
 */
package app.logging;

public abstract class Logger2 {

    public static Logger2 create(Class clazz) {
        if (System.getProperty("java.vm.name").equalsIgnoreCase("Dalvik")) {
            return new LogcatLogger(clazz.getSimpleName());
        } else {
            return new JavaUtilLogger(clazz.getSimpleName());
        }
    }

    public abstract void log(String message);

}
