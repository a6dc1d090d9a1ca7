/*
 * Performs blocking HTTP GETs with 15-second connect and read timeouts, so callers must run it off
 * the Android main thread. httpGet returns the status, body and headers. downloadBitmap decodes an
 * image, keeps it in a memory cache keyed by a hash of its URL, and saves it as a file under the
 * same hashed name. The memory cache exists only after initCache runs; until then cacheBitmap
 * skips memory caching, but the file is still saved.
 */
package com.transsion.iad.core.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.transsion.log.Logger;
import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.BitmapUtils;
import com.transsion.iad.core.util.HashUtil;
import com.transsion.iad.core.util.StreamUtils;
import com.transsion.iad.core.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class HttpLoader {
	private static LruCache<String , Bitmap> bitmapCache;

	private static void cacheBitmap( String key , Bitmap value ) {
		// An existing entry for the key is kept, not replaced. The get call also marks that entry
		// as most recently used.
		if( bitmapCache != null && bitmapCache.get(key) == null )
			bitmapCache.put(key, value);
	}

	public static void initCache() {
		// cache size and entry sizes are both in kilobytes
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Example: a 256 MB heap gives 262144 KB, so the cache can hold about 32768 KB of bitmaps.
		int cacheSize = maxMemory / 8;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return bitmapSize(key , value);
			}
			protected int bitmapSize(String key, Bitmap value) {
				// Reports size in KB to match the cache limit. Integer division rounds down, so a
				// 100x100 ARGB_8888 bitmap (400 row bytes × 100 rows = 40000 bytes) counts as 39,
				// and a bitmap under 1 KB counts as 0.
				return value.getRowBytes() * value.getHeight()/1024;
			}
		};	}

	public static HttpResponse httpGet(String url , ArrayList<HttpHeader> headers) throws IOException {
		// TextUtils.isEmpty is true for both null and "", so both are rejected before any
		// connection is opened.
		if( android.text.TextUtils.isEmpty(url) ) throw new IllegalStateException("invalid url.");
		if ( TAdManager.isTestMode()) {
			Logger.log("httpGet url = " + url);
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("GET");
		if( headers != null && !headers.isEmpty() ) {
			for( HttpHeader h : headers) {
				con.setRequestProperty(h.name, h.value);
			}
		}
		con.setUseCaches(false);// Caches network content is not allowed
		con.setConnectTimeout( 15000 );
		con.setReadTimeout( 15000 );
		con.connect();
		InputStream is = con.getInputStream();
		HttpResponse response = new HttpResponse();
		response.statusCode = con.getResponseCode();
		response.body = StreamUtils.readToString(is);
		response.headers = con.getHeaderFields();
		con.disconnect();
		// The body is already fully read into response.body, so closing after disconnect loses no
		// data.
		is.close() ;
		if (TAdManager.isTestMode()){
			Logger.log("response content : " + response.body);
		}
		return response;
	}

	public static Bitmap downloadBitmap(String path , int maxWidth , int maxHeight) throws IOException {
		if (TAdManager.isTestMode()) {
			Logger.log("downloadBitmap url = " + path);
		}

		URL url = new URL(path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout( 15000 );
		con.setReadTimeout( 15000 );
		con.connect();
		BufferedInputStream bis = null;
		bis = new BufferedInputStream(con.getInputStream(), 8192);
		Bitmap bitmap = null;
		// For any status other than 200 the bitmap stays null, and nothing is cached or saved.
		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

			byte[] buffer = readStream(bis);

			bis.close();
			bitmap = BitmapUtils.decodeSampledBitmap(buffer,maxWidth,maxHeight);

		}
		if( bitmap != null ) {
			// The same hashed key names both the cache entry and the file written by
			// FileUtils.saveBitmap, so one hash of the URL finds either copy.
			cacheBitmap( HashUtil.hashKey(path), bitmap);
			FileUtils.saveBitmap(bitmap, HashUtil.hashKey(path));
		}
		if (con!=null){
			con.disconnect();
		}
		return bitmap;
	}

	/**
	 * Reads to the end of the stream in 256-byte chunks. A zero-length read writes nothing and the
	 * loop simply reads again.
	 */
	protected static byte[] readStream(java.io.InputStream is) throws IOException {
		int read = 0;
		byte[] buffer = new byte[256];
		java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
		while (read != -1) {
			read = is.read( buffer,0,buffer.length);
			if (read > 0) {
				output.write( buffer, 0, read );
			}
		}
		return output.toByteArray();
	}
}
