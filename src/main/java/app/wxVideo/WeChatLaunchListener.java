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
     public final void onClick(DialogInterface edialog, int whichButton) {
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
   				new Intent();
   				Intent intent = handler.activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
   				intent.setFlags(337641472);
   				handler.activity.startActivity(intent);
   			}
   			catch(Exception e){
   				handler.activity.showToast("启动微信失败！");
   			}
     }
};
