package com.tencent.tmgp.bztxzhs.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectsRepositoryUtil {
	private static AtomicLong IdFactory = new AtomicLong(0);

	private static Map<Long, Object> Objects = Collections
			.synchronizedMap(new HashMap<Long, Object>());

	public synchronized static long add(Object plugin) {
		if (plugin == null) {
			return 0;
		}
		long key = IdFactory.incrementAndGet();
		Objects.put(key, plugin);
		return key;
	}

	/**
	 * Remove the object from the repository and returned it.
	 * 
	 * @param key
	 *            key id
	 * @return the object found by the specified key, null if not found.
	 */
	public synchronized static Object removeAndGet(long key) {
		return Objects.remove(key);
	}

}
