package app.wxVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import c.b.BP;

import com.pellavio.ffmpeggui.EncodeService;
import com.pellavio.ffmpeggui.ServiceListener;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Fields marked volatile are shared with worker threads: progress and result are set from
 * EncodeService's thread.
 */
public class mainAct extends Activity implements View.OnClickListener, ServiceListener {
	SharedPreferences prefs;
	Button primaryButton;
	Button secondaryButton;
	ProgressDialog progressDialog;
	volatile boolean converting;
	PowerManager.WakeLock wakeLock;
	volatile int sizeConfirm;
	volatile int duration;
	volatile int progress;
	volatile String result;
	EditText sizeInput;
	CheckBox autoConvertBox;
	String outDir;
	String primaryDir;
	String secondaryDir;
	private MessageHandler handler;
	private CheckBox trimBox;
	private EditText startInput;
	private EditText endInput;
	private String videoPath;
	private boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.install(this);
		prefs = getPreferences(MODE_PRIVATE);
		setContentView(R.layout.main);
		handler = new MessageHandler(this);
		// Static hook: the newest activity receives every EncodeService callback, replacing any
		// earlier one.
		EncodeService.listener = this;
		primaryButton = (Button) findViewById(R.id.primaryButton);
		secondaryButton = (Button) findViewById(R.id.secondaryButton);
		sizeInput = (EditText) findViewById(R.id.sizeInput);
		autoConvertBox = (CheckBox) findViewById(R.id.autoConvertBox);
		trimBox = (CheckBox) findViewById(R.id.trimBox);
		startInput = (EditText) findViewById(R.id.startInput);
		endInput = (EditText) findViewById(R.id.endInput);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		findViewById(R.id.shareBt).setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.payBt).setOnClickListener(new PaymentClickListener(this));
		trimBox.setOnCheckedChangeListener(new VisibilityToggleListener(this, (LinearLayout) findViewById(R.id.trimLayout)));
		outDir = getExternalFilesDir("out").getPath();
		primaryDir = getFilesDir() + "/paid";
		secondaryDir = getExternalFilesDir(null) + "/paid";
		// Must run after primaryDir and secondaryDir are set, since it reads files under them.
		refreshPayState();
		String error = prefs.getString("error", null);
		if (error != null) {//上次崩溃的报告
			new AlertDialog.Builder(this).setTitle("错误报告").setMessage(error)
					.setPositiveButton("确定", new ClearErrorListener(this)).show();
		}
		// A stored order id means a payment was started but never settled; both buttons stay
		// disabled until the query answers.
		if (prefs.contains("payorderId")) {//有未完成的订单
			primaryButton.setEnabled(false);
			secondaryButton.setEnabled(false);
			queryOrder();
		}
		// Runs off the main thread so the network check cannot block startup.
		new VersionCheckThread(this).start();
	}

	@Override
	public void onClick(View view) {
		if (view == primaryButton) {
			// The picker's answer comes back through onActivityResult with request code 1.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1);
			return;
		}
		// A send while converting is ignored rather than starting a second conversion.
		if (converting) return;
		if (videoPath == null) {
			showToast("请先选择视频！");
			return;
		}
		int start = 0;
		// end -1 means no end time, so only -ss is added. Example: start 1, end 3 gives " -ss 1 -t
		// 2".
		int end = -1;
		String extra = "";
		if (trimBox.isChecked()) {
			start = seconds(startInput, 0);
			end = seconds(endInput, -1);
			extra = " -ss " + start + (end == -1 ? "" : " -t " + (end - start));
		}
		converting = true;
		progressDialog = ProgressDialog.show(this, "提示", "正在处理...");
		new ConvertThread(this, videoPath, false, end, start, extra).start();
	}

	/**
	 * An empty field gives the default; non-numeric text throws NumberFormatException.
	 */
	private static int seconds(EditText edit, int empty) {
		String s = edit.getText().toString();
		return s.length() == 0 ? empty : Integer.parseInt(s);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and results without a URI leave the previous videoPath in place.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) return;
		Uri uri = data.getData();
		String path = null;
		// file URIs carry the path directly; others are looked up in the media store, and a failed
		// lookup sets videoPath to null.
		if ("file".equals(uri.getScheme())) path = uri.getPath();
		else try (Cursor c = getContentResolver().query(uri, new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
			if (c != null && c.moveToFirst()) path = c.getString(0);
		} catch (Exception e) {}
		videoPath = path;
		showToast(path == null ? "无法读取该视频！" : path);
	}

	//放入微信的视频目录(需要root)
	void sendVideo(String path, boolean converted) {
		String wxDir = Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin";
		// The directory is created first so cp has a target; single quotes keep paths with spaces
		// as one argument.
		RootShell.runCommands(new String[] {"mkdir -p '" + wxDir + "'", "cp '" + path + "' '" + wxDir + "/" + new File(path).getName() + "'"});
		// Only a converted file is removed, which leaves outDir empty after a send; a picked
		// original is kept.
		if (converted) RootShell.deleteFile(path);
		sendMessage(1, "视频已放入微信，请在微信朋友圈中选择该视频发送。");
	}

	/**
	 * Goes through handler, so this can be called from any thread and the dialog still opens on
	 * the main thread.
	 */
	void sendMessage(int what, String info) {
		Message msg = handler.obtainMessage(what);
		Bundle b = new Bundle();
		b.putString("info", info);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSetText(String text, int progress) {
		this.progress = progress;
	}

	@Override
	public void onDone(String text, boolean error) {
		// result stays null until the encode ends, then holds "done", "abort" or ffmpeg's last
		// output line.
		result = error ? text : "done";
	}

	@Override
	public void onAbort() {
		result = "abort";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("赞助");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AlertDialog.Builder(this).setMessage("请选择支付方式").setPositiveButton("微信支付", new ChoiceOneListener(this))
				.setNegativeButton("支付宝支付", new ChoiceZeroListener(this)).show();
		return true;
	}

	//type 0: 支付宝, 1: 微信支付
	void startPay(int type) {
		primaryButton.setEnabled(false);
		secondaryButton.setEnabled(false);
		ProgressDialog dialog = ProgressDialog.show(this, "提示", "正在发起支付...");
		BP.pay("赞助", "赞助朋友圈发任意小视频", 2.0, type, new PayCallbackListener(this, dialog));
	}

	void queryOrder() {
		// An empty id is passed when none is stored.
		BP.query(prefs.getString("payorderId", ""), new PayResultListener(this));
	}

	//本机识别码(hex)
	String gl(Activity activity) {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return String.format("%x", new BigInteger(1, String.valueOf(id).getBytes()));
	}

	void refreshPayState() {
		String code = gl(this);
		// Paid when either file holds exactly this device's code; an unreadable file never
		// matches, because read returns null.
		paid = code.equals(read(primaryDir + RootShell.decode(""))) || code.equals(read(secondaryDir + RootShell.decode("")));
		if (paid) findViewById(R.id.payBt).setVisibility(View.GONE);
	}

	/**
	 * Returns null on any failure, a missing file included.
	 */
	private static String read(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	String getFlag(int which) {
		// Unpaid users get "" for every which; paid users get a flag only for 2 and 3.
		return !paid ? "" : which == 2 ? "d1" : which == 3 ? "db" : "";
	}

	/**
	 * Only NameNotFoundException means the package is absent.
	 */
	boolean isAppInstalled(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
