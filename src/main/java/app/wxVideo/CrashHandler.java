/*
 * Installed as the default handler for uncaught exceptions, it saves the stack trace under the key
 * "error" in the given activity's private preferences, then ends the process. commit writes
 * synchronously, so the trace is stored before the process is killed.
 */
package app.wxVideo;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Activity activity;

	private CrashHandler(Activity activity) {
		this.activity = activity;
	}

	public static void install(Activity activity) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity));
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		StringWriter stackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(stackTrace));
		SharedPreferences.Editor editor = activity.getPreferences(
				Activity.MODE_PRIVATE).edit();
		editor.putString("error", stackTrace.toString());
		editor.commit();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
