package app.wxVideo;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PaymentChoiceListener implements DialogInterface.OnClickListener {
      final MessageHandler handler;
      PaymentChoiceListener(MessageHandler handler) {
     		 this.handler=handler;
     	 }
   public final void onClick(DialogInterface dialog, int whichButton) {
       new AlertDialog.Builder(handler.activity).setMessage("请选择支付方式(收款方为第三方支付服务商，如有问题请联系作者contact@mail.example)")
               .setPositiveButton("微信支付",new WeChatPayListener(this)).setNegativeButton("支付宝支付", new AlipayListener2(this)).create().show();
   }
 };
