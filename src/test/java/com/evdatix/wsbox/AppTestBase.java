package com.evdatix.wsbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.backend.Backend;

/**
 * Base of the app's tests: the backend stand-in runs before ServicePort loads, and every test
 * starts from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final Backend backend = Backend.start();

	@Before
	public void resetBackend() {
		backend.reset();
	}

	/** Runs the main looper until the condition holds, as replies come in from background threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
