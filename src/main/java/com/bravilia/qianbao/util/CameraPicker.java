/*
 * Launches the system gallery picker or the camera for a photo, tagging the results with request
 * codes 102 and 103 for the activity's onActivityResult. Capture goes through a lazily created
 * singleton because it keeps a timestamp. That timestamp names the camera's output file in a temp
 * folder under the cache directory, which is created on demand.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class CameraPicker {

    private static CameraPicker instance = null;
    /**
     * Set at the start of capture before createCaptureUri is called; while it is still 0 the file
     * name is 0.jpg.
     */
    private long captureTime = 0;

    private CameraPicker() {

    }

    public static synchronized CameraPicker getInstance() {
        if (null == instance) {
            instance = new CameraPicker();
        }
        return instance;
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 102);
    }

    public final void capture(Activity activity) {
        try {
            captureTime = System.currentTimeMillis();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createCaptureUri());
            activity.startActivityForResult(cameraIntent, 103);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final Uri createCaptureUri() {
        String path = StoragePaths.getCacheDir();
        String tmpDirPath = path + File.separator + "temp";
        File captureDir = new File(tmpDirPath);
        if (!captureDir.exists()) {
            captureDir.mkdirs();
        }

        File tmpFile = new File(captureDir, String.valueOf(captureTime) + ".jpg");
        return Uri.fromFile(tmpFile);
    }

}
