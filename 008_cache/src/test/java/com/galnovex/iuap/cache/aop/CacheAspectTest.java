package com.galnovex.iuap.cache.aop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galnovex.iuap.cache.aop.CacheOperate.OperationType;
import com.galnovex.iuap.cache.entity.CacheAbleEntity;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.Jedis;

/**
 * The program's root context with one bean whose methods carry @CacheOperate: the woven CacheAspect
 * writes and removes the Redis entry of the first argument before the method runs.
 */
public class CacheAspectTest {

	public static class Entry implements CacheAbleEntity {
		public String getCacheKey() {
			return "test:cacheaspect";
		}

		public Serializable getUpdateValue() {
			return "value-1";
		}
	}

	public static class Store {
		static int calls;

		@CacheOperate(operationType = OperationType.UPDATE)
		public void save(Entry entry) {
			calls++;
		}

		@CacheOperate(operationType = OperationType.REMOVE)
		public void delete(Entry entry) {
			calls++;
		}

		@CacheOperate(operationType = OperationType.UPDATE)
		public int saveAndCount(Entry entry) {
			return ++calls;
		}
	}

	@Test
	public void updateSetsAndRemoveDeletesTheEntry() {
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("cache-aspect-test.xml");
				Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			Store store = ctx.getBean(Store.class);
			store.save(new Entry());
			assertArrayEquals(SerializationUtils.serialize("value-1"), jedis.get("test:cacheaspect".getBytes()));
			store.delete(new Entry());
			assertFalse(jedis.exists("test:cacheaspect"));
			assertEquals(2, Store.calls);
			// the method's own result reaches its caller
			assertEquals(3, store.saveAndCount(new Entry()));
		}
	}
}
