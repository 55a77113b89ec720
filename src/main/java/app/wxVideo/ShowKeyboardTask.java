package app.wxVideo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final ReturnResetListener parent;
	ShowKeyboardTask(ReturnResetListener parent) {
      		 this.parent=parent;
       }
          public final void run() {
          	try{
          	  	InputMethodManager inputManager = (InputMethodManager)parent.handler.activity.sizeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
          		inputManager.showSoftInput(parent.handler.activity.sizeInput, 0);
          	}catch(Exception e){}
          }
}
