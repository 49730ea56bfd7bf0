// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.tool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.fastj.fit.intf.DataInvalidException;

public class FileUtils {
    /** A file for a path that is not empty and has no ".." segment. */
    public static File getSafeFile(String path) throws DataInvalidException {
        if (path == null || path.trim().isEmpty()
                || Arrays.asList(path.split("[/\\\\]")).contains("..")) {
            throw new DataInvalidException("Invalid file path: " + path);
        }
        return new File(path);
    }

    /** A stream to the file at path, after creating its missing parent folders. */
    public static OutputStream getSafeOutputStream(String path) throws DataInvalidException, FileNotFoundException {
        File file = getSafeFile(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }
}
