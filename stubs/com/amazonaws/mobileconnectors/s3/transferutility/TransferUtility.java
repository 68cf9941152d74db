// Stand-in for the AWS SDK's TransferUtility: there is no S3 here, so an upload copies the file
// to <store>/<bucket>/<key>, where the local API server serves it, and reports IN_PROGRESS with
// progress, then COMPLETED (or onError and FAILED) on the main thread. The store is the folder
// named by the system property breakout.s3.dir, by default breakout-s3 under java.io.tmpdir.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger lastId = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    public TransferObserver upload(String bucket, String key, File file, CannedAccessControlList cannedAcl) {
        return upload(bucket, key, file, new ObjectMetadata(), cannedAcl);
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata,
                                   CannedAccessControlList cannedAcl) {
        TransferObserver observer = new TransferObserver(lastId.incrementAndGet());
        File store = new File(System.getProperty("breakout.s3.dir",
                new File(System.getProperty("java.io.tmpdir"), "breakout-s3").getPath()));
        File target = new File(new File(store, bucket), key);
        // Posted, so that the listener the caller sets right after upload() hears every state.
        mainHandler.post(() -> copy(file, target, observer));
        return observer;
    }

    private static void copy(File file, File target, TransferObserver observer) {
        observer.stateChanged(TransferState.IN_PROGRESS);
        long total = file.length();
        long done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                observer.progressChanged(done, total);
            }
        } catch (IOException e) {
            observer.error(e);
            observer.stateChanged(TransferState.FAILED);
            return;
        }
        observer.stateChanged(TransferState.COMPLETED);
    }
}
