/*
 * Checks ChatListFragment against a real XMPP exchange between a logged-in user and a separate
 * expert connection. In the first test two expert messages become one conversation row with a
 * count of 2 and the latest text, and a click opens ChatActivity for the expert's JID. In the
 * second, a message arriving while the list is detached must still produce the new-message refresh
 * broadcast. The expert connection is kept in a field so the After method can disconnect it and
 * log the user out.
 */
package com.galverel.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.ChatTestSupport;
import com.galverel.android.xmpp.activity.ChatActivity;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G2: the conversation list shows the expert's new messages and their count, and opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {
	/**
	 * The expert's own XMPP connection, set by each test and disconnected after it.
	 */
	private XMPPConnection expert;

	@After
	public void logout() {
		expert.disconnect();
		// Also logs the user out, so the next test starts without a chat session.
		ChatTestSupport.logout();
	}

	@Test
	public void listsNewMessages() throws Exception {
		ChatTestSupport.loginUser("10002");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatListFragment()).commitNow();
		ListView list = activity.findViewById(R.id.chatlist_lv);
		// The list starts empty for this user.
		assertEquals(0, list.getAdapter().getCount());

		expert = ChatTestSupport.expert();
		// The user's address is its id at 127.0.0.1.
		Chat chat = expert.getChatManager().createChat("10002@127.0.0.1", null);
		// Messages carry the "[GEILI:TEXT]" prefix, and the list must show only the text after it.
		chat.sendMessage("[GEILI:TEXT]第一条");
		chat.sendMessage("[GEILI:TEXT]第二条");
		// Two messages from one expert must collapse to a single row whose count is "2".
		ChatTestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && "2".equals(text(list, R.id.chatlist_item_tv_count)));
		assertEquals("第二条", text(list, R.id.chatlist_item_tv_msg));

		// Position 0 is clicked with a freshly built row view, the way a tap would reach the list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ChatTestSupport.EXPERT_JID, opened.getStringExtra("chat_uid"));
	}

	@Test
	public void newPartnerWhileListClosed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChatTestSupport.loginUser("10926");
		ChatTestSupport.waitFor(() -> sent(app, "show_share_dialog")); // the login's broadcasts are out
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatListFragment fragment = new ChatListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow(); // another tab shown
		BaseApplication.getHandlers("MsgFragment").clear(); // and no list left by earlier tests
		// Drops the broadcasts recorded so far, so the wait below only matches one sent after the
		// expert's message.
		shadowOf(app).clearBroadcastIntents();
		expert = ChatTestSupport.expert();
		expert.getChatManager().createChat("10926@127.0.0.1", null).sendMessage("[GEILI:TEXT]你好");
		ChatTestSupport.waitFor(() -> sent(app, "com.galverel.android.full.user.refreshnewmsgflag"));
	}

	/**
	 * True if any broadcast recorded since the last clear had this action.
	 */
	private static boolean sent(Application app, String action) {
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	private static String text(ListView list, int id) {
		// Builds a fresh view for position 0, so it reflects the adapter's current data rather
		// than a laid-out row.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
