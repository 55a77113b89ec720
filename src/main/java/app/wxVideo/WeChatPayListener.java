package app.wxVideo;

import android.content.DialogInterface;

final class WeChatPayListener implements DialogInterface.OnClickListener {
      final PaymentChoiceListener parent;
      WeChatPayListener(PaymentChoiceListener parent) {
	     this.parent=parent;
      }
  public final void onClick(DialogInterface dialog, int whichButton) {
      parent.handler.activity.startPay(1);
  }
};
