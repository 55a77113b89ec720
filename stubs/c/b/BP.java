/*
 * Stand-in for the pay SDK (a billing service that can't be had here). It takes no money:
 * every order answers unpaid, unless a test's own call to setPaidForTest(true) says otherwise.
 */
package c.b;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class BP {
	private static boolean paid;

	/** For tests only: no main code calls it. */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/** type 0: Alipay, 1: WeChat Pay */
	public static void pay(String name, String describe, double price, int type, final PListener listener) {
		final String id = UUID.randomUUID().toString().replace("-", "");
		listener.orderId(id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!paid) {
					listener.fail(-1, "NOTPAY");
					return;
				}
				listener.succeed();
			}
		});
	}

	public static void query(String orderId, final QListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.succeed(paid ? "SUCCESS" : "NOTPAY");
			}
		});
	}

	/** Drops the pending order: this stand-in keeps none between calls. */
	public static void ForceFree() {
	}
}
