/*
 * Binds network pictures to image views. A cached bitmap is shown at once. Otherwise the view gets
 * a placeholder while one of three pool threads downloads and decodes the picture, and the main
 * thread then caches it and shows it if the view still asks for that URL.
 */
package com.dallalin.bookreader.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dallalin.bookreader.base.klog.KLog;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：后台下载，主线程显示；加载前和失败时显示占位图。
 */
public class ImageLoader {

    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * LruCache counts entries here, not bytes, since sizeOf is not overridden, so it keeps the 50
     * most recently used bitmaps.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(50);

    /**
     * The view remembers the last URL asked for, so a picture that arrives after the view was
     * rebound to another URL is not shown in it.
     */
    public static void load(Context context, String url, ImageView imageView) {
        // The tag is set before any early return, so an empty URL also stops a download still
        // pending for this view from showing in it.
        imageView.setTag(R.id.common_image_url, url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(R.drawable.shape_common_image_placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap != null) {
                // A failed download or an undecodable body gives null and leaves the placeholder
                // in place.
                handler.post(() -> show(url, bitmap, imageView));
            }
        });
    }

    private static void show(String url, Bitmap bitmap, ImageView imageView) {
        // Cached even when the view has moved on, so the next bind of this URL shows at once.
        cache.put(url, bitmap);
        if (url.equals(imageView.getTag(R.id.common_image_url))) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap fetch(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            KLog.e(e);
            return null;
        }
    }
}
