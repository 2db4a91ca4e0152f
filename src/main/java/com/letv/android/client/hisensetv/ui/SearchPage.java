/*
 * Implements a search screen: it fetches hot search words, shows them as two rows of buttons, and
 * runs text or hot-word searches whose results fill a grid with paging and category tabs. All
 * network calls run on background threads and post a Message to one Handler, where what 1 means
 * hot words arrived, 3 means search results arrived, and any other value shows a failure dialog.
 * Category tabs are built from the sub-navigation of the first result after a new query, and later
 * tab clicks and page turns reuse the query with a new cate or start. Opening a video and going
 * back are both done by broadcasting a "com.letv.SET" intent with an action extra.
 */
package com.letv.android.client.hisensetv.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.model.PageData;
import com.letv.android.client.hisensetv.model.SearchWord;
import com.letv.android.client.hisensetv.model.SubNav;
import com.letv.android.client.hisensetv.model.Video;

import java.util.ArrayList;

public class SearchPage extends LetvListPage {
	private Handler handler;
	private EditText txtSearch;
	private LinearLayout hotword1_search;
	private LinearLayout hotword2_search;
	private Button btnPre;
	private Button btnNext;

	private Button btnSearch;
	// 异步加载指示器
	private LinearLayout loadingProgressBar;
	private LinearLayout loadingFull;
	private TextView textPageCode;
	private ImageView btnBack;
	private LinearLayout pageController;
	private LinearLayout pageControllerContainer;
	/**
	 * When true, the next search result rebuilds the category tabs; a new text or hot-word search
	 * sets it, and tab clicks and page turns leave it false so the tabs stay.
	 */
	private boolean isInitPageController = true;
	private View currentSelectedPageControllerItem;
	private View lastSelectedPageControllerItem;
	private ArrayList<SearchWord> searchWordList;
	private PageData pageData;
	private GridView listViewResult;
	/**
	 * Static, so the values are shared by every instance; cate -1 means no category is selected,
	 * and both are passed to every search.
	 */
	public static int order = 0;
	public static int cate = -1;
	private int clickpage;
	private int lastclickpage;
	/**
	 * Sent with each search; a tab click sets them from the tab, and a new query resets isBranch
	 * to false.
	 */
	private boolean isBranch = false;
	private int currentTotal;
	/**
	 * Index of the last hot word placed in a row; the second row starts one past it.
	 */
	private int currentSearchWord = 0;
	/**
	 * Incremented on the UI thread for each request; the worker copies it into arg1 so the handler
	 * can spot stale results.
	 */
	private int searches;//最近一次搜索请求的编号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		hotword1_search = (LinearLayout) findViewById(R.id.hotword1_search);
		hotword2_search = (LinearLayout) findViewById(R.id.hotword2_search);
		listViewResult = (GridView) findViewById(R.id.listViewSearch);
		btnPre = (Button) findViewById(R.id.btnPre);
		textPageCode = (TextView) findViewById(R.id.textPageCode);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		loadingProgressBar = (LinearLayout) findViewById(R.id.loading);
		loadingFull = (LinearLayout) findViewById(R.id.loadingfull);
		btnBack = (ImageView) findViewById(R.id.back_player);
		pageController = (LinearLayout) findViewById(R.id.pageController);
		pageControllerContainer = (LinearLayout) findViewById(R.id.pageControllerContainer);
		pageData = new PageData();

		// 添加事件监听
		btnPre.setOnClickListener(new TurnPageListener());
		btnNext.setOnClickListener(new TurnPageListener());
		btnSearch.setOnClickListener(new TurnPageListener());
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// The screen does not close itself; whatever receives this broadcast decides what
				// back means.
				Intent intent = new Intent("com.letv.SET");
				intent.putExtra("action", "action.back");
				sendBroadcast(intent);
			}
		});

		listViewResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes straight into the current page's record list; any
				// exception is printed and nothing is sent.
				try {
					Intent detailIntent = new Intent("com.letv.SET");
					Bundle bundle = new Bundle();
					bundle.putString("action", "action.detail");
					bundle.putString("id", ((Video) pageData.getRecordList()
							.get(position)).video_id);
					bundle.putString("type", ((Video) pageData.getRecordList()
							.get(position)).video_type);
					bundle.putString("cid", ((Video) pageData.getRecordList()
							.get(position)).video_cid);
					detailIntent.putExtras(bundle);
					sendBroadcast(detailIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		// 消息处理器
		this.handler = new Handler() {

			// Created in onCreate, so messages are handled on the UI thread and may touch views
			// directly.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 获取到的热词数据
				case 1:
					WindowManager wm = SearchPage.this.getWindowManager();
					Display display = wm.getDefaultDisplay();
					int screenWidth = display.getWidth();
					
					//第一行热词
					int currentWidth = 0;
					// Each row adds words until the estimated width passes the screen width; the
					// first call leaves currentSearchWord at the last word it added, so the second
					// row continues from the next one.
					getSearchHotWords(currentSearchWord, screenWidth, currentWidth, hotword1_search);
					//第二行热词
					currentWidth = 0;
					getSearchHotWords(currentSearchWord+1, screenWidth, currentWidth, hotword2_search);
					
					// The full-screen loader is hidden only on this path, once hot words have
					// arrived.
					loadingFull.setVisibility(View.GONE);
					break;
				case 3:
					// A result that a newer search has replaced is dropped.
					if (msg.arg1 != searches) {
						break;
					}
					synchronized (this) {
						pageData = (PageData) msg.obj;
						pageControllerContainer.setVisibility(View.VISIBLE);
						listViewResult.setAdapter(new ListViewAdapter(
								SearchPage.this, R.layout.itemlist_moviespage,
								pageData.getRecordList(), null, "search"));
						// Tabs need the sub-navigation of this result, so they can only be built
						// here, after the data arrives.
						if (isInitPageController) {
							initPageController();
						}
						// The tab clicked for this search becomes the reference that the next tab
						// click compares against.
						lastSelectedPageControllerItem = currentSelectedPageControllerItem;
						// With zero results the page label and arrows are INVISIBLE, so they keep
						// their space in the layout.
						textPageCode.setVisibility(pageData.getTotal() > 0 ? View.VISIBLE
								: View.INVISIBLE);
						textPageCode.setText(pageData.getCurrentPage() + "/"
								+ pageData.getTotalPage());
						btnPre.setVisibility(pageData.getTotal() > 0 ? View.VISIBLE
								: View.INVISIBLE);
						btnNext.setVisibility(pageData.getTotal() > 0 ? View.VISIBLE
								: View.INVISIBLE);
						loadingProgressBar.setVisibility(View.GONE);
					}
					break;
				// 2和4，目前没有区别，这里的错误信息可以根据得到的数据进行相应的提示
				default:
					loadingProgressBar.setVisibility(View.GONE);
					new AlertDialog.Builder(SearchPage.this)
							.setTitle("提示")
							.setIcon(R.drawable.myletv_b)
							.setMessage("数据获取失败")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
					break;
				}
			}
		};
		initHotWords();
	}

	private void initHotWords() {
		// When offline no thread starts and no message is posted.
		if (checkNetworkAlive()) {
			new Thread() {
				public void run() {
					Message message = new Message();
					try {
						// Written on the worker thread and read by the handler only after the
						// message below is delivered.
						searchWordList = LetvApiAccessor.getSearchWordList();

						message.what = 1;
					} catch (Exception e) {
						message.what = 2;
						e.printStackTrace();
					} finally {
						// Sent in finally, so the handler hears back on success (1) and on failure
						// (2).
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	private void search() {
		// 先收起键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 检查网络是否在线，在线显示loading，进行异步调用
		if (checkNetworkAlive()) {
			loadingProgressBar.setVisibility(View.VISIBLE);
			// Captured in a final local so the worker tags its result with the number of the
			// request that started it.
			final int search = ++searches;

			new Thread() {
				public void run() {
					Message message = new Message();
					message.arg1 = search;
					try {
						// Query text, category, order, page start, page size, branch flag and tab
						// total are read here on the worker thread when it runs.
						message.obj = LetvApiAccessor.getVideosBySearch(
								SearchPage.this.txtSearch.getText().toString(),
								cate, order, pageData.getStart(),
								PageData.PAGE_RECORD_COUNT, isBranch,
								currentTotal);
						message.what = 3;
					} catch (Exception e) {
						message.what = 4;
						e.printStackTrace();
					}
					// Reached after success or a caught exception, so both 3 and 4 carry the same
					// arg1.
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	// 初始化页码控制的类别
	private void initPageController() {
		// Cleared first, so only the first result of a query builds the tabs.
		isInitPageController = false;
		pageController.removeAllViews();
		// The cast needs the controller's parent to be a FrameLayout; each tab is four times its
		// layout height wide, e.g. height 50 gives 200-wide tabs.
		FrameLayout.LayoutParams pcll = (FrameLayout.LayoutParams) pageController.getLayoutParams();
		int pcllheight = pcll.height;
		LinearLayout.LayoutParams params;
		ArrayList<SubNav> subNavList = (ArrayList<SubNav>) pageData.getSubNav();
		TextView pageControlItem;
		for (int i = 0; i < subNavList.size(); i++) {
			final SubNav subnav = subNavList.get(i);
			pageControlItem = new TextView(this);
			params = new LinearLayout.LayoutParams(4 * pcllheight,
					LinearLayout.LayoutParams.MATCH_PARENT);
			pageControlItem.setLayoutParams(params);
			pageControlItem.setGravity(Gravity.CENTER);
			pageControlItem.setText(subnav.cname + "  " + "(" + subnav.num
					+ ")");

			// The view id holds the sub-navigation id, which the click handler reads back as cate.
			pageControlItem.setTag(i);
			pageControlItem.setId(new Integer(subnav.id));
			pageControlItem.setTextSize(20);

			// The first tab starts selected and is both the current and last selection.
			if (i == 0) {
				pageControlItem
						.setBackgroundResource(R.drawable.default_navhotbg);
				pageControlItem.setTextColor(Color.WHITE);
				lastSelectedPageControllerItem = pageControlItem;
				currentSelectedPageControllerItem = pageControlItem;
			} else {
				pageControlItem.setTextColor(Color.GRAY);
				pageControlItem.setBackgroundResource(R.drawable.voidp);
			}

			pageControlItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tabs are compared by id; clicking the selected tab again skips the restyle
					// but still searches.
					clickpage = view.getId();
					lastclickpage = lastSelectedPageControllerItem.getId();

					currentSelectedPageControllerItem = view;
					cate = view.getId();
					if (clickpage != lastclickpage) {
						((TextView) currentSelectedPageControllerItem)
								.setTextColor(Color.WHITE);

						((TextView) lastSelectedPageControllerItem)
								.setTextColor(Color.GRAY);
						currentSelectedPageControllerItem
								.setBackgroundResource(R.drawable.default_navhotbg);
						lastSelectedPageControllerItem
								.setBackgroundResource(R.drawable.voidp);

					}
					// Only a real category (cate not -1) sets branch mode and overwrites the page
					// total with that tab's count.
					currentTotal = new Integer(subnav.num);
					if (cate == -1) {
						isBranch = false;
					} else {
						isBranch = true;
						pageData.setTotal(currentTotal);
					}
					// A tab change always restarts at the first page of the category.
					pageData.setStart(0);

					search();
					Log.d("d", "pageData.gettotal = " + pageData.getTotal());
				}
			});
			pageController.addView(pageControlItem);
		}
	}

	/*
	 * 用从api获得的热词生成一行按钮，放不下时停止
	 */
	public void getSearchHotWords(int start, int screenWidth, int currentWidth, LinearLayout linear) {
		
		//从指定位置开始
		for (int i=start ; i<searchWordList.size(); i++) {
			String search_word_name;
			search_word_name = searchWordList.get(i).search_word_name;
			// Width estimate is 22 per character plus one character of padding; e.g. a 3-character
			// word adds 88 to the running width.
			currentWidth += (search_word_name.length() + 1) * 22;
			Log.d("search", " currentWidth = " + currentWidth);
			final Button btnHotWords = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(search_word_name.length() + 1) * 22,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnHotWords.setLayoutParams(params);
			btnHotWords.setTextColor(Color.WHITE);
			btnHotWords.setBackgroundResource(0);
			btnHotWords.setTextSize(22);
			btnHotWords.setText(search_word_name);
			//判断当前长度
			if ((screenWidth - currentWidth) >= 0) {
				linear.addView(btnHotWords);
				currentSearchWord = i;
			}else {
				break;
			}
			
			// Reached only for words that fit, since an overflowing word breaks out first.
			btnHotWords.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
							synchronized (this) {
								txtSearch.setText(btnHotWords.getText());
							}
							// 异步请求数据
							pageData.setStart(0);
							SearchPage.cate = -1;
							isBranch = false;
							//页码
							isInitPageController = true;
							search();
						
				}
			});
		}
		
	}

	/**
	 * Returns true for every key, so none reach the default handling; only a fresh back press
	 * (repeat count 0) broadcasts back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
		}
		return true;
	}

	private void back() {
		Intent intent = new Intent("com.letv.SET");
		intent.putExtra("action", "action.back");
		sendBroadcast(intent);
	}

	/**
	 * One listener serves search, previous and next, told apart by comparing the clicked view with
	 * each button.
	 */
	private class TurnPageListener implements OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (btnSearch == v) {
				// A query that is empty or only whitespace starts no search.
				if (SearchPage.this.txtSearch.getText().toString().trim()
						.length() > 0) {
					pageData.setStart(0);
					SearchPage.cate = -1;
					isBranch = false;
					isInitPageController = true;
					search();
				}
			} else {
				// At the first or last page the matching button shows a notice instead of a
				// request.
				if ((pageData.isFirstPage() && btnPre == v)
						|| (pageData.isLastPage() && btnNext == v)) {
					new AlertDialog.Builder(SearchPage.this)
							.setTitle("提示")
							.setIcon(R.drawable.myletv_b)
							.setMessage(
									(pageData.isFirstPage() && btnPre == v) ? "已经到第一页！"
											: "已经到最后一页！")
							.setNegativeButton("关闭",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
				} else {
					// Query, category and tabs stay as they are, so only the page start changes.
					pageData.setStart(btnPre == v ? pageData.getPreStart()
							: pageData.getNextStart());
					search();
				}
			}

		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any exception while hiding the keyboard, such as when no view has focus, is ignored so
		// pausing goes on.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
		}
	}
}
