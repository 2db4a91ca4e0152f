/*
 * Builds a TV home screen from data fetched on a background thread: an endlessly scrolling gallery
 * of featured images with a row of indicator dots, a row of column buttons, and a one-row grid
 * that shows the items of the selected column. initHomagePage loads three lists into fields, then
 * posts message 1 on success or 2 on failure to the handler, which either builds the views or
 * offers a retry dialog. Clicking a gallery or grid item broadcasts a detail request carrying the
 * item's id, type and cid. The selected column index is kept in currentHotButton so the grid's
 * click listener can map a grid position back to the right list.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.api.LetvApiAccessor;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.HomeData;
import com.letv.android.client.hisensetv.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePage extends LetvPage {
    private Gallery gallery;

    private LinearLayout linear;

    private ArrayList<Button> buttons;

    /**
     * Written by the loader thread and read only after the handler receives message 1; the
     * gallery, the dots and the gallery click handler all index it modulo its size.
     */
    private List<HomeData> galleryList;

    /**
     * One item list per column button, in the same order as columnNames; index 0 is the column
     * shown first.
     */
    private List<List<HomeData>> columnData;

    private List<String> columnNames;

    /**
     * One indicator dot per gallery item, in item order, so dot i belongs to gallery item i.
     */
    private ArrayList<ImageView> pointLists = new ArrayList<ImageView>();

    private ProgressBar loadingProgressBar;

    private Handler handler;

    private LinearLayout switcherbtn_container;

    /**
     * Assigned by the GridAdapter constructor and used by its getView.
     */
    private LayoutInflater mInflater;

    /**
     * Index of the column whose items the grid shows; controlGridView sets it and
     * GridItemClickListener reads it.
     */
    private int currentHotButton;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homepage);

        // 对象实例化
        buttons = new ArrayList<Button>();
        gallery = (Gallery) findViewById(R.id.gallery);
        linear = (LinearLayout) findViewById(R.id.linearone);
        switcherbtn_container = (LinearLayout) findViewById(R.id.switcherbtn_container);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

        // Created in onCreate, so handleMessage runs on the main thread and can change views even
        // though the message is sent from the loader thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // 通知启动成功
                Intent i = new Intent("com.letv.SET");
                i.putExtra("action", "action.startup.success");
                sendBroadcast(i);

                switch (msg.what) {
                    case 1:
                        // 隐藏加载提示图标
                        loadingProgressBar.setVisibility(View.GONE);
                        // 设置动态的小点
                        for (int i1 = 0; i1 < galleryList.size(); i1++) {
                            ImageView imageView = new ImageView(HomePage.this);
                            LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(30, 30);
                            imageView.setLayoutParams(rlp2);
                            imageView.setBackgroundResource(R.drawable.image_switcher_btn);
                            // Each dot takes its item index as view id, matching its place in
                            // pointLists.
                            imageView.setId(i1);
                            pointLists.add(imageView);
                            switcherbtn_container.addView(imageView);
                        }

                        // 设置轮换广告图片
                        ImageAdapter imageAdapter = new ImageAdapter(HomePage.this, galleryList);
                        gallery.setAdapter(imageAdapter);
                        // getCount reports Integer.MAX_VALUE, so starting at size*20 leaves many
                        // items to the left and the user can scroll both ways; with 4 items the
                        // start is position 80, which maps to item 0.
                        gallery.setSelection(galleryList.size() * 20);
                        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                Intent i = new Intent("com.letv.SET");
                                Bundle b = new Bundle();
                                b.putString("action", "action.detail");
                                // arg2 is a position in the virtual endless list, and modulo the
                                // real size picks the item; for example, position 81 with 4 items
                                // gives item 1.
                                b.putString("id", galleryList.get(arg2 % galleryList.size()).id);
                                b.putString("type", galleryList.get(arg2 % galleryList.size()).type);
                                b.putString("cid", galleryList.get(arg2 % galleryList.size()).cid);
                                i.putExtras(b);
                                sendBroadcast(i);

                            }

                        });
                        // 设置标题按钮
                        for (int i2 = 0; i2 < columnNames.size(); i2++) {
                            final Button imageButton = new Button(HomePage.this);
                            imageButton.setText(columnNames.get(i2));
                            imageButton.setTextColor(Color.WHITE);
                            imageButton.setTextSize(22);
                            // Button ids run from 0 to n-1 in the same order as buttons, so a
                            // clicked button's id is also its index in buttons and in columnData.
                            imageButton.setId(i2);

                            buttons.add(imageButton);

                            // The first button starts highlighted to match the grid shown for
                            // column 0 below.
                            imageButton.setBackgroundResource(i2 == 0 ? R.drawable.default_navhotbg : R.drawable.default_navbg);

                            imageButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Highlights only the clicked button, resets all others, and
                                    // rebinds the grid to that button's column.
                                    for (int i = 0; i < buttons.size(); i++) {
                                        if (v.getId() == i) {
                                            buttons.get(v.getId()).setBackgroundResource(R.drawable.default_navhotbg);
                                            controlGridView(columnData.get(v.getId()), i);
                                        } else {
                                            buttons.get(i).setBackgroundResource(R.drawable.default_navbg);
                                        }

                                    }

                                }
                            });
                            // The buttons share a fixed total width of 1280 pixels; with 5 columns
                            // each button is 256 px wide, and a 1 px separator follows each
                            // button.
                            LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(1280 / columnNames.size(), 44);
                            linear.addView(imageButton, rlp1);

                            ImageView imageView = new ImageView(HomePage.this);
                            imageView.setBackgroundResource(R.drawable.default_seperator);
                            LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(1, 43);
                            linear.addView(imageView, rlp2);
                        }
                        // 设置GridView
                        controlGridView(columnData.get(0), 0);
                        break;
                    case 2:
                        // 显示获取失败提示对话框
                        new AlertDialog.Builder(HomePage.this)
                                .setTitle("提示")
                                .setIcon(R.drawable.myletv_b)
                                .setMessage("获取数据失败!")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Retry shows the spinner again and restarts the whole
                                        // load from the network check.
                                        loadingProgressBar.setVisibility(View.VISIBLE);
                                        initHomagePage();
                                    }
                                })
                                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
            }
        };
        initHomagePage();
    }

    /**
     * Resets every dot to the normal background and then marks v as selected;
     * ImageAdapter.getItemId calls it with the dot for the current gallery item. Errors are logged
     * and swallowed.
     */
    public void changeImageView(View v) {
        try {
            for (int i = 0; i < pointLists.size(); i++) {
                pointLists.get(i).setBackgroundResource(R.drawable.image_switcher_btn);
            }
            v.setBackgroundResource(R.drawable.image_switcher_btn_selected);
        } catch (Exception e) {
            Log.d("HomePage", "changeImageView e = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Without a network connection the failure message is sent at once. Otherwise a new thread
     * fetches the home data, copies its three lists into fields and sends message 1, or message 2
     * if the fetch or a cast throws; the finally block sends exactly one message per attempt.
     */
    private void initHomagePage() {
        final Message message = new Message();
        if (!checkNetworkAlive()) {
            message.what = 2;
            handler.sendMessage(message);
        } else {
            // 获取首页数据
            new Thread() {
                public void run() {
                    try {
                        HashMap<String, Object> dataMap = LetvApiAccessor.getHomeData();
                        // A key missing from the map leaves the matching field null.
                        galleryList = (List<HomeData>) dataMap.get("GalleryData");
                        columnData = (List<List<HomeData>>) dataMap.get("ColumnData");
                        columnNames = (List<String>) dataMap.get("ColumnNames");
                        message.what = 1;
                    } catch (Exception e) {
                        message.what = 2;
                        e.printStackTrace();
                    } finally {
                        handler.sendMessage(message);
                    }
                }
            }.start();
        }
    }

    /**
     * Records the column index, then rebinds the grid with a fresh adapter and as many grid
     * columns as the list has items, so the whole column shows in a single row.
     */
    public void controlGridView(List<HomeData> list, int id) {
        currentHotButton = id;
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setNumColumns(list.size());
        GridAdapter grigAdapter = new GridAdapter(this, list, id);
        gridview.setAdapter(grigAdapter);
        gridview.setOnItemClickListener(new GridItemClickListener());

    }

    /**
     * Gallery adapter that presents galleryList as an endless list by reporting Integer.MAX_VALUE
     * items and mapping each position to position modulo the list size.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;

        private List<HomeData> galleryList;

        public ImageAdapter(Context c, List<HomeData> galleryList) {
            mContext = c;
            this.galleryList = galleryList;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            // Side effect: whenever an item id is asked for, the matching dot is highlighted,
            // which keeps the dots in step with the gallery; with 4 items, position 82 lights dot
            // 2.
            changeImageView(pointLists.get(arg0 % galleryList.size()));
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            String imageurl = galleryList.get(arg0 % galleryList.size()).icon;
            ImageView imgView = new ImageView(mContext);
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A new ImageView is built on each call, and convertView is ignored. A cached bitmap
            // is shown directly; otherwise a placeholder is shown while InflateImageTask loads the
            // image into the view.
            Bitmap bitmap = InflateImageTask.getCacheImage(imageurl, 1);
            if (null != bitmap) {
                imgView.setImageBitmap(bitmap);
            } else {
                imgView.setImageResource(R.drawable.default_gallery);
                try {
                    new InflateImageTask(imageurl).execute(imgView);

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
            return imgView;
        }

    }

    /**
     * Grid adapter for one column's items. WWW-type items use a separate layout, so two view types
     * are declared to keep recycled views matched to their layout.
     */
    public class GridAdapter extends BaseAdapter {
        protected Context context;

        List<HomeData> lists;

        int ids;

        public GridAdapter(Context context, List<HomeData> objects, int ids) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.lists = objects;
            this.ids = ids;
        }

        @Override
        public int getCount() {
            return this.lists.size();
        }

        @Override
        public Object getItem(int position) {
            return this.lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns type 1 for WWW items and 0 for everything else; this must agree with the
            // layout choice in getView.
            return Constants.CONTENT_TYPE_WWW.equals(lists.get(position).type) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView;
            if (convertView == null) {
                // The layout is chosen by type when a view is inflated. A recycled convertView
                // comes from an item of the same type (getItemViewType), so its layout fits.
                returnView = mInflater.inflate(Constants.CONTENT_TYPE_WWW.equals(lists.get(position).type) ? R.layout.itemlist_homegridview2 : R.layout.itemlist_gridview, null);

            } else {
                returnView = convertView;
            }

            TextView titleHomePic = (TextView) returnView.findViewById(R.id.ItemText);
            titleHomePic.setText(lists.get(position).title);
            ImageView imageHomePic = (ImageView) returnView.findViewById(R.id.ItemImage);
            try {
                // The icon load starts on every bind, even for a recycled view, and a failure to
                // start it is ignored.
                new InflateImageTask(lists.get(position).icon).execute(imageHomePic);
            } catch (Exception e) {

            }
            imageHomePic.setDrawingCacheEnabled(true);

            return returnView;
        }

    }

    /**
     * Maps a grid position to the item in the column named by currentHotButton and broadcasts a
     * detail request. Any exception, such as an index out of range, is printed and the click does
     * nothing.
     */
    protected class GridItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            try {
                Intent i = new Intent("com.letv.SET");
                Bundle b = new Bundle();
                b.putString("action", "action.detail");
                b.putString("id", columnData.get(currentHotButton).get(position).id);
                b.putString("type", columnData.get(currentHotButton).get(position).type);
                b.putString("cid", columnData.get(currentHotButton).get(position).cid);
                i.putExtras(b);
                sendBroadcast(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
