package app.wxVideo;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import c.b.PListener;

import java.io.File;
import java.io.FileOutputStream;

final class PayCallbackListener implements PListener{
	private final ProgressDialog progressDialog;
	final mainAct activity;
	PayCallbackListener(mainAct activityy,ProgressDialog progressDialog){
		activity=activityy;
		this.progressDialog=progressDialog;
	}
    public void orderId(String id) {	    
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
    	try{progressDialog.dismiss();}catch(Exception e){}
    	SharedPreferences.Editor edit=activity.prefs.edit();
    	edit.putString("payorderId", id);
		edit.commit();  
    }
     public void succeed() {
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
    	  try{progressDialog.dismiss();}catch(Exception e){}
    	  SharedPreferences.Editor edit=activity.prefs.edit();
    	  edit.remove("payorderId");
		  edit.commit();		 
		  String hexError=activity.gl(activity);   
		  RootShell.writeFile(activity.primaryDir+RootShell.decode(""), hexError);
		  RootShell.writeFile(activity.secondaryDir+RootShell.decode(""), hexError);
   	      activity.primaryButton.setEnabled(true);
   	      activity.secondaryButton.setEnabled(true);   	
   	      if(activity.isAppInstalled("com.bmob.app.sport")){
   		   RootShell.runCommands(new String[]{"pm uninstall com.bmob.app.sport"});
   	      }		
   	      activity.showToast(RootShell.decode(""));   
   	      activity.refreshPayState();
     }
      public void fail(int code, String msg) {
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
   		SharedPreferences.Editor edit=activity.prefs.edit();
   		edit.remove("payorderId");
		edit.commit();
   	    activity.showToast(RootShell.decode(""));  
		activity.primaryButton.setEnabled(true);
   		activity.secondaryButton.setEnabled(true);
    	try{progressDialog.dismiss();}catch(Exception e){}
  }
     public void unknow() {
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
    	activity.showToast(RootShell.decode(""));
    	try{progressDialog.dismiss();}catch(Exception e){}
  }
  };
