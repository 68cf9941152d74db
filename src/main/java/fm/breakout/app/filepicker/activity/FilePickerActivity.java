/*
 * Lists matching files in a three-column grid. onCreate reads the configuration and builds the
 * grid, then either asks for read permissions or goes straight to loadFiles. loadFiles walks the
 * storage on a worker thread through collect, which keeps only what isShown accepts, and hands the
 * result to showFiles on the UI thread. FileAdapter draws tiles from the shared files list, and a
 * tap goes to onFileClick. DirSelectActivity overrides loadFiles and onFileClick and reuses
 * showFiles and isShown to browse one folder at a time.
 */
package fm.breakout.app.filepicker.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.filepicker.config.Configurations;
import fm.breakout.app.filepicker.model.MediaFile;
import fm.breakout.app.filepicker.utils.FileUtils;
import fm.breakout.app.filepicker.utils.TimeUtils;
import fm.breakout.app.filepicker.view.DividerItemDecoration;
import fm.breakout.app.filepicker.view.SquareImage;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Lists, as a grid, every file of the external storage that the "CONFIGS" extra (a
 * Configurations) lets through: documents, images, audio and video each by its switch, only the
 * given suffixes when there are any, hidden and ".nomedia" folders skipped when asked. Tapping a
 * file returns RESULT_OK with an ArrayList of one MediaFile under "MEDIA_FILES".
 */
public class FilePickerActivity extends AppCompatActivity {
    /**
     * Checked in onRequestPermissionsResult, so results of any other request are ignored there.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 7411;

    ImageView iv_back;
    TextView tvTitle, tvEmpty;
    RecyclerView rvFiles;
    LoadingDialog loadingDialog;
    Configurations configs;
    /**
     * Shared with FileAdapter and changed only by showFiles on the UI thread. The adapter reads it
     * by position, so it must never change off that thread.
     */
    final List<File> files = new ArrayList<>();
    FileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        Objects.requireNonNull(getSupportActionBar()).hide();
        loadingDialog = new LoadingDialog(this);
        // The extra must be present, because every later step, starting with the permission
        // choice, reads configs.
        configs = getIntent().getParcelableExtra("CONFIGS");

        iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tvTitle);
        tvEmpty = findViewById(R.id.tvEmpty);
        rvFiles = findViewById(R.id.rvFiles);
        iv_back.setOnClickListener(view -> onBackPressed());

        rvFiles.setLayoutManager(new GridLayoutManager(this, 3));
        // Turns 8 dp into pixels before passing it on; at a density of 2.5 that gives 20 px.
        rvFiles.addItemDecoration(new DividerItemDecoration((int) (8 * getResources().getDisplayMetrics().density), 3));
        fileAdapter = new FileAdapter(this);
        rvFiles.setAdapter(fileAdapter);

        // From API 33 each kind of media has its own read permission, asked for the kinds shown;
        // the image one stands for storage access to documents, as the chat screens ask.
        List<String> permissions = new ArrayList<>();
        // Below API 33, the single storage permission covers every kind of file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            if (configs.isShowImages() || configs.isShowFiles()) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (configs.isShowVideos()) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
            if (configs.isShowAudios()) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
        }
        // All of the permissions must be held. If the list is empty, which happens on API 33+ when
        // every show switch is off, this stays true and files load without asking.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // When checkPermission is false, loading starts even without permission. collect then
        // treats any folder it cannot read as empty.
        if (configs.isCheckPermission() && !granted) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_STORAGE_PERMISSION);
        } else {
            loadFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array counts as declined, and so does any single denial; either way
            // the screen closes.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                loadFiles();
            } else {
                Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Walks the whole external storage off the main thread and shows what it found.
     */
    void loadFiles() {
        // Shown on the UI thread before the walk starts, and cancelled in the same UI post that
        // shows the list.
        loadingDialog.showLoadingDialog();
        new Thread(() -> {
            // Built only by the worker thread and handed over whole once the walk ends, so the
            // shared files list is never touched off the UI thread.
            List<File> found = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), found);
            runOnUiThread(() -> {
                showFiles(found);
                loadingDialog.cancelLoading();
            });
        }).start();
    }

    /**
     * Depth-first: each subfolder's files are added where that folder falls in the sorted order of
     * its parent.
     */
    private void collect(File dir, List<File> found) {
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that cannot be read, and that folder then adds
        // nothing.
        if (children == null) {
            return;
        }
        // File.compareTo orders by path, which is case-sensitive on Android, so "Zoo.jpg" comes
        // before "apple.jpg".
        Arrays.sort(children);
        for (File child : children) {
            // This also applies to folders, so a hidden folder's whole subtree is skipped without
            // being entered.
            if (configs.isIgnoreHiddenFile() && child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, found);
            } else if (isShown(child) && !FileUtils.toIgnoreFolder(child.getPath(), configs)) {
                found.add(child);
            }
        }
    }

    void showFiles(List<File> list) {
        files.clear();
        files.addAll(list);
        // Rebinds every tile, because the list is replaced wholesale rather than edited.
        fileAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the configuration lists this file: its suffix when suffixes are given, then its
     * kind, told from the MIME type of its name.
     */
    boolean isShown(File file) {
        String name = file.getName().toLowerCase();
        // A null array skips the suffix test. An empty array leaves match false for every name, so
        // nothing is listed. With {"PDF"}, "Report.PDF" becomes "report.pdf", which ends with
        // ".pdf" and passes.
        if (configs.getSuffixes() != null) {
            boolean match = false;
            for (String suffix : configs.getSuffixes()) {
                match |= name.endsWith("." + suffix.toLowerCase());
            }
            if (!match) {
                return false;
            }
        }
        // A file that passes the suffix test is then judged by its kind. "photo.jpg" gives
        // "image/jpeg" and follows isShowImages, while an unknown ending gives "" and falls to
        // isShowFiles.
        String type = mimeType(file);
        if (type.startsWith("image/")) {
            return configs.isShowImages();
        } else if (type.startsWith("video/")) {
            return configs.isShowVideos();
        } else if (type.startsWith("audio/")) {
            return configs.isShowAudios();
        }
        return configs.isShowFiles();
    }

    private static String mimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // Returning "" instead of null lets callers use startsWith without a null check.
        return type == null ? "" : type;
    }

    void onFileClick(File file) {
        ArrayList<MediaFile> mediaFiles = new ArrayList<>();
        mediaFiles.add(new MediaFile(file.getName(), file.getPath()));
        Intent intent = new Intent();
        // Always a list of one, the tapped file, with its name and full path.
        intent.putParcelableArrayListExtra("MEDIA_FILES", mediaFiles);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * One tile a file or folder: a thumbnail for images and videos, a plain shape for folders and
     * other files, the name, and the length of audio and video.
     */
    class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {
        private final Context context;

        FileAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(context).inflate(R.layout.file_picker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            File file = files.get(position);
            String type = mimeType(file);
            holder.tvName.setText(file.getName());
            // Holders are reused, so the duration is cleared first; otherwise a recycled tile
            // would keep the previous file's length.
            holder.tvDuration.setText("");
            if (file.isDirectory()) {
                // Clearing Glide first stops a load still pending from the tile's previous file
                // from replacing the folder icon.
                Glide.with(context).clear(holder.ivThumb);
                holder.ivThumb.setImageResource(R.drawable.file_picker_folder);
            } else if (type.startsWith("image/") || type.startsWith("video/")) {
                // Glide takes a frame for videos as well. If loading fails, the generic file icon
                // is shown instead.
                Glide.with(context).load(file).centerCrop().error(R.drawable.file_picker_file).into(holder.ivThumb);
            } else {
                Glide.with(context).clear(holder.ivThumb);
                holder.ivThumb.setImageResource(R.drawable.file_picker_file);
            }
            if (type.startsWith("video/") || type.startsWith("audio/")) {
                try {
                    // The finally block releases the retriever even when setDataSource throws.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String duration;
                    try {
                        retriever.setDataSource(file.getPath());
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    } finally {
                        retriever.release();
                    }
                    // The duration is in milliseconds. If the metadata has none, parseLong throws,
                    // the catch below takes it, and the duration stays blank.
                    holder.tvDuration.setText(TimeUtils.getDuration(Long.parseLong(duration)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Goes through onFileClick, which subclasses may override, so in DirSelectActivity a
            // tap on a folder opens it rather than returning it.
            holder.itemView.setOnClickListener(view -> onFileClick(file));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class FileHolder extends RecyclerView.ViewHolder {
            SquareImage ivThumb;
            TextView tvName, tvDuration;

            FileHolder(View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.ivThumb);
                tvName = itemView.findViewById(R.id.tvName);
                tvDuration = itemView.findViewById(R.id.tvDuration);
            }
        }
    }
}
