/*
 * Dialog button handler that passes the other payment option to the activity by calling startPay
 * with code 1.
 */
package app.wxVideo;

import android.content.DialogInterface;

final class WeixinPayListener implements DialogInterface.OnClickListener {
	final PaymentClickListener owner;

	WeixinPayListener(PaymentClickListener owner) {
		this.owner = owner;
	}

	@Override
		public final void onClick(DialogInterface dialog, int which) {
			owner.activity.startPay(1);
		}
}
