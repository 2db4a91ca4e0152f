/*
 * Base activity that gives its pages shared helpers: a Back-key policy, one reusable toast slot, a
 * network check that shows a closable dialog when offline, and a dialog that cannot be cancelled
 * from outside.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.NetUtil;

/**
 * 
 * 类功能简要描述：页面的基类 
 * 
 */
public class LetvPage extends Activity{
	
	protected static final int MENU_HELP_ID=2;		//帮助菜单项ID
	protected static final int MENU_ABOUT_ID=3;		//关于菜单项ID	
	protected static final int MENU_EXIT_ID=4;		//退出菜单项ID
	Toast toast;	//提示框
	protected int currentActivity = 0; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press returns false, so it is reported as unhandled. Every other key, and
		// any repeated Back, is reported as handled without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 显示Toast提示信息
	 */
	protected void showToast(String string) {
		// Each call overwrites the field, so cancelToast can reach only the most recent toast.
		toast = Toast.makeText(this.getApplicationContext(), string, Toast.LENGTH_LONG);
		// Pinned to the top centre, 145 px down from the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 145);
		toast.show();
	}
	
	/**
	 * 隐藏Toast提示信息
	 */
	protected void cancelToast(){
		// Stays null until showToast has run once.
		if(toast != null) {
			toast.cancel();
		}
	}
	
	/**
	 * 检测网络状态，如果网络不可用，将提示用户检查网络
	 * @return 是否检测到网络可用
	 */
	protected boolean checkNetworkAlive() {
		boolean flag = false;
		final CharSequence close_WelcomePage=this.getResources().getText(R.string.close_WelcomePage);
		final CharSequence close=this.getResources().getText(R.string.close);
		// Returns at once in both branches. When offline the dialog is only shown and the caller
		// gets false, without waiting for the user to close it.
		if(!NetUtil.hasInternet(this)){
			LogUtil.reportEvent("access net failure", "welcomePage", "access net failure");
			// A ProgressDialog serves as the message box here, with one button that cancels it.
			ProgressDialog pg=new ProgressDialog(this);
			pg.setIcon(R.drawable.myletv_b);
			pg.setTitle(R.string.pleaseCheckNet_WelcomePage);
			pg.setMessage(close_WelcomePage);
			pg.setButton(close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			pg.show();
		}else{LogUtil.reportEvent("access net sucess","welcomePage","net connect sucess");
			flag = true;
		}
		
		return flag;
	}
   
     /**
      * messageId is used directly as the message text. Because the dialog is not cancellable, only
      * the button can close it.
      */
     public void showDialog(String title, String messageId, String buttonName) {
        //对话框 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
    	new AlertDialog.Builder(LetvPage.this).setTitle(title).setIcon(R.drawable.myletv_b) .setMessage(messageId)
        //为AlertDialog设置一个"确定"按钮，点击后不做任何处理
    	.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// DO NOTHING
            }
        })
        //点击AlertDialog以外的地方不能Cancel掉对话框
        .setCancelable(false).show(); 
    }

}
