/*
 * Stores download tasks and search history in SQLite through DBOpenHelper, and keeps a static
 * in-memory map of VideoPlayData keyed by video id that mirrors download rows. Download-task
 * methods filter on video_control_type CHANNEL_OTHER ("3"). Status "2" (CONTENT_TYPE_WWW) means
 * finished, "1" counts as started, and pauseAllDownloadTask moves "1" to "4". The
 * updateDownloadStatus, updateFileLength, updateFileName and updateDownloadLength methods write
 * the row and then patch the cached object. getVideoById reads the cache first and fills it from
 * the table on a miss. Most methods open a handle, run one statement or query, and close it.
 */
package com.letv.android.client.hisensetv.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.letv.android.client.hisensetv.model.SearchWord;
import com.letv.android.client.hisensetv.model.VideoPlayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBManager {

    private DBOpenHelper dbOpenHelper;
    /**
     * Shared by every DBManager instance because it is static. Entries come from putcacheVideo or
     * from getVideoById on a table hit. They are the very objects handed back to callers, so the
     * *2Cache helpers change what those callers already hold.
     */
    public static HashMap<String,VideoPlayData> videoCacheMap = new HashMap<String,VideoPlayData>();
    /**
     * 构造函数
     * 
     * @param context
     */
    public DBManager(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }

    // 添加一个视频到视频表
    public void video_save(VideoPlayData cp, String cid) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Values must stay in the same order as the column list below: cp.type fills
            // video_type and the cid parameter fills video_cid. The cache is not touched, so
            // getVideoById sees this row only when the id is not already cached.
            Object[] argvalues = { cp.id, cp.title, cp.time_length, cp.pic,
                    cp.lp_url, cp.down_url, cp.type,
                    cp.video_control_type, cp.video_download_status,
                    cp.video_timestamp, cp.tags, cp.intro, cid };
            String sql_1 = "insert into videos (videoid,title,time_length,"
                    + "pic,lp_url,down_url,video_type,video_control_type,"
                    + "video_download_status,video_timestamp,video_tags,"
                    + "video_intro,video_cid) "
                    + "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(sql_1, argvalues);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls the insert back. A
            // failed execSQL therefore leaves no row, and its exception still reaches the caller.
            db.endTransaction();
        }
    }



    // 更新时间戳
    public void update_timestamp(String id, long timeta) {
        // Matches every row with this id whatever its control type, and leaves the cache as it is.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "update videos set video_timestamp=? where videoid=?";
        Object[] argvalues = { timeta, id };
        db.execSQL(sql, argvalues);
        db.close();
    }

    // 更新下载状态
    public void downStatus_update(String status, String id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Only the table changes, so a cached entry keeps its old status. updateDownloadStatus, by
        // contrast, patches both and limits the update to control type "3".
        String sql = "update videos set video_download_status=? where videoid=?";
        Object[] argvalues = { status, id };
        db.execSQL(sql, argvalues);
        db.close();
    }

    // 某栏目删除全部
    public void video_delete(String video_control_type) {
        // Deletes all rows of one control type, then drops cached entries of the same type so
        // getVideoById cannot serve them afterwards.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "delete from videos where video_control_type=?";
        Object[] argvalues = { video_control_type };
        db.execSQL(sql, argvalues);
        db.close();
        // Removal must go through the iterator; calling videoCacheMap.remove inside this loop
        // would throw ConcurrentModificationException. video_control_type must not be null, since
        // equals is called on it.
        for (Iterator<VideoPlayData> it = videoCacheMap.values().iterator(); it.hasNext();) {
            if (video_control_type.equals(it.next().video_control_type)) {
                it.remove();
            }
        }
    }

    // 删除单个下载任务
    public void deleteTask(String videoid, String video_control_type) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String sql = "delete from videos where videoid=? and video_control_type=?";
        Object[] argvalues = { videoid, video_control_type };
        db.execSQL(sql, argvalues);
        db.close();
        try {
            // Drops the cached entry by id alone, whatever control type it had. Removing an absent
            // key just returns null.
            videoCacheMap.remove(videoid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据视频ID和栏目找视频
    public ArrayList<VideoPlayData> video_find(String id,
            String video_control_type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select * from videos where videoid=? "
                + "and video_control_type=?";

        // Every matching row is returned. With no match, moveToFirst leaves the cursor after the
        // last row, the loop never runs and the list is empty. Results are built fresh and are not
        // put into the cache.
        Cursor cursor = db.rawQuery(sqlString, new String[] { id,
                video_control_type });
        ArrayList<VideoPlayData> coll = new ArrayList<VideoPlayData>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            VideoPlayData video = DBUtil.getVideoByCursor(cursor);
            coll.add(video);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }

    public void putcacheVideo(String videoid, VideoPlayData vpd) {
        // Replaces any entry already stored for this id.
        videoCacheMap.put(videoid, vpd);
    }
    
    public VideoPlayData getCacheVideo(String videoid) {
        return videoCacheMap.get(videoid);
    }
    public VideoPlayData getVideoById(String videoid) {
        // Because a new object is passed in, the caller gets an empty VideoPlayData rather than
        // null when neither the cache nor the table has the id.
        return getVideoById(videoid, new VideoPlayData());
    }

    // 根据视频ID找下载任务，优先从缓存中取
    public VideoPlayData getVideoById(String videoid, VideoPlayData result) {
        // On a cache hit only four progress fields are copied into result: current length,
        // download path, status and file length. Its other fields stay as the caller supplied
        // them.
        VideoPlayData tmp = getCacheVideo(videoid);
        if( tmp != null){
            result.video_current_length=tmp.video_current_length;
            result.video_download_path=tmp.video_download_path;
            result.video_download_status=tmp.video_download_status;
            result.video_file_length=tmp.video_file_length;
            Log.d("DownloadPage","  getVideoById caching video="+videoid);
        } else {
            SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
            String sqlString = "select * from videos where videoid=? "
                    + "and video_control_type=?";
    
            Cursor cursor = db.rawQuery(sqlString, new String[] { videoid,
                    Constants.CHANNEL_OTHER });
            // On a table hit the caller's own result object is cached, so later update*2Cache
            // calls change that object in place. With no row nothing is cached, and each call
            // queries again. Example: the first call for an id that has a row queries and caches;
            // the second call copies the four fields from that cached object.
            if (cursor.moveToNext()) {
                DBUtil.getVideoByCursor(cursor, result);
                putcacheVideo(videoid,result);
            }
            cursor.close();
            db.close();
            Log.d("DownloadManager","  getVideoById sqllite video="+videoid);
        } 
        return result;
    }

    /**
     * 暂停所有正在下载的任务
     */
    public void pauseAllDownloadTask() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                String downstatus="1";
                // Moves every download task in status "1" to "4" in one statement. The loop below
                // applies the same change to cached entries, so reads through getVideoById agree
                // with the table.
                db.execSQL("update videos set video_download_status=? where video_download_status=?  and video_control_type=?",
                        new Object[] {"4",downstatus,Constants.CHANNEL_OTHER });
                db.setTransactionSuccessful();
                for (VideoPlayData vpd : videoCacheMap.values()) {
                    if (downstatus.equals(vpd.video_download_status) && Constants.CHANNEL_OTHER.equals(vpd.video_control_type)) {
                        vpd.video_download_status = "4";
                    }
                }
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void updateDownloadStatus(String videoid,String downstatus) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                db.execSQL("update videos set video_download_status=? where videoid=? and video_control_type=?",
                        new Object[] {downstatus,videoid,Constants.CHANNEL_OTHER });
                db.setTransactionSuccessful();
                // The cache is patched only after setTransactionSuccessful, so an UPDATE that
                // throws leaves the cached status untouched.
                updateDownloadStatus2Cache(videoid,downstatus);
            } finally {
                db.endTransaction();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDownloadStatus2Cache(String videoid, String downstatus) {
        // Ids not already cached are skipped, so this never creates entries; getVideoById is what
        // loads them. The put stores the same object back under its key.
        VideoPlayData vpd=videoCacheMap.get(videoid);
        if( vpd != null) {
            vpd.video_download_status=downstatus;
            videoCacheMap.put(videoid, vpd);
        }
    }

    /**
     * Unlike updateDownloadStatus this has no catch. A database error propagates to the caller
     * after endTransaction rolls the update back.
     */
    protected void updateFileLength(String videoid, long fileLength) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("update videos set video_file_length=? where videoid=? and video_control_type=?",
                    new Object[] {fileLength,videoid,Constants.CHANNEL_OTHER });
            db.setTransactionSuccessful();
            updateFileLength2Cache(videoid,fileLength);
        } finally {
            db.endTransaction();
        }
        db.close();
    }
    private void updateFileLength2Cache(String videoid, long fileLength) {
        VideoPlayData vpd=videoCacheMap.get(videoid);
        if( vpd != null) {
            vpd.video_file_length=fileLength;
            videoCacheMap.put(videoid, vpd);
        }
    }

    protected void updateFileName(String videoid, String fileName) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The file name is stored in video_download_path, the column that getFileName and
            // video_getPath read back.
            db.execSQL("update videos set video_download_path=? where videoid=? and video_control_type=?",
                    new Object[] {fileName,videoid,Constants.CHANNEL_OTHER });
            db.setTransactionSuccessful();
            updateFileName2Cache(videoid,fileName);
        } finally {
            db.endTransaction();
        }
        db.close();
    }
    private void updateFileName2Cache(String videoid, String fileName) {
        VideoPlayData vpd=videoCacheMap.get(videoid);
        if( vpd != null) {
            vpd.video_download_path=fileName;
            videoCacheMap.put(videoid, vpd);
        }
    }

    protected void updateDownloadLength(String videoid, long downloadLength) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The control type is written as the literal 3 in the SQL, matching CHANNEL_OTHER, and
            // is not bound. Only downloadLength and videoid are bound parameters.
            db.execSQL(
                    "update videos set video_current_length=? where videoid=? and video_control_type=3",
                    new Object[] {downloadLength,videoid });
            db.setTransactionSuccessful();
            updateDownloadLength2Cache(videoid,downloadLength);
        } finally {
            db.endTransaction();
        }
        db.close();
    }
    private void updateDownloadLength2Cache(String videoid, long downloadLength) {
        VideoPlayData vpd=videoCacheMap.get(videoid);
        if( vpd != null) {
            vpd.video_current_length=downloadLength;
            videoCacheMap.put(videoid, vpd);
        }
    }

    /**
     * get downloadPath from db by videoid
     * 
     * @param videoid
     * @return
     */
    public String getFileName(String videoid) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String downloadPath = null;
        String sqlString = "select video_download_path from videos where "
                + "videoid=? and video_control_type=?";
        Cursor cursor = db.rawQuery(sqlString, new String[] { videoid,
                Constants.CHANNEL_OTHER });
        // If several rows match, the loop keeps the path of the last one. With no row the result
        // stays null.
        while (cursor.moveToNext()) {
            downloadPath = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return downloadPath;
    }

    // //////////video start
    // 根据视频栏目找视频
    public ArrayList<VideoPlayData> loadVideosByControlID(String controlid,
            boolean isdesc) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String desc;
        // An empty string leaves ORDER BY at SQLite's default ascending order, so isdesc false
        // lists the oldest timestamps first.
        if (isdesc) {
            desc = "DESC";
        } else {
            desc = "";
        }
        String sqlString = "select * from videos where video_control_type=?"
                + " order by video_timestamp " + desc;

        Cursor cursor = db.rawQuery(sqlString, new String[] { controlid });
        ArrayList<VideoPlayData> coll = new ArrayList<VideoPlayData>();
        System.out.println("loadVideosByControlID break......1 "
                + "controlid=" + controlid);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            System.out.println("loadVideosByControlID break......2");
            VideoPlayData video = DBUtil.getVideoByCursor(cursor);
            coll.add(video);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }

    /**
     * 根据视频ID找已完成下载任务的路径
     */
    public String videofinish_find(String id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String download_path = null;

        String sqlString = "select video_download_path from videos where videoid=?"
                + " "
                + "and video_control_type=? and video_download_status = ?";

        // Status CONTENT_TYPE_WWW ("2") is the finished status here. With no row, moveToFirst
        // fails and getString throws; the empty catch leaves download_path null.
        Cursor cursor = db.rawQuery(sqlString, new String[] { id,
                Constants.CHANNEL_OTHER, Constants.CONTENT_TYPE_WWW });

        cursor.moveToFirst();
        try {
            download_path = cursor.getString(0);
        } catch (Exception e) {

        }
        cursor.close();
        db.close();
        return download_path;
    }

    // 查看该下载任务是否已经开始
    public boolean isDownloadStart(String videoid) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String video_download_status = null;
        String sqlString = "select video_download_status from videos where "
                + "videoid=? and video_control_type=?";
        Cursor cursor = db.rawQuery(sqlString, new String[] { videoid,
                Constants.CHANNEL_OTHER });

        while (cursor.moveToNext()) {
            video_download_status = cursor.getString(0);
        }
        cursor.close();
        db.close();
        // Checks only the last character. "1" gives true, "4" gives false, and a missing row or
        // null status gives false. A status such as "11" would also count as started.
        return video_download_status != null && video_download_status.endsWith("1");
    }

    // 根据视频ID和栏目得到视频数量
    public int video_getCount(String id, String video_control_type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        int count;
        String sqlString = "select count(*) from videos where videoid=? "
                + "and video_control_type=?";
        Cursor cursor = db.rawQuery(sqlString, new String[] { id,
                video_control_type });
        cursor.moveToFirst();
        // count(*) always yields exactly one row, so reading column 0 after moveToFirst works even
        // when nothing matches; the count is then 0.
        count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 根据视频ID和栏目得到视频地址
     * @param id
     * @param video_control_type
     * @return
     */
    public String video_getPath(String id, String video_control_type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sqlString = "select video_download_path from videos where videoid=? "
                + "and video_control_type=?";

        Cursor cursor = db.rawQuery(sqlString, new String[] { id,
                video_control_type });

        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return path;
    }

    /**
     * 查询某栏目下所有视频
     * 
     * @return
     */
    public ArrayList<VideoPlayData> video_allFind(String video_control_type) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        // Newest first, and not limited by download status.
        String sqlString = "select * from videos where video_control_type=? order by video_timestamp DESC";

        Cursor cursor = db
                .rawQuery(sqlString, new String[] { video_control_type });
        ArrayList<VideoPlayData> coll = new ArrayList<VideoPlayData>();

        System.out.println("xxxxxxxxxxxxxxloadVideos4Downloading break......1 ");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            System.out
                    .println("xxxxxxxxxxxxxxloadVideos4Downloading break......2");
            VideoPlayData video = DBUtil.getVideoByCursor(cursor);
            coll.add(video);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }

    // 判断是否下载完成
    public boolean isDownFinish(String video_id) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sqlString = "select video_download_status from videos"
                + " where videoid=? and video_control_type=?";
        boolean success = false;
        Cursor cursor = db.rawQuery(sqlString, new String[] { video_id,
                Constants.CHANNEL_OTHER });
        String video_download_status = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        if (video_download_status == null) {
            return false;
        } else if (video_download_status.endsWith(Constants.CONTENT_TYPE_WWW)) {
            success = true;
        }        
        return success;
    }

    /**
     *找到最久没有动的下载任务
     * @return
     */
    public VideoPlayData getOldestDefaultVideo() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Only rows with status "0" and control type "3" are considered, oldest timestamp first,
        // and just the first one is read; the result is null when none exist. The cache is neither
        // read nor filled here.
        String sqlString = "select * from videos where video_download_status "
                + "in (?) and video_control_type=? order by video_timestamp ASC ";

        Cursor cursor = db.rawQuery(sqlString, new String[] {"0", Constants.CHANNEL_OTHER });
        VideoPlayData video = null;
        if (cursor.moveToNext()) {
            video = DBUtil.getVideoByCursor(cursor);
        }
        cursor.close();
        db.close();
        return video;
    }

    /**
     * 找到下载列表里未完成的下载项
     * 
     * @return
     */
    public ArrayList<VideoPlayData> findvideos_NoFinish() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select * from videos where video_control_type =?"
                + " and video_download_status not in (?) order by video_timestamp ASC";

        Cursor cursor = db.rawQuery(sqlString, new String[] {
                Constants.CHANNEL_OTHER, Constants.CONTENT_TYPE_WWW });
        ArrayList<VideoPlayData> coll = new ArrayList<VideoPlayData>();

        System.out
                .println("xxxxxxxxxxxxxxloadVideos4Downloading break......1 ");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            System.out
                    .println("xxxxxxxxxxxxxxloadVideos4Downloading break......2");
            VideoPlayData video = DBUtil.getVideoByCursor(cursor);
            coll.add(video);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }
    
    public String getCurrentTaskID(String videoid) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Returns videoid itself when a row with that id has a file length other than 0, and null
        // otherwise. No control-type filter applies here.
        String sqlString = "select videoid from videos where "
                + "video_file_length != ? and videoid = ?";

        Cursor cursor = db.rawQuery(sqlString, new String[] { "0", videoid });
        String result = null;
        while (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * 找到下载列表里完成的下载项
     * 
     * @return
     */
    public ArrayList<VideoPlayData> findvideos_Finish() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select * from videos where video_control_type=? and"
                + " video_download_status=? order by video_timestamp DESC";

        Cursor cursor = db.rawQuery(sqlString, new String[] {
                Constants.CHANNEL_OTHER, Constants.CONTENT_TYPE_WWW });
        ArrayList<VideoPlayData> coll = new ArrayList<VideoPlayData>();

        System.out
                .println("xxxxxxxxxxxxxxloadVideos4Download break......1 ");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            System.out
                    .println("xxxxxxxxxxxxxxloadVideos4Download break......2");
            VideoPlayData video = DBUtil.getVideoByCursor(cursor);
            coll.add(video);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }   
    
    // ///////////video end

    /**
     * 释放数据库资源
     */
    public void close() {
        // Obtains a writable handle only to close it.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.close();
    }

/* ################# 搜索记录 更新 ################# */

    /**
     * 插入一条搜索记录
     * 
     * @param sw
     */
    public void insertSearchWord(SearchWord sw) {
        String search_word_name = sw.search_word_name;
        Integer search_word_playcount = sw.search_word_playcount;
        Long search_word_timestamp = sw.search_word_timestamp;
        Integer search_word_local_playcount = sw.search_word_local_playcount;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        // Passes NULL for id and does not check whether the name already exists.
        String sql_1 = "insert into SearchWords (id,search_word_name,search_word_playcount,"
                + "search_word_timestamp,search_word_local_playcount)"
                + " values(NULL,?,?,?,?)";

        try {
            Object[] argvalues = { search_word_name, search_word_playcount,
                    search_word_timestamp, search_word_local_playcount };
            db.execSQL(sql_1, argvalues);
        } catch (SQLException e) {
            Log.e("ERROR", e.toString());
        }
    }


    /**
     * 更新搜索记录的时间戳
     * 
     * @param sw
     */
    public void update_SearchWord_timestamp(SearchWord sw) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Every row with this name gets the new timestamp; nothing happens when none match.
        String sql = "update SearchWords set search_word_timestamp=?"
                + " where search_word_name=?";
        Object[] argvalues = { sw.search_word_timestamp, sw.search_word_name };
        db.execSQL(sql, argvalues);
        db.close();
    }

    /**
     * 删除 搜索记录(根据关键字名字删除)
     * 
     * @param sw
     */
    public void delete_SearchWord(SearchWord sw) {
        if (sw != null) {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            String sql = "delete from SearchWords where search_word_name=?";
            Object[] argvalues = { sw.search_word_name };
            db.execSQL(sql, argvalues);
            db.close();
        }
    }

    /**
     * 判断数据库中是否存在某一条记录从而知道是否执行插入或者更新操作
     * 
     * @param sw
     * @return
     */
    public boolean hasRecordBySearchWord(SearchWord sw) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sqlString = "select * from SearchWords where "
                + " search_word_name=?";

        Cursor cursor = db
                .rawQuery(sqlString, new String[] { sw.search_word_name });
        boolean result = false;
        cursor.moveToFirst();
        // The loop body breaks at once, so it acts as an if: the result is true exactly when at
        // least one row matches.
        while (!cursor.isAfterLast()) {
            result = true;
            break;
        }
        cursor.close();
        db.close();
        return result;
    }



    /**
     * 获取数据库中所有搜索记录(默认按照时间排序)
     * 
     * @return
     */
    public ArrayList<SearchWord> findAllSearchWords() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select * from SearchWords"
                + " order by search_word_timestamp desc ";

        // Newest search first; DBUtil turns each row into a SearchWord.
        Cursor cursor = db.rawQuery(sqlString, new String[] {});
        ArrayList<SearchWord> coll = new ArrayList<SearchWord>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchWord sw = DBUtil.getSearchWordByCursor(cursor);
            coll.add(sw);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return coll;
    }

    /**
     * 获取数据库中所有搜索记录的总数
     * 
     * @return
     */
    public int getAllSearchWordCount() {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select count(*) as swcount from SearchWords ";

        Cursor cursor = db.rawQuery(sqlString, new String[] {});
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Reads the count through its swcount alias. count(*) returns one row even on an empty
            // table, giving 0.
            count = cursor.getInt(cursor.getColumnIndex("swcount"));
            break;
        }
        cursor.close();
        db.close();
        return count;
    }


    /**
     * 找到数据库中时间戳最老的那一条记录
     * 
     * @return
     */
    public SearchWord findOldestSearchWord() {

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        String sqlString = "select * from SearchWords order by search_word_timestamp asc ";

        Cursor cursor = db.rawQuery(sqlString, new String[] {});
        // Ascending order puts the oldest timestamp first, and only that row is read; the result
        // is null when the table is empty.
        SearchWord ret = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ret = DBUtil.getSearchWordByCursor(cursor);
            break;
        }
        cursor.close();
        db.close();
        return ret;
    }



}
