/*
 * Lets the user choose or take a photo and upload it together with an optional order number.
 * Tapping the image opens a photo dialog; the result comes back to onActivityResult. Request code
 * 102 gives a gallery content Uri, and 103 gives the camera capture Uri from CameraPicker. A
 * resolved path goes to an ImageSendTask on a new thread, with a fresh cache file path. The send
 * button needs imagePath to be non-empty, and this class only reads that field. A successful
 * upload ends the screen with RESULT_OK.
 */
package com.bravilia.qianbao.app.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.CameraPicker;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.StoragePaths;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.io.File;
import java.io.FileNotFoundException;

public class SendImageActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {

    View reShootingLayout;
    ImageView imageView;
    TextView sendButton;
    TextView hintView;
    /**
     * Path of the image to upload. The send button refuses to upload while it is empty, and
     * nothing in this class assigns it.
     */
    String imagePath;
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_image_activity);
    }

    @Override
    protected final void initView() {
        // getStringExtra returns null when the extra is absent; the upload then leaves
        // order_number out.
        orderNumber = getIntent().getStringExtra("order_number");

        reShootingLayout = findViewById(R.id.re_shooting);

        ((TextView) findViewById(R.id.titleview)).setText("店面付款返券");
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_icon).setVisibility(View.VISIBLE);

        findViewById(R.id.left_layout).setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.image1);
        sendButton  = (TextView) findViewById(R.id.sendBtn);
        hintView = ((TextView) findViewById(R.id.textView1));

        imageView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_send_image);
    }

    /**
     * 调用本地程序选择图片或调用本地相机拍照之后的回调
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here, before the loading dialog is shown.
        if (! (resultCode == RESULT_OK)) {
            return;
        }

        // 处理后的图片文件生成路径
        String cachePath = StoragePaths.getCacheDir() + "/" + System.currentTimeMillis() + ".jpg";
        // This dialog is dismissed below when no path resolves; otherwise it stays up while the
        // background task runs.
        getLoadingDialog().showMessage("处理中...");

        String actualPath = null;
        // 选择本地图片
        if (requestCode == 102 && resultCode == RESULT_OK && null != data) {
            Uri uri = data.getData();
            // 返回 uri 的话需要通过下面的步骤转换成文件路径
            String[] filePathColumn = {MediaColumns.DATA};
            // Request 102 returns a content Uri, and the file path is read from the DATA column of
            // the first row; a provider with no cursor, no row or no DATA column leaves it empty.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex != -1) {
                    actualPath = cursor.getString(columnIndex); // 图片所在的文件路径
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        // 拍摄新照片
        else if (requestCode == 103 && resultCode == RESULT_OK) {
            // A null capture Uri leaves actualPath empty, which leads to the failure toast below.
            if (CameraPicker.getInstance().createCaptureUri() != null) {
                actualPath = CameraPicker.getInstance().createCaptureUri().getPath();
            }
        }

        // Also catches request codes other than 102 and 103, since they set no path.
        if (TextUtils.isEmpty(actualPath)) {
            IconTitleToast.makeText(context, "发送图片失败", Toast.LENGTH_LONG).show();
            dismissLoadingDialog();
        } else {
            // The image is processed off the UI thread. The task gets the source path and a cache
            // path of the form <cacheDir>/<currentTimeMillis>.jpg, so each pick gets its own file
            // name.
            Thread imageTask = new Thread(new ImageSendTask(this, actualPath, cachePath));
            imageTask.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;

        case R.id.image1:
            // The photo dialog is built once on the first tap and shown again on later taps.
            if (dialog == null) {
                dialog = DialogHelper.showPhotoDialog(this);
            } else {
                dialog.show();
            }

            break;

        case R.id.sendBtn:
            if (TextUtils.isEmpty(imagePath)) {
                IconTitleToast.makeText(context, "请选择上传的图片", Toast.LENGTH_LONG).show();
                return;
            }
            // 执行上传图片任务
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(orderNumber)) {
                params.add("order_number", orderNumber);
            }
            try {
                File file = new File(imagePath);
                // If the file is missing, or put throws FileNotFoundException, the request is
                // still sent, only without the file part.
                if (file.exists()) {
                    params.put("file", file);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getLoadingDialog().showMessageRes(R.string.tips_msg_image_upload);
            // The response type 4 goes back to this activity's onSuccessful or onFailure.
            HttpClient.send(params, new ResponseHandler(this, ApiUrls.customer_upload_user_score_images, 4, null, new PlainTextParser(this), this));
            break;

        }
    }

    /**
     * Kept so that onPause can dismiss the photo dialog while it is showing.
     */
    private Dialog dialog;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccessful(ApiResponse rsp) {
        dismissLoadingDialog();
        // RESULT_OK tells the calling screen that the upload succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailure(ApiResponse rsp) {
        dismissLoadingDialog();
        // A failure with an empty message only dismisses the loading dialog.
        if (!TextUtils.isEmpty(rsp.errorMsg)) {
            IconTitleToast.makeText(context, rsp.errorMsg, Toast.LENGTH_LONG).show();
        }
    }
}
