/*
 * Hands out content URIs for files through a FileProvider whose authority is the package name plus
 * a fixed suffix, which must match the authority this provider is declared under.
 */
package fm.breakout.app.filepicker.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FilePickerProvider extends FileProvider {
    private static final String FILE_PROVIDER = ".filepicker.provider";

    public FilePickerProvider() {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + FILE_PROVIDER;
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, getAuthority(context), file);
    }
}
