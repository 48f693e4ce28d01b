/*
 * Resolves an image URL to a Drawable in three steps: a map of soft references keyed by the URL's
 * MD5, then a file of the same name in the SD card cache folder, then an HTTP download on a new
 * thread. A hit returns at once. A download makes loadDrawable return null and later hands the
 * result to ImageCallback through a Handler. Saving the download as PNG is what lets the disk step
 * find it next time.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lorretix.app.qiushi.config.BreastMilkConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public Drawable loadDrawable(final String imageUrl, final Context context, final boolean isSaveIcon, final ImageCallback callback) {
		final String md5Url = Md5Util.md5(imageUrl);
		if (imageCache.containsKey(md5Url)) {
			SoftReference<Drawable> softReference = imageCache.get(md5Url);
			// A cleared reference falls through to the disk and network steps.
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		// A disk hit is decoded on the calling thread and is not put into the memory map.
		if(FolderOper.isExistSdcard(context)){
			File photo = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH+ md5Url);
			if(photo.exists()){
				Bitmap m = BitmapFactory.decodeFile(photo.getAbsolutePath());
				return new BitmapDrawable(m);
			}
		}
		// Created on the calling thread, so that thread needs a Looper; the callback gets the MD5
		// key, not the original URL.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.imageLoaded((Drawable) msg.obj, md5Url);
			}
		};

		if (!imageCache.containsKey(imageUrl)) {
			new Thread() {

				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl, md5Url, context,isSaveIcon);
					
					// A failed download stores a reference to null, which the next call treats
					// like a miss and retries.
					imageCache.put(md5Url, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		
		}
		return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl, Context context, boolean isSaveIcon) {
		return loadImageFromUrl(imageUrl, Md5Util.md5(imageUrl), context,isSaveIcon);
	}
	
	protected Drawable loadImageFromUrl(String imageUrl, String savePhotoName, Context context, boolean isSaveIcon) {

		Drawable drawable = null;

		try {
			// An empty string or the literal text "null" skips the request and returns null.
			if(!imageUrl.equals("null") && !imageUrl.equals("")){
				URL url = new URL(imageUrl);
				HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
				httpcon.setConnectTimeout(20000);
				InputStream is = httpcon.getInputStream();
				drawable = Drawable.createFromStream(is, "src");
				is.close();
				if(drawable != null && isSaveIcon){
					if(FolderOper.isExistSdcard(context)){
						try {
							FolderOper.createSDCardDir(BreastMilkConstants.CACHE_STORE_PATH);
						} catch (Exception e) {
							e.printStackTrace();
						}
						File photo = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH+ savePhotoName);
						// A drawable that is not a BitmapDrawable throws here, and the catch then
						// discards even the decoded image.
						BitmapDrawable bmpdra = (BitmapDrawable) drawable;
						Bitmap bitMap = bmpdra.getBitmap();
						BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(photo));
						bitMap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					}
				}
			}
		} catch (Exception e) {
			// Removes a partly written cache file so the disk step never decodes it.
			File photo = new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH+ savePhotoName);
			if(photo.exists()){
				photo.delete();
			}
			e.printStackTrace();
			drawable = null;
		}
		return drawable;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String url);
	}
}
