package fm.breakout.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fm.breakout.app.filepicker.utils.FilePickerProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Takes a picture with the system camera ("image_picker_option" 0) or picks one from the gallery
 * (1), crops it to the "aspect_ratio_x" : "aspect_ratio_Y" ratio around its centre when
 * "lock_aspect_ratio" is set, shrinks it to fit "max_width" x "max_height" when
 * "set_bitmap_max_width_height" is set, and writes it as a JPEG into the app's cache. The caller
 * gets the file's Uri in the "path" extra with RESULT_OK, or RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity {

    public static final int REQUEST_IMAGE_CAPTURE = 0;
    public static final int REQUEST_GALLERY_IMAGE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 7410;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).hide();

        // The camera or gallery is opened once; a screen recreated while it is open waits for its
        // result.
        if (savedInstanceState == null) {
            if (getIntent().getIntExtra("image_picker_option", -1) == REQUEST_IMAGE_CAPTURE) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    takeCameraImage();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                }
            } else {
                chooseImageFromGallery();
            }
        }
    }

    /**
     * The camera writes into a fixed file in the picker's cache folder, shared through the file
     * picker's provider.
     */
    private void takeCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FilePickerProvider.getUriForFile(this, new File(cacheFolder(this), "camera.jpg")));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    private void chooseImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeCameraImage();
            } else {
                Toast.makeText(getApplicationContext(), "Permission declined, please allow!", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            saveImage(Uri.fromFile(new File(cacheFolder(this), "camera.jpg")));
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            saveImage(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Crops and scales the picked image as the extras ask and hands the saved copy back. An image
     * that cannot be read cancels the pick.
     */
    private void saveImage(Uri source) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // A lock without a ratio keeps the picture's own ratio.
            int ratioX = getIntent().getIntExtra("aspect_ratio_x", 0);
            int ratioY = getIntent().getIntExtra("aspect_ratio_Y", 0);
            if (getIntent().getBooleanExtra("lock_aspect_ratio", false) && ratioX > 0 && ratioY > 0) {
                int width = bitmap.getWidth();
                int height = width * ratioY / ratioX;
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                    width = height * ratioX / ratioY;
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            if (getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
                int maxWidth = getIntent().getIntExtra("max_width", 1000);
                int maxHeight = getIntent().getIntExtra("max_height", 1000);
                if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                    float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
            }
            File file = new File(cacheFolder(this), System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent result = new Intent();
            result.putExtra("path", Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static File cacheFolder(Activity activity) {
        File folder = new File(activity.getCacheDir(), "camera");
        folder.mkdirs();
        return folder;
    }

    /**
     * Deletes the pictures this picker has saved; callers run it when their screen opens, after
     * the last pick has been uploaded.
     */
    public static void clearCache(Activity activity) {
        File[] files = cacheFolder(activity).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
