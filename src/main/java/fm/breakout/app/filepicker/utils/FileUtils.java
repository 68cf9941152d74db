/*
 * Decides whether a picked path is ignored by checking for a hidden parent folder, the configured
 * patterns and any .nomedia file up the tree. Its string helpers treat a leading slash as the
 * root.
 */
package fm.breakout.app.filepicker.utils;

import fm.breakout.app.filepicker.config.Configurations;

import java.io.File;
import java.util.regex.Matcher;

public class FileUtils {

    public static boolean toIgnoreFolder(String path, Configurations configs) {
        String parentDir = getParent(path);
        // The hidden test uses the parent folder's name, so for /a/.b/c.jpg it tests .b.
        if (configs.isIgnoreHiddenFile() && getName(parentDir).startsWith(".")) {
            return true;
        }
        if (configs.getIgnorePathMatchers() != null) {
            for (Matcher m : configs.getIgnorePathMatchers()) {
                // Each pattern must match the whole path, not just a part of it.
                if (m.reset(path).matches())
                    return true;
            }
        }
        if (configs.isIgnoreNoMediaDir()) {
            // For /a/b/c.jpg this checks /a/b, then /a, then /, and stops when the parent becomes
            // empty.
            while (!parentDir.isEmpty() && !new File(parentDir, ".nomedia").exists()) {
                parentDir = getParent(parentDir);
            }
            if (!parentDir.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static String getParent(String path) {
        int separatorIndex = path.lastIndexOf(File.separatorChar);
        int prefixLength = getPrefixLength(path);
        if (separatorIndex < prefixLength) {
            // For example, /a gives /, while / and a bare name like a give empty, which ends the
            // walk above.
            return prefixLength > 0 && path.length() > prefixLength ? path.substring(0, prefixLength) : "";
        } else {
            return path.substring(0, separatorIndex);
        }
    }

    private static String getName(String path) {
        int separatorIndex = path.lastIndexOf(File.separatorChar);
        int prefixLength = getPrefixLength(path);
        return separatorIndex < prefixLength ? path.substring(prefixLength)
                : path.substring(separatorIndex + 1);
    }

    private static int getPrefixLength(String path) {
        return path.length() != 0 && path.charAt(0) == '/' ? 1 : 0;
    }

}
