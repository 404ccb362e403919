/*
 * Seeds questions through AskQuestionTest, one asked and then ended and one left open, and opens
 * MainActivity with StartJobsTest.startHome to check its first tab. MyQuestionFragment must list
 * the open question, show the rolling notices, reload on a refresh_question_list broadcast and
 * open the expert list from a tile. HistoryQuestionFragment on the third page must list the ended
 * question. Counts are always compared with the list's header and footer views added in.
 */
package com.galverel.android.fragment;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.galverel.android.AppTestSupport;
import com.galverel.android.activity.AskQuestionTest;
import com.galverel.android.activity.ExpertListActivity;
import com.galverel.android.activity.MainActivity;
import com.galverel.android.activity.StartJobsTest;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.full.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E2: my questions with the rolling notices and tiles, the history, on MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionFragmentTest {

	@Test
	public void myQuestionsNoticesTilesAndHistory() {
		AppTestSupport.startBackend();
		// The questions below belong to this registered user.
		BackendRoundTripTest.registerAndLogin("13917300001", "secret");
		String ended = AskQuestionTest.ask("3", "和同事相处总是很紧张，应该怎样改善彼此的关系呢？");
		AskQuestionTest.call(api -> api.endQuestion(ended, "0", "2"));
		AskQuestionTest.ask("4", "最近总是失眠，白天没有精神，应该怎样调整作息？");
		// startHome skips the guide and the quick login, so the first tab loads straight away.
		MainActivity home = StartJobsTest.startHome();

		ListView mine = MyQuestionFragment.instance.getView().findViewById(R.id.listview);
		// One data row between header and footer: the open question, with the ended one left out.
		await(() -> mine.getAdapter().getCount() == mine.getHeaderViewsCount() + 1 + mine.getFooterViewsCount() ? true : null);
		// The rolling notices have loaded once the flipper holds at least one child.
		await(() -> ((ViewFlipper) mine.findViewById(R.id.flipper)).getChildCount() > 0 ? true : null);
		// an expert's command reloads the list
		AskQuestionTest.ask("5", "合同到期后公司不续签，需要支付经济补偿吗？谢谢解答。");
		// The third question was asked after the first load, so the count reaches two only after
		// this broadcast makes the list reload.
		home.sendBroadcast(new Intent("refresh_question_list"));
		await(() -> mine.getAdapter().getCount() == mine.getHeaderViewsCount() + 2 + mine.getFooterViewsCount() ? true : null);

		mine.findViewById(R.id.ll_qinggan).performClick();
		Intent tile = shadowOf(home).getNextStartedActivity();
		assertEquals(ExpertListActivity.class.getName(), tile.getComponent().getClassName());
		// The tile opens the expert list with its keyword in the "search_keyowrd" extra.
		assertEquals("情感专家", tile.getStringExtra("search_keyowrd"));

		((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Idling lets the pager create the fragment for page 2 before its static instance is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = HistoryQuestionFragment.instance.getView().findViewById(R.id.listview);
		// The ended question is the one row in the history.
		await(() -> history.getAdapter().getCount() == history.getHeaderViewsCount() + 1 + history.getFooterViewsCount() ? true : null);
	}
}
