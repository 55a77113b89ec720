package app.wxVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pellavio.ffmpeggui.Gui;
import com.pellavio.ffmpeggui.InputDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void crashReportIsShownAtStartAndCleared() {
		// Named "mainAct" because getPreferences uses the activity's class name.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mainAct", 0);
		// Seeds a stored report as if the previous run had crashed.
		prefs.edit().putString("error", "java.lang.IllegalStateException: boom").commit();
		Robolectric.setupActivity(mainAct.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("java.lang.IllegalStateException: boom", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming removes the report, so it is shown only once.
		assertFalse(prefs.contains("error"));
	}

	@Test
	public void shareStartsTheChooserWithTheAppsText() {
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		activity.findViewById(R.id.shareBt).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Checks only that the link is included, not the whole text.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://downloads.example/wxv"));
	}

	@Test
	public void trimBoxShowsAndHidesTheTrimFields() {
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		View fields = activity.findViewById(R.id.trimLayout);
		// The trim fields start hidden, and each click toggles them.
		assertEquals(View.GONE, fields.getVisibility());
		activity.findViewById(R.id.trimBox).performClick();
		assertEquals(View.VISIBLE, fields.getVisibility());
		activity.findViewById(R.id.trimBox).performClick();
		assertEquals(View.GONE, fields.getVisibility());
	}

	@Test
	public void inputDialogHandsTheTypedTextToItsGuiAndCancelHandsNothing() {
		mainAct activity = Robolectric.setupActivity(mainAct.class);
		final List<String> entered = new ArrayList<String>();
		Gui gui = new Gui() {
			public void onEnter(String text) {
				entered.add(text);
			}
		};
		// The last argument is the field's starting text.
		InputDialog dialog = new InputDialog(activity, gui, "名称", "old");
		dialog.show();
		EditText text = (EditText) dialog.findViewById(com.pellavio.ffmpeggui.R.id.input_edit_text);
		assertEquals("old", text.getText().toString());
		text.setText("new name");
		dialog.findViewById(com.pellavio.ffmpeggui.R.id.input_button_ok).performClick();
		assertFalse(dialog.isShowing());

		dialog = new InputDialog(activity, gui, "名称", "old");
		dialog.show();
		dialog.findViewById(com.pellavio.ffmpeggui.R.id.input_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Only OK delivered text; cancel closed the dialog without calling onEnter.
		assertEquals(List.of("new name"), entered);
	}
}
