package com.galnovex.iuap.mvc.exceptionhandle.cache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe cache that keeps at most capacity entries, dropping the least recently used.
 */
public class LRUPromptCache<K, V> {

	private final Map<K, V> map;

	public LRUPromptCache(final int capacity) {
		map = Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		});
	}

	public V get(K key) {
		return map.get(key);
	}

	public void put(K key, V value) {
		map.put(key, value);
	}
}
