package app.wxVideo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import c.b.BP;

 final class AbandonOrderListener implements DialogInterface.OnClickListener {
    final PayResultListener parent;
    AbandonOrderListener(PayResultListener parent) {
	     this.parent=parent;
    }
    public final void onClick(DialogInterface dialog, int which) {
		//清除订单id，解除按钮
		SharedPreferences.Editor edit=parent.activity.prefs.edit();
		edit.remove("payorderId");
		edit.commit();
		BP.ForceFree();
		parent.activity.primaryButton.setEnabled(true);
		parent.activity.secondaryButton.setEnabled(true);
    }
 };
