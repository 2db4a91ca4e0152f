/*
 * Hosts the app's navigation as a tab activity with nine tabs: six visible channel tabs, plus
 * search, setting and detail tabs that are hidden and reached through the two header buttons or
 * through broadcasts. Each tab's content is an activity intent that carries a "Main_channel"
 * extra. While the activity is resumed, broadcasts with SET_INTENT_ACTION are decoded by
 * ChangeNavigationReceiver and passed to navHandler as codes. The codes hide the welcome overlay,
 * go back, open detail or open settings. pageStack holds the tab history: picking a visible tab
 * resets it, a hidden tab pushes onto it, and the back action pops it.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.util.Constants;

import java.util.HashMap;
import java.util.Stack;

public class Main extends TabActivity {
	/*
	 * 定义Tab标签ID：
	 * 
	 * home 首页
	 * entertainmernt 娱乐
	 * tvprograms 综艺
	 * TV 电视剧
	 * cartoon 动漫
	 * movies 电影
	 * 
	 */
	public static final String ID_HOME="home";
	/**
	 * These ids act both as the tab tags and as the keys into navCurrentMap.
	 */
	public static final String ID_ENTERTAINMERNT="entertainmernt";
	public static final String ID_TVPROGRAMS="tvprograms";
	public static final String ID_TV="TV";
	public static final String ID_CARTOON="cartoon";
	public static final String ID_MOVIES="movies";
	
	public static final String ID_SEARCH="search";
	public static final String ID_SETTING="setting";
	public static final String ID_DETAIL="detail";
	
	//私有变量
	private TabHost mTabHost;
	private FrameLayout welcomeLayout;
	private TextView textPageInfo;
	private ImageView letvSet;
	private ImageView letvSearch;
	private ChangeNavigationReceiver receiver;
	private Handler navHandler;
	
	/**
	 * Maps each tab tag to its MenuItem. settingMenuItem fills it and the tab-change listener
	 * reads it.
	 */
	private HashMap<String,MenuItem> navCurrentMap=new HashMap<String,MenuItem>();
	/**
	 * Holds tab indices, not ids. It always starts from a visible tab, with hidden tabs stacked
	 * above it.
	 */
	private Stack<Integer > pageStack=new Stack<Integer>();
	
	//导航界面索引
	public static final int MENU_INDEX_HOME=0;
	/**
	 * Each index must equal the order in which buildTabHost adds tabs. customTabWidget and
	 * changeMenuItemStyle use these values as child positions inside the TabWidget.
	 */
	public static final int MENU_INDEX_MOVIES=1;
	public static final int MENU_INDEX_TV=2;
	public static final int MENU_INDEX_CARTOON=3;
	public static final int MENU_INDEX_ENTERTAINMERNT=4;
	public static final int MENU_INDEX_TVPROGRAMS=5;
	public static final int MENU_INDEX_SEARCH=6;
	public static final int MENU_INDEX_SETTING=7;
	public static final int MENU_INDEX_DETAIL=8;
	/**
	 * 将导航信息封装在此类中
	 * 
	 *
	 */
	private class MenuItem{
		public String id;//id
		public String name;//name
		public int iconResource;//图标
		public int index;//索引值
		public Class contentClazz;//点击后需要转向的class
		
		public MenuItem(String id,String name,int index,int iconResource,Class contentClazz){
			this.id=id;
			this.name=name;
			this.index=index;
			this.iconResource=iconResource;
			this.contentClazz=contentClazz;
		}
	}
	
	/**
	 * Only SET_INTENT_ACTION is received here. The DETAIL and UC actions are sent out to pages
	 * after the matching tab is shown.
	 */
	public static final String SET_INTENT_ACTION="com.letv.SET";
	public static final String SET_INTENT_ACTION_DETAIL="com.letv.DETAIL";
	public static final String SET_INTENT_ACTION_UC="com.letv.UC";
	
	//广播传递String
	public static final String ACTION="action";

	
	/**
	 * Each string sent in the "action" extra is paired with the code that navHandler switches on.
	 */
	public static final String ACTION_BACK="action.back";
	public static final int ACTION_BACK_CODE=1;
	
	public static final String ACTION_STARTUP_SUCCESS="action.startup.success";
	public static final int ACTION_STARTUP_SUCCESS_CODE=2;
	public static final String ACTION_DETAIL="action.detail";
	public static final int ACTION_DETAIL_CODE=3;
	public static final String ACTION_SETTING="action.setting";
	public static final int ACTION_SETTING_CODE=4;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//初始隐藏输入法，输入法窗口弹起时调整窗口大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       
		//定义全屏参数
		int flag= WindowManager.LayoutParams.FLAG_FULLSCREEN;	//定义全屏参数
		//设置当前窗体全屏显示
		getWindow().setFlags(flag,flag);
		
		//先设置主窗口
		setContentView(R.layout.main);
		// These views exist only after setContentView, so the lookups have to follow it.
		welcomeLayout=(FrameLayout)findViewById(R.id.welcomeLayout);
		textPageInfo=(TextView)findViewById(R.id.txt_pageinfo);
		letvSet=(ImageView)findViewById(R.id.letvset);
		letvSearch=(ImageView)findViewById(R.id.letvsearch);
		
		// Created on the main thread, so messages are handled there. The receiver is also
		// registered with this handler, which means onReceive runs on the same thread.
		navHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case ACTION_STARTUP_SUCCESS_CODE:
						welcomeLayout.setVisibility(View.GONE);
						break;
					case ACTION_BACK_CODE:
						//back
						try{  
						    //隐藏输入法  
							InputMethodManager imm = (InputMethodManager) Main.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							// getCurrentFocus can be null, and the catch then lets the back
							// navigation go ahead anyway.
							imm.hideSoftInputFromWindow(Main.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}catch(Exception e){
							
						}
						//!!!!!确保不是同一个
						try {
							// Pops every entry equal to the current tab so the target is a
							// different page. For example, with [1,7,8] shown on tab 8: pop 8,
							// switch to 7, and the listener pushes 7, giving [1,7,7]. The next
							// back pops both 7s and returns to 1. If nothing is left, it falls
							// back to Home.
							while(!pageStack.empty()&&pageStack.peek()==mTabHost.getCurrentTab()){
								pageStack.pop();
							}
							mTabHost.setCurrentTab(pageStack.empty()?MENU_INDEX_HOME:pageStack.peek());
						}catch (Exception e) {
							
						}
						break;					
					case ACTION_DETAIL_CODE:
						//进入详情页面
						mTabHost.setCurrentTab(MENU_INDEX_DETAIL);
						Intent intent=new Intent(SET_INTENT_ACTION_DETAIL);
						intent.setPackage(getPackageName());
						intent.putExtras(msg.getData());
						
						Log.e("Main", "type="+msg.getData().getString("type")+"  id="+msg.getData().getString("id")+"  cid="+msg.getData().getString("cid"));
						
						sendBroadcast(intent);
						
						
						break;
					case ACTION_SETTING_CODE:
						// Same pattern for settings, using the UC action.
						mTabHost.setCurrentTab(MENU_INDEX_SETTING);
						Intent uc=new Intent(SET_INTENT_ACTION_UC);
						uc.setPackage(getPackageName());
						uc.putExtras(msg.getData());
						sendBroadcast(uc);
						break;
				}
				
			}
		};
		
		//搜索、设置按钮点击事件
		letvSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(MENU_INDEX_SEARCH);
			}
		});
		letvSet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTab(MENU_INDEX_SETTING);
			}
		});
		
		// The tab-change listener is attached only at the end of buildTabHost, so the history is
		// seeded with Home here.
		buildTabHost();
		
		//默认首页pageStack装在第一个
		pageStack.push(MENU_INDEX_HOME);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try{
			// A new receiver is made on each resume and unregistered in onPause, so navigation
			// broadcasts take effect only while Main is in the foreground.
			receiver=new ChangeNavigationReceiver();
			registerReceiver(receiver, new IntentFilter(SET_INTENT_ACTION),null,navHandler);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	/**
	 * 构造底部的menu
	 */
	private void buildTabHost() {
		mTabHost = getTabHost();
		//设定导航菜单背景颜色
		mTabHost.setBackgroundColor(Color.GRAY);

		// The order of these calls sets the tab indices. TV, cartoon and variety reuse MoviePage
		// and differ only in the channel constant passed as the extra.
		MenuItem menuitem=new MenuItem(ID_HOME,"首页",MENU_INDEX_HOME,R.drawable.home_b,HomePage.class);
		settingMenuItem(menuitem,true,null);
		
		menuitem=new MenuItem(ID_MOVIES,"电影",MENU_INDEX_MOVIES,R.drawable.icon_movie,MoviePage.class);
		settingMenuItem(menuitem,false,Constants.CHANNEL_MOVIE);
		
		menuitem=new MenuItem(ID_TV,"电视剧",MENU_INDEX_TV,R.drawable.icon_tv,MoviePage.class);
		settingMenuItem(menuitem,false,Constants.CHANNEL_TV);
		
		menuitem=new MenuItem(ID_CARTOON,"动漫",MENU_INDEX_CARTOON,R.drawable.icon_cartoon,MoviePage.class);
		settingMenuItem(menuitem,false,Constants.CHANNEL_CARTOON);
		
		menuitem=new MenuItem(ID_ENTERTAINMERNT,"娱乐",MENU_INDEX_ENTERTAINMERNT,R.drawable.icon_enter,FunnyPage.class);
		settingMenuItem(menuitem,false,Constants.CHANNEL_ENTERTAIMENTPAGE);
		
		menuitem=new MenuItem(ID_TVPROGRAMS,"综艺",MENU_INDEX_TVPROGRAMS,R.drawable.icon_tvshow,MoviePage.class);
		settingMenuItem(menuitem,false,Constants.CHANNEL_TELECASTINGPAGE);
		//增加：搜索、设置、详情
		menuitem=new MenuItem(ID_SEARCH,"搜索",MENU_INDEX_SEARCH,R.drawable.home_a,SearchPage.class);
		settingMenuItem(menuitem,false,null);
		menuitem=new MenuItem(ID_SETTING,"设置",MENU_INDEX_SETTING,R.drawable.home_a,SettingPage.class);
		settingMenuItem(menuitem,false,null);
		menuitem=new MenuItem(ID_DETAIL,"详情",MENU_INDEX_DETAIL,R.drawable.home_a,VideoDetailPage.class);
		settingMenuItem(menuitem,false,null);
		
		// A visible tab resets the history to itself, updates the title and restyles the bar. A
		// hidden tab pushes onto the history and hides the top bar.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				//显示屏幕上部的“黑条”布局
				LinearLayout tl=(LinearLayout)findViewById(R.id.tablelayout_main);
				tl.setVisibility(View.VISIBLE);
				
				MenuItem menuitem=navCurrentMap.get(tabId);
				
				if(menuitem!=null){
					Log.e("Main","OnTabChangeListener push "+menuitem.index);
					if(!ID_SEARCH.equals(tabId)&&!ID_SETTING.equals(tabId)&&!ID_DETAIL.equals(tabId)){
						pageStack.clear();
						pageStack.push(menuitem.index);
						
						textPageInfo.setText(menuitem.name);
						changeMenuItemStyle(menuitem);
					}else{
						pageStack.push(menuitem.index);
						
						//搜索、设置、详情页面不展示黑条
						tl.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * 设置TabSpec
	 * @param menuitem
	 * @param isdefault
	 */
	private void settingMenuItem(MenuItem menuitem,boolean isdefault,String bundle){
		//页签信息，页签ID、图标、名称
		navCurrentMap.put(menuitem.id, menuitem);
		
		TabHost.TabSpec tab=mTabHost.newTabSpec(menuitem.id);
		final Drawable dable=getResources().getDrawable(menuitem.iconResource);
		//直接转到对应需要转向的class
		final Intent intent=new Intent(this,menuitem.contentClazz);
		// The value is null for Home and for the three hidden tabs.
		intent.putExtra("Main_channel", bundle);
		tab.setContent(intent);
		
		tab.setIndicator(menuitem.name, dable);
		mTabHost.addTab(tab);
		
		customTabWidget(menuitem,isdefault);
	}
	/**
	 * 定制TabWidget
	 * @param menuitem
	 */
	private void customTabWidget(MenuItem menuitem,boolean isdefault){
		// Relies on the main layout nesting: the first child is a LinearLayout whose third child
		// is the TabWidget. It also relies on the default indicator, a RelativeLayout with the
		// icon at child 0 and the label at child 1. The indicator exists because this runs right
		// after addTab.
		final RelativeLayout Rl = (RelativeLayout)((TabWidget)((LinearLayout)mTabHost.getChildAt(0)).getChildAt(2)).getChildAt(menuitem.index);
		//不显示
		if(menuitem.index==MENU_INDEX_SEARCH || menuitem.index==MENU_INDEX_SETTING || menuitem.index==MENU_INDEX_DETAIL){
			Rl.setVisibility(View.GONE);
			return;
		}
		
		Rl.setBackgroundResource(R.drawable.menubg);
		final TabWidget widget = (TabWidget)Rl.getParent();
		
		widget.setBackgroundResource(R.drawable.menubg);
		final ImageView icon = (ImageView)Rl.getChildAt(0);
		//设置图标显示布局
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		int margin = 60;
		// The TV item gets a 45 px left icon margin instead of 60, in pixels as every size here
		// is.
		if (MENU_INDEX_TV == menuitem.index) {
			margin = 45;
		}
		lp1.setMargins(margin, 0, 0, 0);
		icon.setLayoutParams(lp1);
		final TextView text = (TextView) Rl.getChildAt(1);
		//默认区域
		if (isdefault) {
			// Only Home is passed as the default, so it starts highlighted before any tab change
			// restyles the bar.
			Rl.setBackgroundResource(R.drawable.navbgfocus);
			text.setTextColor(Color.WHITE);
		} else {
			Rl.setBackgroundResource(R.drawable.voidp);
			text.setTextColor(Color.GRAY);
		}
		text.setHeight(60);
		text.setTextSize(32);
		text.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) text.getLayoutParams();
		lp2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.RIGHT_OF,icon.getId());
		lp2.setMargins(5, 0, 0, 0);
		text.setLayoutParams(lp2);
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)Rl.getLayoutParams();
		lp.height=60;
		lp.width=214;
		//设置每项上下边距
		lp.setMargins(0, 1, 0, 3);	
		Rl.setLayoutParams(lp);
	}
	
	/**
	 * 切换tab标签
	 * @param menuitem
	 */
	private void changeMenuItemStyle(MenuItem menuitem){
		// Walks every indicator, the hidden ones included. Indices 6–8 match no case, so only
		// their background and text colour are reset.
		final TabWidget tabWidget = (TabWidget)((LinearLayout)mTabHost.getChildAt(0)).getChildAt(2);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			final RelativeLayout Rl = (RelativeLayout)tabWidget.getChildAt(i);
			final ImageView icon = (ImageView)Rl.getChildAt(0);
			switch (i) {
				case MENU_INDEX_HOME:
					icon.setImageResource(MENU_INDEX_HOME == menuitem.index ? R.drawable.home_b : R.drawable.home_a);
					break;
				case MENU_INDEX_MOVIES:
					icon.setImageResource(MENU_INDEX_MOVIES == menuitem.index ? R.drawable.icon_movie_hot : R.drawable.icon_movie);
					break;
				case MENU_INDEX_TV:
					icon.setImageResource(MENU_INDEX_TV == menuitem.index ? R.drawable.icon_tv_hot : R.drawable.icon_tv);
					break;
				case MENU_INDEX_CARTOON:
					icon.setImageResource(MENU_INDEX_CARTOON == menuitem.index ? R.drawable.icon_cartoon_hot : R.drawable.icon_cartoon);
					break;
				case MENU_INDEX_ENTERTAINMERNT:
					icon.setImageResource(MENU_INDEX_ENTERTAINMERNT == menuitem.index ? R.drawable.icon_enter_hot : R.drawable.icon_enter);
					break;
				case MENU_INDEX_TVPROGRAMS:
					icon.setImageResource(MENU_INDEX_TVPROGRAMS == menuitem.index ? R.drawable.icon_tvshow_hot : R.drawable.icon_tvshow);
					break;
			}
			final TextView text = (TextView) Rl.getChildAt(1);
			if (menuitem.index == i) {
				Rl.setBackgroundResource(R.drawable.navbgfocus);
				text.setTextColor(Color.WHITE);
			} else {
				Rl.setBackgroundResource(R.drawable.voidp);
				text.setTextColor(Color.GRAY);
			} 	
		 }
	}
	/**
	 * onKeyDown
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press always shows the exit prompt and is consumed, as is any repeated
		// Back. All non-Back keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			// 页面不处理的其他键交给系统：音量键、遥控器的方向键
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * 弹出退出确定对话框
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(Main.this)
				.setTitle(R.string.hint_VideoList)
				.setIcon(R.drawable.myletv_b).setMessage(R.string.exitletv_VideoList)
				.setPositiveButton(R.string.ok_VideoList,new DialogInterface.OnClickListener() {// 点击确认键退出
							public void onClick(DialogInterface dialog,int whichButton) {
								// Confirming finishes Main. Cancelling only closes the dialog.
								finish();
							}
						}).setNegativeButton(R.string.return_VideoList,// 点击取消键关闭提示框
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}
	/**
	 * 广播处理类
	 *
	 */
	public class ChangeNavigationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getExtras();
			// Assumes the broadcast has extras, because getString is called on the bundle at once.
			Log.e("Main", bundle.getString("type")+" >> "+bundle.getString("id")+"  >> "+bundle.getString("cid")+bundle.getInt("code"));
			
			if(SET_INTENT_ACTION.equals(intent.getAction())){//可以传递多个动作，现在只有一个Action
				if(ACTION_BACK.equals(bundle.getString(ACTION))){
					// Back and startup-success call handleMessage directly, inside onReceive, with
					// the bundle as the message object. Detail and setting are queued through
					// sendMessage with the bundle as the message data, which their cases read
					// back.
					navHandler.handleMessage(navHandler.obtainMessage(ACTION_BACK_CODE, bundle));
				}else if(ACTION_STARTUP_SUCCESS.equals(bundle.getString(ACTION))){
					navHandler.handleMessage(navHandler.obtainMessage(ACTION_STARTUP_SUCCESS_CODE, bundle));
				}else if(ACTION_DETAIL.equals(bundle.getString(ACTION))){
					Message msg=new Message();
					msg.setData(bundle);
					msg.what=ACTION_DETAIL_CODE;
					navHandler.sendMessage(msg);
				}else if(ACTION_SETTING.equals(bundle.getString(ACTION))){
					Message msg=new Message();
					msg.setData(bundle);
					msg.what=ACTION_SETTING_CODE;
					navHandler.sendMessage(msg);
				}
			}
		}
		
	}
}
