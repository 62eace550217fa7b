/*
 * A shared INSTANCE holds a list of listeners, and each notify method calls every registered
 * listener in the order they were added, on the caller's thread. Listeners are never removed, and
 * a listener added twice is called twice.
 */
package app.common;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {

	public List<EventListener> listeners = new ArrayList<>();
	
	public static final CallbackRegistry INSTANCE = new CallbackRegistry();
	public static CallbackRegistry getInstance() {
		return INSTANCE;
	}
	public void addListener(EventListener l) {
		listeners.add(l);
	}
	public void notifyUpdated(String tag,String obj) {
		for (EventListener l : listeners) {
			l.onUpdate(tag,obj);
		}
	}
	public void notifyEvent(String tag) {
		for (EventListener l : listeners) {
			l.onEvent(tag);
		}
	}
	public interface EventListener {
		public void onUpdate(String tag,String obj);
		public void onEvent(String tag);
	}
}
