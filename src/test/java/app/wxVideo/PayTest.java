package app.wxVideo;

import static app.wxVideo.SendTest.click;
import static app.wxVideo.SendTest.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import c.b.BP;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The same file mainAct's getPreferences uses, which is named after the activity class.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mainAct", 0);

	@After
	public void reset() {
		// Restores the unpaid answer so later tests start unpaid.
		BP.setPaidForTest(false);
		// Drops any default uncaught-exception handler the activity set, so it does not carry into
		// later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void sendSmallClip(mainAct activity) throws Exception {
		activity.autoConvertBox.setChecked(false);
		// -1 is RESULT_OK; an empty file is enough because conversion is turned off.
		activity.onActivityResult(1, -1, new android.content.Intent().setData(android.net.Uri.fromFile(tmp.newFile())));
		activity.secondaryButton.performClick();
	}

	/** Chooses a pay method: the order id is kept while the stand-in answers, then dropped when it answers unpaid. */
	private void payUnpaid(mainAct activity, AlertDialog choice, int which) {
		// Lets the choice dialog show before its button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		choice.getButton(which).performClick();
		// One task only: the order id is stored and both buttons are disabled before the answer is
		// handled.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(prefs.contains("payorderId"));
		assertFalse(activity.primaryButton.isEnabled() || activity.secondaryButton.isEnabled());
		// Running the rest delivers the unpaid answer, which drops the id and enables the buttons
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.contains("payorderId"));
		assertTrue(activity.primaryButton.isEnabled() && activity.secondaryButton.isEnabled());
	}

	@Test
	public void payingThroughTheStandInEndsUnpaid() throws Exception {
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		View payBt = activity.findViewById(R.id.payBt);
		// The button starts hidden and appears only after a send has finished.
		assertEquals(View.GONE, payBt.getVisibility());
		sendSmallClip(activity);
		dialog("视频已放入微信");
		assertEquals(View.VISIBLE, payBt.getVisibility());
		payBt.performClick();
		payUnpaid(activity, dialog("请选择支付方式"), AlertDialog.BUTTON_NEGATIVE);

		// The menu's only item opens the same choice; positive picks the other method.
		shadowOf(activity).clickMenuItem(0);
		payUnpaid(activity, dialog("请选择支付方式"), AlertDialog.BUTTON_POSITIVE);
		// Still unpaid, so even 3 yields no flag.
		assertEquals("", activity.getFlag(3));
	}

	@Test
	public void aPaymentWritesTheCodeAndEndsSponsoring() throws Exception {
		BP.setPaidForTest(true);
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		sendSmallClip(activity);
		click(dialog("视频已放入微信"), AlertDialog.BUTTON_NEGATIVE);
		click(dialog("请选择支付方式"), AlertDialog.BUTTON_POSITIVE);
		// The written file must hold exactly gl's code, or refreshPayState would not find a match.
		assertEquals(activity.gl(activity), new String(Files.readAllBytes(new File(activity.primaryDir).toPath())));
		assertEquals(View.GONE, activity.findViewById(R.id.payBt).getVisibility());

		sendSmallClip(activity);
		AlertDialog done = dialog("视频已放入微信");
		assertEquals("启动微信", done.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Once paid, the sent dialog no longer offers the negative button.
		assertEquals(View.GONE, done.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.payBt).getVisibility());
	}

	@Test
	public void aPendingOrderIsQueriedAtStartAndCanBeAbandoned() throws Exception {
		// commit writes at once, so the id is in place before the activity reads it.
		prefs.edit().putString("payorderId", "order1").commit();
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		assertFalse(activity.primaryButton.isEnabled() || activity.secondaryButton.isEnabled());
		AlertDialog notPaid = dialog("上一订单未支付成功");
		click(notPaid, AlertDialog.BUTTON_POSITIVE);
		AlertDialog again = dialog("上一订单未支付成功");
		// Retrying queries again and shows a new dialog instead of reusing the old one.
		assertNotSame(notPaid, again);
		// Neutral abandons the order: the id is removed and both buttons are enabled.
		click(again, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(prefs.contains("payorderId"));
		assertTrue(activity.primaryButton.isEnabled() && activity.secondaryButton.isEnabled());
	}
}
