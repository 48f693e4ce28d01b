/*
 * Loads bitmaps bundled in the app's assets under htmls/ on a new thread and caches them as soft
 * references keyed by the MD5 of the relative path. A memory hit returns at once. Otherwise
 * loadDrawable returns null, and the Drawable, or null on failure, reaches ImageCallback through a
 * Handler on the calling thread.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCacheLoader {

    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    public Drawable loadDrawable(final String imageUrl, final Context context, final ImageCallback callback) {
        final String md5Url = Md5Util.md5(imageUrl);
        if (imageCache.containsKey(md5Url)) {
            SoftReference<Drawable> softReference = imageCache.get(md5Url);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        // Built on the calling thread, which must have a Looper; the callback gets the MD5 key.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.imageLoaded((Drawable) msg.obj, md5Url);
            }
        };

        if (!imageCache.containsKey(imageUrl)) {
            new Thread() {

                public void run() {
                    Drawable drawable = loadImageFromUrl(imageUrl, context);

                    // A failed load stores a reference to null, so the next call tries the asset
                    // again.
                    imageCache.put(md5Url, new SoftReference<Drawable>(drawable));
                    Message message = handler.obtainMessage(0, drawable);
                    handler.sendMessage(message);
                }
            }.start();
            return null;
        }

        return null;
    }

    protected Drawable loadImageFromUrl(String imageUrl, Context context) {
        Drawable drawable = null;
        try {
            // imageUrl is an asset-relative path, so "a.png" opens htmls/a.png.
            InputStream imageInput = context.getAssets().open("htmls/" + imageUrl);
            drawable = new BitmapDrawable(BitmapFactory.decodeStream(imageInput));
            imageInput.close();
        } catch (Exception e) {
            // Errors are printed and also sent to MobclickAgent through ExceptionUtil.
            ExceptionUtil.catchException(e, context);
            drawable = null;
        }
        return drawable;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String url);
    }

}
