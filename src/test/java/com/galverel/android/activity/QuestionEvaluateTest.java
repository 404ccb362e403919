/*
 * Covers what an asker does once answers come in: rating the experts of an answered question, and
 * the operate menu on a question page that hides a question, deletes it or leads to missions.
 * Questions are posted through AskQuestionTest.ask and answered with BackendServer.expertAnswer.
 * The screens are opened with intents built here and driven through their title bars and dialogs.
 * The menu helper waits for the page title to show the question before it opens the menu, because
 * the page loads after setup.
 */
package com.galverel.android.activity;

import static com.galverel.android.AppTestSupport.await;
import static com.galverel.android.activity.AskQuestionTest.ask;
import static com.galverel.android.activity.AskQuestionTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galverel.android.AppTestSupport;
import com.galverel.android.dialog.EvaluateQuestionDialog;
import com.galverel.android.framework.action.BackendRoundTripTest;
import com.galverel.android.full.user.R;
import com.galverel.stub.backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E4: QuestionDetailActivity's 评介服务 button, the question menu of QuestionDetailBaseActivity (hide, delete), EvaluateQuestionActivity, EvaluateQuestionDialog. */
@RunWith(RobolectricTestRunner.class)
public class QuestionEvaluateTest {

	@Before
	public void backend() {
		AppTestSupport.startBackend();
	}

	@Test
	public void evaluateThenHide() throws Exception {
		// One question is answered and evaluated; the other stays unanswered and is hidden later.
		BackendRoundTripTest.registerAndLogin("13918810021", "secret");
		String answered = ask("4", "孩子不愿意上学，每天早上都哭闹，家长应该怎么办？");
		String other = ask("3", "异地恋总是缺乏安全感，我应该如何调整自己的心态？");
		BackendServer.expertAnswer("20001", answered, "先了解孩子在学校遇到了什么。");
		ActivityController<QuestionDetailActivity> detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class).putExtra("qid", answered)).setup();
		// The custom title view is awaited; right_btn1 on it opens the evaluation.
		View titleBar = await(() -> detail.get().getSupportActionBar().getCustomView()); // once the question has loaded
		titleBar.findViewById(R.id.right_btn1).performClick();
		Intent toEvaluate = shadowOf(detail.get()).getNextStartedActivity();
		detail.pause().stop().destroy(); // no layout of this screen runs into the next test
		// The evaluation screen is opened with the question id and its reward, here "0".
		assertEquals(answered, toEvaluate.getStringExtra("qid"));
		assertEquals("0", toEvaluate.getStringExtra("reward"));

		EvaluateQuestionActivity evaluate = Robolectric.buildActivity(EvaluateQuestionActivity.class, toEvaluate).setup().get();
		GridView experts = evaluate.findViewById(R.id.gridview);
		// Only the one expert who answered is offered for rating.
		await(() -> experts.getAdapter().getCount() == 1 ? true : null);
		// The row view is passed with the index, as a real tap would, so the grid's item listener
		// gets both.
		experts.performItemClick(experts.getAdapter().getView(0, null, experts), 0, 0);
		evaluate.findViewById(R.id.radioGroupButton0).performClick();
		// Submits after picking the expert and the first rating option; success closes the screen,
		// hence the wait on isFinishing.
		evaluate.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
		await(() -> evaluate.isFinishing() ? true : null);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The evaluated question is expected first in the asker's old-question list.
		JSONArray history = (JSONArray) call(api -> api.getmyoldquestionlist((short) 23));
		assertEquals(answered, history.getJSONObject(0).getString("qid"));

		// hidden from the question menu, it leaves the public lists
		QuestionDetailBaseActivity base = open(other);
		// Item 0 of the menu hides the question, and the screen closes on success.
		menu(base, "异地恋总是缺乏安全感，我应该如何调整自己的心态？", 0);
		await(() -> base.isFinishing() ? true : null);
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// A search for a word of the hidden question now gets the backend's empty-result reply.
		assertEquals("结果为空", call(api -> api.searchQuestion("异地恋")));
	}

	@Test
	public void deleteNeedsMoneyOrCreditAndTheDialogLeadsToEvaluation() {
		BackendRoundTripTest.registerAndLogin("13918810022", "secret"); // balance 0, credit 10
		String qid = ask("3", "朋友借钱不还，还总是找借口，我该不该继续催他？");
		QuestionDetailBaseActivity base = open(qid);
		// Item 1 deletes; with a zero balance it is refused with a toast and the screen stays open
		// for the next item.
		menu(base, "朋友借钱不还，还总是找借口，我该不该继续催他？", 1);
		assertEquals("您的余额不足，请充值后再操作！", ShadowToast.getTextOfLatestToast());
		// Item 2 asks for confirmation; idling after the confirm runs the queued work before the
		// started activity is checked.
		menu(base, "朋友借钱不还，还总是找借口，我该不该继续催他？", 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyMissionActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());

		// the dialog the menu shows an hour after asking: it opens the evaluation with the reward
		EvaluateQuestionDialog.newInstance(qid, "5").show(base.getSupportFragmentManager(), "EvaluateQuestionDialog");
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toEvaluate = shadowOf(base).getNextStartedActivity();
		EvaluateQuestionActivity evaluate = Robolectric.buildActivity(EvaluateQuestionActivity.class, toEvaluate).setup().get();
		// The tip confirms the screen opened through the dialog, with the reward it carried.
		assertEquals("选择服务满意的专家(1-3位),平分赏金。", ((TextView) evaluate.findViewById(R.id.tv_tip)).getText().toString());
		assertEquals(qid, toEvaluate.getStringExtra("qid"));
	}

	/**
	 * Builds the pager screen over the given questions, with a placeholder title per question at
	 * the same index and the first one shown; the real text replaces these once each page loads,
	 * which menu waits for.
	 */
	private static QuestionDetailBaseActivity open(String... qids) {
		ArrayList<String> titles = new ArrayList<String>();
		for (String qid : qids) {
			titles.add("问题" + qid);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailBaseActivity.class)
				.putStringArrayListExtra("qidList", new ArrayList<String>(Arrays.asList(qids)))
				.putStringArrayListExtra("titleList", titles).putExtra("currentPosition", 0);
		return Robolectric.buildActivity(QuestionDetailBaseActivity.class, intent).setup().get();
	}

	/** Once the page of this question has loaded, its 操作 menu, then the item. */
	private static void menu(QuestionDetailBaseActivity base, String question, int item) {
		// Compared with the full question text, not the placeholder title, so the wait ends only
		// once the page has loaded; the title view's id comes from com.galverel.service.R.
		await(() -> question.equals(((TextView) base.getSupportActionBar().getCustomView().findViewById(com.galverel.service.R.id.title))
				.getText().toString()) ? true : null);
		Button operate = base.getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
		assertEquals("操作", operate.getText().toString());
		operate.performClick();
		// The latest dialog must be the menu just opened, checked as showing before an item is
		// clicked.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		shadowOf(menu).clickOnItem(item);
	}
}
