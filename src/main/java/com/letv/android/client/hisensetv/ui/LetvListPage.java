/*
 * Base for list and grid pages that defers icon downloads while the user scrolls. Its adapters
 * bind video rows from a cached bitmap when one exists and otherwise start an InflateImageTask;
 * each row also stores an iconTag holding the icon URL and the image view id. When scrolling
 * stops, onScrollStateChanged calls updateImageIcons, which reads those tags from the visible
 * children and starts the loads that were skipped. The isListInit and isListExpandOrCollapse
 * flags, cleared at each scroll state change, decide whether ListViewAdapter starts a load while
 * binding.
 */
package com.letv.android.client.hisensetv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.letv.android.client.hisensetv.R;
import com.letv.android.client.hisensetv.misc.InflateImageTask;
import com.letv.android.client.hisensetv.model.Video;
import com.letv.android.client.hisensetv.util.Constants;
import com.letv.android.client.hisensetv.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class LetvListPage extends LetvPage implements AbsListView.OnScrollListener {

    /**
     * Counts cache hits in GridAdapter for logging only.
     */
    private int sum = 0;

    /**
     * Both flags start true so the first binding loads icons; onScrollStateChanged clears them and
     * sets only isListInit back when the list goes idle.
     */
    protected boolean isListInit = true;

    protected boolean isListExpandOrCollapse = true;

    /**
     * Walks only the children currently attached to the list and skips rows without a tag. For
     * each tagged row, the view id stored as text is parsed back and the icon is loaded into that
     * ImageView.
     */
    protected void updateImageIcons(AbsListView viewrun) {
        for (int i = 0, count = viewrun.getChildCount(); i < count; i++) {
            View t = viewrun.getChildAt(i);
            Log.d("UpdateImage", "xxxxx HomePage  updateImageIcons i = " + i + " t.getTag()=" + t.getTag());
            if (t.getTag() != null) {
                String url = ((HashMap<String, String>) t.getTag()).get("url");
                int viewid = Integer.parseInt(((HashMap<String, String>) t.getTag()).get("viewid"));
                Log.d("vp", "url---" + url + "viewid--" + viewid);
                ImageView image = (ImageView) t.findViewById(viewid);
                try {
                    // A task starts even if the icon is already cached; a failure to start is
                    // printed and the loop moves on.
                    new InflateImageTask(url).execute(image);
                } catch (Exception e) {
                    System.out.println("refresh image icon e =" + e.getMessage());
                }
            }
        }
    }

    /**
     * The tag that updateImageIcons reads: the icon's url and the id of the ImageView it goes into.
     */
    protected static HashMap<String, String> iconTag(String url, int viewid) {
        HashMap<String, String> tag = new HashMap<String, String>();
        tag.put("url", url);
        tag.put("viewid", String.valueOf(viewid));
        return tag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("UpdateImage", "xxxxx onScrollStateChanged break......1");
        // Any change of scroll state first turns off loading in ListViewAdapter, so rows bound
        // while touching or flinging show no new icons.
        isListInit = false;
        isListExpandOrCollapse = false;
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Log.e("Update", "IDLE");
                // On idle the visible rows get their icons, and later bindings load again because
                // isListInit is true once more.
                updateImageIcons(view);
                isListInit = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.w("Update", "TOUCH_SCROLL");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Log.d("Update", "SCROLL_STATE_FLING");
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d("Update", "xxxxx onScroll break......1 firstVisibleItem=" + firstVisibleItem + " visibleItemCount=" + visibleItemCount);
    }

    /**
     * Grid adapter for Video items; unlike ListViewAdapter, it reuses convertView and starts icon
     * loads regardless of the scroll flags.
     */
    public class GridAdapter extends BaseAdapter {

        protected Context context;

        ArrayList<Video> lists;

        int mViewId;

        String cid;

        LayoutInflater mInflater;

        /**
         * objects must be an ArrayList of Video because it is cast directly; viewid is the layout
         * to inflate and also decides how titles are shortened.
         */
        public GridAdapter(Context context, List objects, int viewid, String cid) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.lists = (ArrayList<Video>) objects;
            this.mViewId = viewid;
            this.cid = cid;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView;
            if (convertView == null) {
                returnView = mInflater.inflate(mViewId, null);

            } else {
                returnView = convertView;
            }

            TextView titleHomePic = (TextView) returnView.findViewById(R.id.ItemText);

            ImageView imageVideoView = (ImageView) returnView.findViewById(R.id.ItemImage);
            try {
                // In layouts other than itemlist_gridview2, titles longer than 8 characters are
                // cut to their first 7 plus an ellipsis: a 10-character title shows 7 characters
                // and "...", while an 8-character title stays whole.
                if (R.layout.itemlist_gridview2 != mViewId) {
                    titleHomePic.setText(lists.get(position).video_title.length() <= 8 ? lists.get(position).video_title : lists.get(position).video_title.substring(0, 7) + "...");
                } else {
                    titleHomePic.setText(lists.get(position).video_title);
                }
                // A cached bitmap is set directly; otherwise the view is handed to
                // InflateImageTask. Any exception in this block, such as a null title, is
                // swallowed and leaves the cell partly filled.
                Bitmap bitmap = InflateImageTask.getCacheImage(lists.get(position).video_icon);

                if (null != bitmap) {
                    imageVideoView.setImageBitmap(bitmap);
                    Log.d("tasks", "sum =  " + sum++);
                } else {
                    new InflateImageTask(lists.get(position).video_icon).execute(imageVideoView);
                }

            } catch (Exception e) {
            }
            // The tag is set even if binding failed, so updateImageIcons can load the icon later.
            returnView.setTag(iconTag(lists.get(position).video_icon, R.id.ItemImage));
            return returnView;
        }
    }

    /**
     * List adapter that inflates a fresh row on every call, ignoring convertView, and chooses
     * either a channel row or an entertainment row for each item.
     */
    public class ListViewAdapter extends BaseAdapter {

        private int mViewId;

        private ArrayList lists;

        /**
         * When set, this overrides each video's own video_type in getView; when null, the video's
         * type decides.
         */
        private String type;

        private String channelfrom;

        LayoutInflater mInflater;

        public ListViewAdapter(Context context, int viewid, List objects, String type, String from) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mViewId = viewid;
            this.lists = (ArrayList) objects;
            this.type = type;
            this.channelfrom = from;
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
            Video video = (Video) lists.get(position);
            if (position == 1) {
                Log.d("dajiahao", "video.video_actor" + video.video_actor + "video.video_count" + video.video_count + "video.video_director" + video.video_director + "video.video_intro" + video.video_intro + "video.video_score" + video.video_score + "video.video_time_length" + video.video_time_length + "video.video_title" + video.video_title + "video.video_year" + video.video_year);
            }
            String tmpType;
            if (type == null) {
                tmpType = video.video_type;
            } else {
                tmpType = type;
            }
            // WWW items use the fixed itemlist_yule layout; every other type, and a null type,
            // uses the layout passed in as viewid.
            return null != tmpType && Constants.CONTENT_TYPE_WWW.equals(tmpType) ? createFunnyCell(video) : createChannelCell(video);
        }

        /**
         * Fills a channel row; which labels appear and which lines are visible depend on
         * channelfrom.
         */
        public View createChannelCell(Video video) {
            View view = mInflater.inflate(mViewId, null);
            TextView textViewRowTitle = (TextView) view.findViewById(R.id.video_title);
            TextView textViewRowTime = (TextView) view.findViewById(R.id.video_time);
            TextView textViewShowYear = (TextView) view.findViewById(R.id.video_showyear);
            TextView textViewDirector = (TextView) view.findViewById(R.id.video_director);
            TextView textViewMainActor = ((TextView) view.findViewById(R.id.video_mainactor));
            TextView textContent = ((TextView) view.findViewById(R.id.video_content));
            ImageView imageVideoView = (ImageView) view.findViewById(R.id.ImageViewVideo);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.RatingBar);
            TextView textRating = (TextView) view.findViewById(R.id.TextRating);
            textViewRowTitle.setText(video.video_title);// 名字
            textViewShowYear.setText("年份：" + video.video_year);// 年份
            // A length of "0" or an empty length means there is no duration, so the episode count
            // is shown instead of a formatted time.
            if ("0".equals(video.video_time_length) || SysUtil.isEmpty(video.video_time_length)) {
                textViewRowTime.setText("集数：" + video.video_count);// 集数
            } else {
                textViewRowTime.setText("时长：" + SysUtil.stringForTime(video.video_time_length));
            }
            textViewMainActor.setText("演员：" + video.video_actor);// 主演
            textContent.setText(video.video_intro);
            textViewDirector.setText("导演：" + video.video_director);// 导演
            // Cartoon pages hide the actor line and reuse the director line for the cast, labelled
            // as characters.
            if (Constants.CHANNEL_CARTOON.equals(this.channelfrom)) {
                textViewMainActor.setVisibility(View.INVISIBLE);
                textViewDirector.setText("登场角色：" + ((video.video_actor != null) & "".equals(video.video_actor) ? "无" : video.video_actor));
            }
            // On the telecasting page the actor, director and time lines are hidden, and the year
            // line is reused to show the host from video_actor.
            if (Constants.CHANNEL_TELECASTINGPAGE.equals(this.channelfrom)) {
                textViewMainActor.setVisibility(View.INVISIBLE);
                textViewDirector.setVisibility(View.INVISIBLE);
                textViewRowTime.setVisibility(View.INVISIBLE);
                textViewShowYear.setText("主持人：" + video.video_actor);// 主持人
            }
            // Search results with neither an actor nor a director hide the director line and show
            // "none" as the characters.
            if ("search".equals(this.channelfrom) && ("".equals(video.video_actor) || null == video.video_actor) & ("".equals(video.video_director) || null == video.video_director)) {
                textViewDirector.setVisibility(View.GONE);
                textViewMainActor.setText("登场角色：" + "无");// 登场角色
            }
            try {
                // The score is halved for the rating bar, so "8.6" gives 4.3. If the score is null
                // or not a number, parseFloat throws, the exception is printed, and both the bar
                // and the score text keep their layout defaults.
                ratingBar.setRating(Float.parseFloat(video.video_score) / 2);
                textRating.setText(video.video_score + "分");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = InflateImageTask.getCacheImage(video.video_icon);
            if (null != bitmap) {
                imageVideoView.setImageBitmap(bitmap);
            } else {
                // Without a cached bitmap, the icon loads only when one of the flags is true;
                // otherwise the row waits for updateImageIcons when scrolling stops.
                if (isListInit || isListExpandOrCollapse) {
                    try {
                        new InflateImageTask(video.video_icon).execute(imageVideoView);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
            view.setTag(iconTag(video.video_icon, R.id.ImageViewVideo));
            return view;
        }

        /**
         * Row for WWW items with title, formatted duration and intro; its icon follows the same
         * cache and flag rules as createChannelCell.
         */
        public View createFunnyCell(Video video) {
            View view = mInflater.inflate(R.layout.itemlist_yule, null);
            ImageView imageVideoView = (ImageView) view.findViewById(R.id.ImageViewVideo);
            TextView textViewRowTitle = (TextView) view.findViewById(R.id.yuleitem_title);
            TextView textViewRowTime = (TextView) view.findViewById(R.id.yuleitem_timelength);
            TextView textContent = ((TextView) view.findViewById(R.id.yuleitem_content));
            textViewRowTitle.setText(video.video_title);
            textViewRowTime.setText(SysUtil.stringForTime(video.video_time_length));
            textContent.setText(video.video_intro);
            Bitmap bitmap = InflateImageTask.getCacheImage(video.video_icon);
            Log.d("dodo", (isListInit || isListExpandOrCollapse) + "(isListInit || isListExpandOrCollapse)");
            if (null != bitmap) {
                imageVideoView.setImageBitmap(bitmap);
            } else {
                if (isListInit || isListExpandOrCollapse) {
                    try {
                        new InflateImageTask(video.video_icon).execute(imageVideoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            view.setTag(iconTag(video.video_icon, R.id.ImageViewVideo));
            return view;
        }
    }
}
