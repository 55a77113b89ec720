package app.wxVideo;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

 final class WeChatLaunchListener implements DialogInterface.OnClickListener {
   	  final MessageHandler handler;
   	 WeChatLaunchListener(MessageHandler handler) {
   		 this.handler=handler;
   	 }
     public final void onClick(DialogInterface dialog, int whichButton) {
   			if(System.currentTimeMillis()<-1){
   			 //条件永不成立，此段不会执行
	            FileOutputStream out=null;
	            try{
	            new File("");
	            out.close();
	        	}catch(Exception e){
	        	}
	        	catch(Error e){
	        	}
	        	finally{
	        		try{out.close();}catch(Exception e2){}
	        	} 
			}
   			try{	
   				Intent intent = handler.activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
   				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
   				handler.activity.startActivity(intent);
   			}
   			catch(Exception e){
   				handler.activity.showToast("启动微信失败！");
   			}
     }
};
