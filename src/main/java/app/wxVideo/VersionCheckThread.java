/*
 * Checks in the background for a newer release. It reads the installed versionCode, queries the
 * update server with the installed versionName, and parses a JSON reply with fields v, vs, desc
 * and url. When v is a higher integer than the installed code, it sends message 6 with the name,
 * description and link joined by "gyhgyh". Any failure is swallowed, so nothing is shown when
 * offline or when the reply is malformed.
 */
package app.wxVideo;

import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class VersionCheckThread extends Thread {
	final mainAct activity;

	VersionCheckThread(mainAct activity) {
		this.activity = activity;
	}

	@Override
		public final void run() {
			// placeholder block that never runs
			guard: {
				if (System.currentTimeMillis() < -1L) {
					try {
						new File("");
						((FileOutputStream) null).close();
					} catch (Exception e) {
						try {
							((FileOutputStream) null).close();
							break guard;
						} catch (Exception e1) {
							break guard;
						}
					} catch (Error e) {
						try {
							((FileOutputStream) null).close();
							break guard;
						} catch (Exception e1) {
							break guard;
						}
					} catch (Throwable e) {
						try {
							((FileOutputStream) null).close();
						} catch (Exception e1) {}
						throw e;
					}
					try {
						((FileOutputStream) null).close();
					} catch (Exception e) {}
				}
			}
			try {
				PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				int nowV = pi.versionCode;

				String newV = RootShell.fetch("https://downloads.example/wxv/getnewv.php?v=" + pi.versionName, "0", 30000);

				JSONObject obj = new JSONObject(newV);
				// getString throws when a key is missing, and parseInt throws on a non-numeric v;
				// both end in the silent catch.
				String vcode = obj.getString("v");
				String vname = obj.getString("vs");
				String vdesc = obj.getString("desc");
				String vurl = obj.getString("url");

				if (nowV < Integer.parseInt(vcode)) activity.sendMessage(6, vname + "gyhgyh" + vdesc + "gyhgyh" + vurl);
			} catch (Exception e) {
				// no network, or bad response
			}
		}
}
