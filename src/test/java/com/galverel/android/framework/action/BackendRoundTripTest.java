/*
 * Drives LoginAction and CommonApi against a local backend that is started once for the class, and
 * checks that each reply reaches the callback with the expected type. Each request is fired and
 * the test then blocks in await until a callback has put a value into a holder. registerAndLogin
 * chains three steps: a verify-code request, a registration that uses the SMS code BackendServer
 * recorded for that mobile, and a login. Every test uses its own mobile number, so registrations
 * in the shared backend never collide.
 */
package com.galverel.android.framework.action;

import static com.galverel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galverel.android.AppTestSupport;
import com.galverel.android.framework.bean.responsebean.CreateQuestionRes;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.QuestionDetailRes;
import com.galverel.android.framework.bean.responsebean.RegisterRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.ui.BaseApplication;
import com.galverel.stub.backend.BackendServer;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The app's actions and CommonApi against the backend replacement, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class BackendRoundTripTest {

	@BeforeClass
	public static void startBackend() {
		AppTestSupport.startBackend();
	}

	/**
	 * Whatever the action delivers, a reply bean or an error string, goes into the
	 * AtomicReference, and await is handed a supplier that stays null until then. The callback is
	 * set before the request runs so that an early reply is not missed. LoginAction is shared
	 * through getInstance, so each call replaces the callback left by the previous one.
	 */
	private static Object call(Runnable request, LoginAction action) {
		AtomicReference<Object> answer = new AtomicReference<>();
		action.setCallback(answer::set);
		request.run();
		return await(answer::get);
	}

	/** Registers a user with the SMS code the backend logged, then logs in. */
	public static LoginRes registerAndLogin(String mobile, String password) {
		Context context = RuntimeEnvironment.getApplication();
		LoginAction action = LoginAction.getInstance(context);
		// The reply itself is ignored. Waiting for it ensures the backend has handled the request
		// before smsCode reads the code for this mobile.
		call(() -> action.getVerifyCode(mobile, "reg"), action);
		RegisterRes registered = (RegisterRes) call(
				() -> action.register(mobile, password, BackendServer.smsCode(mobile), "0"), action);
		assertEquals("true", registered.getCreatestatus());
		new SharedPreferencesUtil(context).setValue("password", password);
		return (LoginRes) call(() -> action.mobileLogin(mobile, password, false), action);
	}

	@Test
	public void registerThenLoginHoldsTheLogin() {
		LoginRes login = registerAndLogin("13911110001", "secret1");
		assertEquals("13911110001", login.getMobile());
		// The bean returned is the one the application now holds, so mobileLogin stores the login
		// on BaseApplication as well as returning it.
		assertEquals(login, BaseApplication.getInstance().getLoginBean());
	}

	@Test
	public void wrongPasswordGivesTheServersError() {
		registerAndLogin("13911110002", "secret2");
		LoginAction action = LoginAction.getInstance(RuntimeEnvironment.getApplication());
		Object answer = call(() -> action.mobileLogin("13911110002", "wrong", false), action);
		// A rejected login reaches the callback as an error String instead of a LoginRes.
		assertTrue(answer instanceof String);
		assertTrue(!((String) answer).isEmpty());
	}

	@Test
	public void commonApiReadsStringAndJsonReplies() {
		registerAndLogin("13911110003", "secret3");
		CommonApi api = new CommonApi(RuntimeEnvironment.getApplication());
		AtomicReference<Object> answer = new AtomicReference<>();
		api.setCallback(new UICallBack() {
			@Override
			public void success(short mission, Object response) {
				// A null reply is skipped, and compareAndSet keeps only the first non-null one, so
				// a later success cannot replace the value before the test reads it. fail, by
				// contrast, overwrites whatever is there.
				if (response != null) {
					answer.compareAndSet(null, response);
				}
			}

			@Override
			public void fail(short mission, String e) {
				answer.set(e);
			}
		});

		api.getrollingmsg((short) 202);
		JSONArray notices = (JSONArray) await(answer::get);
		assertTrue(notices.length() > 0);

		// The holder is cleared before each new request, so that await waits for this reply and
		// not the previous one.
		answer.set(null);
		api.createQuestion((short) 25, "0", "0", "0", "0", "1", "0", "0", "0", "我的合同纠纷应该怎样处理才比较合适呢？", "");
		CreateQuestionRes created = (CreateQuestionRes) await(answer::get);
		assertNotNull(created.getQid());

		answer.set(null);
		// This uses the qid returned by the create call, and the question text written there is
		// expected back as the detail's msg.
		api.getQuestionDetail((short) 26, created.getQid());
		QuestionDetailRes detail = (QuestionDetailRes) await(answer::get);
		assertEquals("我的合同纠纷应该怎样处理才比较合适呢？", detail.getMsg());
	}

	@Test
	public void listRepliesReachTheCallbackOnce() {
		registerAndLogin("13911110004", "secret4");
		CommonApi api = new CommonApi(RuntimeEnvironment.getApplication());
		List<Object> answers = new ArrayList<>();
		api.setCallback(new UICallBack() {
			@Override
			public void success(short mission, Object response) {
				answers.add(response);
			}

			@Override
			public void fail(short mission, String e) {
				answers.add(e);
			}
		});
		api.getrollingmsg((short) 202);
		// The check below runs as soon as the first reply is in, so it sees a second delivery only
		// if that delivery has already arrived.
		await(() -> answers.isEmpty() ? null : true);
		assertEquals(1, answers.size());
		assertTrue(answers.get(0) instanceof JSONArray);
	}
}
