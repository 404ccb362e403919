/*
 * Hosts SearchQuestionFragment in Host, an otherwise empty BaseFragmentActivity that
 * AccountTabTest also uses, and checks three things. The first is hot questions by category, with
 * a click opening the question list for that category. The second is a keyword search whose
 * keyword goes into a history that can search again and be cleared. The third is recovery after
 * the first load fails. The list helper builds QuestionListActivity from the recorded intent,
 * waits for a data row, clicks the first one and checks that the detail intent points at the asked
 * question.
 */
package com.galverel.android.fragment;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.activity.AskQuestionTest;
import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.QuestionDetailBaseActivity;
import com.galverel.android.activity.QuestionListActivity;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.framework.database.SearchQuestionHistoryDao;
import com.galverel.android.full.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** E5: hot questions by category, a search with its history (cleared at the end), the lists they open and a question from there. */
@RunWith(RobolectricTestRunner.class)
public class SearchQuestionFragmentTest {

	/** The app hosts the fragment in MainActivity, a BaseFragmentActivity. */
	public static class Host extends BaseFragmentActivity {
		/**
		 * The hooks are left empty, so the host adds no views or listeners of its own and
		 * fragments are added to android.R.id.content.
		 */
		protected void findViewById() {
		}

		protected void setListener() {
		}

		protected void init() {
		}
	}

	@Test
	public void hotAndSearchedQuestions() {
		AppTestSupport.startBackend();
		BackendRoundTripTest.registerAndLogin("13918810031", "secret");
		// The question is asked in type "2", so it appears in that category's hot row and in the
		// list it opens.
		String qid = AskQuestionTest.ask("2", "公司拖欠工资三个月，劳动仲裁需要准备哪些材料？");
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchQuestionFragment()).commitNow();
		ListView hot = host.findViewById(R.id.listview);
		// The adapter is set only once the hot questions have loaded.
		await(() -> hot.getAdapter() != null ? true : null);
		// Adapter position 1 is the category the question was asked in, showing that question's
		// text.
		View law = hot.getAdapter().getView(1, null, hot);
		assertEquals("法律问题", ((TextView) law.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("公司拖欠工资三个月，劳动仲裁需要准备哪些材料？", ((TextView) law.findViewById(R.id.tv_question)).getText().toString());
		law.performClick();
		QuestionListActivity byType = list(shadowOf(host).getNextStartedActivity(), qid);
		// The category list carries the category in the type1 extra.
		assertEquals("2", byType.getIntent().getStringExtra("type1"));

		EditText keyword = host.findViewById(R.id.search_bar_edittext);
		keyword.setText("劳动仲裁");
		host.findViewById(R.id.search_bar_button).performClick();
		// The keyword search opens the same list, which must again start with the asked question.
		list(shadowOf(host).getNextStartedActivity(), qid);

		// the keyword is in the history, which searches again
		keyword.requestFocus();
		// Focusing the search field shows the history panel with the keyword just searched.
		GridView history = host.findViewById(R.id.searchhistory_listview_list);
		assertEquals(View.VISIBLE, host.findViewById(R.id.search_history).getVisibility());
		// The first history entry searches again, passing the keyword and isSearchPage true.
		history.getAdapter().getView(0, null, history).findViewById(R.id.item_name).performClick();
		Intent again = shadowOf(host).getNextStartedActivity();
		assertEquals("劳动仲裁", again.getStringExtra("keyword"));
		assertEquals(true, again.getBooleanExtra("isSearchPage", false));

		host.findViewById(R.id.searchhistory_btn_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		// Idling lets the clear finish before the panel and the stored history are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, host.findViewById(R.id.search_history).getVisibility());
		// The history is cleared in storage too, not only in the view.
		assertTrue(new SearchQuestionHistoryDao(host).getSearchHistory().isEmpty());
	}

	@Test
	public void failedHotQuestionsLeaveTheListToPullAgain() {
		AppTestSupport.startBackend();
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SearchQuestionFragment fragment = new SearchQuestionFragment();
		View refresh;
		// Kept so the real proxy port can be restored once the failing load is over.
		String port = System.getProperty("http.proxyPort");
		// Points the HTTP proxy at port 1 while the fragment is added, so its first hot-questions
		// request fails.
		System.setProperty("http.proxyPort", "1");
		try {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
			refresh = host.findViewById(R.id.swipe_refresh);
			// After the failure the swipe-refresh view stays visible, so the list can still be
			// pulled.
			await(() -> refresh.getVisibility() == View.VISIBLE ? true : null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Calling onRefresh directly replays the pull now that the proxy setting is restored.
		fragment.onRefresh(); // the pull, with the network back
		ListView hot = host.findViewById(R.id.listview);
		await(() -> hot.getAdapter() != null && refresh.getVisibility() == View.VISIBLE ? true : null);
	}

	/** The question list opened, with the question first; its row opens the question's pages. */
	private static QuestionListActivity list(Intent intent, String qid) {
		// Builds the question list from the intent that the search page recorded.
		QuestionListActivity list = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.expert_list_lv);
		// Waits for at least one data row beyond the header and footer views.
		await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() ? true : null);
		// The first data row sits right after the header views.
		int first = rows.getHeaderViewsCount();
		rows.getAdapter().getView(first, null, rows).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(QuestionDetailBaseActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the whole list of question ids plus an index, and the id at that
		// index must be the asked question; a missing index would read -1 and fail.
		assertEquals(qid, detail.getStringArrayListExtra("qidList").get(detail.getIntExtra("currentPosition", -1)));
		return list;
	}
}
