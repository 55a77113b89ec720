package app.wxVideo;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
 final mainAct activity;
 private final LinearLayout layout;
 VisibilityToggleListener(mainAct activity, LinearLayout layout) {
	     this.activity=activity;
	     this.layout=layout;
     }
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		 if (isChecked) { //根据选择的状态，显示或者隐藏布局  
			 layout.setVisibility(android.view.View.VISIBLE);  
			              } else {  
			        layout.setVisibility(android.view.View.GONE);  
			              }  
  }};
