/*
 * Collects a real name, an ID number and one photo, then uploads them as a signed multipart form.
 * The photo comes from the camera (request code 1) or the gallery (request code 2).
 * onActivityResult sends either path to startPhotoZoom, then stores the UCrop result in croppedUri
 * and previews it. The two text watchers and the crop result recolour the submit button once name,
 * number and croppedUri are all present. The button stays clickable, so onClick repeats the checks
 * before uploadPersonalInfo runs, and croppedUri is the state all these steps share.
 */
package com.tordevia.tangshan.activity.monthly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.util.AppConfig;
import util.FileUtil;
import app.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.bean.qrcode.QrCommonResponse;
import com.tordevia.tangshan.view.SelectPhotoTypeBottomDialog;
import com.tordevia.tangshan.view.SelectPhotoTypeOnClickListener;
import com.yalantis.ucrop.UCrop;

import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;

import com.tordevia.tangshan.R;

import okhttp3.Call;

import java.io.File;
import java.util.HashMap;

import request.FormRequestBuilder;

import request.HttpBuilder;

public class UploadPersonalInfo extends BaseTotalBarActivity implements View.OnClickListener {

    public TextView clickPhotoText;

    public ImageView photo1Image;
    public ImageView photo2Image;

    public Button submitButton;

    public EditText nameEdit;
    public EditText noEdit;

    public Context context;

    /**
     * Set by takeCameraPhoto before the camera starts and read back in onActivityResult to locate
     * the captured file.
     */
    public Uri cameraUri;
    public File photoFile;

    /**
     * The camera writes this file and the crop "crop_" + this name, so a new camera photo leaves
     * the last crop as it is; each crop overwrites the earlier crop.
     */
    public String photoFileName = "idCard_photo.jpg";

    /**
     * Path of the image about to be cropped, taken from photoFile, the camera Uri or the gallery
     * lookup.
     */
    public String photoPath = "";

    /**
     * Null until a crop succeeds. Once set, it is one of the three conditions for the active
     * submit colour and is required by onClick and the upload.
     */
    public Uri croppedUri = null;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_personal_info;
    }

    @Override
    public void initView() {
        context = this;
        setToolbarTitle(getString(R.string.input_personal_info));
        nameEdit = (EditText) findViewById(R.id.et_user_name);
        noEdit = (EditText) findViewById(R.id.et_user_no);
        photo1Image = (ImageView) findViewById(R.id.im_photo_1);
        photo2Image = (ImageView) findViewById(R.id.im_photo_2);
        submitButton = (Button) findViewById(R.id.btn_submit);
        clickPhotoText = (TextView) findViewById(R.id.tv_click_photo);
        clickPhotoText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Each watcher checks its own new text together with the other trimmed field and
        // croppedUri. Only colours change here, never whether the button can be clicked.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String idNo = noEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(idNo) && croppedUri != null) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                    submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
                }
            }
        });

        noEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(name) && croppedUri != null) {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                    submitButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                    submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file;
        // From API 24 on, cameraUri is a FileProvider content Uri whose path is not a file path,
        // so the path comes from photoFile. Below that, cameraUri is a file Uri whose encoded path
        // is the file itself.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= 24) {
                photoPath = String.valueOf(photoFile);
            } else {
                photoPath = cameraUri.getEncodedPath();
            }
            file = new File(photoPath);
            // Whichever source gave the path, the crop works on a file Uri built from it.
            startPhotoZoom(Uri.fromFile(file));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {               //读取相册缩放图片
            // The gallery result arrives as a Uri, and FileUtil.getPath gives the path that is
            // wrapped again as a file Uri.
            photoPath = FileUtil.getPath(this, data.getData());
            file = new File(photoPath);
            startPhotoZoom(Uri.fromFile(file));
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // Only a successful crop sets croppedUri. A cancelled camera, gallery or crop matches
            // no branch and leaves the earlier crop and preview in place.
            croppedUri = UCrop.getOutput(data);
            Glide.with(this)
                    .load(croppedUri)
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .into(photo1Image);
            // After a crop the preview shows in the first image view and the second is hidden.
            photo2Image.setVisibility(View.GONE);
            String name = nameEdit.getText().toString().trim();
            String idNo = noEdit.getText().toString().trim();
            // croppedUri is already set here, so only the two fields decide the colour, the same
            // rule the watchers apply.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNo)) {
                submitButton.setBackgroundColor(getResources().getColor(R.color.title_background_1));
                submitButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                submitButton.setBackgroundColor(getResources().getColor(R.color.line_color));
                submitButton.setTextColor(getResources().getColor(R.color.text_input_cardNo));
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.tv_click_photo == id) {
            new SelectPhotoTypeBottomDialog(context, new SelectPhotoTypeOnClickListener() {
                @Override
                public void takePhoto(SelectPhotoTypeBottomDialog dialog) {
                    dialog.dismiss();
                    takeCameraPhoto();
                }

                @Override
                public void getPhoto(SelectPhotoTypeBottomDialog dialog) {
                    dialog.dismiss();
                    takePicture();
                }
            }).show();
        }
        // Checks run in the order name, number, photo and stop at the first missing one with its
        // own toast. Both fields are trimmed, so whitespace alone counts as empty.
        if (R.id.btn_submit == id) {
            String name = nameEdit.getText().toString().trim();
            String idNo = noEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showLongText(context, getString(R.string.input_user_name));
                return;
            }
            if (TextUtils.isEmpty(idNo)) {
                ToastUtil.showLongText(context, getString(R.string.input_user_no));
                return;
            }
            if (croppedUri == null || TextUtils.isEmpty(croppedUri.getPath())) {
                ToastUtil.showLongText(context, getString(R.string.please_upload_photo));
                return;
            }
            uploadPersonalInfo(name, idNo);
        }
    }

    private void takeCameraPhoto() {
        // The file sits at the root of external storage under photoFileName, so each capture
        // replaces the previous one.
        photoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + photoFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //FileProvider的authority需要和AndroidManifest.xml中的一致
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 on, the file is exposed as a content Uri through FileProvider with a
            // read-permission flag; below that a plain file Uri is passed.
            cameraUri = FileProvider.getUriForFile(this, "com.tordevia.nfc.ts", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(photoFile);
        }
        // EXTRA_OUTPUT tells the camera where to write the image, and onActivityResult reads that
        // file for request 1 rather than the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 1);
    }

    private void takePicture() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Crops to a square no larger than 500 by 500 pixels, writing over the earlier crop.
     */
    public final void startPhotoZoom(Uri uri) {
        // UCrop reports back through onActivityResult under UCrop.REQUEST_CROP, where croppedUri
        // is set.
        UCrop.of(uri, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), "/crop_" + photoFileName)))
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .start(UploadPersonalInfo.this);
    }

    /**
     * Sends the session's userId, cityId and userPhone with the entered name and number and
     * is_check "0", signed with the current time. croppedUri must be non-null, which onClick
     * checks first.
     */
    public void uploadPersonalInfo(String name, String no) {
        showLoading();
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("userPhone", AppConfig.userPhone);
        params.put("realName", name);
        params.put("realIdno", no);
        params.put("is_check", "0");
        HashMap<String, String> signParams = RequestSigner.getInstance().signParams(timestamp, params);
        File file;
        // The upload sends the last crop, the one the preview shows, under the fixed file name.
        file = new File(croppedUri.getPath());
        ((FormRequestBuilder) HttpBuilder
                .post()
                .setUrl(ApiUrls.upload))
                .setParams(signParams)
                .addFile("file", photoFileName, file)
                .build().execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int responseCode) {
                // A network failure leaves the form as entered, with loading dismissed, so the
                // user can submit again.
                dismissLoading();
                ToastUtil.showLongText(context, getString(R.string.service_abnormal));
            }

            @Override
            public void onContent(String content) {
                dismissLoading();
                QrCommonResponse response = new Gson().fromJson(content, QrCommonResponse.class);
                // State 200 shows a toast that the upload awaits review and closes the screen. Any
                // other state shows a failure toast and keeps the form open for another attempt.
                if (response.getState() == 200) {
                    ToastUtil.showLongText(context, "上传成功，请等待工作人员审核。");
                    finish();
                } else {
                    ToastUtil.showLongText(context, "上传失败，请重新上传。");
                }
            }
        });
    }
}
