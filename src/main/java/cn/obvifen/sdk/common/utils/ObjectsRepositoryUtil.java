/*
 * Stores objects in one static synchronized map under increasing ids, so callers can pass a long
 * and later take the object back exactly once. Ids start at 1, so 0 returned from add means the
 * argument was null. removeAndGet returns null for an unknown or already removed id.
 */
package cn.obvifen.sdk.common.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ObjectsRepositoryUtil {
	private static AtomicLong IdFactory = new AtomicLong(0);
	private static Map<Long,Object> Objects = Collections.synchronizedMap(new HashMap<Long,Object>());
	
	public static synchronized long add(Object obj){
		if(obj == null){
			return 0L;
		}else{
			long id = IdFactory.incrementAndGet();
			Objects.put(id, obj);
			return id;
		}
	}
	
	public static synchronized Object removeAndGet(long objId){
		return Objects.remove(objId);
	}
}
