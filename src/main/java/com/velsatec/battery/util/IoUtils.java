/*
 * Reads bitmaps from the app's assets and appends separated text entries to a named file in the
 * storage cache directory. Both methods report failures only by printing the stack trace.
 */
package com.velsatec.battery.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velsatec.battery.analytics.Storage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    public static Bitmap loadAssetBitmap(Context cxt,String name){
        AssetManager imageManager=null;
        InputStream imageInput=null;
        Bitmap bitmap = null;
        // A null or empty name skips loading and returns null. A failed open or an undecodable
        // stream also yields null.
        if(!TextUtils.isEmpty(name)){
            imageManager=cxt.getResources().getAssets();
            try {
                imageInput=imageManager.open(name);
                bitmap=BitmapFactory.decodeStream(imageInput);
                imageInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void appendLogFile(String logFileName,String content){
        try {
            File logPath = new File(Storage.Dirs.cacheDir);
            if (!logPath.exists()) {
                logPath.mkdirs();
            }
            // Rechecked because mkdirs can fail, in which case nothing is written.
            if(logPath.exists()){
                File log = new File(Storage.Dirs.cacheDir,logFileName);
                log.createNewFile();
                // FileWriter in append mode keeps earlier entries. Each entry is a line of
                // asterisks, a blank line, then the content with no trailing newline.
                final BufferedWriter logWriter = new BufferedWriter(new FileWriter(log, true));
                try {
                    logWriter.write("***********************");
                    logWriter.newLine();
                    logWriter.newLine();
                    logWriter.write(content);
                    logWriter.flush();
                } finally {
                    logWriter.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                
    }
}
