/*
 * Holds objects or collections for the whole process in a concurrent map under generated string
 * keys, so they can be fetched later by key. The holder class creates the single instance lazily
 * on the first call to create(). Each store call builds its key from an EventType prefix, an
 * optional domain and the argument's identity hash, puts the value and returns the key. Callers
 * keep that key to fetch the value with getObject or getCollection and to drop it with remove.
 */
package com.ralvelix.volunteercenter.ui.position.eventMgr;

import com.ralvelix.volunteercenter.utils.StringUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EventMgr {
	private ConcurrentMap<String, Object> data;

	private EventMgr() {
		this.data = new ConcurrentHashMap<String, Object>();
	}

	private static class Inner {
		private static EventMgr instance = new EventMgr();
	}

	public static EventMgr create() {
		return Inner.instance;
	}

	public String store(Object obj) {
		return store(null, obj);
	}

	public String store(Collection<Object> collection) {
		return store(null, collection);
	}

	public String store(String domain, Object obj) {
		StringBuffer buffer = new StringBuffer(EventType.OBJECT.value);
		if (!StringUtil.isEmpty(domain)) {
			buffer.append(domain);
		}
		// Storing the same instance twice with the same domain gives the same key, and the second
		// store overwrites the entry.
		buffer.append(System.identityHashCode(obj));
		String key = buffer.toString();
		this.data.put(key, obj);
		return key;
	}

	public String store(String domain, Collection<Object> collection) {
		StringBuffer buffer = new StringBuffer(EventType.COLLECTION.value);
		if (!StringUtil.isEmpty(domain)) {
			buffer.append(domain);
		}
		buffer.append(System.identityHashCode(collection));
		String key = buffer.toString();
		this.data.put(key, collection);
		return key;
	}

	public void remove(String eventId) {
		this.data.remove(eventId);
	}

	public Object getObject(String key) {
		return this.data.get(key);
	}

	@SuppressWarnings("unchecked")
	public Collection<?> getCollection(String key) {
		return (Collection<Object>) this.data.get(key);
	}

	private static enum EventType {

		DEFAULT("EventType_Object"), OBJECT("EventType_Object"), COLLECTION(
				"EventType_Collection");
		private final String value;

		private EventType(String value) {
			this.value = value;
		}
	}

	public static interface EventLisner {
		public void responseEvent();
	}

	public void addListener(EventLisner lisner) {
		if (lisner != null)
			lisner.responseEvent();
	}

}
