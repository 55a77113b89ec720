package app.wxVideo;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import c.b.QListener;

import java.io.File;
import java.io.FileOutputStream;

final class PayResultListener implements QListener {
	final mainAct activity;
	PayResultListener(mainAct activityy){
		activity=activityy;
	}
	public void succeed(String str){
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
		if(str.equals("NOTPAY")){
			//弹出提示框
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("上一订单未支付成功，是否放弃？")
			.setNeutralButton("放弃", new AbandonOrderListener(this))
			.setPositiveButton("重新查询",new RequeryListener(this)).show();
		}
		else if(str.equals("SUCCESS")){
			//支付成功,解除按钮
			String hexError=activity.gl(activity);
			RootShell.writeFile(activity.primaryDir+RootShell.decode(""), hexError);
			RootShell.writeFile(activity.secondaryDir+RootShell.decode(""), hexError);
			SharedPreferences.Editor edit=activity.prefs.edit();
			edit.remove("payorderId");
			edit.commit();
			activity.primaryButton.setEnabled(true);
			activity.secondaryButton.setEnabled(true);
			activity.showToast("支付成功！感谢您的支持！");
			activity.refreshPayState();
		}		
    }
	public void fail(int err,String msg){
		//查询失败
		activity.showToast("");
     }
  };
