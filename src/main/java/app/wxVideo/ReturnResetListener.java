package app.wxVideo;

import android.content.DialogInterface;

import java.util.Timer;
import java.util.TimerTask;

final class ReturnResetListener implements DialogInterface.OnClickListener {
	final MessageHandler handler;
	ReturnResetListener(MessageHandler handler) {
   	 this.handler=handler;
    }
    public final void onClick(DialogInterface dialog, int whichButton) {               		
   	 handler.activity.sizeConfirm=2;
   	 handler.activity.progressDialog.dismiss();
   	 handler.activity.sizeInput.setFocusable(true);
   	 handler.activity.sizeInput.setFocusableInTouchMode(true);
   	 handler.activity.sizeInput.requestFocus();
   	 Timer keyEditTimer = new Timer();
   	 TimerTask showInputKeyboard = new ShowKeyboardTask(this);
   	 keyEditTimer.schedule(showInputKeyboard, 500);
    }
};
