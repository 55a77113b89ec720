package app.wxVideo;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final ReturnResetListener parent;
	ShowKeyboardTask(ReturnResetListener parent) {
      		 this.parent=parent;
       }
          public final void run() {
          	try{
          	  	InputMethodManager inputManager = (InputMethodManager)parent.handler.activity.sizeInput.getContext().getSystemService("input_method"); 
          		inputManager.showSoftInput(parent.handler.activity.sizeInput, 0);
          	}catch(Exception e){}
          }
}
