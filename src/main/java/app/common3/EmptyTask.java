/*
 * No-op task: execute() does nothing and returns at once.
 */
package app.common3;

public class EmptyTask {
    public void execute() {
    }
}
