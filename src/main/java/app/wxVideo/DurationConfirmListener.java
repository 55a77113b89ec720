package app.wxVideo;

import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.reflect.Field;

final class DurationConfirmListener implements DialogInterface.OnClickListener {
	final MessageHandler handler;
	private final EditText durationInput;
	DurationConfirmListener(MessageHandler handler,EditText editText) {
   	 this.handler=handler;
   	durationInput=editText;
    }
@Override
public final void onClick(DialogInterface dialog, int which) {
	String duration = durationInput.getText().toString();
	if(duration.equals("")){	
		//不关Dialog
		try{
        		Field fobj=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        		fobj.setAccessible(true);
        		fobj.set(dialog,false);
    		}catch(Exception ierr){}
		handler.activity.showToast("请填写视频大概时长(单位秒)！");
	}
	else{
	try{
		handler.activity.duration=Integer.parseInt(duration);
	}catch(Exception e){handler.activity.duration=0;}
	if(handler.activity.duration<=0){
		//错误输入不关Dialog
		try{
	        	Field fobj=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
	        	fobj.setAccessible(true);
	        	fobj.set(dialog,false);
	    	}catch(Exception ierr){}
		handler.activity.showToast("请填写大于0的时长！");
	}
	else{
		//正确关闭Dialog
		try{
        		    	Field fobj=dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        		    	fobj.setAccessible(true);
        		    	fobj.set(dialog,true);
    		}catch(Exception ierr){}                    		
	}}}
};
