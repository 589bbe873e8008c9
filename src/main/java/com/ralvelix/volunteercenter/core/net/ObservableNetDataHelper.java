/*
 * Sends one result to several listeners: a subclass calls notifyObservers, which calls onUpdate on
 * each registered listener in the order they were added.
 */
package com.ralvelix.volunteercenter.core.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A request helper whose results go to every registered observer instead of one listener.
 */
public abstract class ObservableNetDataHelper<T> extends NetDataHelper {
	/**
	 * Not created here; a subclass must assign it before addObserver or notifyObservers is called.
	 */
	protected List<NetDataListener<T>> observers;

	public void addObserver(NetDataListener<T> observer) {
		// A listener that is already registered, judged by equals, is skipped, so it hears each
		// result once.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(NetDataListener<T> observer) {
		observers.remove(observer);
	}

	public void deleteObservers() {
		observers.clear();
	}

	protected void notifyObservers(T data) {
		// A copy, so an observer may delete itself while being notified.
		for (NetDataListener<T> observer : new ArrayList<NetDataListener<T>>(observers)) {
			observer.onUpdate(data);
		}
	}
}
