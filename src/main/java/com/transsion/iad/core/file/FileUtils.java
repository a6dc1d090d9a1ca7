/*
 * Stores and loads files in the directory that TAdManager.getExternalFilesDir returns: JPEG
 * bitmaps written under a caller-chosen name, text written and read whole, and lookup and deletion
 * by name. decodeSampledBitmap reads a local image, first probing its bounds so it can decode it
 * at a reduced sample size. Every method resolves names against that one directory, so a name
 * written by saveBitmap or writeFile is the name that findFile, readFile and deleteFile expect.
 */
package com.transsion.iad.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.transsion.iad.core.TAdManager;
import com.transsion.iad.core.util.BitmapUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
  /**
   * An existing file with the same name is overwritten, and quality 100 gives the least JPEG loss.
   * IOExceptions are printed and swallowed, and the result of compress is ignored, so the caller
   * cannot tell whether the file was written.
   */
  public static void saveBitmap(Bitmap bitmap, String name) {
    try {
      String files = TAdManager.getExternalFilesDir().getAbsolutePath();
      File dir = new File(files);
      // mkdir creates only the last level of the path and its result is not checked. If a parent
      // is missing, the FileOutputStream below throws FileNotFoundException, which the catch
      // handles as an IOException.
      if (!dir.exists()) {
        dir.mkdir();
      }
      File f = new File(dir.getAbsolutePath() + "/" + name);
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
      } finally {
        out.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static Bitmap decodeSampledBitmap(File localFile, int requestedWidth,
      int requestedHeight) {
    Bitmap bitmap = null;
    if (localFile != null && localFile.exists()) {
      BitmapFactory.Options options = null;
      // Unless both sizes are positive, options stays null and the file is decoded at full size.
      if (requestedWidth > 0 && requestedHeight > 0) {
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills options.outWidth and outHeight and
        // allocates no pixels, so the sample size can be worked out before the real decode.
        BitmapFactory.decodeFile(localFile.getPath(), options);
        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options,
            Math.min(requestedWidth, requestedHeight),
            requestedWidth * requestedHeight);
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
      }
      try {
        bitmap = BitmapFactory.decodeFile(localFile.getPath(), options);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
  /**
   * Any existing file is overwritten. getBytes encodes with the platform default charset, which is
   * the same charset readFile uses to decode.
   */
  public static void writeFile(String fileName, String data) throws IOException {
    File file = new File(TAdManager.getExternalFilesDir(), fileName);
    FileOutputStream fs = new FileOutputStream(file);
    try {
      fs.write(data.getBytes());
    } finally {
      fs.close();
    }
  }

  public static void deleteFile(String fileName){
    File file = new File(TAdManager.getExternalFilesDir(), fileName);
    if (file.exists()) {
      file.delete();
    }
  }



  public static File findFile(String fileName) {
    File file = new File(TAdManager.getExternalFilesDir(), fileName);
    // A missing name gives null rather than a File, so callers must check for null before using
    // the result.
    if (!file.exists())return null;
    return file;
  }

  /**
   * Returns null when the file is missing. Otherwise it reads the whole content in 1024-byte
   * chunks and decodes it with the default charset.
   */
  public static String readFile(String fileName) throws IOException {
    File file = new File(TAdManager.getExternalFilesDir(), fileName);
    if (file.exists()) {
      FileInputStream fs = new FileInputStream(file);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int ch = 0;
      byte[] buff = new byte[1024];
      try {
        while ((ch = fs.read(buff)) != -1) {
          baos.write(buff, 0, ch);
        }
      } finally {
        fs.close();
      }
      byte[] data = baos.toByteArray();
      baos.close();
      return new String(data);
    }
    return null;
  }
}
