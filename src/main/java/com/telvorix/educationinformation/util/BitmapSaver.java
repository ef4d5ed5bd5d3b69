/*
 * Writes a Bitmap as a JPEG at quality 80 under the app's internal files directory, in an images
 * folder. The file name gets a millisecond timestamp prefix, so repeated saves with the same name
 * don't overwrite each other. Returns the saved file's path, or "" if the folder is unavailable or
 * writing fails.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * 将bitmap保存到手机的内部图片存储目录
     *
     * @param fileName
     * @param bitmap
     * @param context
     * @return
     */
    public static String saveBitmap(String fileName, Bitmap bitmap,
                                    Context context) {

        // The same timestamp goes into both the file name and the returned path, so they match.
        long timeStamp = System.currentTimeMillis();
        String path = context.getFilesDir() + "/images/";
        // DirUtils.ensureDirectory decides whether the folder is usable. A false result is logged
        // and gives "".
        if (!DirUtils.ensureDirectory(path)) {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        } else {
            File targetFile = new File(path, timeStamp + "_" + fileName);

            try {
                FileOutputStream fileOutput = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutput);
                fileOutput.flush();
                fileOutput.close();
                return path + timeStamp + "_" + fileName;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
