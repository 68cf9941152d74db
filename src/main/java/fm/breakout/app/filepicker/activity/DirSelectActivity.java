package fm.breakout.app.filepicker.activity;

import android.os.Environment;

import fm.breakout.app.filepicker.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file picker browsed folder by folder from the root of the external storage: the open
 * folder's subfolders come first, then its files that the configuration lets through. Tapping a
 * folder opens it and back goes up a level; tapping a file returns it as FilePickerActivity does.
 */
public class DirSelectActivity extends FilePickerActivity {
    File currentDir;

    @Override
    void loadFiles() {
        openDir(Environment.getExternalStorageDirectory());
    }

    private void openDir(File dir) {
        currentDir = dir;
        tvTitle.setText(dir.getPath());
        List<File> dirs = new ArrayList<>();
        List<File> shown = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (configs.isIgnoreHiddenFile() && child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.add(child);
                } else if (isShown(child) && !FileUtils.toIgnoreFolder(child.getPath(), configs)) {
                    shown.add(child);
                }
            }
        }
        dirs.addAll(shown);
        showFiles(dirs);
        rvFiles.scrollToPosition(0);
    }

    @Override
    void onFileClick(File file) {
        if (file.isDirectory()) {
            openDir(file);
        } else {
            super.onFileClick(file);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentDir != null && !currentDir.equals(Environment.getExternalStorageDirectory())) {
            openDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
