/*
 * Dialog button handler that passes the chosen payment option to the activity by calling startPay
 * with code 0.
 */
package app.wxVideo;

import android.content.DialogInterface;

final class AlipayListener implements DialogInterface.OnClickListener {
	final PaymentClickListener owner;

	AlipayListener(PaymentClickListener owner) {
		this.owner = owner;
	}
	@Override
		public final void onClick(DialogInterface dialog, int which) {
			owner.activity.startPay(0);
		}
}
