/*
 * Robolectric tests for DBManager on the application context. Video rows are keyed by id and a
 * second key taken from video_control_type, and each row carries a cid. Lists come back newest
 * first by timestamp. The tests also cover the download path and status columns, and search words
 * ordered by their timestamps.
 */
package com.letv.android.client.hisensetv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.letv.android.client.hisensetv.model.SearchWord;
import com.letv.android.client.hisensetv.model.VideoPlayData;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills every stored field with values derived from the id, so a round trip can check each
     * column; the third argument becomes video_control_type, the key that lists, counts and
     * deletes use.
     */
    private static VideoPlayData video(String id, String type, String control, long timestamp) {
        VideoPlayData v = new VideoPlayData();
        v.id = id;
        v.title = "title " + id;
        v.time_length = "5400";
        v.pic = "http://pic/" + id;
        v.type = type;
        v.tags = "tags";
        v.intro = "intro " + id;
        v.video_control_type = control;
        v.video_timestamp = timestamp;
        return v;
    }

    @Test
    public void savesFindsCountsRestampsAndDeletesVideos() {
        // The rows stored are (id 1, key 1, 100), (id 2, key 2, 200) with cid 86, and (id 1, key
        // 2, 300); listing key "1" yields id 1 and id 2, newest first.
        db.video_save(video("1", "1", "1", 100), "4");
        db.video_save(video("2", "2", "1", 200), "86");
        db.video_save(video("1", "1", "2", 300), "4");

        ArrayList<VideoPlayData> records = db.video_allFind("1");
        assertEquals(2, records.size());
        VideoPlayData newest = records.get(0);
        assertEquals("2", newest.id);
        assertEquals("2", newest.type);
        assertEquals("86", newest.cid);
        assertEquals("title 2", newest.title);
        assertEquals("intro 2", newest.intro);
        assertEquals("http://pic/2", newest.pic);
        assertEquals("5400", newest.time_length);
        assertEquals(200, newest.video_timestamp);
        // Counts and finds take id then key: id 1 has one row under key "2", and that row has cid
        // "4".
        assertEquals(1, db.video_getCount("1", "2"));
        assertEquals(0, db.video_getCount("3", "1"));
        assertEquals("4", db.video_find("1", "2").get(0).cid);

        // Restamping id 1 to 500 moves it ahead of id 2's 200 in the key-1 list.
        db.update_timestamp("1", 500);
        assertEquals("1", db.video_allFind("1").get(0).id);

        // deleteTask removes only the row for id 1 under key 1, while video_delete("1") clears
        // whatever remains under key "1" and leaves the key-2 row.
        db.deleteTask("1", "1");
        assertEquals(1, db.video_allFind("1").size());
        assertEquals(1, db.video_getCount("1", "2"));
        db.video_delete("1");
        assertTrue(db.video_allFind("1").isEmpty());
        assertEquals(1, db.video_allFind("2").size());
    }

    @Test
    public void looksUpPausesAndFinishesDownloadTasks() {
        // On an empty table the path is null and the task is not finished, and getVideoById still
        // returns an object whose status is "".
        assertNull(db.video_getPath("d1", Constants.CHANNEL_OTHER));
        assertFalse(db.isDownFinish("d1"));
        assertEquals("", db.getVideoById("d1").video_download_status);

        VideoPlayData task = video("d1", "1", Constants.CHANNEL_OTHER, 100);
        task.video_download_status = "1";
        db.video_save(task, "4");
        db.updateFileName("d1", "/videos/d1.mp4");
        assertEquals("/videos/d1.mp4", db.video_getPath("d1", Constants.CHANNEL_OTHER));
        assertEquals("1", db.getVideoById("d1").video_download_status);
        assertEquals("/videos/d1.mp4", db.getVideoById("d1").video_download_path);
        assertFalse(db.isDownFinish("d1"));

        // Pausing all tasks turns status "1" into "4"; only status "2" counts as finished.
        db.pauseAllDownloadTask();
        assertEquals("4", db.getVideoById("d1").video_download_status);
        db.updateDownloadStatus("d1", "2");
        assertTrue(db.isDownFinish("d1"));

        // A row saved with a null status is not finished.
        VideoPlayData noStatus = video("d2", "1", Constants.CHANNEL_OTHER, 200);
        noStatus.video_download_status = null;
        db.video_save(noStatus, "4");
        assertFalse(db.isDownFinish("d2"));
    }

    @Test
    public void savesFindsAndDeletesSearchWords() {
        SearchWord old = new SearchWord("迷城");
        old.search_word_timestamp = 10;
        SearchWord recent = new SearchWord("星");
        recent.search_word_timestamp = 20;
        recent.search_word_playcount = 3;
        db.insertSearchWord(old);
        db.insertSearchWord(recent);

        assertEquals(2, db.getAllSearchWordCount());
        assertTrue(db.hasRecordBySearchWord(recent));
        assertFalse(db.hasRecordBySearchWord(new SearchWord("无")));
        // Words come newest first by timestamp, so "星" at 20 leads, with its play count of 3 kept;
        // the oldest is "迷城" at 10.
        assertEquals("星", db.findAllSearchWords().get(0).search_word_name);
        assertEquals(3, db.findAllSearchWords().get(0).search_word_playcount);
        assertEquals("迷城", db.findOldestSearchWord().search_word_name);

        // Raising "迷城" to 30 makes "星" the oldest.
        old.search_word_timestamp = 30;
        db.update_SearchWord_timestamp(old);
        assertEquals("星", db.findOldestSearchWord().search_word_name);

        db.delete_SearchWord(recent);
        db.delete_SearchWord(old);
        // Once both words are deleted, the count is 0 and the oldest lookup returns null.
        assertEquals(0, db.getAllSearchWordCount());
        assertNull(db.findOldestSearchWord());
    }
}
