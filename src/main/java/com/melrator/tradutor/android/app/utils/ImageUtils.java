package com.melrator.tradutor.android.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.melrator.tradutor.android.app.interfaces.Orientation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Only the exact string "landscape" rotates the image 90 degrees counterclockwise. Null or any
     * other value saves it unrotated.
     */
    public static void saveBitmap(Bitmap bmp, String localPath, String orientation) {
        if (orientation != null && orientation.equals(Orientation.LANDSCAPE)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }

        FileOutputStream out = null;
        try {
            try {
                out = new FileOutputStream(localPath);
                bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                // If opening the file fails, out stays null, and the NullPointerException thrown
                // here is caught and logged.
                out.close();
            } catch (Exception e) {
                Logger.doLogException(e);
            }
        }
    }

    /**
     * Writes the raw bytes to the localPath provided as parameter.
     *
     * @param data      bytes to write
     * @param localPath destination file path
     */
    public static void saveBitmap(byte[] data, String localPath) {
        saveBitmap(data, localPath, false);
    }

    /**
     * Writes the raw bytes to the localPath provided as parameter. The rotate flag is not used.
     *
     * @param data      bytes to write
     * @param localPath destination file path
     * @param rotate    unused
     */
    public static void saveBitmap(byte[] data, String localPath, boolean rotate) {

        try {
            File filePath = new File(localPath);
            FileOutputStream filePathStream = new FileOutputStream(filePath);
            filePathStream.write(data);
            filePathStream.close();

        } catch (FileNotFoundException e) {
            Logger.doLogException(e);
        } catch (IOException e) {
            Logger.doLogException(e);
        }

    }

    /**
     * Saves the bitmap with the localPath provided as parameter. Returns a Bitmap object afterwards
     * Remember to call Bitmap.recycle by the end, once you are done using the bitmap.
     *
     * @param context   context used to read the screen density
     * @param data      encoded image bytes
     * @param localPath destination file path
     * @return Bitmap to be used later
     */
    public static Bitmap saveAndCorrectBitmap(Context context, byte[] data, String localPath) {
        try {
            Bitmap bitmap;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;

            // Downsamples by 2 in each dimension, or by 4 on low, medium and high density screens.
            // For example, 4000x3000 becomes 1000x750 at a factor of 4.
            int sampleSize = 2;
            int density = Utils.getDensityDpi(context);
            if (density == DisplayMetrics.DENSITY_HIGH
                    || density == DisplayMetrics.DENSITY_LOW
                    || density == DisplayMetrics.DENSITY_MEDIUM) {
                sampleSize = 4;

            }

            opts.inSampleSize = sampleSize;

            // dither the sample
            opts.inDither = true;
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

            Matrix mat = new Matrix();
            // Always rotates 90 degrees clockwise, whatever the EXIF orientation.
            mat.preRotate(90);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);

                FileOutputStream filePathStream = new FileOutputStream(localPath);

                // The JPEG is written at quality 60.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, filePathStream);
                filePathStream.close();

            } catch (OutOfMemoryError e) {
                Logger.doLogException(e);
                return null;
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            Logger.doLogException(e);
        } catch (IOException e) {
            Logger.doLogException(e);
        }

        return null;
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the EXIF data cannot be read or has no orientation
     * tag.
     */
    public static int getImageOrientation(String imagePath) {
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException e) {
            Logger.doLogException(e);
        }

        if (exif == null) {
            return ExifInterface.ORIENTATION_NORMAL;
        }

        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        return rotation;
    }

    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromPath(String picturePath) {
        File imgFile = new File(picturePath);
        Bitmap bitmap;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;

        // dither the sample
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        if (imgFile.exists()) {
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);
            return bitmap;
        }

        return null;
    }

    public static Uri resIdToUri(final Context context, final int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

}
