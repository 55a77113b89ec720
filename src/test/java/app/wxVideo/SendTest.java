package app.wxVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import com.pellavio.ffmpeggui.EncodeService;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private mainAct activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(mainAct.class);
	}

	@After
	public void dropCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** A video made by ffmpeg from one of its lavfi sources. */
	static File video(File dir, String source, int seconds) throws Exception {
		File f = new File(dir, "in.mp4");
		Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", source, "-f", "lavfi", "-i", "sine",
				"-t", "" + seconds, "-pix_fmt", "yuv420p", f.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dir, "ffmpeg.log")).start();
		// Fails at once if ffmpeg could not make the clip; its output is kept in ffmpeg.log.
		assertEquals(0, p.waitFor());
		return f;
	}

	private void choose(File video) {
		activity.primaryButton.performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("video/*", picker.getType());
		// Returns the file as a file URI, so onActivityResult takes the path straight from it.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
	}

	/** Runs the main looper, and starts EncodeService as the system would, until cond holds. */
	static void until(BooleanSupplier cond) throws Exception {
		// Up to 1200 rounds of 50 ms, about one minute, before the final assert fails.
		for (int i = 0; i < 1200 && !cond.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Robolectric only records started services; building and starting one here runs the
			// real EncodeService.
			if (service != null) Robolectric.buildService(EncodeService.class, service).create().startCommand(0, 1);
		}
		assertTrue(cond.getAsBoolean());
	}

	static AlertDialog dialog(String message) throws Exception {
		until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matched by prefix because messages go on past the checked text; "" + turns a null
			// message into "null".
			return d != null && d.isShowing() && ("" + shadowOf(d).getMessage()).startsWith(message);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void toast(String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the work the click posted before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File[] inWeChat() {
		// Null while nothing has been sent, since the directory does not exist yet.
		return new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin").listFiles();
	}

	@Test
	public void sendsATrimmedConvertedClipToWeChat() throws Exception {
		choose(video(tmp.getRoot(), "testsrc=size=320x240:rate=24", 5));
		activity.findViewById(R.id.trimBox).performClick();
		((EditText) activity.findViewById(R.id.startInput)).setText("1");
		((EditText) activity.findViewById(R.id.endInput)).setText("3");
		activity.secondaryButton.performClick();
		Object progress = activity.progressDialog;
		// A second click during conversion must not open another progress dialog.
		activity.secondaryButton.performClick();
		assertSame("a send while converting is ignored", progress, activity.progressDialog);

		// No duration is registered for this file, so the app asks for one; empty and 0 are
		// refused and keep the dialog open.
		AlertDialog ask = dialog("获取源视频时长失败");
		EditText duration = (EditText) shadowOf(ask).getView();
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("请填写视频大概时长(单位秒)！", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());
		duration.setText("0");
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertEquals("请填写大于0的时长！", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isShowing());
		duration.setText("5");
		click(ask, AlertDialog.BUTTON_POSITIVE);
		assertFalse(ask.isShowing());

		dialog("视频已放入微信");
		File[] sent = inWeChat();
		assertEquals(1, sent.length);
		assertTrue(sent[0].getName().endsWith(".conv.mp4"));
		assertTrue(sent[0].length() > 0 && sent[0].length() < 1000000);
		// The converted copy is deleted from outDir once it has been copied.
		assertEquals(0, new File(activity.outDir).list().length);
		assertTrue("EncodeService reported progress", activity.progress > 0);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("its progress notification ended", shadowOf(nm).getAllNotifications().isEmpty());
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
				sent[0].getPath()).start();
		double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
		// Trimming 1 to 3 gives -ss 1 -t 2, about 2 seconds; 0.3 seconds allows for ffmpeg's cut.
		assertEquals(2.0, seconds, 0.3);
	}

	@Test
	public void checksStopTheSendBeforeEncoding() throws Exception {
		File video = video(tmp.getRoot(), "testsrc", 1);
		// A reported 4000 ms, so a start of 10 seconds is past the end.
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		choose(video);
		activity.findViewById(R.id.trimBox).performClick();
		((EditText) activity.findViewById(R.id.startInput)).setText("10");
		activity.secondaryButton.performClick();
		toast("开始时间大于该视频的长度！请检查！");

		((EditText) activity.findViewById(R.id.startInput)).setText("");
		// 0.01 MB is too small for this clip, so it is refused before encoding.
		activity.sizeInput.setText("0.01");
		activity.secondaryButton.performClick();
		toast("该视频难以压缩到0.01M！请尝试截取更小的一段或增大压缩后大小！");

		File big = tmp.newFile("big.mp4");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// Just over 50,000,000 bytes, so an unconverted send is refused as too large.
			f.setLength(50000001);
		}
		choose(big);
		activity.autoConvertBox.setChecked(false);
		activity.secondaryButton.performClick();
		toast("视频文件太大！请勾选转码！");
		assertNull(inWeChat());
	}

	@Test
	public void aResultOverOneMegabyteAsksFirst() throws Exception {
		// Noise compresses poorly and the reported 1000 ms is shorter than the real 6 seconds, so
		// the output exceeds 1 MB.
		File video = video(tmp.getRoot(), "nullsrc=s=320x240:r=24,geq=random(1)*255:128:128", 6);
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		choose(video);
		activity.secondaryButton.performClick();
		click(dialog("检测到由于计算误差"), AlertDialog.BUTTON_NEGATIVE);
		toast("操作取消，请适当填小压缩后大小！(可以逐渐缩小尝试，如0.8、0.6、0.5)");
		// Cancelling moves focus back to the size field.
		assertTrue(activity.sizeInput.hasFocus());
		assertNull(inWeChat());

		activity.secondaryButton.performClick();
		click(dialog("检测到由于计算误差"), AlertDialog.BUTTON_POSITIVE);
		dialog("视频已放入微信");
		// Confirming sends the file even though it is over 1 MB.
		assertTrue(inWeChat()[0].length() >= 1000000);
	}

	@Test
	public void aVideoFfmpegCannotReadFailsTwiceAndFreesTheScreen() throws Exception {
		File broken = tmp.newFile("broken.mp4");
		Files.write(broken.toPath(), "no video".getBytes());
		// A known duration lets the send reach ffmpeg, which then fails on the text content.
		ShadowMediaMetadataRetriever.addMetadata(broken.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		choose(broken);
		activity.secondaryButton.performClick();
		PowerManager.WakeLock[] first = new PowerManager.WakeLock[1];
		until(() -> (first[0] = ShadowPowerManager.getLatestWakeLock()) != null);
		toast("视频转码失败！可能视频格式或编码方式不兼容！可以尝试取消勾选自动转码。");
		// The failed encode is tried once more with a new wake lock, and both locks must end up
		// released.
		assertNotSame("a second try", first[0], ShadowPowerManager.getLatestWakeLock());
		assertFalse("the first try's wake lock is released", first[0].isHeld());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(inWeChat());
	}

	@Test
	public void messageOnesDialogLaunchesWeChatOrSaysItFailed() throws Exception {
		choose(tmp.newFile("clip.mp4"));
		activity.autoConvertBox.setChecked(false);
		activity.secondaryButton.performClick();
		click(dialog("视频已放入微信"), AlertDialog.BUTTON_POSITIVE);
		// No launcher activity is registered yet, so launching fails with a toast.
		assertEquals("启动微信失败！", ShadowToast.getTextOfLatestToast());

		// Registers a launcher activity under that name so the second attempt resolves.
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		activity.secondaryButton.performClick();
		click(dialog("视频已放入微信"), AlertDialog.BUTTON_POSITIVE);
		assertEquals(weChat, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
