/*
 * Tests FileUtils.unzipFile on zips built in a JUnit temporary folder. A normal zip is expected to
 * extract into the target folder. A zip whose entry climbs out with ../ is expected to return
 * false and write nothing beside that folder.
 */
package com.melrator.tradutor.android.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private String zip(String... entries) throws IOException {
        File zip = mFolder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(entry.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return zip.getPath();
    }

    @Test
    public void unzipExtractsIntoItsFolderAndRefusesAnEntryOutsideIt() throws IOException {
        String out = mFolder.getRoot() + "/out/";

        assertTrue(FileUtils.unzipFile(out, zip("dir/", "dir/a.txt")));
        assertEquals("dir/a.txt", FileUtils.getContentFromFile(out + "dir/a.txt"));

        assertFalse(FileUtils.unzipFile(out, zip("../evil.txt")));
        // Checks the exact file "../evil.txt" would reach from root/out/, which is root/evil.txt.
        assertFalse(new File(mFolder.getRoot(), "evil.txt").exists());
    }
}
