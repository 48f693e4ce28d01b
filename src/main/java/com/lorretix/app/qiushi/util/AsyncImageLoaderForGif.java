/*
 * Resolves a GIF URL to a cached File named by the URL's MD5 plus ".gif". It follows the same
 * three steps as the Drawable loader: a soft-reference map, then the SD card cache folder, then a
 * download on a new thread that streams the raw bytes straight to disk. A download makes
 * loadDrawable return null and later delivers the File to ImageCallbackForGif through a Handler on
 * the caller's thread.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorretix.app.qiushi.config.BreastMilkConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoaderForGif {


    private Map<String, SoftReference<File>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<File>>());

    public File loadDrawable(final String imageUrl, final Context context, final boolean isSaveIcon, final ImageCallbackForGif callback) {
        final String md5Url = Md5Util.md5(imageUrl) + ".gif";
        if (imageCache.containsKey(md5Url)) {
            SoftReference<File> softReference = imageCache.get(md5Url);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        File photo = null;
        if (FolderOper.isExistSdcard(context)) {
            photo = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH + md5Url);
            if (photo.exists()) {
                return photo;
            }
        }
        // Needs a Looper on the calling thread; the callback receives the suffixed MD5 name rather
        // than the URL.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callback.imageLoaded((File) msg.obj, md5Url);
            }
        };

        if (!imageCache.containsKey(imageUrl)) {
            new Thread() {

                public void run() {
                    File file = loadImageFromUrl(imageUrl, md5Url, context, isSaveIcon);

                    // A failed load stores a reference to null, so the next call retries it.
                    imageCache.put(md5Url, new SoftReference<File>(file));
                    Message message = handler.obtainMessage(0, file);
                    handler.sendMessage(message);
                }
            }.start();
            return null;

        }
        return null;
    }

    /**
     * This overload names the file with the bare MD5, without the ".gif" suffix that loadDrawable
     * looks for.
     */
    protected File loadImageFromUrl(String imageUrl, Context context, boolean isSaveIcon) {
        return loadImageFromUrl(imageUrl, Md5Util.md5(imageUrl), context, isSaveIcon);
    }

    /**
     * isSaveIcon is not read: bytes are written whenever the SD card check passes, since the GIF
     * is kept as a file and not decoded.
     */
    protected File loadImageFromUrl(String imageUrl, String savePhotoName, Context context, boolean isSaveIcon) {

        File file = null;

        try {
            if (!imageUrl.equals("null") && !imageUrl.equals("")) {
                URL url = new URL(imageUrl);
                // The File is built before the request, so with no SD card the method still
                // returns it although nothing was written.
                file = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH + savePhotoName);
                HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setConnectTimeout(20000);
                InputStream is = httpcon.getInputStream();
                if (FolderOper.isExistSdcard(context)) {
                    try {
                        // If the folder is still missing after this, opening the file fails and
                        // the outer catch returns null.
                        FolderOper.createSDCardDir(BreastMilkConstants.CACHE_STORE_PATH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A copy error reaches the catch below, which deletes the partial file.
                    inputstreamToFile(is, file);

                } else {
                    is.close();
                }
            }
        } catch (Exception e) {
            // Deletes any partial file and returns null, so a truncated GIF is never served by the
            // disk step.
            File photo = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH + savePhotoName);
            if (photo.exists()) {
                photo.delete();
            }
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Both streams are closed either way, and a
     * read or write error reaches the caller.
     */
    public void inputstreamToFile(InputStream ins, File file) throws IOException {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } finally {
            // os stays null when the file cannot be opened, and then only the input stream is
            // closed.
            if (os != null) {
                os.close();
            }
            ins.close();
        }
    }

    public interface ImageCallbackForGif {
        public void imageLoaded(File imageFile, String url);
    }
}
