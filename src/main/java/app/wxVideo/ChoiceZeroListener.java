package app.wxVideo;

import android.content.DialogInterface;

final class ChoiceZeroListener implements DialogInterface.OnClickListener {
    final mainAct activity;
    ChoiceZeroListener(mainAct activity) {
	     this.activity=activity;
    }
    public final void onClick(DialogInterface dialog, int whichButton) {
       activity.startPay(0);
    }
 };
