/*
 * Runs service-related fragments and screens in Host, an otherwise empty BaseFragmentActivity,
 * against the backend. Tests cover following an expert and a failed pull-to-refresh, finding and
 * buying a product, a recharge offer when the balance is short, cancelling, deleting, rewarding
 * and sharing bought services, and booking an expert by phone then cancelling and deleting the
 * booking. user registers a phone user and can top it up by completing a UnionPay payment at the
 * backend, then logging in again. buy, product, host, items and row are the shared steps the tests
 * build on. setUp logs out of chat before starting the backend, and cleanUp reuses
 * ExpertScreensTest's cleanup.
 */
package com.galverel.android.fragment;

import static com.galverel.android.AppTestSupport.await;
import static com.galverel.android.activity.ExpertScreensTest.click;
import static com.galverel.android.activity.ExpertScreensTest.start;
import static com.galverel.android.activity.ExpertScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestManager;
import com.galverel.android.AppTestSupport;
import com.galverel.android.activity.AccountRechargeActivity;
import com.galverel.android.activity.BaseFragmentActivity;
import com.galverel.android.activity.CallTypeActivityTest;
import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.activity.ExpertScreensTest;
import com.galverel.android.activity.OrderExpertByTelActivity;
import com.galverel.android.activity.ProductDetailActivity;
import com.galverel.android.activity.ProductListActivity;
import com.galverel.android.activity.RewardsExpertProductActivity;
import com.galverel.android.activity.SetAnswerTelActivity;
import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.bean.responsebean.GetUnionPayTnRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.ChatTestSupport;
import com.galverel.stub.backend.BackendServer;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** C3 followed experts, D1 find and buy services, D2 my services, D3 phone bookings. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private Application app;

	/** Stands in for MainActivity, the fragments' real host. */
	public static class Host extends BaseFragmentActivity {
		/**
		 * The hooks are empty, so fragments added to android.R.id.content are the only content.
		 */
		protected void findViewById() {
		}

		protected void setListener() {
		}

		protected void init() {
		}
	}

	@Before
	public void setUp() {
		// Ends any chat session left by an earlier test before a new user is created.
		ChatTestSupport.logout();
		AppTestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void cleanUp() {
		new ExpertScreensTest().cleanUp();
	}

	@Test
	public void followedExperts() {
		// A null payProduct skips the top-up, so this user keeps a zero balance.
		user("13917100041", null);
		AtomicReference<Object> answer = new AtomicReference<Object>();
		// The follow request answers through the action's callback; waiting for that answer
		// ensures the list loads with the followed expert in it.
		ExpertAction.getInstance(app).setCallback(answer::set);
		ExpertAction.getInstance(app).addExpertReq("20003");
		await(answer::get);
		Host host = host(new MyAddExpertFragment());
		ListView list = host.findViewById(R.id.my_add_expert_list_lv);
		await(() -> items(list) == 1 ? true : null);
		View row = row(list, 0);
		assertEquals("张仁和", text(row, R.id.expert_name));
		row.performClick();
		// The row opens the expert's screen with the expert id as its extra.
		assertEquals("20003", shadowOf(app).getNextStartedActivity().getStringExtra("expert_id"));

		// a pull while the network fails: the error ends the refresh
		View progress = list.findViewById(R.id.xlistview_header_progressbar);
		String port = System.getProperty("http.proxyPort");
		// Points the HTTP proxy at port 1 for the pull, so the refresh request fails.
		System.setProperty("http.proxyPort", "1");
		try {
			// One timestamp serves as both down time and event time for all three events.
			long t = SystemClock.uptimeMillis();
			// Each pair is an action and a y coordinate: down at y 0, then move and up at y 900,
			// all at x 10, a long pull that starts the header refresh.
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
				list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
			}
			// The header's progress bar shows as soon as the pull is released.
			assertEquals(View.VISIBLE, progress.getVisibility());
			await(() -> "网络请求出错！".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Once the error arrives the refresh ends and the progress bar is made invisible, not
		// gone.
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void findAndBuyService() {
		user("13917100011", "3"); // 100 yuan
		Host host = host(new SearchProductFragment());
		// the tab's hot-products search answers before the keyword search: ExpertAction hands every answer to its latest callback
		AtomicInteger searches = new AtomicInteger();
		// Counts finished searchproduct requests, so the keyword search is sent only after the
		// tab's own hot-products search has answered.
		RequestManager.getRequestQueue().addRequestFinishedListener(request -> {
			if (request.getUrl().contains("/searchproduct")) {
				searches.incrementAndGet();
			}
		});
		AdapterView<?> menu = host.findViewById(R.id.menu_gridview);
		await(() -> menu.getAdapter().getCount() == 2 ? true : null); // getallproductmenu's top entries
		await(() -> searches.get() == 1 ? true : null);
		((EditText) host.findViewById(R.id.search_bar_edittext)).setText("疏导");
		host.findViewById(R.id.search_bar_button).performClick();
		// ExpertScreensTest.start builds the product list from the intent the search recorded.
		ProductListActivity products = start(ProductListActivity.class, shadowOf(app).getNextStartedActivity());
		ListView list = products.findViewById(R.id.expert_list_lv);
		await(() -> items(list) == 1 ? true : null);
		View row = row(list, 0);
		assertEquals("王明心", text(row, R.id.expert_name));
		row.performClick();
		ProductDetailActivity product = product(shadowOf(app).getNextStartedActivity());
		// With the 100-yuan top-up the order goes through instead of raising the balance dialog.
		buyButton(product).performClick();
		await(() -> "订单提交成功，需等待专家确认!".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		// A successful order opens SetAnswerTelActivity next, with answertel "0" for this new
		// user.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SetAnswerTelActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("answertel"));
	}

	@Test
	public void buyingWithTooLittleBalanceOffersRecharge() {
		user("13917100012", null);
		// Opens expert 20004's detail screen and then its first product.
		ProductDetailActivity product = product(new Intent().putExtra("expert_id", "20004"));
		buyButton(product).performClick();
		// Without a top-up the balance is short, so buying shows a dialog instead of ordering.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的余额不足!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the click's action run before the recharge screen is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AccountRechargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myServicesCancelDeleteRewardAndShare() {
		user("13917100021", "3");
		buy("30001"); // expert online: in service
		buy("30004"); // expert offline: waits for the expert
		Host host = host(new OrderExpertProductFragment());
		ListView list = host.findViewById(R.id.my_add_expert_list_lv);
		await(() -> items(list) == 2 ? true : null);
		// The first start recorded after the purchases is SetAnswerTelActivity.
		assertEquals(SetAnswerTelActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The waiting order is row 0, and its button cancels it.
		TextView waiting = row(list, 0).findViewById(R.id.operatoer_bt);
		assertEquals("取消订单", waiting.getText().toString());
		waiting.performClick();
		// The cancelled order stays in the list, so the count is still two when the toast appears.
		await(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()) && items(list) == 2 ? true : null);
		assertEquals("专家取消订单", text(row(list, 0), R.id.expert_name));
		// On the cancelled row the same button now deletes, leaving one order.
		row(list, 0).findViewById(R.id.operatoer_bt).performClick();
		await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && items(list) == 1 ? true : null);

		// The order in service offers rating and reward.
		TextView reward = row(list, 0).findViewById(R.id.operatoer_bt);
		assertEquals("评分打赏", reward.getText().toString());
		reward.performClick();
		// The reward screen is started for a result from the host.
		RewardsExpertProductActivity rewards = start(RewardsExpertProductActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent);
		((RatingBar) rewards.findViewById(R.id.room_ratingbar)).setRating(5);
		click(rewards.findViewById(R.id.score_gridview), 2, R.id.score); // 5 yuan
		rewards.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		await(() -> rewards.isFinishing() ? true : null); // productreback, then the share dialog
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // shared to QQ: updateproductstatus 100
		// Reloads through the fragment's static instance, so the shared order shows its new state.
		OrderExpertProductFragment.instances.onRefresh();
		// After the share the remaining order offers deletion.
		await(() -> items(list) == 1 && "删除订单".equals(text(row(list, 0), R.id.operatoer_bt)) ? true : null);
	}

	@Test
	public void phoneBookingCancelAndDelete() {
		user("13917100031", null);
		AtomicReference<Object> info = new AtomicReference<Object>();
		CommonApi api = new CommonApi(app);
		// The fail callback does nothing, so a failed request leaves info null and the wait below
		// never ends.
		api.setCallback(new UICallBack() {
			public void success(short mission, Object response) {
				info.set(response);
			}

			public void fail(short mission, String e) {
			}
		});
		api.getExpertDetail("20001");
		// The expert's detail travels to the booking screen as a Serializable extra.
		OrderExpertByTelActivity booking = start(OrderExpertByTelActivity.class,
				new Intent().putExtra("expert_detail", (Serializable) await(info::get)));
		((Spinner) booking.findViewById(R.id.wait_time_spiner)).setSelection(0); // 30 minutes
		// Idling delivers the spinner's selection before the booking is sent.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) booking.findViewById(R.id.expert_detail_tv)).setText("想咨询婚姻问题");
		// The title bar's right view submits the booking.
		booking.findViewById(R.id.titlebar_layout_right).performClick();
		await(() -> "恭喜您，电话预约成功，请保持手机畅通！".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

		MyOrderExpertFragment bookings = new MyOrderExpertFragment();
		Host host = host(bookings);
		bookings.setUserVisibleHint(true); // as its pager would
		ListView list = host.findViewById(R.id.my_add_expert_list_lv);
		await(() -> items(list) == 1 ? true : null);
		View row = row(list, 0);
		assertEquals("状态：准备中", text(row, R.id.status));
		assertEquals("留言：想咨询婚姻问题", text(row, R.id.ask_msg));
		// The countdown may tick before it is read, so both 00:30:00 and any 00:29:xx are
		// accepted.
		assertTrue(text(row, R.id.wait_times).matches("00:30:00|00:29:\\d\\d")); // counting down
		row.findViewById(R.id.cancel).performClick();
		await(() -> "状态：已经取消".equals(text(row(list, 0), R.id.status)) ? true : null);
		// After cancelling, the same button reads as delete.
		assertEquals("删  除", text(row(list, 0), R.id.cancel));
		row(list, 0).findViewById(R.id.cancel).performClick();
		// Deleting removes the booking, leaving no rows.
		await(() -> items(list) == 0 ? true : null);
	}

	/** A logged-in user (password kept as LoginActivity keeps it), with a paid recharge product if given. */
	private void user(String mobile, String payProduct) {
		// Stored before the user is created, as the login screen would store it.
		new SharedPreferencesUtil(app).setValue("password", "secret");
		CallTypeActivityTest.newUser(app, mobile);
		if (payProduct != null) {
			// The top-up asks for a UnionPay tn with mission 7 and completes that payment at the
			// backend.
			AtomicReference<Object> tn = new AtomicReference<Object>();
			CommonAction.getInstance(app).setCallback(tn::set);
			CommonAction.getInstance(app).getUnionPayTn((short) 7, payProduct);
			assertTrue(BackendServer.completePayment(((GetUnionPayTnRes) await(tn::get)).getTn()));
			// The login is cleared and made again, so the login bean carries the new balance;
			// await returns once it is set.
			BaseApplication.getInstance().setLoginBean(null);
			LoginAction.getInstance(app).mobileLogin(mobile, "secret", false);
			await(() -> BaseApplication.getInstance().getLoginBean());
		}
	}

	/**
	 * Buys directly through CommonApi with mission 15; a failure leaves answer null, so the wait
	 * does not end.
	 */
	private void buy(String productId) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		CommonApi api = new CommonApi(app);
		api.setCallback(new UICallBack() {
			public void success(short mission, Object response) {
				answer.set(response);
			}

			public void fail(short mission, String e) {
			}
		});
		api.buyExpertProduct((short) 15, productId);
		await(answer::get);
	}

	/** The expert's detail screen, then its first product row's screen. */
	private ProductDetailActivity product(Intent expert) {
		// Starts the expert's detail screen from the given intent.
		ExpertDetailActivity detail = start(ExpertDetailActivity.class, expert);
		LinearLayout rows = detail.findViewById(R.id.produce_ll);
		// More than one child means at least one product row has loaded after the first child, and
		// index 1 is the first product row.
		await(() -> rows.getChildCount() > 1 ? true : null);
		rows.getChildAt(1).performClick();
		return start(ProductDetailActivity.class, shadowOf(app).getNextStartedActivity());
	}

	private static View buyButton(ProductDetailActivity product) {
		// The buy button is the right button in the action bar's custom view.
		return product.getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
	}

	private static Host host(Fragment fragment) {
		// The host is set up before the fragment is added, and commitNow makes the fragment's
		// views findable as soon as this returns.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	/**
	 * Data rows only: for example, an adapter count of 3 with one header and one footer gives 1.
	 */
	private static int items(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Skips the header views, so item 0 with one header is adapter position 1; each call builds a
	 * fresh view from the adapter's current data.
	 */
	private static View row(ListView list, int item) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + item, null, list);
	}
}
