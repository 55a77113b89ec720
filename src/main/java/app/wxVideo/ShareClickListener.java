/*
 * On click, it builds a plain-text ACTION_SEND intent with a subject and a recommendation message.
 * It then opens the system chooser so the user picks which app shares it.
 */
package app.wxVideo;

import android.content.Intent;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final mainAct activity;

	ShareClickListener(mainAct activity) {
		this.activity = activity;
	}

	@Override
		public final void onClick(View view) {
			Intent sendInt = new Intent(android.content.Intent.ACTION_SEND);
			sendInt.setType("text/plain");
			sendInt.putExtra(android.content.Intent.EXTRA_SUBJECT, "朋友圈发任意小视频");
			sendInt.putExtra(android.content.Intent.EXTRA_TEXT, "推荐一个朋友圈发任意小视频工具，支持任意长度视频文件当小视频发到朋友圈。\n下载链接: " + "http://downloads.example/wxv");
			sendInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(sendInt,"朋友圈发任意小视频"));
		}
}
