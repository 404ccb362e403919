/*
 * Tests the XMPP login that follows the app login against a local server. It checks that exactly
 * one DevTypePacket is sent per login, and that a dropped connection comes back through
 * RefreshXmppLoginService and then LoginService. It also checks that a conflicting login elsewhere
 * leaves no ReConnectionListener thread, that a failed login is retried off the test thread, and
 * that the keep-alive service runs a single thread however often it is started. Packets are
 * observed through Smack's connection-creation listener, which hooks every connection the app
 * opens, and the @After logout resets the shared static state.
 */
package com.galverel.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.service.RefreshXmppLoginService;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;
import com.galverel.stub.xmpp.XmppAccounts;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** G1: the XMPP login after the app login, the DevTypePacket, the keep-alive service and a new login after a drop. */
@RunWith(RobolectricTestRunner.class)
public class XmppLoginTest {

	@After
	public void logout() {
		ChatTestSupport.logout();
	}

	@Test
	public void chatLoginFollowsAppLogin() {
		Application app = RuntimeEnvironment.getApplication();
		List<Packet> devTypePackets = new ArrayList<Packet>();
		// Registered before loginUser so that the listener is attached to the connection the app
		// is about to create.
		Connection.addConnectionCreationListener(c -> c.addPacketSendingListener(devTypePackets::add, new PacketTypeFilter(DevTypePacket.class)));

		ChatTestSupport.loginUser("10001");
		assertEquals("10001@127.0.0.1/Smack", BaseApplication.xmppConnection.getUser());
		ChatTestSupport.waitFor(() -> devTypePackets.size() == 1);
		// Robolectric only records service starts, so the intent the login produced is taken here
		// and the service is run by hand later.
		Intent refresh = nextStartedService(app, RefreshXmppLoginService.class);

		// the connection drops; the keep-alive service sees it and logs in to XMPP again
		BaseApplication.xmppConnection.disconnect();
		// The field is already null right after disconnect, so the app clears it during the
		// disconnect call itself.
		assertEquals(null, BaseApplication.xmppConnection);
		Robolectric.buildService(RefreshXmppLoginService.class, refresh).create().startCommand(0, 1);
		// The refresh service's check notices the missing connection and asks for another service
		// start; the next line runs that one as LoginService.
		ChatTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildService(LoginService.class, nextStartedService(app, LoginService.class)).create().startCommand(0, 1);
		// A second DevTypePacket shows that a fresh login took place on the new connection.
		ChatTestSupport.waitFor(() -> devTypePackets.size() == 2);
		assertTrue(BaseApplication.xmppConnection.isAuthenticated());
	}

	@Test
	public void loginElsewhereHangsNoThread() throws Exception {
		ChatTestSupport.loginUser("10927");
		XMPPConnection elsewhere = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222));
		elsewhere.connect();
		elsewhere.login("10927", "userpw"); // the same resource: the server closes the app's stream (conflict)
		ChatTestSupport.waitFor(() -> !BaseApplication.xmppConnection.isConnected());
		// Gives any thread started by the closed stream time to appear before the stack dump
		// below.
		Thread.sleep(1000);
		elsewhere.disconnect();
		// Passes only if no live thread has a frame whose text contains ReConnectionListener.
		assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(s -> Arrays.toString(s).contains("ReConnectionListener")));
	}

	@Test
	public void loginRetryOffMainThread() throws Exception {
		List<String> auths = new CopyOnWriteArrayList<String>(); // the thread of each login request
		// Records the name of the thread that sends each auth packet, that is, each packet whose
		// XML starts with "<auth".
		Connection.addConnectionCreationListener(c -> c.addPacketSendingListener(p -> auths.add(Thread.currentThread().getName()), p -> p.toXML().startsWith("<auth")));
		ChatTestSupport.logout();
		BackendServer.start();
		XmppAccounts.startServer();
		LoginRes bean = new LoginRes();
		bean.setUserid("10928");
		bean.setPublicpassword("not-its-password"); // the login fails and is tried again a minute later
		BaseApplication.getInstance().setLoginBean(bean, true);
		ChatTestSupport.waitFor(() -> auths.size() == 1);
		ChatTestSupport.waitFor(() -> {
			// Each round moves the main looper's clock past the one-minute delay, so the retry
			// scheduled after the failure runs without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // once the failure is in
			return auths.size() == 2;
		});
		// The test runs on the main looper's thread, so its name never appearing shows that no
		// login attempt was sent from the main thread.
		assertFalse(auths.contains(Thread.currentThread().getName()));
	}

	@Test
	public void keepAliveServiceRunsOneCheckUntilDestroyed() {
		long before = refreshThreads(false);
		// The service is started twice, with start ids 1 and 2.
		ServiceController<RefreshXmppLoginService> service = Robolectric.buildService(RefreshXmppLoginService.class).create().startCommand(0, 1).startCommand(0, 2);
		// Waits until every RefreshThread is sleeping between checks, which means the checks from
		// both starts have finished.
		ChatTestSupport.waitFor(() -> refreshThreads(true) == refreshThreads(false)); // each check done
		// Two starts still leave only one new thread.
		assertEquals(before + 1, refreshThreads(false));
		service.destroy();
		ChatTestSupport.waitFor(() -> refreshThreads(false) == before);
	}

	/** The keep-alive threads alive; with sleeping, those in their sleep between two checks. */
	private static long refreshThreads(boolean sleeping) {
		return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().getClass().getSimpleName().equals("RefreshThread")
				&& (!sleeping || Arrays.stream(e.getValue()).filter(f -> !f.getClassName().equals("java.lang.Thread")).findFirst()
						.map(f -> f.getMethodName().equals("run")).orElse(false))).count();
	}

	/**
	 * Takes recorded service starts in order until one matches the class. Intents skipped on the
	 * way are consumed, and the method throws if none matches.
	 */
	private static Intent nextStartedService(Application app, Class<?> service) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return intent;
			}
		}
		throw new AssertionError(service.getSimpleName() + " not started");
	}
}
