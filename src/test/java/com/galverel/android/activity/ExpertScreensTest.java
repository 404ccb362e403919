/*
 * Exercises expert search, expert detail, the expert types and a user's card against the stub
 * backend. setUp drops any chat login left from before and starts the backend. cleanUp empties
 * both search-history tables, then waits until the XMPP login that follows an app login has
 * settled, or a time cap has passed. Only then does it log out, so nothing carries over into the
 * next test. The static helpers are shared with other tests. start builds and sets up an activity
 * from any intent, click taps a view inside a grid item and returns the intent that tap started,
 * and text reads a TextView's text.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.fragment.SearchExpertFragment;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.framework.bean.responsebean.ExpertTypeResItem;
import com.galverel.android.framework.bean.responsebean.GetExpertProductResItem;
import com.galverel.android.framework.database.SearchHistoryDao;
import com.galverel.android.framework.database.SearchProductHistoryDao;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.ChatTestSupport;
import com.galverel.android.xmpp.XmppLoginManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C1 find experts, C2 expert detail, C4 expert types, C5 a user's card from a question's asker. */
@RunWith(RobolectricTestRunner.class)
public class ExpertScreensTest {
	/**
	 * Set fresh in setUp before every test.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Logging out before the backend starts, so no chat session from an earlier test runs into
		// this one.
		ChatTestSupport.logout();
		AppTestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The XMPP login that follows each app login ends on the main looper: it ends in its own test,
	 * then is closed. The search histories (one database for the JVM) are emptied.
	 */
	@After
	public void cleanUp() {
		// Both tables persist for the JVM, so one test's searches would otherwise show up in the
		// next.
		new SearchHistoryDao(RuntimeEnvironment.getApplication()).delSearchHistory();
		new SearchProductHistoryDao(RuntimeEnvironment.getApplication()).delSearchHistory();
		// A five-second cap, so cleanUp never waits forever for an XMPP login that does not
		// finish.
		long end = System.currentTimeMillis() + 5000;
		// The wait ends when nobody is logged in, when the XMPP login has succeeded, or when the
		// cap has passed.
		await(() -> BaseApplication.getInstance().getLoginBean() == null || XmppLoginManager.getInstance().isSuccess()
				|| System.currentTimeMillis() > end ? true : null);
		// A further 300 milliseconds of polling before the logout.
		long settled = System.currentTimeMillis() + 300;
		await(() -> System.currentTimeMillis() > settled ? true : null);
		ChatTestSupport.logout();
	}

	@Test
	public void findExperts() {
		SearchExpertActivity search = Robolectric.buildActivity(SearchExpertActivity.class).setup().get();
		// Idling the main looper lets the menu load into the grid's adapter before it is counted.
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> menu = search.findViewById(R.id.menu_gridview);
		assertEquals(5, menu.getAdapter().getCount()); // top entries of search_menu.json
		// 心理专家 has a sub-menu; its 婚姻家庭 entry searches by keyword
		SearchMenuListActivity sub = start(SearchMenuListActivity.class, click(menu, 0, R.id.item_name));
		// Item 0 of the sub-menu grid starts the expert list with its name as the keyword extra.
		Intent list = click(sub.findViewById(R.id.menu_gridview), 0, R.id.item_name);
		assertEquals("婚姻家庭", list.getStringExtra("search_keyowrd"));

		EditText keyword = search.findViewById(R.id.search_bar_edittext);
		keyword.setText("正言");
		search.findViewById(R.id.search_bar_button).performClick();
		// The search stores the keyword in the history before it starts the list screen.
		assertEquals("正言", new SearchHistoryDao(app).getSearchHistory().get(0));
		ExpertListActivity experts = start(ExpertListActivity.class, shadowOf(app).getNextStartedActivity());
		ListView rows = experts.findViewById(R.id.expert_list_lv);
		// The count includes header rows; getHeaderViewsCount gives the position of the first
		// expert row.
		await(() -> rows.getAdapter().getCount() > 2 ? true : null);
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("李正言", text(row, R.id.expert_name));
		assertEquals("男", text(row, R.id.expert_sex));
		assertEquals("38岁", text(row, R.id.expert_age));
		assertEquals("3元/分钟", text(row, R.id.expert_rate));
		// Tapping the row starts the detail screen with the expert's id as a string extra.
		row.performClick();
		assertEquals("20002", shadowOf(app).getNextStartedActivity().getStringExtra("expert_id"));

		// the history shows when the field gets the focus; a pull on the grid reloads the menu from getallmenu
		keyword.clearFocus();
		// Clearing the focus first makes requestFocus a real focus change, which is what shows the
		// history.
		keyword.requestFocus();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_history).getVisibility());
		SearchExpertFragment fragment = (SearchExpertFragment) search.getSupportFragmentManager().findFragmentById(R.id.container);
		// onRefresh is called directly, as a pull on the grid would; the reloaded menu has 2
		// entries, not the 5 read from search_menu.json.
		fragment.onRefresh();
		await(() -> menu.getAdapter().getCount() == 2 ? true : null);
	}

	@Test
	public void emptyKeywordIsRefused() {
		// The count taken before the search, so the test does not depend on what earlier tests
		// left.
		int history = new SearchHistoryDao(app).getSearchHistory().size();
		SearchExpertActivity search = Robolectric.buildActivity(SearchExpertActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The field is empty, so the search is refused with a toast and starts nothing.
		search.findViewById(R.id.search_bar_button).performClick();
		assertEquals("请输入搜索内容。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(history, new SearchHistoryDao(app).getSearchHistory().size());
	}

	@Test
	public void expertDetailFollowAndUnfollow() {
		// A logged-in user is needed, because following an expert is tied to a user id.
		CallTypeActivityTest.newUser(app, "13917100001");
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, new Intent().putExtra("expert_id", "20001"));
		LinearLayout comments = detail.findViewById(R.id.ll_comment);
		await(() -> comments.getChildCount() > 1 ? true : null); // getexpertinfo → getexpertproduct → getexpertcomment
		// The name is read through the decor view, searching the whole window.
		assertEquals("王明心 (ID:20001)", text(detail.getWindow().getDecorView(), R.id.expert_name_tv));
		assertEquals("很耐心，帮助很大。", text(comments.getChildAt(1), R.id.tv_comment));
		TextView follow = detail.findViewById(R.id.add_or_del_expert);
		assertEquals("关注专家", follow.getText().toString());
		// Follow, then unfollow: each click waits for its own toast, and the label ends where it
		// began.
		follow.performClick();
		await(() -> "关注专家成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		follow.performClick();
		await(() -> "取消关注专家成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		assertEquals("关注专家", follow.getText().toString());

		LinearLayout products = detail.findViewById(R.id.produce_ll);
		// Tapping a product starts a screen with the product item as a serializable extra.
		products.getChildAt(1).performClick();
		GetExpertProductResItem product = (GetExpertProductResItem) shadowOf(app).getNextStartedActivity()
				.getSerializableExtra("GetExpertProductResItem");
		assertEquals("30001", product.getId());
		detail.findViewById(R.id.bt_make_call).performClick();
		// The call screen is started only after some later work, so the test polls for it.
		Intent call = await(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(CallTypeActivity.class.getName(), call.getComponent().getClassName());
		// Calling from the detail screen, not from a product, passes orderid "0".
		assertEquals("0", call.getStringExtra("orderid"));
	}

	@Test
	public void aRefusedFollowKeepsTheLabel() {
		CallTypeActivityTest.newUser(app, "13917100004");
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, new Intent().putExtra("expert_id", "20001"));
		TextView follow = detail.findViewById(R.id.add_or_del_expert);
		await(() -> detail.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE ? true : null);
		BaseApplication.getInstance().getLoginBean().setUserid("999"); // an account the server no longer has
		follow.performClick();
		await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		// On a refused follow the label is left as it was.
		assertEquals("关注专家", follow.getText().toString());
	}

	@Test
	public void expertTypes() {
		ExpertTypeActivity types = Robolectric.buildActivity(ExpertTypeActivity.class).setup().get();
		ListView list = types.findViewById(R.id.listview);
		// The types arrive from the server, so the test polls until more than two rows are shown.
		await(() -> list.getAdapter().getCount() > 2 ? true : null);
		// 电脑数码 has one second-level type
		list.performItemClick(null, 1, 1);
		// The second-level screen is started for a result, carrying the children of the tapped
		// type.
		Intent second = shadowOf(types).getNextStartedActivityForResult().intent;
		ArrayList<ExpertTypeResItem> children = second.getParcelableArrayListExtra("secondExpertTypeResList");
		assertEquals("电脑维修", children.get(0).getGradename());
		SecondExpertTypeActivity secondTypes = start(SecondExpertTypeActivity.class, second);
		ListView secondList = secondTypes.findViewById(R.id.listview);
		secondList.performItemClick(null, 1, 1);
		// Picking a second-level type ends that screen with RESULT_OK for the types screen.
		assertEquals(Activity.RESULT_OK, shadowOf(secondTypes).getResultCode());
	}

	@Test
	public void userCardFromTheAskerOfASearchedQuestion() {
		// The asker's id is kept, because the card and the search are checked against it.
		String userid = BackendRoundTripTest.registerAndLogin("13917100002", "secret").getUserid();
		AskQuestionTest.ask("4", "装修拖了三个月还没完工，每天都很焦虑，怎么调整心态？");
		// Differs from ask only in its second argument, "0"; the test below expects that
		// question's asker to be unreachable.
		AskQuestionTest.call(api -> api.createQuestion((short) 25, "0", "1", "1", "0", "4", "", "", "", "装修用了劣质材料，心里很憋屈，匿名问一下怎么排解？", ""));
		// A second user logs in, so the questions are searched and opened by someone other than
		// their asker.
		BackendRoundTripTest.registerAndLogin("13917100003", "secret"); // another user finds them

		askerAvatar("还没完工").performClick();
		Intent toCard = shadowOf(app).getNextStartedActivity();
		assertEquals(userid, toCard.getStringExtra("userid"));
		UserDetailActivity card = start(UserDetailActivity.class, toCard);
		View page = card.findViewById(R.id.main_layout);
		await(() -> page.getVisibility() == View.VISIBLE ? true : null);
		// The card shows the name and the id built from the user id.
		assertEquals("用户" + userid + "(ID:" + userid + ")", text(page, R.id.user_name_tv));
		assertEquals("用户积分：10", text(page, R.id.scroe));
		// Tapping the photo opens the full-size image screen.
		card.findViewById(R.id.user_photo).performClick();
		assertEquals(BigImageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The avatar on the second question starts nothing and shows a toast instead.
		askerAvatar("劣质材料").performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("该用户设置匿名提问，不可联络。", ShadowToast.getTextOfLatestToast());
	}

	/** The asker's avatar in the thread of the question that a search for the keyword finds first. */
	private static View askerAvatar(String keyword) {
		// Opens the question list as a search page for the keyword.
		QuestionListActivity found = start(QuestionListActivity.class, new Intent().putExtra("isSearchPage", true).putExtra("keyword", keyword));
		ListView rows = found.findViewById(R.id.expert_list_lv);
		// Waits until there are rows besides headers and footers, then taps the first data row.
		await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount() ? true : null);
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		QuestionDetailBaseActivity thread = start(QuestionDetailBaseActivity.class, shadowOf(found).getNextStartedActivity());
		ListView list = thread.findViewById(R.id.listview);
		// Position 0 of the thread is the question itself, so its avatar is the asker's.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? true : null);
		return list.getAdapter().getView(0, null, list).findViewById(R.id.iv_userphoto);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass replaces whatever target the intent had, so intents captured from other
		// screens, or built empty, open the screen asked for.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** Clicks the view of the grid's item, as a tap on it; returns the screen it opened. */
	public static Intent click(AdapterView<?> grid, int item, int id) {
		// getView builds a fresh view for the item, and clicking its child fires the handler the
		// adapter set on it.
		grid.getAdapter().getView(item, null, grid).findViewById(id).performClick();
		// Reads the next activity started through the application, where these taps start their
		// screens.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(View parent, int id) {
		// The cast assumes the id names a TextView; anything else throws ClassCastException.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
