/*
 * Click handler that opens a dialog for choosing a payment method. The positive button goes to
 * WeixinPayListener and the negative to AlipayListener, and both reach the activity through this
 * object's activity field.
 */
package app.wxVideo;

import android.app.AlertDialog;
import android.view.View;

final class PaymentClickListener implements View.OnClickListener
{
	final mainAct activity;

	PaymentClickListener(mainAct activity) {
		this.activity = activity;
	}

	@Override
		public final void onClick(View view) {
			new AlertDialog.Builder(activity).setMessage("请选择支付方式" + "(收款方为第三方支付服务商，如有问题请联系作者author@mail.example)").setPositiveButton("微信支付", new WeixinPayListener(this))
				.setNegativeButton("支付宝支付", new AlipayListener(this)).create().show();
		}
}
