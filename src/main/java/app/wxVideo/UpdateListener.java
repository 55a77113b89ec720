package app.wxVideo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateListener implements DialogInterface.OnClickListener {
	final MessageHandler handler;
	private final String[] data;

	UpdateListener(MessageHandler handler, String[] data) {
		this.handler = handler;
		this.data = data;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens data[2] with whatever app handles ACTION_VIEW; data needs at least three entries.
		handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data[2])));
	}
}
