/*
 * Shows the details of one video and lets the user pick a quality, page through episodes, play,
 * save it as a favourite or open related videos. A broadcast with the action com.letv.DETAIL
 * supplies id, type and cid. initVideoDetailPage then fetches a detail map on a background thread,
 * and mHandler2 turns that map into views and into the per-quality lists. The episode grid shows
 * one page of currentPList at a time, sliced through pageData, while the related grid switches
 * between the like, director and actor lists. Playing a non-free item first runs a rights check on
 * another thread, and its result comes back through mHandler2.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.BaseAuthenicationHttpClient;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.AuthParam;
import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.SimpleVideo;
import com.letv.android.client.hisensetv.model.VideoPlayData;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.DBManager;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailPage extends LetvPage{
	/**
	 * id and type are replaced by each detail broadcast and by each related-item click, and every
	 * fetch reads them.
	 */
	private String id;
	private String type;
	/**
	 * Set from the broadcast at first, then overwritten by the cid of the fetched video, so the
	 * channel rules use the fetched value.
	 */
	private String cid;
	private VideoPlayData videoData = null;
	/**
	 * Position, within the current page, of the highlighted episode cell; it is reset to 0 on a
	 * new list or a page turn.
	 */
	private int currentNum = 0;
	/**
	 * The list that is being paged. changeCurrentList(null) keeps it, which is how the page
	 * buttons re-slice the same list.
	 */
	private List<SimpleVideo> currentPList;
	
	/**
	 * Episode cells per page, handed to pageData by initPageData.
	 */
	private static final int PAGE_NUM = 27;
	private PageData pageData;
	private BroadcastReceiver receiver;
	private TextGridAdapter textGridAdapter;

	private LinearLayout detailLinearLayout, play_grid_wrap;
	private TextView video_detail_title,video_detail_director, video_detail_actor,video_detail_intro,detail_video_store;
	private ImageView video_detail_icon_ysk,video_detail_icon_using,video_detail_icon_www,default_back;
	private ProgressBar loadingProgressBar;
	private GridView video_detail_gridview;
	private GridView video_detail_choise_grid;
	private TextView video_detail_timelength, video_detail_size;

	private TextView detail_standar, detail_high, detail_720p, detail_free;

	private GridAdapter adapterLike;

	private List<SimpleVideo> FreeList;
	private List<SimpleVideo> HighList;
	private List<SimpleVideo> StandardList;
	private List<SimpleVideo> LikeList;
	private List<SimpleVideo> actorList;
	private List<SimpleVideo> directorList;
	private List<SimpleVideo> p720pList;
	
	private HorizontalScrollView video_detail_scrollview;
	private TextView director_stuff,actor_stuff,like_stuff;
	private TextView detai_prepage,detai_nextpage,detail_pagedevide;
	private TextView detail_play_720p,detail_play_free,detail_play_high,detail_play_standard,detail_play_store;
	private LinearLayout detail_playbutton1,detail_playbutton2;
	/**
	 * Chooses the play path in preparePlay: true plays at once, false checks rights first.
	 * initPageData resets it to true.
	 */
	private boolean isFree;
	
	private String TAG = "VideoDetailPage";
	
	private Map detailData;
	/**
	 * Counter for fetch keys; only the UI thread increments it, through generatorThreadid.
	 */
	private long threadid;
	
    /**
     * Synchronized because fetch threads read it while the UI thread clears it and adds keys.
     */
    private Map<String, String> threadidMap = Collections.synchronizedMap(new HashMap<String, String>());
	
	/**
	 * Created along with the page, so messages from the fetch and rights threads are handled on
	 * the UI thread.
	 */
	private Handler mHandler2 = new Handler(){  
	     public void handleMessage(Message message){
	    	 switch (message.what) {
	    	 case 1:
	    		 // what 1 carries the detail map; a failed fetch posts 2, which changes nothing,
	    		 // so the loading bar stays up.
	    		 detailData = (Map) message.obj;
	    		 // A map with no video or an empty free list is treated as a failure. Retry runs
	    		 // the fetch again with the same id and type, and the other button broadcasts
	    		 // back.
	    		 if(detailData.get("video")==null||SysUtil.isEmptyList((List) detailData.get("free"))){
	    			 new AlertDialog.Builder(VideoDetailPage.this).setTitle("提示").setIcon(R.drawable.myletv_b).setMessage("获取数据失败!")
	                 .setPositiveButton("重试", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {
	            		 		initVideoDetailPage();
	            		 		dialog.cancel();
	                     }
	                 }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int whichButton) {
	                    	 	back();
	                    	 	dialog.cancel();
	                     }
	                 }).show();
	    			 
	    			 break;
	    		 }
	    		 videoData = (VideoPlayData) detailData.get("video");
	    		 // From here on, cid is the fetched value, so showContentView and the channel
	    		 // checks below use it.
	    		 cid = videoData.cid;
	    		 // Map keys become lists: free, v1300k as high, v800 as standard, l_list as like,
	    		 // v720p, a_list as actor and d_list as director.
	    		 FreeList = (List<SimpleVideo>) detailData.get("free");
	    		 HighList = (List<SimpleVideo>) detailData.get("v1300k");
	    		 StandardList = (List<SimpleVideo>) detailData.get("v800");
	    		 LikeList = (List<SimpleVideo>) detailData.get("l_list");
	    		 p720pList = (List<SimpleVideo>) detailData.get("v720p");
	    		 actorList = (List<SimpleVideo>) detailData.get("a_list");
	    		 directorList = (List<SimpleVideo>) detailData.get("d_list");
	    		 director_stuff.setVisibility(SysUtil.isEmptyList(directorList)?View.GONE:View.VISIBLE);
	    		 actor_stuff.setVisibility(SysUtil.isEmptyList(actorList)?View.GONE:View.VISIBLE);
	    		 // video_detail_icon_using is pointed at whichever of the two image views suits
	    		 // the type, and it is the view the poster is loaded into.
	    		 if(Constants.CONTENT_TYPE_WWW.equals(type)){
	    			 video_detail_icon_www.setVisibility(View.VISIBLE);
	    			 video_detail_icon_ysk.setVisibility(View.GONE);
	    			 video_detail_icon_using=video_detail_icon_www;
	    		 }else{
	    			 video_detail_icon_www.setVisibility(View.GONE);
	    			 video_detail_icon_ysk.setVisibility(View.VISIBLE);
	    			 video_detail_icon_using=video_detail_icon_ysk;
	    		 }
	    		 
	    		 // Called before the texts are filled because it picks between play buttons and
	    		 // the episode grid from type and cid.
	    		 showContentView();
	    		 
	    		 // A cached bitmap is used directly; otherwise an async task loads it into the
	    		 // chosen view, and any exception while starting that task is ignored.
	    		 Bitmap bitmap = InflateImageTask.getCacheImage(videoData.pic);
    			 if(bitmap!=null){
    				video_detail_icon_using.setImageBitmap(bitmap);
    			 }else{
    				 try {
						new InflateImageTask(videoData.pic).execute(video_detail_icon_using);
    				 } catch (Exception e) {
					}
    			 }
	    		 video_detail_title.setText(videoData.title + "");
	    		 video_detail_timelength.setText("时长：" + SysUtil.stringForTime(videoData.time_length));
	    		 video_detail_size.setText("集数：" + videoData.count);
	    		 video_detail_director.setText("导演：" + videoData.director);
	    		 video_detail_actor.setText("主演：" + videoData.actor);
	    		 video_detail_intro.setText(videoData.intro);
	    	     Log.d("cid", "cid :==="+cid);	 
	    		 // Every field is made visible first because the previous video may have hidden
	    		 // some, and the channel rules below then hide fields again.
	    		 video_detail_title.setVisibility(View.VISIBLE);
	    		 video_detail_timelength.setVisibility(View.VISIBLE);
	    		 video_detail_size.setVisibility(View.VISIBLE);
	    		 video_detail_director.setVisibility(View.VISIBLE);
	    		 video_detail_actor.setVisibility(View.VISIBLE);
	    		 video_detail_intro.setVisibility(View.VISIBLE);
	    		 // The rules apply in order and later ones win. For a WWW type in the movie
	    		 // channel, size is hidden by both the movie rule and the last rule.
	    		 if(Constants.CHANNEL_MOVIE.equals(cid)){
	    			 video_detail_size.setVisibility(View.GONE); 
	    		 }
	    		 if(Constants.CHANNEL_TV.equals(cid)){
	    			 video_detail_timelength.setVisibility(View.GONE);
	    		 }
	    		 if(Constants.CHANNEL_CARTOON.equals(cid)){
	    			 video_detail_timelength.setVisibility(View.INVISIBLE);
	    			 video_detail_size.setText("集数：" + videoData.count);
		    		 video_detail_director.setText("角色：" + videoData.actor);
		    		 video_detail_actor.setVisibility(View.GONE);
	    		 }
	    		 if(Constants.CHANNEL_TELECASTINGPAGE.equals(cid)){
					 video_detail_size.setVisibility(View.GONE); 
					 video_detail_director.setVisibility(View.GONE); 
					 video_detail_timelength.setVisibility(View.INVISIBLE);
		    		 video_detail_actor.setText("主持人：" + videoData.actor);
	    		 }
	    		 // Rule for WWW content and the entertainment and other channels: only title,
	    		 // length and intro stay.
	    		 if(Constants.CONTENT_TYPE_WWW.equals(type)||Constants.CHANNEL_ENTERTAIMENTPAGE.equals(cid)||Constants.CHANNEL_OTHER.equals(cid)){
		    		 video_detail_size.setVisibility(View.GONE); 
		    		 video_detail_director.setVisibility(View.GONE); 
		    		 video_detail_actor.setVisibility(View.GONE); 
	    		 }
	    		 // WWW content uses the second item layout, and GridAdapter also pads its cells
	    		 // differently for that type.
	    		 int resid=(Constants.CONTENT_TYPE_WWW.equals(type))?R.layout.itemlist_gridview2:R.layout.itemlist_gridview;
	    		 // A new adapter per video, so the related grid always starts on the like list,
	    		 // matching the tab highlight set below.
	    		 adapterLike = new GridAdapter(VideoDetailPage.this, resid, LikeList);
	    		 video_detail_gridview.setAdapter(adapterLike);
	    		 video_detail_scrollview.scrollTo(0, 0);
	    		 
	    		 like_stuff.setBackgroundResource(R.drawable.default_navhotbg);
	    		 director_stuff.setBackgroundDrawable(null);
	    		 actor_stuff.setBackgroundDrawable(null);
	    		 
	    		 // Resets paging to start 0 and isFree to true, then shows the free list in the
	    		 // episode grid.
	    		 initPageData();
	    		 changeCurrentList(FreeList);
	    		 bleechbuttoncolor_grid();
	    		 // refreshAllButton resets every play-button background, so the free tab and free
	    		 // play button are marked as selected only after it runs.
	    		 refreshAllButton();
	    		 detail_free.setBackgroundResource(R.drawable.butbg1);
	    		 detail_play_free.setBackgroundResource(R.drawable.movbtbg01);
	    		 like_stuff.setBackgroundResource(R.drawable.default_navhotbg);
	    		 break;
	    	 case 2:
	    		 break;
	    	 // The rights check succeeded, and its bundle carries the title and url to play.
	    	 case Constants.UC_CODE_LOGINED_RICH:
	    		 Bundle data = message.getData();
	    		 play(data.getString("title"), data.getString("url"));
	    		 break;
	    	 
	    	 // Any other code, such as the not-logged-in and no-rights codes from preparePlay, is
	    	 // passed on as a com.letv.SET broadcast with the code and the current id, type and
	    	 // cid.
	    	 default:
	    		 Intent intent = new Intent("com.letv.SET");
	    		 Bundle bundle = new Bundle();
	    		 bundle.putString("action", "action.setting");
	    		 bundle.putInt("code", message.what);
	    		 bundle.putString("id", id);
	    		 bundle.putString("type", type);
	    		 bundle.putString("cid", cid);
	    		 intent.putExtras(bundle);
	    		 sendBroadcast(intent);
				break;
			}
	     }
	    
	};

	/**
	 * No fetch starts here; the page shows the loading state until the first detail broadcast
	 * arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage);
		init();
		/**
		 * 先显示加载圈
		 */
		disshowContenView();
		// Only creates the receiver; it is registered in onResume.
		registreceiver();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between resume and pause, so detail broadcasts sent while the page is
		// paused are not received.
		registerReceiver(receiver, new IntentFilter("com.letv.DETAIL"));
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	unregisterReceiver(receiver);
	}

	@Override
    public void onStart() {
		super.onStart();
		LogUtil.onStart(this);
	}
	@Override
    public void onStop(){
		super.onStop();
		LogUtil.onStop(this);
	}
	
	/**
	 * Every call starts a new fetch thread. breakAllOldThread, on the main thread in request
	 * order, drops the keys of earlier threads, so only the most recent request may post its
	 * result. Older ones finish silently.
	 */
	private void initVideoDetailPage(){
		loadingProgressBar.setVisibility(View.VISIBLE);
		breakAllOldThread();//打断全部线程，上次未完成的
		final String threaidkey=generatorThreadid();//获取当前线程
		// The key is added before the thread starts, so a new request always sees its own key
		// unless a later request clears it.
		threadidMap.put(threaidkey, threaidkey);
		new Thread(){
			public void run() {
				Message message = new Message();
				try {
					message.obj = LetvApiAccessor.getVideoDetailData(type, id);
					message.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 2;
				}
				// Checked after the fetch returns, so a request replaced while it was still
				// fetching posts nothing.
				if(!isShouldBreak(threaidkey)){
					mHandler2.sendMessage(message);
				}
			};
		}.start();
	}

	/**
	 * Binds every view once and shares one ChoiseClickListner among all tab, play, page and
	 * related-tab buttons.
	 */
	public void init() {
		default_back = (ImageView) findViewById(R.id.back_player);
		default_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			back();
			}

		});
		video_detail_title = (TextView) findViewById(R.id.video_detail_title);
		video_detail_icon_ysk = (ImageView) findViewById(R.id.video_detail_icon_ysk);
		video_detail_icon_www = (ImageView) findViewById(R.id.video_detail_icon_www);
		// Detached placeholder; the detail handler replaces it with the ysk or www image view.
		video_detail_icon_using = new ImageView(this);
		detail_video_store = (TextView) findViewById(R.id.detail_video_store);
		video_detail_timelength = (TextView) findViewById(R.id.video_detail_timeLength);
		video_detail_size = (TextView) findViewById(R.id.video_detail_size);
		video_detail_intro = (TextView) findViewById(R.id.video_detail_intro);
		video_detail_director = (TextView) findViewById(R.id.video_detail_director);
		video_detail_actor = (TextView) findViewById(R.id.video_detail_actor);
		detailLinearLayout = (LinearLayout) findViewById(R.id.video_detail_linearLayout);
		loadingProgressBar = (ProgressBar) findViewById(R.id.video_detail_loadingProgressBar);
		//选集的
		play_grid_wrap = (LinearLayout) findViewById(R.id.play_grid_wrap);
		video_detail_gridview = (GridView) findViewById(R.id.video_detail_gridview);
		video_detail_choise_grid = (GridView) findViewById(R.id.video_detail_choise_grid);
		
		//分集页事件
		ChoiseClickListner listner_choice=new ChoiseClickListner();
		detail_standar = (TextView) findViewById(R.id.detail_standar);
		detail_high = (TextView) findViewById(R.id.detail_high);
		detail_720p = (TextView) findViewById(R.id.detail_720p);
		detail_free = (TextView) findViewById(R.id.detail_free);
		detail_video_store = (TextView) findViewById(R.id.detail_video_store);
		
		detail_standar.setOnClickListener(listner_choice);
		detail_high.setOnClickListener(listner_choice);
		detail_720p.setOnClickListener(listner_choice);
		detail_free.setOnClickListener(listner_choice);
		detail_video_store.setOnClickListener(listner_choice);
		detail_free.setBackgroundResource(R.drawable.butbg1);
		
		detail_play_standard = (TextView) findViewById(R.id.detail_play_standard);
		detail_play_720p = (TextView) findViewById(R.id.detail_play_720p);
		detail_play_store = (TextView) findViewById(R.id.detail_play_store);
		detail_play_high = (TextView) findViewById(R.id.detail_play_high);
		detail_play_free = (TextView) findViewById(R.id.detail_play_free);
		detail_play_standard.setOnClickListener(listner_choice);
		detail_play_720p.setOnClickListener(listner_choice);
		detail_play_store.setOnClickListener(listner_choice);
		detail_play_high.setOnClickListener(listner_choice);
		detail_play_free.setOnClickListener(listner_choice);
		detai_prepage = (TextView) findViewById(R.id.detai_prepage);
		detai_nextpage = (TextView) findViewById(R.id.detai_nextpage);
		detail_pagedevide = (TextView) findViewById(R.id.detail_pagedevide);
		
		
		director_stuff = (TextView) findViewById(R.id.director_stuff);
		actor_stuff = (TextView) findViewById(R.id.actor_stuff);
		like_stuff = (TextView) findViewById(R.id.like_stuff);
		video_detail_scrollview = (HorizontalScrollView) findViewById(R.id.video_detail_scrollview);
		
		detail_playbutton1 = (LinearLayout) findViewById(R.id.detail_playbutton1);
		detail_playbutton2 = (LinearLayout) findViewById(R.id.detail_playbutton2);
		
		
		detai_prepage.setOnClickListener(listner_choice);
		detai_nextpage.setOnClickListener(listner_choice);
		
		director_stuff.setOnClickListener(listner_choice);
		actor_stuff.setOnClickListener(listner_choice);
		like_stuff.setOnClickListener(listner_choice);
		video_detail_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// A related item only supplies id and type; cid comes with its detail data.
				if(!SysUtil.isEmptyList(adapterLike.getLists())){				
					// position indexes the list the adapter holds right now, which may be the
					// like, director or actor list.
					id = adapterLike.getLists().get(position).id;
					type = adapterLike.getLists().get(position).type;
					
					// Paging and isFree are not reset here; they are reset when the new detail
					// arrives, through initPageData.
					initVideoDetailPage();
				}
			}
		});
		
	
		ds = new DBManager(VideoDetailPage.this);
		pageData=new PageData();
	}
	
	/**
	 * 重置选集gridview所有项的背景
	 */
	private void refreshAllGridViewChild()
	{
		// Only reaches the cells that currently exist as children of the grid.
		for(int i=0;i<video_detail_choise_grid.getChildCount();i++)
		{
			video_detail_choise_grid.getChildAt(i).setBackgroundResource(R.drawable.numbg1);
		}
	}
    
	/**
	 * A quality whose list is null or empty gets a grey, disabled tab and play button; every play
	 * button also goes back to the unselected or disabled background.
	 */
	private void refreshAllButton(){
		detail_standar.setTextColor(SysUtil.isEmptyList(StandardList)?Color.GRAY:Color.WHITE);
		detail_standar.setEnabled(!SysUtil.isEmptyList(StandardList));
		
		detail_high.setTextColor(SysUtil.isEmptyList(HighList)?Color.GRAY:Color.WHITE);
		detail_high.setEnabled(!SysUtil.isEmptyList(HighList));
		
		detail_720p.setTextColor(SysUtil.isEmptyList(p720pList)?Color.GRAY:Color.WHITE);
		detail_720p.setEnabled(!SysUtil.isEmptyList(p720pList));
		
		detail_free.setTextColor(SysUtil.isEmptyList(FreeList)?Color.GRAY:Color.WHITE);
		detail_free.setEnabled(!SysUtil.isEmptyList(FreeList));
	
		
		detail_play_standard.setBackgroundResource(SysUtil.isEmptyList(StandardList)?R.drawable.movbtbg03:R.drawable.movbtbg02);
		detail_play_standard.setTextColor(SysUtil.isEmptyList(StandardList)?Color.GRAY:Color.WHITE);
		detail_play_standard.setEnabled(!SysUtil.isEmptyList(StandardList));
		
		detail_play_high.setBackgroundResource(SysUtil.isEmptyList(HighList)?R.drawable.movbtbg03:R.drawable.movbtbg02);
		detail_play_high.setTextColor(SysUtil.isEmptyList(HighList)?Color.GRAY:Color.WHITE);
		detail_play_high.setEnabled(!SysUtil.isEmptyList(HighList));
		
		detail_play_720p.setBackgroundResource(SysUtil.isEmptyList(p720pList)?R.drawable.movbtbg03:R.drawable.movbtbg02);
		detail_play_720p.setTextColor(SysUtil.isEmptyList(p720pList)?Color.GRAY:Color.WHITE);
		detail_play_720p.setEnabled(!SysUtil.isEmptyList(p720pList));
		
		detail_play_free.setBackgroundResource(SysUtil.isEmptyList(FreeList)?R.drawable.movbtbg03:R.drawable.movbtbg02);
		detail_play_free.setTextColor(SysUtil.isEmptyList(FreeList)?Color.GRAY:Color.WHITE);
		detail_play_free.setEnabled(!SysUtil.isEmptyList(FreeList));
	
	
		
	}
	
	/**
     * 改变当前的列表时调用
     * @param list
     */
    private void changeCurrentList(List<SimpleVideo> list){
    	if(list!=null){
    		currentPList=list;
    	}
    	
    	if(!SysUtil.isEmptyList(currentPList)){
    		// A start that is zero, negative or past the end falls back to 0.
    		if(pageData.getStart()<=0||pageData.getStart()>=currentPList.size()){
    			pageData.setStart(0);
    		}
    		// The page end is clamped to the size. Example with 60 items and 27 per page: start 27
    		// gives items 27 to 53, and start 54 gives items 54 to 59.
    		int end=pageData.getStart()+pageData.getPageNum();
    		pageData.setRecordList(currentPList.subList(pageData.getStart(), end>currentPList.size()?currentPList.size():end));
        	pageData.setTotal(currentPList.size());
    	}else{
    		pageData.setStart(0);
    		pageData.setTotal(0);
    		pageData.setRecordList(new ArrayList<SimpleVideo>());
    	}
   	 
    	detai_prepage.setBackgroundResource(pageData.isFirstPage()?R.drawable.pagebut1:R.drawable.pagebut2);  
    	detai_prepage.setEnabled(!pageData.isFirstPage());
    	detai_nextpage.setBackgroundResource(pageData.isLastPage()?R.drawable.pagebut3:R.drawable.pagebut4);  
    	detai_nextpage.setEnabled(!pageData.isLastPage());
    	detail_pagedevide.setText("共" + pageData.getTotalPage() + "页");
   		
   		// One adapter is kept and given each new slice; setAdapter is called again each time the
   		// list changes.
   		if(textGridAdapter==null){
   			textGridAdapter=new TextGridAdapter(this, pageData.getRecordList());
   		}
   		video_detail_choise_grid.setAdapter(textGridAdapter);
   		textGridAdapter.setList(pageData.getRecordList());
   		textGridAdapter.notifyDataSetChanged();
    }
	

    
    private void preparePlay(final List<SimpleVideo> list,final int index){
    	// An index past the end, or a null list, does nothing. The play buttons always pass 0, so
    	// an empty list is ignored.
    	if(list==null||list.size()<index+1){
    		return;
    	}
    	if(!isFree){
        		/**
        		 * 查询权限
        		 */
    		new Thread(){
        			public void run() {
        				// An empty stored uid means the user is not logged in, and the code stays
        				// UC_CODE_LOGOUT with no rights query.
        				String uid=SysUtil.getLocaleUserInfo(VideoDetailPage.this, "uid", "");
        				Message msg = new Message();
        				msg.what=Constants.UC_CODE_LOGOUT;//未登录
        				if(!SysUtil.isEmpty(uid)){
        					msg.what=Constants.UC_CODE_LOGINED;//缺少权限
        					Map result = BaseAuthenicationHttpClient.queryPlay(AuthParam.defaultAuthParam().buildUid(uid));
        					// Only a success result upgrades the code to UC_CODE_LOGINED_RICH and
        					// carries the title and the url at index. Every outcome is posted to
        					// mHandler2.
        					if(Constants.RESULT_RETURN_SUCCESS.equals(result.get("result"))){
        						msg.what=Constants.UC_CODE_LOGINED_RICH;
        						Bundle data = new Bundle();
        						data.putString("title",videoData.title+"");
        						data.putString("url",list.get(index).url);
        						msg.setData(data);
        					}
        				}
        			
        				mHandler2.sendMessage(msg);
        			};
        		}.start();
		}else{
			play(videoData.title+"", list.get(index).url);
		}
    }
    
    private void play(String title,String url){
		Intent intent = new Intent(VideoDetailPage.this, VideoPlayerPage.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Saves the video with control type 1 on its first play and only refreshes the timestamp
		// afterwards; store_fav_video uses type 2 for the same check.
		if (ds.video_getCount(videoData.id, "1") == 0) {
			videoData.video_control_type = "1";
			videoData.video_timestamp = System.currentTimeMillis();
			ds.video_save(videoData, cid);
		} else {
			ds.update_timestamp(videoData.id, System.currentTimeMillis());
		}
		
		startActivity(intent);
	}
	
	/**
	 * Called on each new detail broadcast and on each received detail, before the free list is
	 * shown.
	 */
	private void initPageData(){
		if(pageData==null){
			pageData=new PageData();
		}
		pageData.setPageNum(PAGE_NUM);
		pageData.setStart(0);
		pageData.setRecordList(null);
		
		currentNum=0;
		isFree=true;
	}
	
	private String generatorThreadid(){
		// Post-increment, so the keys run "0", "1", "2" and so on.
		return String.valueOf(threadid++);
	}
	
	private void breakAllOldThread(){
		// Removing every key marks all running fetches as stale.
		threadidMap.clear();
	}
	
	/**
	 * A key that is missing from the map means the fetch was replaced.
	 */
	private boolean isShouldBreak(String threaidkey){
		//如果当前线程key不存在于线程集合中，则打断
		return threadidMap.get(threaidkey)==null;
	}
	
	private void registreceiver() {
		if (receiver == null) {
			// Each broadcast sets id, type and cid, hides the content if it is showing, resets
			// paging and starts a fetch.
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
				     
					id = intent.getStringExtra("id");
					type = intent.getStringExtra("type");
					cid = intent.getStringExtra("cid");
					Log.d("Receiver", "id="+id+"   type="+type+"   cid="+cid);
					if (detailLinearLayout.getVisibility() == View.VISIBLE) {
						disshowContenView();
					}
					initPageData();
					initVideoDetailPage();
				}
			};
		}
	}
    /**
     * Clears the selected look from the four quality tabs; the caller then marks one of them.
     */
    private void bleechbuttoncolor_grid() {
		detail_standar.setBackgroundDrawable(null);
		detail_high.setBackgroundDrawable(null);
		detail_720p.setBackgroundDrawable(null);
		detail_free.setBackgroundDrawable(null);
	}

    private DBManager ds;
	protected void store_fav_video() {
		// Type 2 rows: a new favourite is saved with a timestamp; an existing one only gets a new
		// timestamp, and both paths offer a dialog that can open the favourites settings.
		if (ds.video_getCount(videoData.id, "2") == 0) {
			videoData.video_control_type = "2";
			videoData.video_timestamp = System.currentTimeMillis();
			Log.d("d", "cid = "+cid);
			ds.video_save(videoData, cid);
			
			Log.d("d", "cid = "+ds.video_allFind("2").get(0).cid+"  "+ds.video_allFind("2").get(0).id);
			new AlertDialog.Builder(VideoDetailPage.this).setTitle("提示").setIcon(R.drawable.myletv_b).setMessage("收藏成功")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.cancel();
	            }
	        }).setNegativeButton("进入收藏夹", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		gotoSet_Fav();
	            }
	        }).show();
		} else {
			ds.update_timestamp(videoData.id, System.currentTimeMillis());
			new AlertDialog.Builder(VideoDetailPage.this).setTitle("提示").setIcon(R.drawable.myletv_b).setMessage("收藏夹中已存在")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		dialog.cancel();
	            }
	        }).setNegativeButton("进入收藏夹", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            		gotoSet_Fav();
	            }
	        }).show();
		}
	}

	private void stuffvideo_notify(List<SimpleVideo> listvideo) {
		video_detail_scrollview.scrollTo(0, 0);
		// An empty or null list leaves the grid showing the previous tab's items, while the caller
		// still moves the tab highlight.
		if (!SysUtil.isEmptyList(listvideo)) {
			adapterLike.setLists(listvideo);
			adapterLike.notifyDataSetChanged();
		}
	}
	
	/**
	 * Back is consumed and acts only on its first press (repeat count 0), so holding it sends a
	 * single back broadcast. Other keys go to the system: volume, and the remote's arrows.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();

		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return true;
	}
	
	private void back(){
		// The page does not finish itself; it asks for back navigation by broadcast.
		Intent intent = new Intent("com.letv.SET");
		intent.putExtra("action", "action.back");
		sendBroadcast(intent);
	}

	void showContentView() {
		loadingProgressBar.setVisibility(View.GONE);
		detailLinearLayout.setVisibility(View.VISIBLE);
		
		// Single-item content (WWW, movie, entertainment, other) gets play buttons; other channels
		// get the episode grid and the store button.
		if ((Constants.CONTENT_TYPE_WWW.equals(type))||Constants.CHANNEL_MOVIE.equals(cid)||Constants.CHANNEL_ENTERTAIMENTPAGE.equals(cid)||Constants.CHANNEL_OTHER.equals(cid)) {
			detail_playbutton1.setVisibility(View.VISIBLE);
			detail_playbutton2.setVisibility(View.VISIBLE);
			play_grid_wrap.setVisibility(View.GONE);
			detail_video_store.setVisibility(View.GONE);
		}else{
			detail_playbutton1.setVisibility(View.GONE);
			detail_playbutton2.setVisibility(View.GONE);
			play_grid_wrap.setVisibility(View.VISIBLE);
			detail_video_store.setVisibility(View.VISIBLE);
		}
	}

	void disshowContenView() {
		// Also hides the store button, which showContentView shows again only for episode
		// channels.
		loadingProgressBar.setVisibility(View.VISIBLE);
		detailLinearLayout.setVisibility(View.GONE);
		detail_video_store.setVisibility(View.GONE);
	}
	    
	    class ChoiseClickListner implements View.OnClickListener {
			public void onClick(View v) {
				// Play buttons play item 0 of their list and then re-mark themselves. Quality tabs
				// only switch the list shown in the episode grid and set isFree for later episode
				// clicks.
				switch (v.getId()) {	
				case R.id.detail_video_store:
					store_fav_video();
					break;
				case R.id.detail_play_standard:
					isFree=false;
					preparePlay(StandardList, 0);
					refreshAllButton();
					detail_play_standard.setBackgroundResource(R.drawable.movbtbg01);
					break;
					
				case R.id.detail_play_720p:
					isFree=false;
					preparePlay(p720pList, 0);
					refreshAllButton();
					detail_play_720p.setBackgroundResource(R.drawable.movbtbg01);
					break;
				case R.id.detail_play_store:
					store_fav_video();
					break;
				case R.id.detail_play_high:
					isFree=false;
					preparePlay(HighList, 0);
					refreshAllButton();
					detail_play_high.setBackgroundResource(R.drawable.movbtbg01);
					break;
					
				case R.id.detail_play_free:
					isFree=true;
					preparePlay(FreeList, 0);
					refreshAllButton();
					detail_play_free.setBackgroundResource(R.drawable.movbtbg01);
					break;	

				case R.id.detail_free:
					isFree=true;
					changeCurrentList(FreeList);
					bleechbuttoncolor_grid();
					detail_free.setBackgroundResource(R.drawable.butbg1);
					break;
				case R.id.detail_standar:
					isFree=false;
					changeCurrentList(StandardList);
					bleechbuttoncolor_grid();
					detail_standar.setBackgroundResource(R.drawable.butbg1);
					break;
				case R.id.detail_high:
					isFree=false;
					changeCurrentList(HighList);
					bleechbuttoncolor_grid();
					detail_high.setBackgroundResource(R.drawable.butbg1);
					break;
					
				case R.id.detail_720p:
					isFree=false;
					changeCurrentList(p720pList);
					bleechbuttoncolor_grid();
					detail_720p.setBackgroundResource(R.drawable.butbg1);
					break;
				case R.id.detai_prepage:
					// Moves the start by one page, and changeCurrentList(null) re-slices the same
					// list and updates the page buttons.
					pageData.setStart(pageData.getPreStart());
					// Resetting to 0 highlights the first cell of the new page.
					currentNum=0;
					changeCurrentList(null);
					break;
				case R.id.detai_nextpage:
					pageData.setStart(pageData.getNextStart());
					currentNum=0;
					changeCurrentList(null);
					break;
				case R.id.like_stuff:
					stuffvideo_notify(LikeList);
					actor_stuff.setBackgroundDrawable(null);
					director_stuff.setBackgroundDrawable(null);
					like_stuff.setBackgroundResource(R.drawable.default_navhotbg);
					break;
				case R.id.director_stuff:
					stuffvideo_notify(directorList);
					director_stuff.setBackgroundResource(R.drawable.default_navhotbg);
					actor_stuff.setBackgroundDrawable(null);
					like_stuff.setBackgroundDrawable(null);
					break;
				case R.id.actor_stuff:
					stuffvideo_notify(actorList);
					actor_stuff.setBackgroundResource(R.drawable.default_navhotbg);
					director_stuff.setBackgroundDrawable(null);
					like_stuff.setBackgroundDrawable(null);
					break;

				default:
					break;
				}
			}
		}
	    
	    
	    /**
		 * 记录播放标签页中的个数gridview的adapter
		 */
		class TextGridAdapter extends BaseAdapter {
			List<SimpleVideo> list;
			Context c;
			LayoutInflater mInflater;
			public void setList(List<SimpleVideo> list) {
				this.list = list;
			}
			

			public TextGridAdapter(Context context,List<SimpleVideo> list){
				this.list=list;
				c = context;
				mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取系统服务。
			}
			
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				TextView returnView = (TextView) convertView;
				if (returnView == null) {
					returnView = (TextView) mInflater.inflate(R.layout.item_textviewforgridview, null);
				}
				// Numbers are absolute episode numbers: with start 27, cell 0 shows 28. Numbers of
				// three or more digits use the smaller text size.
				String text=String.valueOf(pageData.getStart()+position+1);
				returnView.setTextSize(text.length()>2?18:23);
				returnView.setText(text);
				// The view id holds the position within the page, and the click handler reads it
				// back as currentNum.
				returnView.setId(position);
				returnView.setBackgroundResource(position==currentNum?R.drawable.numbg2:R.drawable.numbg1);
				final int pos=position;
				returnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentNum=v.getId();
						// list is the current page slice, so pos indexes within the page and not
						// the whole list.
						preparePlay(list, pos);
						// Every cell is reset first, then only the clicked one is highlighted.
						refreshAllGridViewChild();
						v.setBackgroundResource(R.drawable.numbg2);
					}
				});
				return returnView;
			}
		}
		
		
	    /**
		 * 相关影片gridview的adapter
		 */
		class GridAdapter extends BaseAdapter {

			private ImageView imageMoviesPic;
			private TextView titleMoviesPic;
			protected Context context;
			List<SimpleVideo> lists;
			private int mViewId;

			private LayoutInflater mInflater; // 视图容器

			/**
			 * mViewId is the item layout chosen by type in the detail handler.
			 */
			public GridAdapter(Context context, int viewid, List<SimpleVideo> objects) {
				
				Log.d(TAG, "new GridAdapter");
				this.context = context;
				mViewId = viewid;
				lists = objects;
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 获取系统服务。
			}

			public void setLists(List<SimpleVideo> lists) {
				this.lists = lists;
			}

			public List<SimpleVideo> getLists() {
				return this.lists;
			}

			public int getCount() {
				// A detail without this related list shows no items.
				return lists == null ? 0 : lists.size();
			}

			public Object getItem(int position) {
				return lists.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View returnView = convertView;
				if (returnView == null) {
						returnView = mInflater.inflate(mViewId, null);
				}
				
				TextView returnTextview;
				if (lists == null) {
					returnTextview = (TextView) returnView;
					returnTextview.setText("没有相关的影片");
				}else {		
						titleMoviesPic = (TextView) returnView.findViewById(R.id.ItemText);
						titleMoviesPic.setVisibility(View.VISIBLE);
						titleMoviesPic.setText(lists.get(position).title);
						imageMoviesPic = (ImageView) returnView.findViewById(R.id.ItemImage);
						Bitmap bitmap = InflateImageTask.getCacheImage(lists.get(position).pic);
		    			 if(bitmap!=null){
		    				 	imageMoviesPic.setImageBitmap(bitmap);
		    			 }else{
		    				 try {
									new InflateImageTask(lists.get(position).pic).execute(imageMoviesPic);
		    				 } catch (Exception e) {
									e.printStackTrace();
		    				 }
		    			 }
						// The tag carries the item shown; WWW content gets a larger top padding
						// than other content.
						returnView.setTag(lists.get(position));
						returnView.setPadding(0, 5, 0, 20);
						if (type.equals(Constants.CONTENT_TYPE_WWW)) {
							returnView.setPadding(0, 30, 0, 20);
						}
				}
				return returnView;
			}
		}
		
		private void gotoSet_Fav() {
			// Asks for the settings screen by broadcast with code 66, the same action the detail
			// handler uses for its other codes.
			Intent intent = new Intent("com.letv.SET");
					Bundle bundle = new Bundle();
					bundle.putString("action", "action.setting");
					bundle.putInt("code", 66);
					intent.putExtras(bundle);
					sendBroadcast(intent);
			
		}
}
