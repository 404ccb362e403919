/*
 * Helpers shared by the tests: starting BackendServer, polling the main looper until a value
 * appears, and running a request with the network cut so that failure paths can be checked.
 */
package com.galverel.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galverel.android.framework.action.BaseAction;
import com.galverel.stub.backend.BackendServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** Starts the backend replacement and waits for answers that Volley delivers to the main looper. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void startBackend() {
		BackendServer.start();
	}

	/** Idles the main looper until the value is there (10 s at most). */
	public static <T> T await(Supplier<T> value) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null) {
				return v;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and polling continues until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("no answer in time");
		// Never reached, because fail throws.
		return null;
	}

	/** Runs the step with requests sent to a closed local port (a network failure) until the value is there. */
	public static <T> T offline(Runnable step, Supplier<T> value) {
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy at port 1 on this host makes every connection fail; finally restores
		// the old value even if step throws.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
			// await runs inside the try, so the port stays at 1 until the answer arrives, and a
			// request sent late still fails.
			return await(value);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** What the action's callback gets for a request sent while the backend can't be reached. */
	public static Object unreachable(BaseAction action, Runnable request) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		action.setCallback(answer::set);
		return offline(request, answer::get);
	}
}
