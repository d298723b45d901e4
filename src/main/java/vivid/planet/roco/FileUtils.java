/*
 * Static file helpers: a buffered file copy, a stream copy with per-chunk progress, a whole-file
 * text read and a recursive delete. copyFile and readTextFile catch I/O errors and report them
 * only through their return value. copyStream lets errors propagate and closes neither stream.
 */
package vivid.planet.roco;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    public static boolean copyFile(File sourceFile, File destinationFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        boolean result = false;

        try {
            // The destination is opened with append set to false, so an existing file is
            // overwritten.
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(destinationFile, false));

            byte[] buffer = new byte[2048];
            int bytesRead;

            while ((bytesRead = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }

            result = true;
        } catch (IOException e) {
            // The finally block still runs and closes both streams before this false is returned.
            return result;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                // a failed close means the copy may be incomplete
                result = false;
            }
        }

        return result;
    }

    public static void copyStream(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];

        // The listener gets each chunk's size, at most 1024, rather than a running total, and it
        // hears of the chunk before the chunk is written.
        while ((bytesRead = in.read(buffer)) != -1) {
            if (listener != null) {
                listener.onProgress(bytesRead);
            }
            out.write(buffer, 0, bytesRead);
        }
    }

    public static String readTextFile(File file) {
        StringBuilder textBuilder = new StringBuilder();
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;

            try {
                // readLine strips each line terminator and a newline is appended after every line.
                // So CRLF becomes LF, a last line without a terminator gains one, and an empty
                // file gives "".
                while ((line = bufferedReader.readLine()) != null) {
                    textBuilder.append(line);
                    textBuilder.append('\n');
                }
            } finally {
                bufferedReader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return textBuilder.toString();
    }

    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean success = true;

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles returns null when the directory cannot be listed; the directory is then
            // left alone and false is returned.
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                // The non-short-circuit & visits every child even after a failure, so as much as
                // possible is deleted, while a single failure makes the result false.
                success = success & deleteRecursively(children[i]);
            }
        }

        // The directory itself is deleted last, after its children; if any child remains, this
        // delete fails as well.
        return fileOrDirectory.delete() & success;
    }
}
