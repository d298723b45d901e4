/*
 * Writes one zip archive from two sources. First come the files at the given paths, each stored
 * under its name after the last slash. Then each StringBuilder's text is written as an entry named
 * Utils.locoDataFileName. Errors are printed and swallowed, so callers cannot tell a failed export
 * from a successful one.
 */
package vivid.planet.roco;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipExporter {
    private String[] files;
    private String zipPath;
    private StringBuilder[] contents;

    public ZipExporter(String[] filePaths, StringBuilder[] data, String zipFilePath) {
        this.files = filePaths;
        this.zipPath = zipFilePath;
        this.contents = data;
    }

    public final void writeZip() {
        try {
            FileOutputStream fos = new FileOutputStream(zipPath);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));
            try {
            byte[] buffer = new byte[2048];

            for (int i = 0; i < files.length; ++i) {
                if (files[i] != null) {
                    // Null paths and paths that do not exist are skipped without error.
                    if (new File(files[i]).exists()) {
                        FileInputStream fis = new FileInputStream(files[i]);
                        BufferedInputStream bis = new BufferedInputStream(fis, 2048);
                        try {

                        // The entry name is the text after the last "/", so "dir/sub/file.txt"
                        // gives "file.txt"; a path without "/" is used whole, because lastIndexOf
                        // returns -1.
                        ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                        zipOut.putNextEntry(entry);

                        int count;
                        while ((count = bis.read(buffer, 0, 2048)) != -1) {
                            zipOut.write(buffer, 0, count);
                        }

                        zipOut.closeEntry();
                        } finally {
                        bis.close();
                        }
                        // fis is closed by bis.close()
                    }
                }
            }

            for (int i = 0; i < contents.length; ++i) {
                ZipEntry dataEntry = new ZipEntry(Utils.locoDataFileName);
                zipOut.putNextEntry(dataEntry);

                // getBytes encodes with the platform default charset.
                byte[] serialized = contents[i].toString().getBytes();
                zipOut.write(serialized, 0, serialized.length);

                zipOut.closeEntry();
            }

            // Closing the ZipOutputStream writes the zip's central directory; without it the
            // archive cannot be read.
            zipOut.close();
            } finally {
            // Only the file is released here: a failed archive is left unfinished.
            fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
