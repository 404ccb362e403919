/*
 * Exercises a question's conversation as the asker sees it, both inside the pager of
 * QuestionDetailBaseActivity and on QuestionDetailActivity. Each test registers, asks a question
 * and adds expert replies on the stub backend, then waits on the list adapter's row count to tell
 * when the thread has reloaded. A voice reply is made real by uploading a generated AMR file to
 * the URL the reply names. Screens are destroyed at the end of tests, and the last test checks
 * that their broadcast receivers are released.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.full.user.R;
import com.galverel.stub.backend.BackendServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** E3: a question's thread, in QuestionDetailBaseActivity's pager and in QuestionDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionThreadTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void backend() {
		AppTestSupport.startBackend();
	}

	@Test
	public void threadInThePager() throws Exception {
		BackendRoundTripTest.registerAndLogin("13918810011", "secret");
		String qid = AskQuestionTest.ask("4", "最近总是失眠，白天没有精神，应该怎样调整作息？");
		BackendServer.expertAnswer("20001", qid, "睡前一小时别看手机。");
		// The reply text is a file URL, which the thread shows as a voice row; the file is
		// uploaded first so its length can be read.
		String voice = "http://imfile.appservice.example/" + qid + ".amr";
		// 250 frames of 20 ms make 5000 ms, the 5 s the row should show.
		put(voice, amr(250)); // 5 s
		BackendServer.expertAnswer("20001", qid, voice);
		Intent intent = new Intent(app, QuestionDetailBaseActivity.class).putExtra("currentPosition", 0)
				.putStringArrayListExtra("qidList", new ArrayList<String>(Arrays.asList(qid)))
				.putStringArrayListExtra("titleList", new ArrayList<String>(Arrays.asList("失眠")));
		ActivityController<QuestionDetailBaseActivity> screen = Robolectric.buildActivity(QuestionDetailBaseActivity.class, intent).setup();
		QuestionDetailBaseActivity base = screen.get();
		ListView list = base.findViewById(R.id.listview);
		// Four rows, with the text reply at index 1, the voice reply at 2 and the expert card at
		// 3.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 ? true : null);

		// the expert card leads to the expert
		View card = list.getAdapter().getView(3, null, list);
		assertEquals("姓名：王明心", ((TextView) card.findViewById(R.id.tv_expert_name)).getText().toString());
		// The card's button opens the expert's page with the expert id as an extra.
		card.findViewById(R.id.btn_pay).performClick();
		assertEquals("20001", shadowOf(base).getNextStartedActivity().getStringExtra("expert_id"));

		// the voice answer: its length once downloaded, played on a tap
		View voiceRow = list.getAdapter().getView(2, null, list);
		TextView length = voiceRow.findViewById(R.id.tv_voice_time);
		// The length is filled in only after the file is downloaded and measured, so it is
		// awaited.
		await(() -> "5'".equals(length.getText().toString()) ? true : null);
		// Robolectric's media player knows no real length, so every source is given 5000 ms,
		// matching the file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		View play = voiceRow.findViewById(R.id.iv_display_voice);
		play.performClick();
		AnimationDrawable playing = (AnimationDrawable) play.getBackground();
		assertTrue(playing.isRunning());
		// Idling six seconds on the main looper passes the 5 s end of playback, after which the
		// animation must have stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(playing.isRunning());

		// copy an answer
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("睡前一小时别看手机。", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Returning false means the long press is not consumed, so no copy menu opens for the
		// card.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, card, 3, 3)); // the expert card: nothing to copy

		// answer with text, then with an image
		((EditText) base.findViewById(R.id.et_msg)).setText("谢谢，我试试。");
		base.findViewById(R.id.btn_send_text).performClick();
		// The sent message adds a fifth row once the thread reloads.
		await(() -> list.getAdapter().getCount() == 5 ? true : null);
		File image = File.createTempFile("pic", ".jpg");
		// Only a few bytes: the test checks that an image row appears, not what the picture is.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		base.findViewById(R.id.include_album).performClick();
		Intent pick = shadowOf(base).getNextStartedActivity();
		// The album pick is answered with a file URI, as a gallery would; sending it adds the
		// sixth row.
		shadowOf(base).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		await(() -> list.getAdapter().getCount() == 6 ? true : null);
		View imageRow = list.getAdapter().getView(4, null, list);
		assertEquals(View.VISIBLE, imageRow.findViewById(R.id.iv_image_msg).getVisibility());

		// the page's view made anew, as the pager does: a refresh broadcast still reloads it
		Fragment page = base.getSupportFragmentManager().getFragments().get(0);
		// Detaching and attaching rebuilds the page's view while keeping the fragment; the
		// broadcast must still reach it and reload the new list.
		base.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		base.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		BackendServer.expertAnswer("20001", qid, "规律作息两周再看看。");
		// The action and the qid extra pick the thread that reloads; the new reply makes seven
		// rows.
		app.sendBroadcast(new Intent("QuestionDetailFragment.Refresh.QuestionDetail").putExtra("qid", qid));
		await(() -> list.getAdapter().getCount() == 7 ? true : null);
		screen.pause().stop().destroy(); // no layout of this screen runs into the next test
	}

	@Test
	public void detailScreenSharesRefreshesAndFreesSendAfterAFailedPost() {
		BackendRoundTripTest.registerAndLogin("13918810012", "secret");
		String qid = AskQuestionTest.ask("3", "和男朋友总是因为小事吵架，应该怎样沟通比较好？");
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("qid", qid)).setup().get();
		ListView list = detail.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() == 1 ? true : null);

		detail.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		// The title bar's right button opens a dialog listing three share platforms.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // the share platforms

		// an expert answers: the chat command's broadcast reloads the thread with the expert card
		BackendServer.expertAnswer("20001", qid, "先冷静下来再谈。");
		app.sendBroadcast(new Intent("QuestionDetailFragment.Refresh.QuestionDetail").putExtra("qid", qid));
		await(() -> list.getAdapter().getCount() == 2 ? true : null);
		// The expert panel appears once the reload knows who answered; its specialities come from
		// the backend's record for expert 20001.
		await(() -> detail.findViewById(R.id.ll_show_expert).getVisibility() == View.VISIBLE ? true : null);
		assertEquals("专长：情绪管理、婚姻家庭", ((TextView) detail.findViewById(R.id.tv_expert_special)).getText().toString());

		// once the question is ended, a post is refused and the send button is free again
		AskQuestionTest.call(api -> api.endQuestion(qid, "0", "2"));
		((EditText) detail.findViewById(R.id.et_msg)).setText("还在吗？");
		// The question was ended first, so the backend refuses this post; after the refusal the
		// send button must be enabled again.
		detail.findViewById(R.id.btn_send_text).performClick();
		await(() -> "问题已结束".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		assertTrue(detail.findViewById(R.id.btn_send_text).isEnabled());
	}

	@Test
	public void twoThreadScreensEachReleaseTheirReceiver() {
		BackendRoundTripTest.registerAndLogin("13918810013", "secret");
		Intent thread = new Intent().putExtra("qid", AskQuestionTest.ask("4", "工作压力大，晚上总是睡不着，怎么放松下来？"));
		ActivityController<QuestionDetailActivity> first = Robolectric.buildActivity(QuestionDetailActivity.class, thread).setup();
		ActivityController<QuestionDetailActivity> second = Robolectric.buildActivity(QuestionDetailActivity.class, thread).setup();
		// The second screen is destroyed before the first, so releasing a receiver does not depend
		// on creation order; each list is awaited first so both screens have loaded.
		for (ActivityController<QuestionDetailActivity> screen : Arrays.asList(second, first)) {
			ListView list = screen.get().findViewById(R.id.listview);
			await(() -> list.getAdapter().getCount() == 1 ? true : null);
			screen.pause().stop().destroy();
		}
		// No ReceiveBroadCast of either screen may still be registered for the refresh action.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("QuestionDetailFragment.Refresh.QuestionDetail")).stream()
				.noneMatch(r -> r instanceof QuestionDetailActivity.ReceiveBroadCast));
	}

	/**
	 * Builds an AMR file: the 6-byte "#!AMR\n" magic, then 32-byte frames of one header byte and
	 * 31 zero bytes; 250 frames gives 6 + 8000 = 8006 bytes.
	 */
	private static byte[] amr(int frames) {
		byte[] b = new byte[6 + frames * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
		for (int i = 0; i < frames; i++) {
			b[6 + i * 32] = 0x3C; // mode 7: 31 bytes, 20 ms
		}
		return b;
	}

	/** Stores a file on the file host, as the expert app's upload does. */
	private static void put(String url, byte[] body) throws Exception {
		// PUT writes the body at the URL, and the file host must answer 200 for the upload to
		// count as stored.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		assertEquals(200, c.getResponseCode());
	}
}
