package app.wxVideo;

import android.content.DialogInterface;

 final class AlipayListener2 implements DialogInterface.OnClickListener {
      final PaymentChoiceListener parent;
      AlipayListener2(PaymentChoiceListener parent) {
 		 this.parent=parent;
 	  }
    public final void onClick(DialogInterface dialog, int whichButton) {
    	parent.handler.activity.startPay(0);
    }
  };
