/*
 * Static helpers that copy bytes between files, zip archives, URLs, streams and bitmaps in
 * 1024-byte chunks. I/O failures go to Logger.doLogException and become a fallback result instead
 * of an exception: false from the save and unzip methods, an empty or partial string from the
 * readers. Both getContentFromFile overloads and getContentFromRemoteFile open a stream and hand
 * it to getContentFromStream, which reads to the end and closes it.
 */
package com.melrator.tradutor.android.app.utils;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Returns true only when every entry was written; files written before a failure stay on disk.
     * Each entry path is unzipTo plus the entry name by string concatenation, so a trailing
     * separator on unzipTo puts entries inside it.
     */
    public static boolean unzipFile(String unzipTo, String filePath) {
        boolean result = false;
        try {
            InputStream is = new FileInputStream(filePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;

            byte[] buffer = new byte[1024];

            File folder = new File(unzipTo);
            if (!folder.exists())
                folder.mkdir();

            while ((ze = zis.getNextEntry()) != null) {

                String fileName = ze.getName();
                File target = new File(unzipTo + fileName);
                // An entry whose canonical path leaves the base folder, such as ../x under
                // /data/out/, stops the whole extraction with an IOException caught below.
                if (!isInsideUnzipFolder(unzipTo, target)) {
                    throw new IOException("Zip entry outside target folder: " + fileName);
                }

                if (ze.isDirectory()) {
                    target.mkdirs();
                    continue;
                }

                FileOutputStream fos = new FileOutputStream(target);

                int count;

                // read returns -1 at the end of the current entry, so this loop copies one entry
                // at a time.
                while ((count = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                zis.closeEntry();
            }

            zis.close();
            result = true;

        } catch (IOException e) {
            Logger.doLogException(e);
        }
        return result;
    }

    /**
     * Picks the base the same way the target was built. When unzipTo is empty or ends in a
     * separator, it is the base; otherwise unzipTo plus a name lands beside it, so its parent is
     * used. For example, /data/out with a.txt gives /data/outa.txt, which is checked against
     * /data. Adding a separator to the prefix keeps /data/out2 from passing as inside /data/out.
     */
    private static boolean isInsideUnzipFolder(String unzipTo, File target) throws IOException {
        File baseDir = (unzipTo.isEmpty() || unzipTo.endsWith("/") || unzipTo.endsWith(File.separator))
                ? new File(unzipTo)
                : new File(unzipTo).getAbsoluteFile().getParentFile();
        String basePath = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Get file content
     *
     * @param f File
     * @return File Content
     */
    public static String getContentFromFile(File f) {
        String content = "";

        try {
            FileInputStream fis = new FileInputStream(f);
            content = getContentFromStream(fis);

        } catch (FileNotFoundException e) {
            Logger.doLogException(e);
        }

        return content;
    }

    /**
     * Get File content
     *
     * @param localFilePath String of LocalFilePath
     * @return File content
     */
    public static String getContentFromFile(String localFilePath) {
        String content = "";

        try {
            File fileLocal = new File(localFilePath);

            FileInputStream fis = new FileInputStream(fileLocal);
            content = getContentFromStream(fis);

        } catch (FileNotFoundException e) {
            Logger.doLogException(e);
        }

        return content;
    }

    /**
     * Get Content from a remote file
     *
     * @param urlPath String of urlPath
     * @return Content from remote file
     */
    public static String getContentFromRemoteFile(String urlPath) {
        // Returns an empty string only when the URL is malformed or cannot be opened; later read
        // errors give partial content.
        try {
            URL url = new URL(urlPath);
            InputStream is = url.openStream();

            return getContentFromStream(is);

        } catch (MalformedURLException e) {
            Logger.doLogException(e);
        } catch (IOException e) {
            Logger.doLogException(e);
        }

        return "";
    }

    /**
     * Read content from stream
     *
     * @param inputStream InputStream object
     * @return Content from stream
     */
    public static String getContentFromStream(InputStream inputStream) {
        // Closes inputStream after reading, so callers must not reuse it; toString decodes with
        // the platform default charset.
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                ba.write(buf, 0, len);
            }
            ba.close();
            inputStream.close();

        } catch (IOException e) {
            Logger.doLogException(e);
        }

        return ba.toString();
    }

    /**
     * Save stream to a local file
     *
     * @param inputStream   InputStream object
     * @param localFilePath String of local file path.
     * @return true save was done without errors
     */
    public static boolean saveStreamToFile(InputStream inputStream, String localFilePath) {
        // The target is created or truncated; inputStream is read to its end but left open for the
        // caller.
        File file = new File(localFilePath);
        try {
            FileOutputStream os = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int read;
            while ((read = inputStream.read(b)) != -1) {
                os.write(b, 0, read);
            }
            os.close();
            return true;
        } catch (IOException e) {
            Logger.doLogException(e);
        }
        return false;
    }

    /**
     * Write bitmap to local file as PNG
     *
     * @param bm            Bitmap object
     * @param localFilePath String of local file path.
     * @return true save was done without errors
     */
    public static boolean saveBitmapToFile(Bitmap bm, String localFilePath) {
        File pictureFile = new File(localFilePath);
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            Logger.doLogException(e);
        } catch (IOException e) {
            Logger.doLogException(e);
        }
        return false;
    }
}
