package app.wxVideo;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

 final class MessageHandler extends Handler {
   	 final mainAct activity;
   	 MessageHandler(mainAct activity) {
   		 this.activity=activity;
   	 }
   	 public final void handleMessage(Message msg) {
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
   		 
   		 String detail=null;
   		 Bundle b=msg.getData();
   		 if(b!=null){
   		 detail=b.getString("info","");
   		 }
   		 if(msg.what==1){
   			if(activity.wakeLock!=null){
   				activity.wakeLock.release();
   				activity.wakeLock=null;
   			}
   			activity.converting=false;
   			OnClickListener clickListener=new WeChatLaunchListener(this);
     			OnClickListener paymentChoiceListener = new PaymentChoiceListener(this);
   			Builder dialog=new AlertDialog.Builder(activity)
   			.setTitle("提示")
   			.setMessage(detail);
   		    if(!activity.getFlag(3).equals("db")){
   		    	dialog.setPositiveButton("稍后再说", clickListener);
   		    	dialog.setNegativeButton("立即赞助", paymentChoiceListener);
   		    }
   		    else{
   		    	dialog.setPositiveButton("启动微信", clickListener);
   		    }
   		    
   		    dialog.setCancelable(false);
   		    activity.progressDialog.dismiss();
   		    dialog.show();
   		    if(!activity.getFlag(2).equals("d1")){
   		    	activity.findViewById(R.id.payBt).setVisibility(View.VISIBLE);
   		    }
   		 }
   		 else if(msg.what==2){
   			 activity.progressDialog.setMessage(detail);
   		 }
   		 else if(msg.what==4){
   			activity.converting=false;	
   			if(activity.wakeLock!=null){
   				activity.wakeLock.release();
   				activity.wakeLock=null;
   			}
   			 activity.showToast(detail);
   			activity.progressDialog.dismiss();
   		 }
   		 else if(msg.what==5){
   			 //提示生成的文件过大
   			Builder dialog=new AlertDialog.Builder(activity)
   			.setTitle("提示")
   			.setMessage("检测到由于计算误差造成转码后的文件大小大于1M，发送朋友圈可能失败，请适当填小压缩后大小！(可以逐渐缩小尝试，如0.8、0.6、0.5)")
   			.setPositiveButton("仍然继续", new ContinueListener(this))
   			.setNegativeButton("返回重设", new ReturnResetListener(this));
   			dialog.setCancelable(false);
   			dialog.show();
   		 }
   		 else if(msg.what==6){
   			 //提醒有新版本
   			 String[] data=detail.split("gyhgyh");	
   			new AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("发现新版本:"+data[0]+"\n"+"更新内容:"+data[1]+"\n"+"是否更新？")        
            .setPositiveButton("立即更新", new UpdateListener(this,data))                  
            .setNeutralButton("稍候再说", null)
            .show();
   		 }
   		 else if(msg.what==7){
 			//无法获取视频长度尝试手动填写
 			final EditText editText = new EditText(activity);
 			editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
 			editText.setHint("请填写视频大概时长(单位秒)");
 			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); 
 			Builder dialog=new AlertDialog.Builder(activity);
 			dialog.setCancelable(false)
            .setTitle("提示")
            .setMessage("获取源视频时长失败，请手动填写该视频的大概时长用于压缩参数生成，单位秒，大概准确即可").setView(editText);   
 			dialog.setPositiveButton("确定", new DurationConfirmListener(this,editText));
 			dialog.show();
 		 }
   		 }
};
