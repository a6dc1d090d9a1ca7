/*
 * Runs one Request on the calling thread and reports the outcome to a Callback, choosing the work
 * by the request's type string. AD_TYPE and SPLASH_AD_TYPE fetch the built URL and pass the
 * HttpResponse to onSuccess on the running thread. IMAGE_TYPE downloads a bitmap sized by the
 * request and posts either the bitmap or LOAD_ERROR to the main thread. SAMPLE_TYPE sends a GET
 * and reports only failures. A null request, an unknown type or a null listener produces no
 * callback, and so does an empty URL for the first three types.
 */
package com.transsion.iad.core.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.iad.core.AdError;
import com.transsion.iad.core.internal.request.Callback;
import com.transsion.iad.core.internal.request.Request;

public class AdLoadTask implements Runnable {

  /**
   * Created once when the class loads and bound to the main looper, so every task posts its
   * UI-bound results through this one handler.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private Request request;
  private Callback listener;

  public AdLoadTask(Request request, Callback listener) {
    this.request = request;
    this.listener = listener;
  }

  @Override public void run() {
    if (request != null) {
     if ("AD_TYPE".equals(request.getType())) {
       try {

         String url = request.buildUrl(request.getParams());
         if (!TextUtils.isEmpty(url)){
           HttpResponse response = HttpLoader.httpGet(url, null);
           if (listener != null) {
             listener.onSuccess(response);
           }
         }

       } catch (Exception e) {
         if (listener != null) {
           listener.onError(new AdError(-1, e.getMessage()));
         }
       }
     }else if ("SPLASH_AD_TYPE".equals(request.getType())) {
       try {

         String url = request.buildUrl(request.getParams());
         if (!TextUtils.isEmpty(url)){
           HttpResponse response = HttpLoader.httpGet(url, null);
           if (listener != null) {
             listener.onSuccess(response);
           }
         }

       } catch (Exception e) {
         if (listener != null) {
           listener.onError(new AdError(-1, e.getMessage()));
         }
       }
     } else if ("IMAGE_TYPE".equals(request.getType())){
       try {
         if (!TextUtils.isEmpty(request.getBaseUrl(null))){
           final Bitmap bitmap = HttpLoader.downloadBitmap(request.getBaseUrl(null), request.getSize().width, request.getSize().height);
           if (bitmap != null){
             if (listener != null) {

               // bitmap is final so the posted Runnable can capture it. onSuccess runs later, on
               // the main thread.
               mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                   listener.onSuccess(bitmap);
                 }
               });

             }
           }else {
             if (listener != null) {
               mainHandler.post(new Runnable() {
                 @Override
                 public void run() {
                   listener.onError(AdError.LOAD_ERROR);
                 }
               });
             }
           }

         }

       } catch (Exception e) {
         if (listener != null) {
           listener.onError(new AdError(-1, e.getMessage()));
         }
       }
     } else if ("SAMPLE_TYPE".equals(request.getType())){
       try {
         // The response is discarded, so success is silent. An empty URL makes httpGet throw
         // IllegalStateException, which reaches onError through the catch.
         HttpLoader.httpGet(request.getBaseUrl(request.getParams()), null);
       } catch (Exception e) {
         if (listener != null) {
           listener.onError(new AdError(-1, e.getMessage()));
         }
       }
     }
    }
  }
}
