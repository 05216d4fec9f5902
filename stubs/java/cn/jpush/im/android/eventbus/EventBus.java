// Stand-in for the event bus inside the JMessage IM SDK (cn.jpush.im.android.eventbus.EventBus),
// which no registry serves. post hands the event, on the posting thread, to every public
// onEvent(T) of the registered objects whose parameter takes it. JMessageClient.registerEventReceiver
// registers here, so SDK events and the app's own events reach the same objects. As in the SDK, an
// exception thrown by a receiver is logged and does not reach the poster.
package cn.jpush.im.android.eventbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

	private static final String TAG = "EventBus";

	private static EventBus defaultInstance = new EventBus();

	private List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** Forgets every registered object (cn.jpush.im.android.api.ImServer.reset). */
	public synchronized void unregisterAll() {
		subscribers.clear();
	}

	public void post(Object event) {
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object subscriber : targets) {
			for (Method method : subscriber.getClass().getMethods()) {
				Class<?>[] params = method.getParameterTypes();
				if (method.getName().equals("onEvent") && params.length == 1 && params[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(subscriber, event);
					} catch (InvocationTargetException e) {
						Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to " + subscriber.getClass(),
								e.getCause());
					} catch (IllegalAccessException e) {
						Log.e(TAG, "Could not dispatch event: " + event.getClass(), e);
					}
				}
			}
		}
	}
}
