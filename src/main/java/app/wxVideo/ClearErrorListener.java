package app.wxVideo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ClearErrorListener implements DialogInterface.OnClickListener {
      final mainAct activity;
      ClearErrorListener(mainAct activity) {
 		 this.activity=activity;
 	 }
public final void onClick(DialogInterface dialog, int which) {
    SharedPreferences.Editor edit=activity.prefs.edit();
	edit.remove("error");
	edit.commit();                       	
}     
 };
