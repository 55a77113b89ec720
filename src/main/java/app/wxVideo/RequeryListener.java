package app.wxVideo;

import android.content.DialogInterface;

 final class RequeryListener implements DialogInterface.OnClickListener {
      final PayResultListener parent;
      RequeryListener(PayResultListener parent) {
 	     this.parent=parent;
      }
 public final void onClick(DialogInterface dialog, int which) {
 	parent.activity.queryOrder();
 }
  };
