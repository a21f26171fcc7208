/*
 * Runs the lock API against ZooKeeper with the program's Spring wiring. Every path starts with
 * RUN, so runs against the same server never meet each other's nodes. The single-thread executor
 * OTHER plays a second holder: otherTakes tries a plain lock and releases it, otherExecutes runs
 * LockTemplate.execute. The tests cover refusal in the default mode, waiting in wait mode, refused
 * paths, all-or-none batches and the filter's release of what a request left held.
 */
package com.galnovex.iuap.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.iuap.lock.context.LockThreadContext;
import com.galnovex.iuap.lock.exception.LockException;
import com.galnovex.iuap.lock.filter.DistributedLockFilter;
import com.galnovex.iuap.lock.zklock.AbstractLockAction;
import com.galnovex.iuap.lock.zkpool.ZkPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.curator.framework.CuratorFramework;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** Locks as the program wires them (ZkPool from spring/019_lock-context.xml) against ZooKeeper. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DistributedLockTest {

	/**
	 * The current time in milliseconds makes the paths of each run unique.
	 */
	private static final String RUN = "t" + System.currentTimeMillis();
	/**
	 * One thread keeps each second holder's work in order; it is shut down after the class's
	 * tests.
	 */
	private static final ExecutorService OTHER = Executors.newSingleThreadExecutor();

	@AfterClass
	public static void stop() {
		OTHER.shutdownNow();
	}

	/** Runs on another thread (another holder): true when it took the lock, and gives it back. */
	private static boolean otherTakes(final String path) throws Exception {
		return OTHER.submit(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The lock is given back at once so the path is free again for the next step.
				boolean locked = DistributedLock.lock(path);
				if (locked) {
					DistributedLock.unlock(path);
				}
				return locked;
			}
		}).get();
	}

	/** Runs LockTemplate.execute on another thread; the log gets "name" once its action ran. */
	private static Future<?> otherExecutes(final String path, final String name, final List<String> log) {
		return OTHER.submit(new Callable<Void>() {
			public Void call() throws Exception {
				// Nothing is added to the log if the template does not run the action.
				LockTemplate.execute(new AbstractLockAction(path) {
					public void doInLock() {
						log.add(name);
					}
				});
				return null;
			}
		});
	}

	@Test
	public void nodeModeRefusesASecondHolderUntilReleased() throws Exception {
		final String path = RUN + "node";
		final List<String> log = new ArrayList<String>();
		LockTemplate.execute(new AbstractLockAction(path) {
			public void doInLock() throws LockException {
				try {
					// The second execute runs while this thread holds the lock; get() waits for
					// it, and it must return without running its action and without throwing, or
					// "first" would never be logged.
					otherExecutes(path, "second", log).get();
				} catch (Exception e) {
					throw new LockException(e.getMessage(), e);
				}
				log.add("first");
			}
		});
		// After release a third holder gets the lock, so the log ends as first, third.
		otherExecutes(path, "third", log).get();
		assertEquals("[first, third]", log.toString());
		// an action that fails reaches the caller and still gives the lock back
		try {
			LockTemplate.execute(new AbstractLockAction(path) {
				public void doInLock() {
					throw new IllegalStateException("the action fails");
				}
			});
			fail("the action's failure is lost");
		} catch (IllegalStateException e) {
			assertEquals("the action fails", e.getMessage());
		}
		// True here shows that the failed action still released the lock.
		assertTrue(otherTakes(path));
	}

	@Test
	public void waitModeMakesASecondHolderWait() throws Exception {
		final String path = RUN + "wait";
		final List<String> log = new ArrayList<String>();
		final Future<?>[] second = new Future<?>[1];
		// Set before the first execute so both holders use wait mode; the finally block removes it
		// so the other tests keep the default mode.
		System.setProperty("zklock.connection.type", "wait");
		try {
			LockTemplate.execute(new AbstractLockAction(path) {
				public void doInLock() {
					second[0] = otherExecutes(path, "second", log);
					try {
						// The first holder keeps the lock for a second, so the second holder has
						// to wait instead of running first.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag that catching InterruptedException clears.
						Thread.currentThread().interrupt();
					}
					log.add("first");
				}
			});
			// Waits until the second holder, blocked until release, has run its action.
			second[0].get();
		} finally {
			System.clearProperty("zklock.connection.type");
		}
		assertEquals("[first, second]", log.toString());
	}

	/**
	 * The timeout stops the test instead of letting it hang if repeated refusals used up the
	 * pool's clients.
	 */
	@Test(timeout = 30000)
	public void refusedPathsGiveTheirClientBack() throws Exception {
		for (int i = 0; i < 20; i++) {
			try {
				// Even turns use a blank path and odd turns a path containing "/"; the test
				// expects both to be refused with LOCKERROR_TYPE_LOCKPATH before the action runs.
				LockTemplate.execute(new AbstractLockAction(i % 2 == 0 ? " " : RUN + "/refused") {
					public void doInLock() {
						fail("no lock on a refused path");
					}
				});
				fail("refused path");
			} catch (LockException e) {
				assertEquals(LockException.LOCKERROR_TYPE_LOCKPATH, e.getLockErrorType());
			}
		}
		// After 20 refusals a normal lock on another thread must still succeed.
		assertTrue(otherTakes(RUN + "afterRefused"));
	}

	@Test
	public void lockOnSeveralPathsHoldsAllOrNone() throws Exception {
		String[] paths = { RUN + "a", RUN + "b" };
		// Taking both paths at once makes each of them unavailable to the other thread until both
		// are released.
		assertTrue(DistributedLock.lock(paths));
		assertFalse(otherTakes(paths[0]));
		assertFalse(otherTakes(paths[1]));
		DistributedLock.unlock(paths);
		assertTrue(otherTakes(paths[0]));

		// b taken elsewhere: the batch fails and gives a back
		assertTrue(DistributedLock.lock(paths[1]));
		// The lambda-free anonymous class needs an effectively final reference to the array.
		final String[] batch = paths;
		// With b held by this thread, the other thread's batch on a and b must fail as a whole.
		assertFalse(OTHER.submit(new Callable<Boolean>() {
			public Boolean call() {
				return DistributedLock.lock(batch);
			}
		}).get());
		// a is free again afterwards, so the failed batch did not keep the part it got.
		assertTrue(otherTakes(paths[0]));
		DistributedLock.unlock(paths[1]);
	}

	@Test
	public void filterReleasesWhatARequestLeftHeld() throws Exception {
		final String path = RUN + "filter";
		// The chain takes a lock and returns without unlocking it; null request and response are
		// enough for this filter call.
		new DistributedLockFilter().doFilter(null, null, (request, response) -> {
			try {
				DistributedLock.lock(path);
			} catch (LockException e) {
				throw new IllegalStateException(e);
			}
		});
		// After the filter returns, this thread's lock list is empty and the path's node under
		// /IUAP_ZKLOCK_ROOT no longer exists.
		assertTrue(LockThreadContext.getDisLocksInCurrentThread().isEmpty());
		CuratorFramework client = ZkPool.getClient();
		try {
			assertNull(client.checkExists().forPath("/IUAP_ZKLOCK_ROOT/" + path));
		} finally {
			// The pooled client is returned even if the assertion fails.
			ZkPool.returnClient(client);
		}
		assertTrue(otherTakes(path));
	}
}
