package app.wxVideo;

import android.content.DialogInterface;

final class ContinueListener implements DialogInterface.OnClickListener {
	 final MessageHandler handler;
	 ContinueListener(MessageHandler handler) {
    	 this.handler=handler;
     }
	 public final void onClick(DialogInterface dialog, int whichButton) {                    	
		 handler.activity.sizeConfirm=0;
	 }
};
