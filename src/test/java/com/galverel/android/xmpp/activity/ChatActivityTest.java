/*
 * Runs ChatActivity against a real XMPP exchange: the user is logged in through ChatTestSupport
 * and the expert is a separate Smack client. Each message body carries a [GEILI:...] prefix naming
 * its kind. The test checks that the expert's text, image and voice appear as list rows, and that
 * the user's typed text and picked image reach the expert's collector. It also checks that
 * messages are stored under the expert's JID and can be deleted through the long-press popup, and
 * that a command message raises the number of messages the user may still send.
 */
package com.galverel.android.xmpp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.ChatTestSupport;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;

import java.io.File;
import java.nio.file.Files;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G3: a chat with an expert, whose side is a Smack client logged in as the expert. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Opened inside the test; logout disconnects it after each test.
	 */
	private XMPPConnection expert;

	@After
	public void logout() {
		expert.disconnect();
		ChatTestSupport.logout();
	}

	@Test
	public void chatWithExpert() throws Exception {
		ChatTestSupport.loginUser("10003");
		expert = ChatTestSupport.expert();
		// The collector is created before the user sends anything, so no message is missed;
		// nextResult(5000) waits up to five seconds for each one.
		PacketCollector toExpert = expert.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		Intent intent = new Intent().putExtra("chat_uid", ChatTestSupport.EXPERT_JID).putExtra("chat_uname", "王明心");
		Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ListView list = chat.findViewById(R.id.chat_lv_msgs);
		// The adapter is only present after the screen has finished loading, so the test waits for
		// it before the expert sends.
		ChatTestSupport.waitFor(() -> list.getAdapter() != null);

		// the expert's text, image and voice reach the screen
		org.jivesoftware.smack.Chat expertChat = expert.getChatManager().createChat("10003@127.0.0.1", null);
		expertChat.sendMessage("[GEILI:TEXT]您好");
		expertChat.sendMessage("[GEILI:IMAGE]http://imfile.appservice.example/a.jpg");
		expertChat.sendMessage("[GEILI:VOICE]http://imfile.appservice.example/a.amr");
		ChatTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		TextView text = list.getAdapter().getView(0, null, list).findViewById(R.id.message_etv_msgtext);
		// The first row shows the text without its [GEILI:TEXT] prefix.
		assertEquals("您好", text.getText().toString());

		// the user's text and image reach the expert
		((EditText) chat.findViewById(R.id.chat_et_input)).setText("在吗");
		chat.findViewById(R.id.chat_btn_send).performClick();
		assertEquals("[GEILI:TEXT]在吗", ((Message) toExpert.nextResult(5000)).getBody());
		File image = File.createTempFile("pic", ".jpg");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		// The image button starts an activity for a result, and the test answers it with the
		// temporary file as if the user had picked it.
		chat.findViewById(R.id.chat_iv_image).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// Five rows: the three incoming messages, the typed text and the image.
		ChatTestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
		String body = ((Message) toExpert.nextResult(5000)).getBody();
		// Only the part up to the last '/' is compared, since the test does not set the name of
		// the file on the server.
		assertEquals("[GEILI:IMAGE]http://imfile.appservice.example/", body.substring(0, body.lastIndexOf('/') + 1));

		// stored for this user; a long press on the text offers delete
		MessageDAO messageDAO = (MessageDAO) BaseApplication.getInstance().dabatases.get(CustomConst.DAO_MESSAGE);
		assertEquals(5, messageDAO.getMsgsByUid(ChatTestSupport.EXPERT_JID).size());
		// Row 3 is the user's own text, "在吗".
		View row = list.getAdapter().getView(3, null, list);
		row.findViewById(R.id.message_layout_messagecontainer).performLongClick();
		shadowOf(chat.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_del).performClick();
		assertEquals(4, messageDAO.getMsgsByUid(ChatTestSupport.EXPERT_JID).size());
		// Deleting removes the message from both the store and the list.
		assertEquals(4, list.getAdapter().getCount());

		// a command message: five more messages may be sent to this expert
		expertChat.sendMessage("[GEILI:COMMAND]GEILI_COMMAND_ADDMSG5");
		ChattingPeopleDAO people = (ChattingPeopleDAO) BaseApplication.getInstance().dabatases.get(CustomConst.DAO_CHATTING);
		// Polls the enabled-message count kept for the expert until the command message has raised
		// it to 5.
		ChatTestSupport.waitFor(() -> people.getEnableMsgCount(ChatTestSupport.EXPERT_JID) == 5);
	}
}
