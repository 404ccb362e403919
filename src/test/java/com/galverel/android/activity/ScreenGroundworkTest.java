/*
 * Checks that the two kinds of base activity wire their layouts and click handlers: a BaseActivity
 * subclass through a click that starts the web page screen, and a BaseActivityEx subclass through
 * a view its intent makes visible and a click that opens a dialog.
 */
package com.galverel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.ModifyAvatarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The base screens: a BaseActivity and a BaseActivityEx subclass with their views and clicks. */
@RunWith(RobolectricTestRunner.class)
public class ScreenGroundworkTest {

	@Test
	public void baseActivityBindsViewsAndClicks() {
		HelpMainActivity help = Robolectric.setupActivity(HelpMainActivity.class);
		help.findViewById(R.id.reward_rule_ll).performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(GWebViewActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing page type fails the check.
		assertEquals(2, next.getIntExtra("page_type", 0));
	}

	@Test
	public void baseActivityExInjectsLayoutViewsAndNumericClickIds() {
		// type1 "1" is the case in which the age and sex row is shown.
		Intent intent = new Intent().putExtra("type1", "1");
		ConsultQuestionActivity consult = Robolectric.buildActivity(ConsultQuestionActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, consult.findViewById(R.id.ll_age_sex).getVisibility());
		consult.findViewById(R.id.bt_insert_image).performClick();
		// The insert-image button opens the avatar dialog, which shows that its numeric click id
		// is bound.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ModifyAvatarDialog);
	}
}
