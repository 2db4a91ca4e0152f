/*
 * Shows one entertainment channel's videos as either a poster grid or a list grid, with category,
 * sort-order and paging controls, and opens a video's detail page through a broadcast. Fetches run
 * on plain threads and report back to one Handler by message code: 1 or 3 for the category list
 * (success or failure), and 2 or 4 for a video page. Each video request takes a new number from
 * loads, so only the reply to the latest request is shown. The filters live in xid, order and
 * pageData's start offset, and the controls change them before calling updateVideos. The fetch
 * thread reads these values only when it runs.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.SelectTitleData;
import com.letv.android.client.hisensetv.model.Video;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.LogUtil;
import com.letv.android.client.hisensetv.util.MyAnimation;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class FunnyPage extends LetvListPage{

	private TextView newest,playmost;
	private TextView prePage_btn,nextPage_btn;	
	private TextView moviepage_currenpage;
	
	private GridView gridview,gridviewlist;
	private ImageView imageViewListAndPoster;  //用来在海报与列表间切换
	private Handler mHandler;

	
	private ArrayList<SelectTitleData> funnyCate; //动态生成分类按钮及xid编号需要的
	private PageData pageData;
	private LinearLayout linearyule;
	/**
	 * xid picks the category sent with each video request. order is either "id" (newest) or
	 * "playcount" (most played).
	 */
	private String xid,order;
	private boolean isPoster;
	private MyAnimation myAnim;
	private LinearLayout loadingProgressBar;
	private int loads;//最近一次视频请求的编号
	
	/**
	 * The default order "id" matches the newest button's setting.
	 */
	public FunnyPage(){
		xid = "110"; 
		order = "id";  
		myAnim =new MyAnimation();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funnypage);
        
        pageData = new PageData();
		pageData.setStart(0);
		isPoster = true;
		loadingProgressBar=(LinearLayout)findViewById(R.id.loading);
		
		prePage_btn=(TextView)findViewById(R.id.moviepage_prepage);
        prePage_btn.setOnClickListener(new ButtonListener());
        nextPage_btn=(TextView)findViewById(R.id.moviepage_nextpage);
        nextPage_btn.setOnClickListener(new ButtonListener());
        newest  =(TextView)findViewById(R.id.newest);
        newest.setOnClickListener(new ButtonListener());
        playmost=(TextView)findViewById(R.id.playmost);
        playmost.setOnClickListener(new ButtonListener());
        
        moviepage_currenpage=(TextView)findViewById(R.id.moviepage_currenpage);
        
        linearyule = (LinearLayout)findViewById(R.id.linearyule);
        
        // One listener serves both grids. Both adapters are built from the same pageData record
        // list, so a position in either grid indexes that list directly.
        AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try{
					 Intent i = new Intent("com.letv.SET");
					 Bundle b=new Bundle();
					 b.putString("action", "action.detail");
					 // This reads the pageData installed by the last accepted reply, which is the
					 // list the grids are showing. A bad position or cast is only logged.
					 b.putString("id", ((Video)pageData.getRecordList().get(position)).video_id);
					 b.putString("type", Constants.CONTENT_TYPE_WWW);	 
	            	 b.putString("cid", Constants.CHANNEL_ENTERTAIMENTPAGE);
					 i.putExtras(b);
					 sendBroadcast(i);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
        };
        
        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(listener);
        gridviewlist = (GridView) findViewById(R.id.gridviewlist);
        gridviewlist.setOnItemClickListener(listener);
        imageViewListAndPoster =(ImageView)findViewById(R.id.imageViewListAndPoster);
        imageViewListAndPoster.setImageResource(isPoster ? R.drawable.default_listbutton:R.drawable.default_posterbutton); //默认显示海报模式,按钮显示切换到列表的图片
        // Each tap flips the mode. The button image always shows the mode a tap will switch to.
        imageViewListAndPoster.setOnClickListener(new View.OnClickListener(){

                   public void onClick(View v) {
            		    isPoster =! isPoster ;
    					imageViewListAndPoster.setImageResource(isPoster ? R.drawable.default_listbutton:R.drawable.default_posterbutton); 	                          
						gridviewlist.setVisibility(isPoster ? View.GONE:View.VISIBLE);
    					gridview.setVisibility(isPoster ? View.VISIBLE:View.GONE); 					
    					// The grid being hidden drops any animation still running, and the grid
    					// just shown animates in.
    					GridView from=(isPoster ? gridviewlist:gridview);
    					GridView to=(isPoster ? gridview:gridviewlist);
    					from.clearAnimation();
    					to.startAnimation(myAnim);  
                   }
        });      
        // The handler must exist before either loader starts, because both threads post to
        // mHandler. Both loaders run at the same time.
        initHandler();            
        initChannelCateData();
    	updateVideos();  	
    }
    	  
    private void initHandler(){
        mHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			// A video reply that a newer request has replaced is dropped.
    			if((msg.what==2||msg.what==4)&&msg.arg1!=loads){
    				return;
    			}
    			// Every other message hides the spinner, failures included. Both loaders run at once
    			// on startup, so whichever reply arrives first hides it.
    			loadingProgressBar.setVisibility(View.GONE);
    			switch(msg.what){
    			case  1:
    				// The category list arrived. Each entry becomes a text button, and its view id
    				// is set to its index in funnyCate so the click handler can find its entry.
    				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    				layoutParams.setMargins(0, 0, 0, 0);   				
	    	        for(int i=0;i<funnyCate.size();i++){
	    	        	TextView textCate = new TextView(FunnyPage.this);
	    	        	textCate.setText(funnyCate.get(i).name);
	    				// The first category is highlighted to start with.
	    				textCate.setTextColor(i==0?Color.RED:Color.WHITE);
	    				textCate.setTextSize(20);
	    				textCate.setGravity(Gravity.CENTER);    				
	    				textCate.setPadding(8, 0, 8, 0);
	    				textCate.setId(i);
	    				textCate.setOnClickListener(new View.OnClickListener(){
	    					public void onClick(View v){						
	    						// Every category button is reset to white, then only the tapped
	    						// one turns red.
	    						for(int i=0;i<linearyule.getChildCount();i++){
	    							((TextView)linearyule.getChildAt(i)).setTextColor(Color.WHITE);
	    						}
	    						((TextView)v).setTextColor(Color.RED);
	    						xid=funnyCate.get(v.getId()).id;
	    						// A new category starts again at the first page, because the old
	    						// offset may be beyond the new list's end.
	    						pageData.setStart(0);
	            				updateVideos();
	    					}
	    				});
	    				linearyule.addView(textCate,layoutParams);				
	    	        }		
	    	        break;			
	    		case 2:
	    			// A video page arrived. The whole PageData is swapped in, and new adapters are
	    			// built for both grids from its records.
	    			synchronized(this){
    				pageData = (PageData) msg.obj;
				    gridviewlist.setAdapter(new FunnyGridAdapter(FunnyPage.this , pageData.getRecordList(), R.layout.itemgrid_yule));
				    gridview.setAdapter(new GridAdapter(FunnyPage.this , pageData.getRecordList(), R.layout.itemlist_gridview2,Constants.CHANNEL_ENTERTAIMENTPAGE));  
                    // When total is 0, the page counter and paging buttons are hidden but keep
                    // their layout space.
                    moviepage_currenpage.setVisibility(pageData.getTotal()>0?View.VISIBLE:View.INVISIBLE);
    	    		moviepage_currenpage.setText(new StringBuilder().append(pageData.getCurrentPage()).append("/").append(pageData.getTotalPage()).toString());  
    	    		prePage_btn.setVisibility(pageData.getTotal()>0?View.VISIBLE:View.INVISIBLE);
    	    		nextPage_btn.setVisibility(pageData.getTotal()>0?View.VISIBLE:View.INVISIBLE);    	    		     		    	
			    	// The visibility is set again from isPoster, so the right grid shows whatever
			    	// the mode was when the request started.
			    	gridviewlist.setVisibility(isPoster ? View.GONE:View.VISIBLE);
			    	gridview.setVisibility(isPoster ? View.VISIBLE:View.GONE);    	 
					break;
	    			}
	    		// Codes 3 and 4, the failures from either loader, show a single error dialog.
	    		default:
	    			new AlertDialog.Builder(FunnyPage.this).setTitle("提示").setIcon(R.drawable.myletv_b)
      				.setMessage("数据获取失败").setNegativeButton("关闭", new DialogInterface.OnClickListener(){
   						public void onClick(DialogInterface dialog, int whichButton){
   							dialog.dismiss();
   						}
      				}).show();
				}
    		}
    	};
    }

	private void updateVideos(){
		loadingProgressBar.setVisibility(View.VISIBLE);
		// loads only changes here, on the UI thread. For example, two quick clicks set it to 1 and
		// then 2, so the reply tagged 1 is dropped when it arrives.
		final int load = ++loads;
		new Thread(){
			public void run() {
				Message message = new Message();
				message.arg1 = load;
				try {
					// The fetched PageData replaces the field as a whole, on the UI thread when the
					// message arrives, so the grids and clicks always use the same records.
					message.obj = LetvApiAccessor.getFunnyPageData(xid,order,pageData.getStart(),PageData.PAGE_RECORD_COUNT);
					// Code 2 is set only after the fetch returns. Any exception leaves 4, which
					// the handler reports as a failure.
					message.what =2;
				} catch (Exception e) {
					message.what =4;
					e.printStackTrace();
				}				
    			mHandler.sendMessage(message);
			}
		}.start();
    }
   
	private void initChannelCateData(){
		loadingProgressBar.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				Message msg=new Message();
				// Code 3 is preset so that any exception, which is swallowed silently, still posts
				// the failure code.
				msg.what=3;
				try{
				// funnyCate is written on this thread before the message is sent. The handler
				// reads it only after receiving code 1.
				funnyCate=(LetvApiAccessor.getChannelCateData()).yuleData;
				msg.what=1;
				}catch(Exception e){
				}
				mHandler.sendMessage(msg);
			}
		}.start();
    }
    
	@Override
    public void onStart(){
   		super.onStart();
   		LogUtil.onStart(this);    
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
   
    @Override  
    public void onStop(){
    	super.onStop();
    	LogUtil.onStop(this);
    }
       
    /**
     * Binds each Video to the layout id it was given, for the list-mode grid.
     */
    public class FunnyGridAdapter extends BaseAdapter {
    	LayoutInflater mInflater;
        protected Context context;
        ArrayList <Video> lists;   
        int mViewId;
        public FunnyGridAdapter(Context context,List objects,int viewid){
        	mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        	this.context =context;
        	// The list passed in must really be an ArrayList of Video, or this cast fails.
        	this.lists =(ArrayList<Video>)objects;
        	mViewId = viewid;
        }

        public int getCount(){
    		return lists.size();
    	}

    	public Object getItem(int position){
    		return lists.get(position);
    	}

    	public long getItemId(int position){
    		return position;
    	}
       
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View returnView;
    		// A recycled row is reused when offered. Every field is reset below, so nothing from
    		// its last video remains.
    		if (convertView == null) {
			    returnView= mInflater.inflate(mViewId, null);
		    }else{
	            returnView= convertView;
		    }

			TextView title = (TextView)returnView.findViewById(R.id.yuleitem_title);
            title.setText(lists.get(position).video_title);
            
            ImageView imageVideoView = (ImageView)returnView.findViewById(R.id.ImageViewVideo);
            Bitmap bitmap = null;		
            try {
	            // A cached bitmap is shown straight away. Otherwise, or if the cache lookup
	            // throws, an InflateImageTask loads the icon into this ImageView.
	            bitmap = InflateImageTask.getCacheImage(lists.get(position).video_icon);
            } catch (Exception e2) {
	            e2.printStackTrace();
            }
		    if(bitmap != null){
			    imageVideoView.setImageBitmap(bitmap);       
		    }else{
		       	try {
	               new InflateImageTask(lists.get(position).video_icon).execute(imageVideoView);
                } catch (Exception e2) {
	               e2.printStackTrace();
                }
		    }
		    returnView.setTag(iconTag(lists.get(position).video_icon, R.id.ImageViewVideo));
		    
			TextView content = (TextView)returnView.findViewById(R.id.yuleitem_content);
		    // The content line is the length formatted by SysUtil in brackets, four spaces, then
		    // the intro.
		    content.setText("[" + SysUtil.stringForTime(lists.get(position).video_time_length) + "]"+"    "+lists.get(position).video_intro);
 
		    return returnView;  
    	}    	    
    }    
    
	/**
	 * Handles the sort buttons and the paging buttons. Each button's background shows which sort
	 * order is active.
	 */
	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {     
	        // Changing the sort order leaves the start offset as it is, so the same page position
	        // is fetched in the new order.
	        if(newest==v){
	        	order="id";
	        	newest.setBackgroundResource(R.drawable.new_1a);
	        	playmost.setBackgroundResource(R.drawable.last_2b);
	        	updateVideos();
	        }else if(playmost ==v){ 
	        	order="playcount";
	        	newest.setBackgroundResource(R.drawable.new_2b);
	        	playmost.setBackgroundResource(R.drawable.last_1a);
	        	updateVideos();
	        }else 
        	if((pageData.isFirstPage()&&prePage_btn==v)||(pageData.isLastPage()&&nextPage_btn==v)){
        		new AlertDialog.Builder(FunnyPage.this).setTitle("提示").setIcon(R.drawable.myletv_b)
				.setMessage(prePage_btn==v?"已经到第一页！":"已经到最后一页！").setNegativeButton("关闭", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				}).show();
        	}else{
	        	// The new offset is written into the current pageData, and updateVideos reads it
	        	// from there when its thread runs.
	        	pageData.setStart(prePage_btn==v?pageData.getPreStart():pageData.getNextStart());	
				updateVideos();
        	}
		}
	}   
}
