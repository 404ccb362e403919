/*
 * Drives the recharge, recharge history, spending history with rating, and mission screens against
 * the stub backend, each test starting from a freshly registered, logged-in user. Helpers handle
 * the shared steps: newUser makes a unique account, rechargeScreen opens the recharge screen with
 * a product picked, and newOrder and paidRecharge create and settle orders without the UI.
 * Payments are settled on the backend side with BackendServer.completePayment, while plugin and
 * screen results are fed to the app through Robolectric shadows. Waits go through await, with
 * suppliers that return null until the expected state appears.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.action.CommonAction;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.GetPayNoRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;
import com.unionpay.PayActivity;
import com.unionpay.UPPayAssistEx;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** F1-F4: recharge, recharge history, spending history with its rating, missions. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
	/**
	 * Static, so the count carries on from test to test in the same JVM and every newUser call
	 * gets its own mobile number.
	 */
	private static int counter;
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/** A registered, logged-in user whose login is stored as registration stores it. */
	private void newUser() {
		// The counter is padded to four digits, so the first call gives 13960600001; from 10000
		// on, the format widens and the number gets one digit longer.
		String mobile = String.format("1396060%04d", ++counter);
		CallTypeActivityTest.newUser(app, mobile);
		// Username and password are written under the keys the app reads its stored login from, so
		// code that logs in again from storage finds this account.
		SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
		sp.setValue("user_name", mobile);
		sp.setValue("password", "secret");
	}

	private static void awaitToast(String text) {
		// Written as text.equals(...) so a null latest toast counts as not yet shown instead of
		// throwing.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
	}

	private static void clickRow(AdapterView<?> list, int position, int button) {
		// Builds a fresh row view from the adapter, passing null so no view is recycled, and
		// clicks the button inside it; this reaches the per-row click listeners the adapter
		// attaches, rather than the list's laid-out children.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	/** AccountRechargeActivity with its products, the given one picked. */
	private AccountRechargeActivity rechargeScreen(int position) {
		AccountRechargeActivity screen = Robolectric.setupActivity(AccountRechargeActivity.class);
		ListView products = screen.findViewById(R.id.account_recharge_lv);
		// Products arrive asynchronously, so clicking before the adapter has rows would pick
		// nothing.
		await(() -> products.getAdapter().getCount() > 0 ? true : null);
		// The row index also serves as the item id; position 0 is the first product the backend
		// lists.
		products.performItemClick(null, position, position);
		return screen;
	}

	/** A recharge order number from getepayno. */
	private String newOrder(String productId) {
		AtomicReference<Object> answer = new AtomicReference<Object>();
		// The callback is set before the request is sent, so the response lands in answer whenever
		// it arrives.
		CommonAction.getInstance(app).setCallback(answer::set);
		CommonAction.getInstance(app).getEpayNoReq((short) 4, productId);
		// await returns the first non-null value the callback stored; any reply that is not a
		// GetPayNoRes surfaces here as a ClassCastException.
		return ((GetPayNoRes) await(answer::get)).getOderid();
	}

	/** A recharge order paid by the payment server (as F1's paid path ends). */
	private void paidRecharge(String productId) {
		// Asserting here stops the test at the failing settlement rather than later at a wrong
		// balance.
		assertTrue(BackendServer.completePayment(newOrder(productId)));
	}

	@Test
	public void unionPayRechargeCreditsTheBalanceOncePaid() {
		newUser();
		AccountRechargeActivity screen = rechargeScreen(0); // 充值10元
		// Makes the stub plugin report the next payment as paid; the next test leaves this out to
		// get an unpaid answer.
		UPPayAssistEx.markNextPaymentPaid();
		screen.findViewById(R.id.unionpay_bt).performClick();
		// The recharge screen starts the plugin for a result; its intent carries the order number
		// under "tn", which is what the backend settles.
		Intent plugin = await(() -> shadowOf(screen).getNextStartedActivityForResult()).intent;
		// the payment server is told by the bank, the plugin answers the app
		assertTrue(BackendServer.completePayment(plugin.getStringExtra("tn")));
		// Running PayActivity with the same intent produces the result intent the plugin would
		// return, which is then delivered to the recharge screen.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The balance is read from the cached login bean, which changes only once the app reloads
		// the login, hence the wait; product 0 credits 10.
		await(() -> "10".equals(BaseApplication.getInstance().getLoginBean().getMoney()) ? true : null);
	}

	@Test
	public void unpaidPluginAnswerLeavesTheLoginAsItWas() {
		newUser();
		AccountRechargeActivity screen = rechargeScreen(0);
		screen.findViewById(R.id.unionpay_bt).performClick();
		Intent plugin = await(() -> shadowOf(screen).getNextStartedActivityForResult()).intent;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// Compared by identity below, so even a reload that returned equal values would fail the
		// check.
		Object login = BaseApplication.getInstance().getLoginBean();
		shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Runs any queued main-thread work first, so a refresh queued after the dialog would
		// already have replaced the bean.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login == BaseApplication.getInstance().getLoginBean());
	}

	@Test
	public void mobileCardRechargeIsSubmittedAndAnEmptyCardNumberIsRefused() {
		newUser();
		AccountRechargeActivity screen = rechargeScreen(0); // 充值10元
		screen.findViewById(R.id.mobile_card_bt).performClick();
		Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
		RechargeByMobileCardActivity card = Robolectric.buildActivity(RechargeByMobileCardActivity.class, next).setup().get();
		card.findViewById(R.id.recharge_type_tv).performClick();
		// Chooses the first card type from the chooser dialog, so the card number is the only
		// field missing on the first submit.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		((TextView) card.findViewById(R.id.card_password)).setText("123456");
		card.findViewById(R.id.ok_bt).performClick();
		// The empty card number is checked synchronously on the click, so the toast is already
		// there without waiting.
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		((TextView) card.findViewById(R.id.card_num)).setText("1234567890");
		card.findViewById(R.id.ok_bt).performClick();
		awaitToast("提交充值成功");
		assertTrue(card.isFinishing());
		// the card gateway pays the order the recharge screen got
		String userId = BaseApplication.getInstance().getLoginBean().getUserid();
		// The recharge screen passed its order id to the card screen; settling that id credits
		// product 0's 10 to the backend user record.
		assertTrue(BackendServer.completePayment(next.getStringExtra("recharge_orderid")));
		assertEquals("10", BackendServer.user(userId).get("money").getAsString());
	}

	@Test
	public void payHistoryShowsTheBalanceAfterEachRecharge() {
		newUser();
		// Product 2 pays 50 with a 5 gift and product 1 pays 10, so after both the balance is 60
		// and the gift stays 5, which the row of the later recharge shows.
		paidRecharge("2"); // 50 + 5
		paidRecharge("1"); // 10
		PayHistoryActivity screen = Robolectric.setupActivity(PayHistoryActivity.class);
		ListView list = screen.findViewById(R.id.pay_history_lv);
		await(() -> list.getAdapter().getCount() > 2 ? true : null);
		TextView after = list.getAdapter().getView(1, null, list).findViewById(R.id.pay_money_after); // the last recharge
		TextView giftAfter = list.getAdapter().getView(1, null, list).findViewById(R.id.gift_money_after);
		assertEquals("充值后金额：60元", after.getText().toString());
		assertEquals("充值后赠送金额：5元", giftAfter.getText().toString());
	}

	@Test
	public void spendingIsRatedOnceWithAComment() {
		newUser();
		paidRecharge("2");
		AtomicReference<Object> bought = new AtomicReference<Object>();
		CommonApi api = new CommonApi(app);
		// Both outcomes fill the reference, so the await below ends whether the purchase succeeds
		// or fails.
		api.setCallback(new UICallBack() {
			public void success(short mission, Object response) {
				bought.set(response);
			}

			public void fail(short mission, String e) {
				bought.set(e);
			}
		});
		// Spends 20 of the 55 that product 2 credited, giving the history a spending row to rate.
		api.buyExpertProduct((short) 15, "30003"); // 20 元
		await(bought::get);
		ConsumeHistoryActivity history = Robolectric.setupActivity(ConsumeHistoryActivity.class);
		ListView list = history.findViewById(R.id.consume_history_lv);
		await(() -> list.getAdapter().getCount() > 2 ? true : null);
		clickRow(list, 1, R.id.give_a_mark_btn);
		Intent next = shadowOf(history).getNextStartedActivityForResult().intent;
		MarkConsumeActivity mark = Robolectric.buildActivity(MarkConsumeActivity.class, next).setup().get();
		// The fifth score cell, index 4, is the one the row later shows as a score of 5.
		clickRow(mark.findViewById(R.id.score_gridview), 4, R.id.score);
		mark.findViewById(R.id.titlebar_layout_right).performClick();
		// The first submit carries a score but no comment and is refused with a toast; the comment
		// is then filled in and the same button sends it.
		assertEquals("请输入您对此次消费的评介", ShadowToast.getTextOfLatestToast());
		((TextView) mark.findViewById(R.id.content_et)).setText("很快解决了问题");
		mark.findViewById(R.id.titlebar_layout_right).performClick();
		awaitToast("评分成功！");
		// Hands the rating screen's result code back to the history so it reloads; the row is
		// rebuilt in the loop until it shows the new score.
		shadowOf(history).receiveResult(next, shadowOf(mark).getResultCode(), null);
		await(() -> {
			TextView score = list.getAdapter().getView(1, null, list).findViewById(R.id.give_a_mark_tv);
			return "评分：5".equals(score.getText().toString()) ? true : null;
		});
	}

	@Test
	public void eachMissionSharesToTheChannelOfItsRowAndRaisesTheCredit() {
		newUser();
		// The credit before any mission, kept to compare with the refreshed login at the end.
		String credit = BaseApplication.getInstance().getLoginBean().getCredit();
		MyMissionActivity screen = Robolectric.setupActivity(MyMissionActivity.class);
		ListView list = screen.findViewById(R.id.mission_lv);
		await(() -> list.getAdapter().getCount() > 0 ? true : null);
		// One expected share channel per row, in adapter order; the row count is checked against
		// it, so a missing or extra mission fails.
		String[] channels = { "WechatMoments", "WechatMoments", "QZone", "SinaWeibo" }; // MyMissionAdapter's rows
		assertEquals(channels.length, list.getAdapter().getCount());
		Intent login = null;
		for (int row = 0; row < channels.length; row++) {
			TextView dest = list.getAdapter().getView(row, null, list).findViewById(R.id.add_date);
			assertEquals("余额有效期延长：" + channels[row], dest.getText().toString());
			// Drains services started earlier, so the await below can only see the one this row's
			// click starts.
			while (shadowOf(app).getNextStartedService() != null) {
			}
			clickRow(list, row, R.id.mission_bt);
			// The intent of the last share is kept so that the login service can be run once all
			// four missions are done.
			login = await(() -> shadowOf(app).getNextStartedService()); // finished: the login is refreshed
			assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		}
		// Robolectric records started services but does not run them, so the login service is run
		// here with the kept intent to refresh the cached login.
		Robolectric.buildService(LoginService.class, login).startCommand(0, 1);
		await(() -> !credit.equals(BaseApplication.getInstance().getLoginBean().getCredit()) ? true : null);
		// The four shares together must raise the credit by 80; a credit of 10, for example, must
		// become 90.
		assertEquals(Integer.parseInt(credit) + 80, Integer.parseInt(BaseApplication.getInstance().getLoginBean().getCredit()));
	}

	@Test
	public void rechargeAndMissionsReportANetworkFailure() throws Exception {
		newUser();
		CommonAction recharge = CommonAction.getInstance(app);
		// Each request is run through AppTestSupport.unreachable with its own action object, and
		// the value it returns must be a Volley error, for the product list and the mission list
		// alike.
		assertTrue(AppTestSupport.unreachable(recharge, () -> recharge.getPayProductReq((short) 3)) instanceof VolleyError);
		UserMsgAction missions = UserMsgAction.getInstance(app);
		assertTrue(AppTestSupport.unreachable(missions, () -> missions.getMissionReq((short) 1)) instanceof VolleyError);
	}
}
