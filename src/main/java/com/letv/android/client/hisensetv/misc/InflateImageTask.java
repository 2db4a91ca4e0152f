package com.letv.android.client.hisensetv.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载图片的异步类
 *
 */
public class InflateImageTask extends AsyncTask<Object, Object, Object> {
    // 下载图片软引用缓存（低概率缓存）
    public static final int CACHE_TYPE_SOFT = 0;
    // 下载图片静态缓存（高概率缓存）
    public static final int CACHE_TYPE_STATIC = 1;
    // 图片的URL地址
    private String iconurl;
    // 缓存方式
    private int cacheType;
    // 下载的图片组件
    private ImageView gView;

    /**
     * Shared by every task for the life of the process. The GC may clear soft entries under memory
     * pressure; the image is then downloaded again.
     */
    private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Holds strong references, and nothing in this class removes entries, so bitmaps cached here
     * are never reclaimed.
     */
    private static Map<String, Bitmap> staticImageCache = new HashMap<String, Bitmap>();

    public InflateImageTask(String url) {
        iconurl = url;

        // cacheType is only assigned here, so every task reads and writes the soft cache.
        cacheType = CACHE_TYPE_SOFT;
    }

    /**
     * <p>
     * Runs on the UI thread after {@link #doInBackground}. The specified result is the value returned by {@link

     * #doInBackground}.

     * <p>

     * This method won't be invoked if the task was cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Object result) {
        // A null result means a cache miss plus a failed download; the view then keeps its current
        // image.
        if (result != null) {
            try {
                gView.setImageBitmap((Bitmap) result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Override this method to perform a computation on a background thread. The specified parameters are the parameters passed to

     * {@link #execute} by the caller of this task.
     * <p>
     * This method can call {@link #publishProgress} to publish updates on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Object doInBackground(Object... params) {
        // The lookup runs before params is read, so a missing or wrong first parameter still costs
        // a download before the cast throws.
        Bitmap bm = getBitMapByIdAndUrl(iconurl);
        // 获取图片组件
        ImageView view = (ImageView) params[0];
        // Stored for onPostExecute, which AsyncTask runs on the UI thread after this method
        // returns.
        gView = view;
        return bm;

    }

    /**
     * 从网络下载图片
     */
    public Bitmap downImage(String ImageUrl) {

        Bitmap bitmap;
        try {
            URL url = new URL(ImageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream ism;
            ism = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(ism);
            ism.close();
        } catch (Exception e) {
            // Any failure (bad URL, I/O error) yields null, the same as data BitmapFactory cannot
            // decode.
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap getCacheImage(String url) {
        return getCacheImage(url, CACHE_TYPE_SOFT);
    }

    public static Bitmap getCacheImage(String url, int _cacheType) {
        Bitmap bm = null;
        if (_cacheType == CACHE_TYPE_STATIC) {
            bm = staticImageCache.get(url);
        } else if (_cacheType == CACHE_TYPE_SOFT) {
            SoftReference<Bitmap> srf = imageCache.get(url);
            if (srf != null) {
                // The referent may already be cleared, which reads as a miss.
                bm = srf.get();
            }
        }
        return bm;
    }

    public void cacheImage(String url, Bitmap bitmap) {
        if (cacheType == CACHE_TYPE_STATIC) {
            staticImageCache.put(url, bitmap);
        } else if (cacheType == CACHE_TYPE_SOFT) {
            SoftReference<Bitmap> srf = new SoftReference<Bitmap>(bitmap);
            imageCache.put(url, srf);
        }
    }

    /**
     * 从缓存获取图片，没有则下载并缓存
     */
    public Bitmap getBitMapByIdAndUrl(String url) {
        Bitmap bitmap = getCacheImage(url, cacheType);
        if (bitmap == null) {
            bitmap = downImage(url);
            // Failed downloads are not cached, so the next call for the same URL tries again.
            if (bitmap != null) {
                cacheImage(url, bitmap);
            }
        }
        return bitmap;
    }
}
