/*
 * Runs a settings screen with a left menu of five entries (user center, play record, favourites,
 * feedback, about) and a right area that shows the panel for the chosen entry. Menu clicks, dialog
 * buttons and an incoming broadcast all post Message codes to mHandler2, which swaps panels and
 * shows results on the main thread. Login, logout, password change, card activation,
 * payment-record and expiry queries, and feedback posting run on worker threads. Those threads
 * leave their results in shared fields such as info and expiredDate before sending the code that
 * reads them. currentList remembers the last menu page for onResume, and code picks which
 * user-center tab opens; init() must run before any listener is attached.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.BaseAuthenicationHttpClient;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.AuthParam;
import com.letv.android.client.hisensetv.model.ConsumeRecorde;
import com.letv.android.client.hisensetv.model.VideoPlayData;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.DBManager;
import com.letv.android.client.hisensetv.util.Feedback;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The superclass supplies checkNetworkAlive, iconTag, the isListInit and isListExpandOrCollapse
 * flags, and the scroll-listener role given to the favourites list in init().
 */
public class SettingPage extends LetvListPage {
	private ImageView btnOption;
	private ListView listViewPlayRecord, listViewStore;
	/**
	 * Tab buttons built by getUserCenterTitle; each button's view id equals its index here, so a
	 * click handler can go from a view id straight to the matching button.
	 */
	private ArrayList<Button> buttons;
	private TextView textViewUserCenter, textViewPlayRecord, textViewStore,
			textViewFeedback, textViewAbout;
	private RelativeLayout linearLeftUserCenter, linearLeftPlayRecord,
			linearLeftStore, linearLeftFeedback, linearLeftAbout;
	private LinearLayout linearRightUserCenter, linearRightPlayRecord,
			linearRightStore, linearRightFeedback, linearRightAbout;
	/**
	 * Replaced each time a list is loaded, cleared or has an item deleted; it always belongs to
	 * whichever list was filled most recently.
	 */
	private ListViewAdapter listViewAdapter;
	private Button butDeleteAll;
	private DBManager ds;
	protected VideoPlayData vo;
	/**
	 * The Message.what of the last left-menu page. onResume replays it when a uid is stored, and
	 * init() and onPause reset it to the user center.
	 */
	private int currentList;
	/**
	 * Tab labels. The index is both the Button id and the argument to controlMessagerShow, so the
	 * order must match the branches there: 0 messages, 1 login, 2 card activation, 3 activation
	 * records, 4 password change.
	 */
	private String[] titleValue = new String[]{"系统消息","用户登录","影视卡激活","激活记录","修改用户密码"};
	private LinearLayout title_usercenter;
	private LayoutInflater mInflater;
	//数据表格与信息
	private TableLayout expenseRecord_tablelayout;
	//跳转界面
	public static final int SETPAGE_LEFT_USERCENTER_ID = 1;
	/**
	 * All of these share the Message.what space of mHandler2 and must stay distinct. The left-menu
	 * values are also stored in currentList and replayed as message codes.
	 */
	public static final int SETPAGE_LEFT_PLAYRECORD_ID = 2;
	public static final int SETPAGE_LEFT_STORE_ID = 3;
	public static final int SETPAGE_LEFT_FEEDBACK_ID = 8;
	public static final int SETPAGE_LEFT_ABOUT_ID = 14;
	public static final int RECHARGE_SUCCESS_CENTER= 4;
	public static final int LOGIN_SUCCESS_CENTER= 5;
	public static final int LOGINOUT_CENTER= 6;
	public static final int RESET_SUCCESS_CENTER= 7;
	public static final int RECHARGE_SUCCESS_INFO= 15;
	public static final int MODIFY_SUCCESS_CENTER=12;
	public static final int LOGINOUT_MODIFY=13;
	/**
	 * This int message code is separate from the string Constants.RESULT_RETURN_FAIL, which the
	 * handler compares against server results.
	 */
	public static final int RESULT_RETURN_FAIL= 10;
	
	private LinearLayout systeminfo;
	private WebView systeminfo_webView;
	
	private LinearLayout success_contentLogin,contentLogin;
	//contentAccount
	private LinearLayout contentAccount;
	
	private LinearLayout contentPassword;
	
	private Button btnEnter_login,reset_login,btnReset_login,btnRecharge,btnReset_recharge,btnModify,btnReset_modify;
	private EditText userID_login,password_login,id_recharge,password_recharge,oldPassword_modify,newPassword_modify,successPassword_modify;
	/**
	 * Read from the input fields on the main thread just before a worker thread starts, and read
	 * again by that thread and by the handler's success case.
	 */
	private String userID_login_value,password_login_value,id_recharge_value,password_recharge_value;
	private String oldPassword_modify_value,newPassword_modify_value,repeatPassword_modify_value;
	private ProgressBar loading_progressBar;
	
	//table_linearlayout
	private LinearLayout table_linearlayout;
	
	private ScrollView  table_scrollView;
	
	private TextView serviceMessage;
	/**
	 * Filled by the activation worker thread from the server reply, then read by the
	 * RECHARGE_SUCCESS_CENTER case once that message arrives.
	 */
	private String expiredDate;
	private String lastExpiredDate;
	/**
	 * Server message text set by each worker thread before it posts RESULT_RETURN_FAIL; that case
	 * shows whatever text was written last.
	 */
	private String info;
	private TextView txtUserInfo;
	
	private TextView textViewRowTitle,textViewContent,textViewShowyear,textViewMainactor,textViewRating;
	private ImageView imageVideoview;
	private RatingBar rating;
	//收藏记录
	private ArrayList<VideoPlayData> videoStoreList;
	//播放记录
	private ArrayList<VideoPlayData> videoPlayrecordList;
	//影片的Url
	private String videourl;
	/**
	 * Chooses the opening user-center tab in getUserCenterTitle and the path taken after login. It
	 * is set by the broadcast receiver and userCenterSkip, and cleared to 0 after login handling.
	 */
	private int code;
	private BroadcastReceiver receiver;
	
	private TextView textViewBug,textViewImproveAdvise,textViewContentNeed,textViewNewRefer,textViewOther;
	private TextView textTag;
	private EditText feedback_value,mobile_value,email_value;
	private ImageButton commit;
	/**
	 * Reused for every feedback submission; it is cleared first, so each post carries only the
	 * current form.
	 */
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Device and client details gathered in onCreate, plus the feedback category picked in
	 * feedBackListener; type stays null until a category is clicked.
	 */
	private String model,lmodel,sysver,sysname,devid,name,clientv,type;
	private String mobile,email;
	private String feedback = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		init();
		linearLeftPlayRecord.setOnClickListener(setListener);
		linearLeftStore.setOnClickListener(setListener);
		linearLeftFeedback.setOnClickListener(setListener);
		linearLeftAbout.setOnClickListener(setListener);
		//主界面
		linearLeftUserCenter.setOnClickListener(setListener);
		//登录界面
		btnEnter_login.setOnClickListener(setListener_center);
		reset_login.setOnClickListener(setListener_center);
		btnReset_login.setOnClickListener(setListener_center);
		//充值界面
		btnRecharge.setOnClickListener(setListener_center);
        btnReset_recharge.setOnClickListener(setListener_center);
        //修改密码
        btnModify.setOnClickListener(setListener_center);
        btnReset_modify.setOnClickListener(setListener_center);
        //意见反馈界面
        textViewBug.setOnClickListener(feedBackListener);
        textViewImproveAdvise.setOnClickListener(feedBackListener);
        textViewContentNeed.setOnClickListener(feedBackListener);
        textViewNewRefer.setOnClickListener(feedBackListener);
        textViewOther.setOnClickListener(feedBackListener);
        //返回按钮 
        btnOption.setOnClickListener(setTitleListener);
       //删除
        butDeleteAll.setOnClickListener(setTitleListener);
        // getPackageInfo is called before any assignment, so if it throws NameNotFoundException
        // all seven device fields stay null and are posted as such.
        try {
			PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		 model = android.os.Build.MANUFACTURER;            //设备厂商             
		 lmodel = android.os.Build.MODEL;               //设备型号
		 sysver = android.os.Build.VERSION.RELEASE;            //系统版本                
		 sysname = "android";             //系统名称                
		 devid = android.os.Build.DEVICE;
		 name = android.os.Build.DISPLAY;//ROM 版本号
		 clientv = pi.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = mobile_value.getText().toString().trim();
		        email = email_value.getText().toString().trim();
				feedback = feedback_value.getText().toString().trim();
			  if(!"".trim().equals(feedback) && (("".trim().equals(mobile)||mobile.matches("[0-9]{11,11}")) 
				  	&& ("".trim().equals(email)||email.matches("\\w+@\\w+(\\.\\w+)+")))){
				    params.clear();//只提交本次的内容
				    params.add(new BasicNameValuePair("devid",devid));
				    params.add(new BasicNameValuePair("name",name));
				    params.add(new BasicNameValuePair("sysname",sysname));
				    params.add(new BasicNameValuePair("sysver",sysver));
				    params.add(new BasicNameValuePair("model",model));
				    params.add(new BasicNameValuePair("lmodel",lmodel));
				    params.add(new BasicNameValuePair("clientv",clientv));
				    params.add(new BasicNameValuePair("type",type));
				    params.add(new BasicNameValuePair("mobile",mobile));
					params.add(new BasicNameValuePair("email",email));
					params.add(new BasicNameValuePair("feedback",feedback));
					// The post runs off the main thread. The confirmation dialog below is shown
					// right away and does not depend on the post's outcome.
					new Thread(){
						public void run() {
						    Feedback.getHttpClient();
							Feedback.doPost("http://app.vendor.example/android/feedback.php", params);
						}
						
					}.start();
					// Safe to clear now because params already holds the trimmed strings, not the
					// EditText views.
					clearCurrentValue();
					showAlertDialog(SettingPage.this,getString(R.string.hint_ok_Share));
					
			  }else{
				  showAlertDialog(SettingPage.this,getString(R.string.hint_error_Share));
			  }
			
			  
			}
		});
		// Created here but only registered between onResume and onPause, so broadcasts are handled
		// only while the screen is in front.
		receiver = new BroadcastReceiver() { 
	           @Override 
	           public void onReceive(Context context, Intent intent) { 
	        	   Message msg = new Message();
	        	   code = intent.getIntExtra("code", 0);
	        	   // Code 66 opens the favourites page; any other value opens the user center.
	        	   // Since the code is kept in the field, getUserCenterTitle then picks its tab
	        	   // from it.
	        	   if(code==66){
	        	       changeTextView(linearLeftStore);
	        	       msg.what = SETPAGE_LEFT_STORE_ID;
	        	       mHandler2.sendMessage(msg);
	        	   }else{
	        		   changeTextView(linearLeftUserCenter);
	        		   msg.what = SETPAGE_LEFT_USERCENTER_ID;
			       	   mHandler2.sendMessage(msg);
	        	   }
	        	   Log.d("d", "code_receiver = "+intent.getExtras().getInt("code"));
	           } 
	       }; 
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause; each resume registers once and each pause
		// removes it.
		registerReceiver(receiver, new IntentFilter("com.letv.UC"));
		String uid_resume = SysUtil.getLocaleUserInfo(this, "uid", null);
		Message msg = new Message();
		Log.d("d","currentList = "+currentList);
		// With a stored uid, the page shown before pausing is restored. Without one, the screen
		// always falls back to the user center and its highlight.
		if(null!=uid_resume){
			Log.d("d","uid_resume "+uid_resume);
			Log.d("d","resume usercenter ");
			msg.what = currentList;
			mHandler2.sendMessage(msg);
    	}else{
    		Log.d("d","resume else usercenter ");
    		changeTextView(linearLeftUserCenter);
    		msg.what = SETPAGE_LEFT_USERCENTER_ID;
        	mHandler2.sendMessage(msg);
    	}
		// 到期时间向服务器查询，放在后台线程，结果回到主线程显示
		new Thread(){
			public void run() {
				final Map<String, String> userInfo = getUserInfo();
				mHandler2.post(new Runnable() {
					public void run() {
						if(null != userInfo.get("uid")){
							String expiredDate_resume = userInfo.get("expireddate");// 到期时间
							txtUserInfo.setText("您的付费点播服务将于 " +expiredDate_resume + " 过期！");
						}else{
							txtUserInfo.setText("");
						}
					}
				});
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard() ;
		unregisterReceiver(receiver);
		// getUserInfo queries with the stored uid. If the reply holds no uid, the next resume
		// starts at the user center instead of the page last shown.
		if(null==getUserInfo().get("uid")){
			 currentList=SETPAGE_LEFT_USERCENTER_ID;
	    }
	}
	@Override 
    public void onStart() { 
       super.onStart(); 
       LogUtil.onStart(this);
    } 
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.onStop(this);
	}
		/**
		 * 隐藏虚拟键盘
		 */
		public void hideKeyboard() {
			try {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	/**
	 * Besides finding views, it creates the DBManager used by the list pages and sets currentList
	 * to the user center as the starting page.
	 */
	public void init(){
		textViewUserCenter = (TextView) findViewById(R.id.TextViewUserCenter);
		textViewPlayRecord = (TextView) findViewById(R.id.TextViewPlayRecord);
		textViewStore = (TextView) findViewById(R.id.TextViewStore);
		textViewFeedback = (TextView) findViewById(R.id.TextViewFeedback);
		textViewAbout = (TextView) findViewById(R.id.TextViewAbout);
		linearRightPlayRecord = (LinearLayout) findViewById(R.id.LinearLayoutPlayRecord);//播放记录
		linearRightStore = (LinearLayout) findViewById(R.id.LinearLayoutStore);//收藏
		linearRightFeedback = (LinearLayout) findViewById(R.id.LinearLayoutFeedback);//反馈
		linearRightAbout = (LinearLayout) findViewById(R.id.LinearLayoutAbout);//关于我们
		linearRightUserCenter = (LinearLayout) findViewById(R.id.LinearLayoutUserCenter);
		linearLeftUserCenter = (RelativeLayout) findViewById(R.id.LinearLeftUserCenter);
		linearLeftPlayRecord = (RelativeLayout) findViewById(R.id.LinearLeftPlayRecord);
		linearLeftStore = (RelativeLayout) findViewById(R.id.LinearLeftStore);
		linearLeftFeedback = (RelativeLayout) findViewById(R.id.LinearLeftFeedback);
		linearLeftAbout = (RelativeLayout) findViewById(R.id.LinearLeftAbout);
		textViewBug = (TextView)findViewById(R.id.TextViewBug);
		textViewImproveAdvise = (TextView)findViewById(R.id.TextViewImproveAdvise);
		textViewContentNeed = (TextView)findViewById(R.id.TextViewContentNeed);
		textViewNewRefer = (TextView)findViewById(R.id.TextViewNewRefer);
		textViewOther = (TextView)findViewById(R.id.TextViewOther);
		feedback_value = (EditText)findViewById(R.id.feedback);
		mobile_value = (EditText)findViewById(R.id.mobile);
		email_value = (EditText)findViewById(R.id.email);
		commit= (ImageButton)findViewById(R.id.commit);
		listViewStore = (ListView) findViewById(R.id.ListViewStore);
		listViewPlayRecord = (ListView) findViewById(R.id.ListViewPlayRecord);
		listViewStore.setOnScrollListener(this);
		textTag=(TextView)findViewById(R.id.set_tag);
		btnOption = (ImageView) findViewById(R.id.button_setting);//返回
		butDeleteAll = (Button)findViewById(R.id.delete_all);
		// Hidden at start; changeLinearLayout shows it only for the play-record and favourites
		// panels.
		butDeleteAll.setVisibility(View.INVISIBLE);
		
		ds = new DBManager(this);
		currentList=SETPAGE_LEFT_USERCENTER_ID;
		buttons = new ArrayList<Button>();
		title_usercenter = (LinearLayout)findViewById(R.id.title_usercenter);
		expenseRecord_tablelayout = (TableLayout)findViewById(R.id.expenseRecord_tablelayout);
		
		systeminfo = (LinearLayout)findViewById(R.id.systeminfo);
		systeminfo_webView = (WebView)findViewById(R.id.systeminfo_webView);
		systeminfo_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		success_contentLogin = (LinearLayout)findViewById(R.id.success_contentLogin);
		contentLogin = (LinearLayout)findViewById(R.id.contentLogin);
		contentAccount = (LinearLayout)findViewById(R.id.contentAccount);
		contentPassword = (LinearLayout)findViewById(R.id.contentPassword);
		table_linearlayout=(LinearLayout)findViewById(R.id.table_linearlayout);
		table_scrollView=(ScrollView)findViewById(R.id.table_scrollView);
		btnEnter_login = (Button)findViewById(R.id.btnEnter_login);//登录
		reset_login = (Button)findViewById(R.id.reset_login);//注销
		btnReset_login = (Button)findViewById(R.id.btnReset_login);//重填
		btnRecharge = (Button)findViewById(R.id.btnRecharge);//充值
		btnReset_recharge = (Button)findViewById(R.id.btnReset_recharge);//重填  
		btnModify = (Button)findViewById(R.id.btnModify);//修改密码
		btnReset_modify = (Button)findViewById(R.id.btnReset_modify);//重填
		loading_progressBar = (ProgressBar)findViewById(R.id.loading_progressBar);
		userID_login =(EditText)findViewById(R.id.userID_login);
		password_login =(EditText)findViewById(R.id.password_login);
		id_recharge = (EditText)findViewById(R.id.id_recharge);
		password_recharge =(EditText)findViewById(R.id.password_recharge);
		oldPassword_modify = (EditText)findViewById(R.id.oldPassword_modify);
		newPassword_modify=(EditText)findViewById(R.id.newPassword_modify);
		successPassword_modify = (EditText)findViewById(R.id.successPassword_modify);
		serviceMessage = (TextView)findViewById(R.id.serviceMessage);
		txtUserInfo = (TextView)findViewById(R.id.txtUserInfo);
	}
	/**
	 * Dialog with a single close button, used for feedback form results.
	 */
	protected void showAlertDialog(Context ct,String info) {
		new AlertDialog.Builder(ct).setTitle("提示").setIcon(R.drawable.myletv_b).setMessage(info).setNegativeButton("关闭",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				 dialog.dismiss();
				}
			}).show();
	}
	/**
	 * Resets all five category backgrounds to their unselected images and then marks one. It runs
	 * after changeFeedbackTextView in the same click, so its images are the ones left showing.
	 */
	protected void changeTypeSelectedBackground(TextView textviewTypeSelect,int resource){
		textViewBug.setBackgroundResource(R.drawable.new_2);
		textViewImproveAdvise.setBackgroundResource(R.drawable.nice_2);
		textViewContentNeed.setBackgroundResource(R.drawable.nice_2);
		textViewNewRefer.setBackgroundResource(R.drawable.nice_2);
		textViewOther.setBackgroundResource(R.drawable.last_2);
		textviewTypeSelect.setBackgroundResource(resource);
	}
	/**
	 * Deletes every stored row of one kind ("1" play records, "2" favourites, as the handler uses
	 * them). It then shows an empty adapter instead of reading the table again.
	 */
	protected void deleteAll(String video_control_type,ListView listview){
		DBManager ds = new DBManager(SettingPage.this);
		ds.video_delete(video_control_type);
		ArrayList<VideoPlayData>lists = new ArrayList<VideoPlayData>();
		listViewAdapter = new ListViewAdapter(this,R.layout.itemlist_playhistory_store,lists );
		listview.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Sets the header from the menu label (or the default option text when tv is null) and shows
	 * delete-all only on the two list panels. It hides all five right panels before showing lv, so
	 * exactly one is visible, and clears the feedback form on every switch.
	 */
	public void changeLinearLayout(LinearLayout lv,TextView tv){
		if(tv!=null){
		   textTag.setText(tv.getText().toString());
		}else{
			textTag.setText(getString(R.string.option));
		}
		if(lv==linearRightPlayRecord||lv==linearRightStore){
			btnOption.setVisibility(View.VISIBLE);
			butDeleteAll.setVisibility(View.VISIBLE);
		}else{
			btnOption.setVisibility(View.VISIBLE);
			butDeleteAll.setVisibility(View.INVISIBLE );
		}
		linearRightPlayRecord.setVisibility(View.GONE);
		linearRightStore.setVisibility(View.GONE);
		linearRightFeedback.setVisibility(View.GONE);
		linearRightAbout.setVisibility(View.GONE);
		linearRightUserCenter.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		clearCurrentValue();
	}
	/**
	 * Gives every category tab its plain background, then marks the clicked one by id: the bug
	 * tab, the last tab and the middle tabs each use their own image.
	 */
	public void changeFeedbackTextView(View v){
		for (int i = 0; i < 5; i++) {
			textViewBug.setBackgroundResource(R.drawable.new1);
			textViewImproveAdvise.setBackgroundResource(R.drawable.nice1);
			textViewContentNeed.setBackgroundResource(R.drawable.nice1);
			textViewNewRefer.setBackgroundResource(R.drawable.nice1);
			textViewOther.setBackgroundResource(R.drawable.last1);
		}
		
		if(v.getId()==R.id.TextViewBug){
			v.setBackgroundResource(R.drawable.new_2);
		}else if(v.getId()==R.id.TextViewOther){
			v.setBackgroundResource(R.drawable.last_1);
		}else{
			v.setBackgroundResource(R.drawable.nice_2);
		}
	}
	/**
	 * Highlights the clicked left-menu entry after resetting all five to the unselected colour; it
	 * also hides the soft keyboard first.
	 */
	public void changeTextView(View v) {
		hideKeyboard();
		Log.d("fff", "111");
		linearLeftPlayRecord.setBackgroundResource(R.color.gray2);
		linearLeftStore.setBackgroundResource(R.color.gray2);
		linearLeftFeedback.setBackgroundResource(R.color.gray2);
		linearLeftAbout.setBackgroundResource(R.color.gray2);
		linearLeftUserCenter.setBackgroundResource(R.color.gray2);
		v.setBackgroundResource(R.color.gray3);
	}
	/**
	 * Not cancelable, so the only way out is the confirm button, which just closes the dialog.
	 */
	public void showDialog(int title,int messageId){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setIcon(R.drawable.myletv_b)
		.setMessage(messageId)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.setCancelable(false).show();
	}
	public void showDialog_center(int title,String messageId){
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setIcon(R.drawable.myletv_b)
			.setMessage(messageId)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			})
			.setCancelable(false).show();
	}
	/**
	 * On confirm it jumps within the user center. For example, showDialog_skip(..., 1, 11) sets
	 * code to 11 and posts what 1, so the user-center rebuild opens tab 1 (login); the value 12
	 * opens tab 2 instead.
	 */
	public void showDialog_skip(int title,String messageId,final int value,final int code){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setIcon(R.drawable.myletv_b)
		.setMessage(messageId)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				userCenterSkip(value,code);
			}
		})
		.setCancelable(false).show();
	}
	/**
	 * code must be assigned before the message is sent, because the handler reads it while
	 * rebuilding the tabs.
	 */
	public void userCenterSkip(int value,int code){
		Message msg_skip = new Message();
		this.code=code;
		msg_skip.what = value;
	    mHandler2.sendMessage(msg_skip);
	}
	/**
	 * Dialog for one list item. Play broadcasts a detail request with id, type and cid taken from
	 * lists[mId]. Delete removes that id from the table of the given kind and refills the list
	 * from the database, and cancel does nothing.
	 */
	public void showDialog(String title, String messageId, final int mId,
			final ArrayList<VideoPlayData> lists, final String video_control_type,
			final ListView listview) {
		new AlertDialog.Builder(this).setTitle(title)
				.setIcon(R.drawable.myletv_b).setMessage(messageId).setPositiveButton(
						R.string.playButton_mydialog, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								try {
									Intent intentx = new Intent("com.letv.SET");
									Bundle bundle = new Bundle();
									bundle.putString("action", "action.detail");
									bundle.putString("id", lists.get(mId).id);
									bundle.putString("type", lists.get(mId).type);
									bundle.putString("cid", lists.get(mId).cid);
									intentx.putExtras(bundle);
									sendBroadcast(intentx);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNeutralButton(R.string.deleteButton_mydialog,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// mId is valid here because the caller has just re-queried
										// lists from the same table.
										vo = lists.get(mId);
										ds.deleteTask(vo.id, video_control_type);
										listViewAdapter = new ListViewAdapter(SettingPage.this, R.layout.itemlist_playhistory_store,ds.video_allFind(video_control_type));
										listview.setAdapter(listViewAdapter);
										listViewAdapter.notifyDataSetChanged();
									}
								}).setNegativeButton(R.string.cancelButton_mydialog,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).setCancelable(false).show();
	}

	/**
	 * The visible panel decides which table is cleared: play records are checked first, then
	 * favourites. If neither panel is visible, confirm does nothing, and any exception is
	 * swallowed.
	 */
	public void showDialogDeleteAll(String title,String messageId){
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setIcon(R.drawable.myletv_b)
		.setMessage(messageId)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) {
				try{
						if(linearRightPlayRecord.getVisibility()!=View.GONE){
						     deleteAll("1",listViewPlayRecord);
						}else if(linearRightStore.getVisibility()!=View.GONE){
							deleteAll("2",listViewStore);
						}
				}catch(Exception e){
				}
			}
		})
		.setNegativeButton(R.string.cancelButton_mydialog, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.setCancelable(false).show();
	}

	 public void hideLoadingProgressBar() {
		 loading_progressBar.setVisibility(View.GONE);
	 }
	 public void showLoadingProgressBar() {
		 loading_progressBar.setVisibility(View.VISIBLE);
	 }
	 //发送播放广播
	 private void playVideo(VideoPlayData mo)
		{
			try{
				 final Intent intentx = new Intent("com.letv.SET");

				    intentx.putExtra("videoid", mo.id);
				    intentx.putExtra("videotitle", mo.title);
				    intentx.putExtra("videourl",videourl);
				    Bundle mybundle = new Bundle();
				    
				    mybundle.putString("action", "action.detail");
					mybundle.putString("id", mo.id);
					mybundle.putString("type", mo.type);
					intentx.putExtras(mybundle);
				
				new Thread(){

					public void run() {
						try {
							
							sendBroadcast(intentx);
							
						} catch (Exception e) {

						}
					};
				}.start();
				
				sendBroadcast(intentx);
		
				}catch(Exception e){
					e.printStackTrace();
				}
	       }
	//用户中心标签栏
	public void getUserCenterTitle(){
		title_usercenter.removeAllViews();
		buttons.clear();
		for (int i = 0; i < titleValue.length; i++) {
			Button imageButton = new Button(this);
			imageButton.setText(titleValue[i]);
			imageButton.setTextColor(Color.WHITE);
			imageButton.setTextSize(20);
			imageButton.setId(i);
			buttons.add(imageButton);
			Log.d("d","code = "+code);
			if(Constants.UC_CODE_LOGOUT==code||code==11){//跳转到用户登录
				imageButton.setBackgroundResource(i==1 ? R.drawable.midbg:R.drawable.voidp);
				controlMessagerShow(1);
			}else if(Constants.UC_CODE_LOGINED==code||code==12){//跳转到影视卡激活
				imageButton.setBackgroundResource(i==2 ? R.drawable.midbg:R.drawable.voidp);
				controlMessagerShow(2);
			}else{
				Log.d("d","system info");
				imageButton.setBackgroundResource(i==0 ? R.drawable.left1bg:R.drawable.voidp);
	    		controlMessagerShow(0);
			}
			// The clicked tab gets left1bg if it is the first and midbg otherwise, and all others
			// get voidp. For example, clicking id 3 highlights buttons[3] and calls
			// controlMessagerShow(3), which starts the activation-record query.
			imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < buttons.size(); i++) {
						Log.d("d","v.getId() = "+v.getId());
						if(v.getId()==i&&i==0){
							buttons.get(v.getId()).setBackgroundResource(R.drawable.left1bg);
						}else if(v.getId()==i&&i!=0){
							buttons.get(v.getId()).setBackgroundResource(R.drawable.midbg);
						}else{
							buttons.get(i).setBackgroundResource(R.drawable.voidp);
						}
						
					}
					controlMessagerShow(v.getId());
				
					
				}
			});
			
			// Each tab is 160 by 42 pixels and is followed by a 1 by 41 separator image, including
			// after the last tab.
			LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(160,
					42);
			title_usercenter.addView(imageButton,rlp1);
			ImageView  imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.seline);
			LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(1,
					41);
			title_usercenter.addView(imageView, rlp2);
	     }
	}
	/**
	 * Each branch sets all nine content views, so exactly one tab's content shows; an id outside 0
	 * to 4 changes nothing.
	 */
	public void controlMessagerShow(int id){
		if(id==0){//系统消息
			systeminfo.setVisibility(View.VISIBLE);
			contentLogin.setVisibility(View.GONE);
			success_contentLogin.setVisibility(View.GONE);
			contentAccount.setVisibility(View.GONE);
			expenseRecord_tablelayout.setVisibility(View.GONE);
			contentPassword.setVisibility(View.GONE);
			table_linearlayout.setVisibility(View.GONE);
			table_scrollView.setVisibility(View.GONE);
			serviceMessage.setVisibility(View.GONE);
		}else if(id==1){//用户登录
			systeminfo.setVisibility(View.GONE);
		        // The login tab shows either the login form or the logged-in view, depending on
		        // whether a uid is stored locally.
		        String uid = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
		        Log.d("d","udi = "+uid);
			  if(null==uid){
			    contentLogin.setVisibility(View.VISIBLE);
			    success_contentLogin.setVisibility(View.GONE);
			  }else{
				contentLogin.setVisibility(View.GONE);
				success_contentLogin.setVisibility(View.VISIBLE);  
			  }
			contentAccount.setVisibility(View.GONE);
			expenseRecord_tablelayout.setVisibility(View.GONE);
			contentPassword.setVisibility(View.GONE);
			table_linearlayout.setVisibility(View.GONE);
			table_scrollView.setVisibility(View.GONE);
			serviceMessage.setVisibility(View.VISIBLE);
		}else if(id==2){//影视卡激活
			systeminfo.setVisibility(View.GONE);
			success_contentLogin.setVisibility(View.GONE);
			contentLogin.setVisibility(View.GONE);
			contentAccount.setVisibility(View.VISIBLE);
			expenseRecord_tablelayout.setVisibility(View.GONE);
			contentPassword.setVisibility(View.GONE);
			table_linearlayout.setVisibility(View.GONE);
			table_scrollView.setVisibility(View.GONE);
			serviceMessage.setVisibility(View.VISIBLE);
		}else if(id==3){//激活记录
			// The progress bar stays up until RECHARGE_SUCCESS_INFO reaches the handler, which
			// hides it and fills the table.
			showLoadingProgressBar();
			systeminfo.setVisibility(View.GONE);
			success_contentLogin.setVisibility(View.GONE);
			contentLogin.setVisibility(View.GONE);
			contentAccount.setVisibility(View.GONE);
			expenseRecord_tablelayout.setVisibility(View.VISIBLE);
			contentPassword.setVisibility(View.GONE);
			table_linearlayout.setVisibility(View.VISIBLE);
			table_scrollView.setVisibility(View.VISIBLE);
			serviceMessage.setVisibility(View.GONE);
			new Thread(){
				public void run() {
				        Message	msg = new Message();
					    msg.what = RECHARGE_SUCCESS_INFO;
					    // 激活记录向服务器查询，在后台线程
					    msg.obj = BaseAuthenicationHttpClient.queryPay(AuthParam.defaultAuthParam().buildUid(SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null)));
				     	mHandler2.sendMessage(msg);
				}
			}.start();
			
		}else if(id==4){//修改密码
			systeminfo.setVisibility(View.GONE);
			success_contentLogin.setVisibility(View.GONE);
			contentLogin.setVisibility(View.GONE);
			contentAccount.setVisibility(View.GONE);
			expenseRecord_tablelayout.setVisibility(View.GONE);
			contentPassword.setVisibility(View.VISIBLE);
			table_linearlayout.setVisibility(View.GONE);
			table_scrollView.setVisibility(View.GONE);
			serviceMessage.setVisibility(View.GONE);
		}
	}
	/**
	 * Clears the table and adds one row plus a 1-pixel divider per record; an empty list leaves
	 * the table empty, and a null list fails at size().
	 */
	public void getExpenseRecord(List<ConsumeRecorde> record){
		expenseRecord_tablelayout.removeAllViews();
	    Log.d("d",record.size()+"");
		//设置各列的拉伸属性
		expenseRecord_tablelayout.setStretchAllColumns(true);
	    for (int row = 0; row < record.size(); row++) {
	    	ImageView  image = new ImageView(this);
			image.setBackgroundResource(R.drawable.linea);
			//创建1行
			TableRow tableRow = new TableRow(this);
			tableRow.setGravity(Gravity.CENTER);
			tableRow.setPadding(0, 10, 0, 5);
			//创建各列
		   	TextView tv1 =getTextView();
		   	TextView tv7 =getTextView();
		   	TextView tv2 =getTextView();
			TextView tv3 =getTextView();
			TextView tv4 =getTextView();
			TextView tv5 =getTextView();
			TextView tv6 =getTextView();
			tv1.setTextColor(Color.WHITE);
			tv7.setTextColor(Color.WHITE);
			tv2.setTextColor(Color.WHITE);
			tv3.setTextColor(Color.WHITE);
			tv4.setTextColor(Color.WHITE);
			tv5.setTextColor(Color.WHITE);
			tv6.setTextColor(Color.WHITE);
			tv1.setText(record.get(row).uid);
			tv7.setText(record.get(row).cardnum);
			tv2.setText(record.get(row).paytype);
			tv3.setText(record.get(row).timestamp);
			tv4.setText(record.get(row).channel);
			tv5.setText(record.get(row).ledot);
			tv6.setText(record.get(row).desc);
			Log.d("d", "tv3 = ");
			//在1行中增加各列
			tableRow.addView(tv1);
			tableRow.addView(tv7);
			tableRow.addView(tv2);
			tableRow.addView(tv3);
			tableRow.addView(tv4);
			tableRow.addView(tv5);
	        tableRow.addView(tv6);
	        Log.d("d", "tv4 = ");
			//把1行的数据加入表格中
			expenseRecord_tablelayout.addView(tableRow);
			LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					1);
			expenseRecord_tablelayout.addView(image, rlp2);
	    	
	    }
	}
	/**
	 * Centred 16-size text cell; getExpenseRecord sets white text on each returned view
	 * afterwards.
	 */
	public TextView getTextView(){
		TextView tv =new TextView(this);
		tv.setTextColor(R.color.gray2);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	/**
	 * Loads the system-info page and attaches a client so links tapped inside it open outside the
	 * WebView.
	 */
	public void getSystemInfo(){
		systeminfo_webView.loadUrl("http://app.vendor.example/ppup/static/client/sysinfo.html");
		systeminfo_webView.requestFocus();
		systeminfo_webView.setWebViewClient(new WebViewClientDemo());
	}
	
	
	//获取用户信息
	public Map<String, String> getUserInfo() {
        String uid = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
        Map<String,String> queryPlay = BaseAuthenicationHttpClient.queryPlay(AuthParam.defaultAuthParam().buildUid(uid));
        return queryPlay;
    }
	/**
	 * Tries the stock browser activity by class name first. On ActivityNotFoundException it clears
	 * the component so any app handling ACTION_VIEW takes the link. Returning true stops the
	 * WebView from loading the page itself.
	 */
	private class WebViewClientDemo extends WebViewClient{   //页面中的链接交给系统浏览器打开
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Uri uri = Uri.parse(url);   
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// 没有该浏览器时交给系统默认的浏览器
				intent.setComponent(null);
				startActivity(intent);
			}
			return true;
		}
	}
	
	 // 点击列表项弹出播放/删除对话框
    protected class ListItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> v, View itemView, int id, long rowId) {
        	switch (v.getId()) {
			case R.id.ListViewPlayRecord:
				videoPlayrecordList=ds.video_allFind("1");
				showDialog(getString(R.string.playrecord),videoPlayrecordList.get(id).title, id,videoPlayrecordList, "1",listViewPlayRecord);
				break;
			case R.id.ListViewStore:
				videoStoreList=ds.video_allFind("2");
				showDialog(getString(R.string.store),videoStoreList.get(id).title, id,videoStoreList, "2",listViewStore);
				break;
			default:
				break;
			}
          
        }
    }
	/**
	 * The hosting component is expected to react to the action.back broadcast; this screen does
	 * not finish itself.
	 */
	private void back() {
		Intent intent = new Intent("com.letv.SET");
        intent.putExtra("action", "action.back");
        sendBroadcast(intent);
	}
	//改变右边视图
		Handler mHandler2 = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SETPAGE_LEFT_USERCENTER_ID:
					// Rebuilds the tabs first, because the tab chosen from code also decides which
					// content panel is visible.
					getUserCenterTitle();
					getSystemInfo();
					changeLinearLayout(linearRightUserCenter,textViewUserCenter);
					break;
				case SETPAGE_LEFT_PLAYRECORD_ID:
					videoPlayrecordList=ds.video_allFind("1");
					// With no rows, only a hint is shown and the list keeps its previous adapter;
					// the panel still switches.
					if (videoPlayrecordList.size() == 0) {
						showDialog(R.string.hint_VideoList,R.string.no_playrecord);
					} else {
						listViewAdapter = new ListViewAdapter(SettingPage.this,R.layout.itemlist_playhistory_store,videoPlayrecordList);
						listViewPlayRecord.setAdapter(listViewAdapter);
						listViewPlayRecord.setOnItemClickListener(new ListItemClickListener());
					}
					changeLinearLayout(linearRightPlayRecord,textViewPlayRecord);
					break;
				case SETPAGE_LEFT_STORE_ID:
					videoStoreList=ds.video_allFind("2");
					if (videoStoreList.size() == 0) {
						showDialog(R.string.hint_VideoList,R.string.no_store);
					} else {
						listViewAdapter = new ListViewAdapter(SettingPage.this,R.layout.itemlist_playhistory_store,videoStoreList);
						listViewStore.setAdapter(listViewAdapter);
						listViewStore.setOnItemClickListener(new ListItemClickListener());
					}
					changeLinearLayout(linearRightStore,textViewStore);
					break;
				case SETPAGE_LEFT_FEEDBACK_ID:
					changeLinearLayout(linearRightFeedback,textViewFeedback);
					break;
				case SETPAGE_LEFT_ABOUT_ID:
					changeLinearLayout(linearRightAbout,textViewAbout);
					break;
				case RECHARGE_SUCCESS_CENTER:
					hideLoadingProgressBar();
					// Card number, previous expiry and new expiry were all written by the
					// activation thread before it sent this message.
					showDialog_center(R.string.hint_rechargeSuccess,"卡号："+id_recharge_value+"\n"+"激活前截至日期："+lastExpiredDate+"\n"+"激活后截止日期："+expiredDate);
					id_recharge.setText("");
					password_recharge.setText("");
					txtUserInfo.setText("您的付费点播服务将于 "+ expiredDate +" 过期！");
					break;
				case LOGIN_SUCCESS_CENTER:
					hideLoadingProgressBar();
					contentLogin.setVisibility(View.GONE);
					success_contentLogin.setVisibility(View.VISIBLE);
					userID_login.setText("");
					password_login.setText("");
					// When code holds the logout value, login was requested by an earlier prompt.
					// An active account then broadcasts back; otherwise a dialog leads to tab 2
					// with code 12. Any other code just reports success and shows or clears the
					// expiry text.
					Map<String,String> queryPlay_success = getUserInfo();
					 String result = queryPlay_success.get("result");
					 String expiredDate_success = queryPlay_success.get("expireddate");
					Log.d("d","codecuccess = "+code);
					if(code==Constants.UC_CODE_LOGOUT){
						 Log.d("d", "result_code = "+result);
						 if(Constants.RESULT_RETURN_SUCCESS.equals(result)){
							 Intent intent_back = new Intent("com.letv.SET");
	  				         intent_back.putExtra("action", "action.back");
	  				         sendBroadcast(intent_back);
						 }else{
							 showDialog_skip(R.string.hint_loginSuccess,"您的账户未激活或已到期,请激活！",1,12);
						 }
					}else{
						    showDialog_center(R.string.hint_VideoList,"登录成功！");
						  // Compares against the server's string result constant, not the int
						  // message code of the same name declared in this class.
						  if(Constants.RESULT_RETURN_FAIL.equals(result)){
							   txtUserInfo.setText("");
						  }else{
							   	txtUserInfo.setText("您的付费点播服务将于 "+expiredDate_success+" 过期！");
						  }
						
					}
					// Cleared so that later user-center rebuilds open the default tab.
					code=0;
					break;
			    case LOGINOUT_MODIFY:
			    	hideLoadingProgressBar();
			    	 // Confirming opens the login tab (code 11) through userCenterSkip.
			    	 showDialog_skip(R.string.hint_VideoList,"您还未登录,请登录后再修改密码!",1,11);
			    	break;
			    case RECHARGE_SUCCESS_INFO:
			    	hideLoadingProgressBar();
			        // msg.obj holds the list built by the controlMessagerShow(3) worker thread.
			        getExpenseRecord((List<ConsumeRecorde>) msg.obj);
			    	break;
			    case RESULT_RETURN_FAIL:
			    	hideLoadingProgressBar();
			    	 showDialog_center(R.string.hint_VideoList,info);
			    	break;
			    case MODIFY_SUCCESS_CENTER:
			    	hideLoadingProgressBar();
			    	oldPassword_modify.setText("");
					newPassword_modify.setText("");
					successPassword_modify.setText("");
			        showDialog_center(R.string.hint_VideoList,"密码修改成功！");
			    	break;
			    case LOGINOUT_CENTER:
			    	hideLoadingProgressBar();
			    	 // Confirming opens the login tab. The card password field is cleared, but the
			    	 // card number is kept.
			    	 showDialog_skip(R.string.hint_VideoList,"您还未登录,请登录后再激活!",1,11);
			    	password_recharge.setText("");
			    	break;
			    case RESET_SUCCESS_CENTER:
			    	hideLoadingProgressBar();
			    	showDialog_center(R.string.hint_VideoList,"注销成功！");
			    	// The local uid was already removed by the logout thread, so the login form is
			    	// shown again.
			    	contentLogin.setVisibility(View.VISIBLE);
					success_contentLogin.setVisibility(View.GONE);
					txtUserInfo.setText("");
			    	break;
				default:
					break;
				}

			}
		};
		//设置监听器
		View.OnClickListener setListener = new View.OnClickListener() {
			
			// Highlights the entry, then switches panels. The first three entries post from a
			// short-lived thread, but currentList is set at once on the click thread; feedback
			// switches only when checkNetworkAlive passes.
			public void onClick(View v) {
				changeTextView(v);
				switch (v.getId()) {
				case R.id.LinearLeftUserCenter:
					new Thread(){
						public void run() {
							Message	msg = new Message();
						    msg.what = SETPAGE_LEFT_USERCENTER_ID;
						    mHandler2.sendMessage(msg);
						}
					}.start();
					currentList=SETPAGE_LEFT_USERCENTER_ID;
					break;
				case R.id.LinearLeftPlayRecord:
					new Thread(){
						public void run() {
							Message	msg = new Message();
						    msg.what = SETPAGE_LEFT_PLAYRECORD_ID;
						    mHandler2.sendMessage(msg);
						}
					}.start();
					currentList=SETPAGE_LEFT_PLAYRECORD_ID;
					break;
				case R.id.LinearLeftStore:
					new Thread(){
						public void run() {
							Message	msg = new Message();
						    msg.what = SETPAGE_LEFT_STORE_ID;
						    mHandler2.sendMessage(msg);
						}
					}.start();
					currentList=SETPAGE_LEFT_STORE_ID;
					break;
				case R.id.LinearLeftFeedback:
					if(checkNetworkAlive()){
					    Message	msg = new Message();
					    msg.what = SETPAGE_LEFT_FEEDBACK_ID;
					    mHandler2.sendMessage(msg);
					    currentList=SETPAGE_LEFT_FEEDBACK_ID;
					}
					break;
				case R.id.LinearLeftAbout:
					 Message	msg_about = new Message();
					    msg_about.what = SETPAGE_LEFT_ABOUT_ID;
					    mHandler2.sendMessage(msg_about);
					    currentList=SETPAGE_LEFT_ABOUT_ID;
					break;
				default:
					break;
				}

			}
		};
		
		//设置监听器
				View.OnClickListener setListener_center = new View.OnClickListener() {
					
					public void onClick(View v) {
						switch (v.getId()) {
						//退出
						case R.id.reset_login:
							showLoadingProgressBar();
						     new Thread(){
						    	    // Each Thread instance builds its own Message, so messages
						    	    // from separate clicks are never shared.
						    	    Message msg = new Message();
						    	   
						    	   public void run(){
						    		   
						    		   //取到本地保存的uid
						    		   String uid = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
						    		   AuthParam param_out = AuthParam.defaultAuthParam().buildUid(uid);
						    		   //退出
						    		   Map<String,String> result_out = BaseAuthenicationHttpClient.logout(param_out);
						    		   // The stored uid is removed only when the server confirms
						    		   // logout; on failure the user stays logged in and the
						    		   // server text is shown.
						    		   if (Constants.RESULT_RETURN_SUCCESS.equals(result_out.get("result").trim())) {
						    			   SysUtil.clearLocaleUserInfo(SettingPage.this, "uid");
										   info = result_out.get("info").trim();
									       msg.what = RESET_SUCCESS_CENTER;
					                       mHandler2.sendMessage(msg);
						    		   }else{
						    			   //注销失败！
						    			   info = result_out.get("info").trim();
						    			   msg.what = RESULT_RETURN_FAIL;
							     		   mHandler2.sendMessage(msg);
						    		   }
						    	   } 
						     }.start();
							break;
						case R.id.btnEnter_login:
							hideKeyboard();
							showLoadingProgressBar();
							userID_login_value = userID_login.getText().toString().trim();
							password_login_value = password_login.getText().toString().trim();
							// Both trimmed fields must be non-empty; otherwise the progress bar is
							// hidden at once and no request is made.
							if(!"".trim().equals(userID_login_value)&&!"".trim().equals(password_login_value)){
								new Thread(){
							    	   Message msg = new Message();
							    	   public void run() {
							    		  Log.d("d","userID_login_value = "+userID_login_value);
							    		  Log.d("d","userID_login_value = "+userID_login_value);
							    		  AuthParam param_in = AuthParam.defaultAuthParam().buildUid(userID_login_value).buildPwd(password_login_value);
							    		  Map<String,String> result_in = BaseAuthenicationHttpClient.login(param_in);
							    		  Log.d("d", "result_in = "+result_in.get("result").trim());
							    		  if(Constants.RESULT_RETURN_SUCCESS.equals(result_in.get("result").trim())){
							    			  //把Uid保存到本地
							    			  SysUtil.setLocaleUserInfo(SettingPage.this, "uid", result_in.get("uid").trim());
							    			  String uid = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
							    			  Log.d("d","cciidd = "+uid);
							    			  info = result_in.get("info").trim();
							    			  msg.what = LOGIN_SUCCESS_CENTER;
							    			  mHandler2.sendMessage(msg);
							    			  LogUtil.reportEvent("Login successfully ", "UserCenter", uid);
							    		  }else{
							    			  //登录失败
							    			  info = result_in.get("info").trim();
							    			  msg.what = RESULT_RETURN_FAIL;
							     		      mHandler2.sendMessage(msg);
							     		      LogUtil.reportError("Logon failure ", "UserCenter",info);
							    		  }
							    	   }
							    }.start();
							}else{
								hideLoadingProgressBar();
								showDialog_center(R.string.hint_VideoList,"用户名或密码为空！");
							}
							break;
						case R.id.btnReset_login:
							userID_login.setText("");
							password_login.setText("");
							// Besides the login fields, this also clears the expiry text.
							txtUserInfo.setText("");
							break;
						case R.id.btnModify:
							hideKeyboard();
							showLoadingProgressBar();
							 String uid_modify = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
							 oldPassword_modify_value = oldPassword_modify.getText().toString().trim();
							 newPassword_modify_value = newPassword_modify.getText().toString().trim();
							 repeatPassword_modify_value = successPassword_modify.getText().toString().trim();
							 Message	msg_modify = new Message();
							 // Without a stored uid, no request is sent; LOGINOUT_MODIFY hides the
							 // progress bar and leads to the login tab.
							 if(null==uid_modify){
								 msg_modify.what = LOGINOUT_MODIFY;
								 mHandler2.sendMessage(msg_modify);
							 }else{
								 // The rule is: the repeat must equal the new password and the old
								 // password must be non-empty. For example, old "a", new "b",
								 // repeat "b" passes, and repeat "c" shows the mismatch dialog.
								 if(repeatPassword_modify_value.trim().equals(newPassword_modify_value)&&!"".trim().equals(oldPassword_modify_value)){
								    new Thread(){
								    	public void run(){
								    		AuthParam param_modify = AuthParam.defaultAuthParam().buildUid(uid_modify).buildPwd(oldPassword_modify_value).buildNewPwd(newPassword_modify_value);
								    		Map<String,String> result = BaseAuthenicationHttpClient.modifyPwd(param_modify);
								    		if(Constants.RESULT_RETURN_SUCCESS.equals(result.get("result").trim())){
								    			//修改密码成功
								    			info = result.get("info").trim();
								    			msg_modify.what = MODIFY_SUCCESS_CENTER;
								    			mHandler2.sendMessage(msg_modify);
							    	       }else{
								    			//修改密码失败
								    			info = result.get("info").trim();
								     			msg_modify.what = RESULT_RETURN_FAIL;
								     		    mHandler2.sendMessage(msg_modify);
								    	   }
								    		
								    	}
								    }.start();
								 
								 }else{
									 hideLoadingProgressBar();
									 showDialog_center(R.string.hint_VideoList,"密码输入不一致，请检查！");
								 }
							 }
							break;
						case R.id.btnReset_modify:
							oldPassword_modify.setText("");
							newPassword_modify.setText("");
							successPassword_modify.setText("");
							break;
						case R.id.btnRecharge:
							  //卡号
							hideKeyboard();
							showLoadingProgressBar();
							id_recharge_value = id_recharge.getText().toString().trim();
							password_recharge_value = password_recharge.getText().toString().trim();
							Message msg_recharge = new Message();
							String uid = SysUtil.getLocaleUserInfo(SettingPage.this, "uid", null);
				    	    // A uid check happens before the fields are checked, so a logged-out
				    	    // user is sent to login even with an empty form.
				    	    if(null==uid){
			     				   msg_recharge.what = LOGINOUT_CENTER;
				 				   mHandler2.sendMessage(msg_recharge);
			    		    }else{
			    		    	if(!"".trim().equals(id_recharge_value)&&!"".trim().equals(password_recharge_value)){
									new Thread(){
								    	   public void run() {
								    		   AuthParam param_recharge = AuthParam.defaultAuthParam().buildUid(uid).buildCard(id_recharge_value, password_recharge_value);
								    		   Map<String,String> result = BaseAuthenicationHttpClient.rechargeConsume(param_recharge);
								    		   if(Constants.RESULT_RETURN_SUCCESS.equals(result.get("result").trim())){
								    			   //成功
								    			   expiredDate = result.get("expireddate");//使用后到期时间
								    			   lastExpiredDate = result.get("lastexpireddate");//使用之前到期时间
								    			   info = result.get("info").trim();
							    			       msg_recharge.what = RECHARGE_SUCCESS_CENTER;
							    			       mHandler2.sendMessage(msg_recharge);
							    			       LogUtil.reportEvent("Recharge successfully ", "UserCenter", uid);
								    		   }else{
								    			   //失败
								    			   info = result.get("info").trim();
								    			   msg_recharge.what = RESULT_RETURN_FAIL;
									     		   mHandler2.sendMessage(msg_recharge);
									     		   LogUtil.reportEvent("Recharge  failure", "UserCenter", info);
								    		   }
								    	   }
								     }.start();
								}else{
									hideLoadingProgressBar();
									showDialog_center(R.string.hint_VideoList,"卡号或密码为空！");
								}
			    		    }
							
							break;
						case R.id.btnReset_recharge:
							id_recharge.setText("");
							password_recharge.setText("");
							break;
						default:
							break;
						}

					}
				};
				
				/**
				 * Maps the five category tabs to type "0" through "4", which is posted as the
				 * feedback type parameter.
				 */
				View.OnClickListener feedBackListener=new View.OnClickListener() {
					
					public void onClick(View v) {
						changeFeedbackTextView(v);
						switch (v.getId()) {
						case R.id.TextViewBug: 
							type = "0";
							changeTypeSelectedBackground(textViewBug,R.drawable.new_1);
							break;
						case R.id.TextViewImproveAdvise:
							type = "1";
							changeTypeSelectedBackground(textViewImproveAdvise,R.drawable.nice_1);
							break;
						case R.id.TextViewContentNeed:
							type = "2";
							changeTypeSelectedBackground(textViewContentNeed,R.drawable.nice_1);
							break;
						case R.id.TextViewNewRefer:
							type = "3";
							changeTypeSelectedBackground(textViewNewRefer,R.drawable.nice_1);
							break;
						case R.id.TextViewOther:
							type = "4";
							changeTypeSelectedBackground(textViewOther,R.drawable.last_1);
							break;

						default:
							break;
						}
					}
				};
				
	    // 标题栏按钮监听（返回、全部删除）
		View.OnClickListener setTitleListener = new View.OnClickListener() {
			// Back hides the keyboard, clears the feedback form and broadcasts action.back;
			// delete-all asks for confirmation before clearing the list shown.
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_setting:
					hideKeyboard() ;
					clearCurrentValue();
					 Intent intent = new Intent("com.letv.SET");
				     intent.putExtra("action", "action.back");
					 sendBroadcast(intent);
					break;
				case R.id.delete_all:
					showDialogDeleteAll(getString(R.string.hint_VideoList),getString(R.string.ifDeteleAll));
					break;
				default:
					break;
				}

			}
		};
		/**
		 * Each row shows a title, an intro and an image. Which of the two image views is used
		 * depends on whether the item type equals Constants.CONTENT_TYPE_WWW.
		 */
		class ListViewAdapter extends BaseAdapter {
			ArrayList<VideoPlayData> lists=new ArrayList<VideoPlayData>();
			protected Context context;
			private int mViewId;

			public ListViewAdapter(Context context, int viewid,
					ArrayList<VideoPlayData> objects) {
				// Assigns the activity's shared mInflater field, which getView then uses.
				mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				this.context = context;
				mViewId = viewid;
				lists = objects;
			}

	        @Override
			public int getCount() {
				return lists.size();
			}

	        @Override
			public Object getItem(int position) {
				return lists.get(position);
			}

	        @Override
			public long getItemId(int position) {
				return position;
			}

	        @Override
			public View getView(int position, View convertView, ViewGroup parent) {
	        	// A new row is inflated on every call, and convertView is not reused.
	        	View returnView = mInflater.inflate(mViewId, null);
				VideoPlayData vp = lists.get(position);
				textViewRowTitle = (TextView) returnView.findViewById(R.id.TextViewTitle);
				imageVideoview= (ImageView)returnView.findViewById(Constants.CONTENT_TYPE_WWW.equals(vp.type)?R.id.ImageViewVideo_www:R.id.ImageViewVideo_ysk);
				textViewContent = (TextView) returnView.findViewById(R.id.video_content);
				// Items of the CONTENT_TYPE_WWW type get two lines of intro text.
				if(Constants.CONTENT_TYPE_WWW.equals(vp.type)){
					textViewContent.setLines(2);	
				}
				
				textViewRowTitle.setText(vp.title);
				textViewContent.setText(vp.intro);
				
				// The tag comes from iconTag with the picture URL and the image view id chosen
				// above, so the same view is found again later.
				returnView.setTag(iconTag(vp.pic, Constants.CONTENT_TYPE_WWW.equals(vp.type)?R.id.ImageViewVideo_www:R.id.ImageViewVideo_ysk));
				imageVideoview.setVisibility(View.VISIBLE);
				// A cached bitmap is shown at once. Otherwise a download starts only while the
				// superclass flags say the list is being set up or expanded.
				Bitmap bitmap = InflateImageTask.getCacheImage(vp.pic);
				if (bitmap != null) {
					imageVideoview.setImageBitmap(bitmap);
				} else {
					if (isListInit || isListExpandOrCollapse) {
						try {
							new InflateImageTask(vp.pic).execute(imageVideoview);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				return returnView;
			}

		}
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
	            back();
	        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
	            // 其他键不处理，交给系统：音量键、遥控器的方向键
	            return false;
	        }
	        return true;
	    }
		/**
		 * Clears only the feedback form: mobile, email and feedback text.
		 */
		private void clearCurrentValue(){
			mobile_value.setText("");
			email_value.setText("");
			feedback_value.setText("");
		}
		 
		
}
