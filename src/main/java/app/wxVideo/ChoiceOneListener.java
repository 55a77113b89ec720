package app.wxVideo;

import android.content.DialogInterface;

final class ChoiceOneListener implements DialogInterface.OnClickListener {
      final mainAct activity;
      ChoiceOneListener(mainAct activity) {
	     this.activity=activity;
      }
   public final void onClick(DialogInterface dialog, int whichButton) {
       activity.startPay(1);
   }
 };
