package com.galverel.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galverel.android.framework.action.BaseAction;
import com.galverel.stub.backend.BackendServer;

import java.io.IOException;
import java.net.ServerSocket;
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
				Thread.currentThread().interrupt();
			}
		}
		fail("no answer in time");
		return null;
	}

	/** What the action's callback gets for a request sent while the backend can't be reached (the proxy port closed). */
	public static Object unreachable(BaseAction action, Runnable request) throws IOException {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		action.setCallback(answer::set);
		String port = System.getProperty("http.proxyPort");
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			request.run();
			return await(answer::get);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
