/*
 * Shows one channel's catalogue as a paged poster grid or text list, with type, area and year
 * filter rows and three sort buttons, and fetches each page off the main thread. onCreate sets up
 * the views, sets the default filters, starts the category request and then the first page
 * request. Each background result reaches the single Handler as a message code: 1 means a page
 * loaded, 2 a fetch failed, 10 an empty result and 9 the filters are ready, while codes 3 and 4
 * step to the previous or next page. pageData holds the start offset, which filter, sort and
 * paging actions change before they call updateVideos, and threadidMap lets only the newest
 * request's result reach the screen.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.model.ChannelCateData;
import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.Video;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.MyAnimation;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MoviePage extends LetvListPage{
	/**
	 * Each channel page keeps its own channel value, read from the "Main_channel" extra.
	 */
	public String  channel;
	/**
	 * Filter ids sent with each page request. initUrlparam sets all three to "-1000", and a click
	 * in a filter row replaces one of them with the clicked entry's id.
	 */
	public String typeId;
	public String areaId;
	public String yearId;
	/**
	 * Sort key sent with the request: "ctime", "rate" or "date", set by the sort buttons.
	 */
	public String sort;
	public String order;
	int start_pre;//布局展示数据的起始位置
	/**
	 * Static, so it is shared by every MoviePage instance. enableVideoList points it at whichever
	 * of list or grid is shown.
	 */
	static View curenView;//当前界面
	private GridView grid;	//展示海报
	/**
	 * Single-row list that shows the no-results text. init adds it over the data area, and only
	 * the empty-result message makes it visible.
	 */
	private ListView list2;
	private LinearLayout loading;
	private ListViewAdapter adapter_l;
	private GridAdapter adapter_g;	
	private LinearLayout linearType,linearArea,linearYear;
	private LinearLayout linearType_wrap,linearArea_wrap,linearYear_wrap;
	private TextView textViewVideoType,textViewVideoArea,textViewVideoYear;
	private TextView newest,latestshow,topcode;
	private TextView prePage_btn,nextPage_btn,moviepage_currenpage;
	private ImageView list_grid;
	/**
	 * The text-style view, built as a GridView with ListViewAdapter rows. grid is the poster view,
	 * and isList chooses which of the two is visible.
	 */
	private GridView list;
	boolean isList;//标识当前页面的view是否为列表
	private ArrayList<ArrayList<TextView>> listsTypeAreaYear;//三个Area中保存了所有子元素
	private FrameLayout datashowwraper;
	private Toast toast;
	private LinearLayout.LayoutParams rlp5;
	/**
	 * Ids of the filter entries, index-aligned with the TextViews in listsTypeAreaYear. Each
	 * TextView's view id is that same index.
	 */
	String[] strType, strArea, strYear;
	Handler mHandler;
	/**
	 * Holds the current start offset and, after a load, the shown page's records and page counts.
	 * Each successful response replaces it.
	 */
	PageData pageData;
	boolean listgridclickable = true;//标识列表是否可点击及切换
	boolean isDialogShowing = false;//标识当前有警告框展示时只能出现一个	
	// However a dialog closes (its button or BACK), the next one may show.
	DialogInterface.OnDismissListener dialogClosed = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			isDialogShowing = false;
		}
	};
	/**
	 * Written on the category thread and read on the main thread once FILTER_MSG arrives. It stays
	 * null until a category request succeeds.
	 */
	private ChannelCateData ccd = null;//频道分类数据
	MyAnimation myAnim = new MyAnimation();//切换动画
	
    /**
     * Counter for request keys, advanced by generatorThreadid.
     */
    private long threadid;//生成线程ID
    /**
     * Synchronized because the worker thread reads it through isShouldBreak while the main thread
     * clears and fills it.
     */
    private Map<String,String> threadidMap = Collections.synchronizedMap(new HashMap<String, String>());//存储线程id
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. init creates pageData and the views that initUrlparam, the handler
        // cases and the page controller use. initHandler must run before initChannelCateData,
        // whose thread posts to mHandler. initChannel must set channel before updateVideos builds
        // the request from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviepage);
        init();
        initUrlparam();
        initHandler();
        initChannelCateData();
        SysUtil.generatorPageController(mHandler, prePage_btn, nextPage_btn, pageData);
        // Starts in poster (grid) mode, which matches the button image set at the end.
        isList = false;
        initChannel();        
        updateVideos();        
        list_grid.setImageResource(isList ? R.drawable.default_posterbutton:R.drawable.default_listbutton);
    }  
    
	private void initHandler(){
        // Created on the main thread without a looper argument, so every case below runs on the
        // main thread and may touch views.
        mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try{			
						// Success. Both adapters are built over the same record list, so switching
						// modes needs no new request.
						pageData = (PageData) msg.obj;
						String type = channel;
							adapter_l = new ListViewAdapter(MoviePage.this,R.layout.itemlist_moviespage,pageData.getRecordList(),"1",type);
							list.setAdapter(adapter_l);
							adapter_g = new GridAdapter(MoviePage.this, pageData.getRecordList(),R.layout.itemlist_gridview,channel);	
							grid.setAdapter(adapter_g);	
							// start_pre keeps the offset of the page now shown. Writing it back
							// leaves pageData's start unchanged.
							start_pre = pageData.getStart();							
							pageData.setStart(start_pre);
							enableVideoList();
							loading.setVisibility(View.GONE);
							moviepage_currenpage.setText(pageData.getCurrentPage()+"/"+pageData.getTotalPage());
							listgridclickable=true;//告诉列表切换已经可以操作了
							showToast();
					} catch(Exception e){
						Log.d("MoviesPage","查看SysUtil.MESSAGE_SUCESS");
						e.printStackTrace();
					} 							
					break;				
				// Fetch failed. The list becomes usable again and a dialog offers Retry, which
				// reruns updateVideos with the same start, filters and sort.
				case 2://获取数据出错
					enableVideoList();
					loading.setVisibility(View.GONE);
					 //如果没有显示 则显示
			        if(!isDialogShowing){        //只能有一个
			            // isDialogShowing is reset when the dialog closes, so at most one of
			            // these dialogs is open at a time.
			            new AlertDialog.Builder(MoviePage.this)
			            .setIcon(R.drawable.myletv_b)
			            .setTitle("提示")
			            .setIcon(R.drawable.myletv_b)
			            .setMessage("网络连接异常,获取数据失败!")
			            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isDialogShowing = false;
								updateVideos();
							}
			            })
			            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isDialogShowing = false;
							}
			            })
			            .show().setOnDismissListener(dialogClosed);
			            isDialogShowing = true;
			        }
			        //上传数据统计
			        LogUtil.reportEvent("Obtain data failed", "ChannelPage", "Obtain data failed");

					break;
				// Previous page. It is ignored while listgridclickable is false, which happens
				// after an empty result until a page loads.
				case 3:		
					if(listgridclickable){
						disableVideoList();									
						//处理单点特殊情况，首页没有前一页						 
						if (pageData.isFirstPage()){							
					        if(!isDialogShowing){					        	
					            new AlertDialog.Builder(MoviePage.this)
					            .setIcon(R.drawable.myletv_b)
					            .setTitle("提示")
					            .setIcon(R.drawable.myletv_b)
					            .setMessage("已经到第一页！")
					            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										isDialogShowing = false;
									}
					            })
					            .show().setOnDismissListener(dialogClosed);
					            isDialogShowing = true;
					        }
					        enableVideoList();
							break;
						}
						// Moves the offset back one page before requesting. updateVideos reads
						// pageData.getStart() on its worker thread.
						pageData.setStart(pageData.getPreStart());
						updateVideos();	
					 }
					break;
				// Next page, the mirror of case 3. It shows a notice on the last page; otherwise
				// the offset moves to getNextStart and a new page is fetched.
				case 4:
					if(listgridclickable){
						disableVideoList();	
						//处理单点特殊情况，末页没有后一页						 
						if (pageData.isLastPage()){
						     if(!isDialogShowing){        
						            new AlertDialog.Builder(MoviePage.this)
						            .setIcon(R.drawable.myletv_b)
						            .setTitle("提示")
						            .setIcon(R.drawable.myletv_b)
						            .setMessage("已经到最后一页！")
						            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											isDialogShowing = false;
										}
						            })
						            .show().setOnDismissListener(dialogClosed);
						            isDialogShowing = true;
						        }    
						     enableVideoList();
							break;
						}
						pageData.setStart(pageData.getNextStart());
						updateVideos();						
					}
					break;
				// Load error. It re-enables the list and shows the same single network dialog as
				// case 2.
				case 5://加载出错
					enableVideoList();
					 //如果没有显示 则显示
			        if(!isDialogShowing){        //只能有一个
			            new AlertDialog.Builder(MoviePage.this)
			            .setIcon(R.drawable.myletv_b)
			            .setTitle("提示")
			            .setIcon(R.drawable.myletv_b)
			            .setMessage("网络连接异常,获取数据失败!")
			            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
			            })
			            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isDialogShowing = false;
							}
			            })
			            .show().setOnDismissListener(dialogClosed);
			            isDialogShowing = true;
			        }
			        //上传数据统计			        
			        LogUtil.reportEvent("Obtain data failed", "ChannelPage", "Obtain data failed");
					break;
				// Empty result. Both views lose their adapters and list2 shows the no-results row.
				// listgridclickable=false blocks item clicks, paging and the list/grid switch
				// until a later load succeeds. The filter and sort buttons still work, so the user
				// can change the search.
				case 10://返回成功但数据为空
				{
					//显示后台数据为空
					moviepage_currenpage.setText("0/0");
					list.setAdapter(null);
					grid.setAdapter(null);
					list2.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					listgridclickable=false;
					Message message = new Message();
					message.what = 23;			
					mHandler.sendMessage(message);
					
					//上传数据统计
			        LogUtil.reportEvent("not find the data", "ChannelPage", " not find the data");
				}break;
				// Posted once the channel category request ends, loaded or not.
				case FILTER_MSG:
					MakeFilterView();
					break;
				}
			}
        };
    }
    
    void init(){
    	toast = new Toast(this);
    	pageData = new PageData();
        pageData.setStart(0);
        // list2 is built in code and added to datashowwraper so it covers the data area when
        // shown.
        list2 = new ListView(this);
        list2.setVisibility(View.GONE);
        datashowwraper = (FrameLayout) findViewById(R.id.datashowwraper);
        list2.setAdapter(
        		new ArrayAdapter<String>(this ,R.layout.nodatafound,
        		new String[]{"没有找到相关的影片"}));
        datashowwraper.addView(list2);//向父容器中添加视图，动态控制用
        loading =(LinearLayout) findViewById(R.id.loading);   
        list = (GridView) this.findViewById(R.id.list);
        // An item click opens details through a broadcast rather than by starting an activity. The
        // list is disabled first so a second click cannot send another broadcast, and onResume
        // enables it again.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(listgridclickable){
					disableVideoList();//使视频列表不可用
					//跳转详情
					try { 
						Intent intent = new Intent("com.letv.SET");
						Bundle bundle = new Bundle();
						bundle.putString("action","action.detail");
						// position indexes the current page's records, the same list both adapters
						// were built from.
						bundle.putString("id", ((Video) pageData.getRecordList().get(position)).video_id);
						bundle.putString("type", Constants.CONTENT_TYPE_YSK);//通用意义上的type，是指电影还是电视剧
						bundle.putString("cid", channel);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} catch (Exception e) { 
						e.printStackTrace();
					}
				}					
			};
		});
        grid = (GridView) this.findViewById(R.id.moviepage_grid);				
	    // A poster click sends the same detail broadcast as a click in the list view above.
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(listgridclickable){
					disableVideoList();//使视频列表不可用
					//跳转详情		
					try {
						Intent intent = new Intent("com.letv.SET");
						Bundle bundle = new Bundle();
						bundle.putString("action","action.detail");
						bundle.putString("id", ((Video) pageData.getRecordList().get(position)).video_id);
						bundle.putString("type", Constants.CONTENT_TYPE_YSK);//通用意义上的type，是指电影还是电视剧
						bundle.putString("cid", channel);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		});	     
	    linearType = (LinearLayout) this.findViewById(R.id.lineartype);
	    linearArea = (LinearLayout) this.findViewById(R.id.lineararea);
	    linearYear = (LinearLayout) this.findViewById(R.id.linearage);
	    linearType_wrap = (LinearLayout) this.findViewById(R.id.linearType_wrap);
	    linearArea_wrap = (LinearLayout) this.findViewById(R.id.linearArea_wrap);
	    linearYear_wrap = (LinearLayout) this.findViewById(R.id.linearYear_wrap);
	    
	    prePage_btn = (TextView) this.findViewById(R.id.moviepage_prepage);
	    nextPage_btn = (TextView) this.findViewById(R.id.moviepage_nextpage);
	    moviepage_currenpage = (TextView) this.findViewById(R.id.moviepage_currenpage);
	    
	    newest = (TextView) this.findViewById(R.id.newest);
	    topcode = (TextView) this.findViewById(R.id.topcode);
	    latestshow = (TextView) this.findViewById(R.id.latestshow);
	    list_grid = (ImageView) this.findViewById(R.id.imageViewListAndPoster);
	    
	    // One listener serves the three sort buttons and the list/grid switch, and it picks the
	    // action by view id.
	    HotOnclickListener hotOnclickListener = new HotOnclickListener();	    
	    newest.setOnClickListener(hotOnclickListener);
	    topcode.setOnClickListener(hotOnclickListener);
	    latestshow.setOnClickListener(hotOnclickListener);
	    list_grid.setOnClickListener(hotOnclickListener);
   }   
  
	/**
	 * 异步获取视频列表
	 * */
	public void updateVideos() {
		// Disabled first so clicks during the request do nothing. If checkNetworkAlive returns
		// false, no request is made.
		disableVideoList();
		if(checkNetworkAlive()){//网络正常
		    isListInit = true;
		    //网络请求开始
			loading.setVisibility(View.VISIBLE);
		    // Clearing the map before registering this key, here on the main thread in click
		    // order, means only the newest request stays registered, so an older thread that
		    // finishes later finds its key gone and drops its result.
		    breakAllOldThread();
		    final String threaidkey = generatorThreadid();
		    threadidMap.put(threaidkey, threaidkey);
			 new Thread(){
				@Override
				public void run() {
					// Example: two quick clicks start requests with keys "4" then "5". When key
					// 4's thread finishes, the map holds only "5", so key 4's message is not sent.
					Message message = generatorUdpateVideosMessage();
					 if(!isShouldBreak(threaidkey)){
						 mHandler.sendMessage(message);
					 }
				}
			}.start();
		}
	}
	
	/**
	 * 获取频道消息
	 * */
	private void initChannelCateData() {
		// It posts FILTER_MSG whether or not the request succeeds. On failure ccd keeps its old
		// value, so MakeFilterView fetches again if ccd is still null.
		new Thread() {
			public void run() {
				// 获取频道多分类信息
				try {
					ccd = LetvApiAccessor.getChannelCateData();
					// A null result throws here and takes the failure path.
					Log.d("filter", "频道消息 =  " + ccd.toString());
				} catch (Exception e) {
					Log.d("filter", "频道消息ccd出错了");
					mHandler.sendEmptyMessage(FILTER_MSG);//重新获取
					return;
				}
				Message msg = new Message();
				msg.what = FILTER_MSG;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 生成专辑或电影的jason消息和相关参数
	 * 此方法不要在主线程中运行
	 * @return 返回一个包含参数的消息
	 * */
	private Message generatorUdpateVideosMessage() {
		PageData tmp;
		Message message = new Message();	

		// Requests PAGE_RECORD_COUNT records starting at pageData's offset, using the current
		// channel, filter ids and sort.
		try {
			tmp = LetvApiAccessor.getChannelPageData(channel,typeId, areaId,
				yearId, sort, pageData.getStart(),
				PageData.PAGE_RECORD_COUNT);
		} catch (Exception e1) {  
			e1.printStackTrace();
			message.what = 2;//发送出错的消息
			 return message;       
		} 
        // Returned codes: 2 on any exception, 10 when the total is zero, and otherwise 1 with the
        // PageData attached.
        if(tmp.getTotal()==0){
        	 message.what = 10;
        } else {
        	message.obj = tmp;
	       	message.what = 1;	
        }
		return message;
	}
	
	/**
	 * Code 9 in the handler's switch, kept apart from 1 to 5 and 10.
	 */
	final int FILTER_MSG = 9;
	private int regettime = 0;//频道消息重新获取的次数
	/**
	 * Runs on the main thread through FILTER_MSG. It picks this channel's type list from
	 * ccd.allcateData and builds the three filter rows; the area and year lists are used as ccd
	 * holds them.
	 */
	private void MakeFilterView() {
		try {
			if (ccd != null)
				ccd.cateData = ccd.allcateData.get(channel);
			else {
				// Category data is not loaded yet, so it is fetched again, at most ten times:
				// regettime values 0 through 9 pass the test. Each fetch posts FILTER_MSG back
				// here.
				if (regettime++ < 10)
					initChannelCateData();
				return;
			}
		} catch (Exception e) {
			Log.d("filter", "ccd jason出错 MakeFilterView()");
			return;
		}
		ArrayList<TextView> textviewsType = new ArrayList<TextView>();
		ArrayList<TextView> textviewsArea = new ArrayList<TextView>();
		ArrayList<TextView> textviewsyear = new ArrayList<TextView>();
		
		linearType_wrap.setVisibility(View.VISIBLE);
		linearArea_wrap.setVisibility(View.VISIBLE);
		linearYear_wrap.setVisibility(View.VISIBLE);
		
		rlp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp5.setMargins(0, 0, 0, 0);
		
		// 存储类别标签信息
		strType = new String[ccd.cateData.size()];
		strArea = new String[ccd.areaData.size()];
		strYear = new String[ccd.yearData.size()];
		
		linearType.removeAllViews();
		linearArea.removeAllViews();
		linearYear.removeAllViews();

		for (int i = 0; i < ccd.cateData.size(); i++) {
			textViewVideoType = new TextView(this);
			textViewVideoType.setText(ccd.cateData.get(i).name);
			textViewVideoType.setTextColor(Color.WHITE);
			textViewVideoType.setTextSize(20);
			textViewVideoType.setGravity(Gravity.CENTER);
			textViewVideoType.setPadding(8, 0, 8, 0);
			strType[i] = ccd.cateData.get(i).id;
			// The view id is the index i, which the click listener uses to look up the id in
			// strType. Ids repeat across rows, and temp tells the rows apart.
			textViewVideoType.setId(i);
			textviewsType.add(textViewVideoType);
			linearType.addView(textViewVideoType, rlp5);
		}

		for (int i = 0; i < ccd.areaData.size(); i++) {
			textViewVideoArea = new TextView(this);
			textViewVideoArea.setText(ccd.areaData.get(i).name);
			textViewVideoArea.setTextColor(Color.WHITE);
			textViewVideoArea.setTextSize(20);
			textViewVideoArea.setGravity(Gravity.CENTER);
			textViewVideoArea.setPadding(8, 0, 8, 0);
			strArea[i] = ccd.areaData.get(i).id;
			textViewVideoArea.setId(i);

			textviewsArea.add(textViewVideoArea);
			linearArea.addView(textViewVideoArea, rlp5);		
		}
		for (int i = 0; i < ccd.yearData.size(); i++) {
			textViewVideoYear = new TextView(this);
			textViewVideoYear.setText(ccd.yearData.get(i).name);
			textViewVideoYear.setTextColor(Color.WHITE);
			textViewVideoYear.setTextSize(20);
			textViewVideoYear.setGravity(Gravity.CENTER);
			textViewVideoYear.setPadding(8, 0, 8, 0);
			strYear[i] = ccd.yearData.get(i).id;
			textViewVideoYear.setId(i);

			textviewsyear.add(textViewVideoYear);
			linearYear.addView(textViewVideoYear, rlp5);
		}
		listsTypeAreaYear = new ArrayList<ArrayList<TextView>>();
		listsTypeAreaYear.add(textviewsType);
		listsTypeAreaYear.add(textviewsArea);
		listsTypeAreaYear.add(textviewsyear);
		/** 实现标签内部点击事件监听 */
		for (int k = 0; k < listsTypeAreaYear.size(); k++)
		{
			for (int i = 0; i < listsTypeAreaYear.get(k).size(); i++) {
				// temp captures the row index for the listener, since k changes with each loop.
				final int temp = k;
				// Marks in red the entry whose id equals the current filter. If no entry matches,
				// the row shows no selection.
				if (temp == 0) {
					String temptypeid = strType[i];
					if (this.typeId.equals(temptypeid))
						listsTypeAreaYear.get(temp).get(i)
								.setTextColor(Color.RED);
				} else if (temp == 1) {
					String temptypeid = strArea[i];
					if (this.areaId.equals(temptypeid))
						listsTypeAreaYear.get(temp).get(i)
								.setTextColor(Color.RED);
				} else if (temp == 2) {
					String temptypeid = strYear[i];
					if (this.yearId.equals(temptypeid))
						listsTypeAreaYear.get(temp).get(i)
								.setTextColor(Color.RED);
				}
				listsTypeAreaYear.get(k).get(i)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A filter change restarts from the first page. The row is
								// repainted so only the clicked entry is red, and its id becomes
								// the new filter before updateVideos runs.
								pageData.setStart(0);
								for (int i = 0; i < listsTypeAreaYear.get(temp)
										.size(); i++) {
									listsTypeAreaYear.get(temp).get(i)
											.setTextColor(Color.WHITE);
									if (v.getId() == i) {
										if (temp == 0) {
										    disableVideoList();
											typeId = strType[v.getId()];
											listsTypeAreaYear.get(temp)
													.get(v.getId())
													.setTextColor(Color.RED);
											updateVideos();
										} else if (temp == 1) {
										    disableVideoList();
											areaId = strArea[v.getId()];
											listsTypeAreaYear.get(temp)
													.get(v.getId())
													.setTextColor(Color.RED);
											updateVideos();
										} else if (temp == 2) {
										    disableVideoList();
											yearId = strYear[v.getId()];
											listsTypeAreaYear.get(temp)
													.get(v.getId())
													.setTextColor(Color.RED);
											updateVideos();
										}
									}
								}
							}
						});
			}
		}
	}
     
    
    private void bleech() {
    }

	/**使列表可用*/
	private void enableVideoList(){
		// Shows whichever of list or grid isList selects and hides the other and list2. It enables
		// both views so either is ready after a switch, but makes only the shown one clickable.
		curenView = isList?list:grid;
		curenView.setVisibility(View.VISIBLE);
		(isList?grid:list).setVisibility(View.GONE);
		list2.setVisibility(View.GONE);
		list.setEnabled(true);
		grid.setEnabled(true);
		(isList?list:grid).setClickable(true);//是否可点
	}
	
	/**使列表不可用*/
	private void disableVideoList(){
		// Only the shown view is disabled. The hidden one keeps its state, and enableVideoList
		// later enables both.
		list2.setVisibility(View.GONE);
		(isList?list:grid).setEnabled(false);
		(isList?list:grid).setClickable(false);//是否可点
	}
    
	@Override
	protected void onResume() {
		// Reads the channel extra again and re-enables the list that an item click disabled before
		// opening details.
		super.onResume();		
		initChannel();
		enableVideoList();//返回时恢复列表可用
	}
	
	@Override
	protected void onPause() {
		// Cancelled when the page leaves the screen, so a pending drag hint is not shown over
		// another page.
		cancelToast();
		super.onPause();		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.onStart(this);
	}

	@Override
	public void onStop() {
		cancelToast();
		super.onStop();
		LogUtil.onStop(this);
	}
	
	private void initFilterCondtion(){
		// A new sort starts from the first page.
		this.pageData.setStart(0);
	}
    
  //生成线程id
  private String generatorThreadid(){
	  // Post-increment, so the first key is "0", then "1", and so on.
	  return String.valueOf(threadid++);
  }    
  //打断除当前线程之外的所有线程
  private void breakAllOldThread(){
	  this.threadidMap.clear();
  }
  
  private boolean isShouldBreak(String threaidkey){
	  // True when a later breakAllOldThread removed the key, which means a newer request exists.
	  return this.threadidMap.get(threaidkey)==null;
  }      
  
    //初始化频道
    void initChannel(){
    	// Read from the launching intent, and null if the extra is missing. onResume reads it
    	// again.
    	channel = getIntent().getStringExtra("Main_channel");
	    Log.d("nowchannel", "现在的频道："+channel);
    }
    
    //初始化请求参数
    void initUrlparam(){
    	// Defaults before the first request. MakeFilterView marks in red whichever entry's id
    	// equals these values.
    	this.typeId = "-1000";
	    this.areaId = "-1000";
	    this.yearId = "-1000";
    	this.sort = "ctime";//按时间排序
   	    this.order = "id";
   	    start_pre = 0;
   	    pageData.setStart(start_pre);
   	    
    }
    
    /**排序按钮及图列表切换的点击监听*/
     class HotOnclickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Each sort button resets the offset, sets sort and swaps backgrounds so the
				// pressed button shows its selected image, then fetches page one.
				switch(v.getId()){
				    case R.id.topcode:
				    	initFilterCondtion();
				    	bleech();
					    sort = "rate";
					    newest.setBackgroundResource(R.drawable.new_2b);
					    topcode.setBackgroundResource(R.drawable.nice_1a);
					    latestshow.setBackgroundResource(R.drawable.last_2b);	 
					    updateVideos(); 
					    break;
					case R.id.newest:
						initFilterCondtion();
						bleech();
						sort = "ctime";//按时间排序
					    newest.setBackgroundResource(R.drawable.new_1a);
					    topcode.setBackgroundResource(R.drawable.nice_2b);
					    latestshow.setBackgroundResource(R.drawable.last_2b);
					    updateVideos();
					    break;				   
					case R.id.latestshow:
						initFilterCondtion();
						bleech();
						sort = "date";//按上映时间排序
					    newest.setBackgroundResource(R.drawable.new_2b);
					    topcode.setBackgroundResource(R.drawable.nice_2b);
					    latestshow.setBackgroundResource(R.drawable.last_1a);
					    updateVideos();
					    break;
					case R.id.imageViewListAndPoster://切换图列表
						// Switching mode reuses the adapters already built, so no request is
						// needed. The switch is blocked after an empty result.
						if (listgridclickable) {
							isList = !isList;
							list_grid
									.setImageResource(isList ? R.drawable.default_posterbutton
											: R.drawable.default_listbutton);
							(isList ? grid : list).setVisibility(View.GONE);
							(isList ? list : grid).setVisibility(View.VISIBLE);
							// The listener's callbacks are empty; the animation only plays on the
							// newly shown view.
							myAnim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
								}
							});
							// Stops any animation still running on the view that is now hidden.
							try {
								(isList?grid:list).clearAnimation();	
							} catch(Exception e){
								e.printStackTrace();
							}
							(isList?list:grid).startAnimation(myAnim);
						}
						break;
					default:
						break;
				}
			}
         }
    
     //显示拖动提示信息
	protected void showToast() {
		// The previous toast is cancelled first so repeated loads do not queue several hints.
		cancelToast();
		
		TextView toast_TextView = new TextView(this);
		toast_TextView.setTextSize(21);
		toast_TextView.setText("当前显示30条数据，可以尝试向上拖动。");
		toast_TextView.setGravity(Gravity.CENTER_VERTICAL);
		toast_TextView.setPadding(60, 5, 0, 5);
		toast.setView(toast_TextView);

		// Placed 150 pixels below the top edge and centred horizontally.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.setDuration(Toast.LENGTH_LONG);

		// The toast is shown after a 5 ms delay, and the timer's thread then ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				toast.show();
				timer.cancel();
			}
		}, 5);// 延迟显示
	}
	
	@Override
	protected void cancelToast(){
		// toast is null only before init runs.
		if (toast != null) {
			toast.cancel();
		}
	}
}
