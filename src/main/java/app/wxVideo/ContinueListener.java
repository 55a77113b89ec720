package app.wxVideo;

import android.content.DialogInterface;

final class ContinueListener implements DialogInterface.OnClickListener {
	 final MessageHandler handler;
	 ContinueListener(MessageHandler MessageHandler) {
    	 this.handler=MessageHandler;
     }
	 public final void onClick(DialogInterface dialog, int whichButton) {                    	
		 handler.activity.sizeConfirm=0;
	 }
};
