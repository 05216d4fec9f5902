/*
 * A first-in first-out queue of PanoramaEvent objects whose methods all synchronize on the
 * instance, so different threads can share it.
 */
package com.amap.panorama.util;

import java.util.LinkedList;

public class EventQueue {
	LinkedList<PanoramaEvent> events = new LinkedList<PanoramaEvent>();

	public synchronized void enqueue(PanoramaEvent event) {
		events.add(event);
	}

	public synchronized PanoramaEvent dequeue() {
		// Returns null when empty, where getFirst alone would throw.
		if (size() == 0) {
			return null;
		}

		PanoramaEvent event = events.getFirst();
		events.remove(event);
		return event;
	}

	public synchronized int size() {
		return events.size();
	}
}
