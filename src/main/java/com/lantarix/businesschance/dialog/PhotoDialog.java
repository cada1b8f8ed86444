/*
 * Bottom sheet offering three actions: take a photo with the system camera, pick existing pictures
 * in PictureChooseActivity, or cancel. Every click ends in dismiss(). For the camera, the target
 * file path is built first, handed to the listener, and then passed to the camera as its output
 * location, with request code 1 on the hosting Activity.
 */
package com.lantarix.businesschance.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantarix.businesschance.activity.PictureChooseActivity;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import java.io.File;

public class PhotoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * maxNum and choosedNum are only forwarded, as extras of the same names, to
     * PictureChooseActivity.
     */
    private int maxNum;
    private int choosedNum;
    private OnTakePhotoListener listener;

    public PhotoDialog(Context context, int maxNum, int choosedNum) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.maxNum = maxNum;
        this.choosedNum = choosedNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_picture);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        TextView takePhoto_tv = (TextView) findViewById(R.id.take_photo);
        takePhoto_tv.setOnClickListener(this);
        TextView select_tv = (TextView) findViewById(R.id.select);
        select_tv.setOnClickListener(this);
        TextView cancel_tv = (TextView) findViewById(R.id.cancel);
        cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // 拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 拍摄的图片保存到相册目录下的这个路径
                String photoPath = Utils.getAlbumFile(context)+"/IMG_"+System.currentTimeMillis()+".jpg";
                File file = new File(photoPath);
                // The listener gets the path before the camera starts, because with EXTRA_OUTPUT
                // set the camera writes the image to this file, so the caller needs the path to
                // find it.
                if (listener != null) {
                    listener.onTakePhoto(photoPath);
                }
                // The cast below needs the dialog to be built with an Activity context; the result
                // then comes to that Activity with request code 1.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                ((Activity) context).startActivityForResult(intent, 1);
                break;
            case R.id.select:
                // 选择
                Intent it = new Intent(context, PictureChooseActivity.class);
                it.putExtra("maxNum", maxNum);
                it.putExtra("choosedNum", choosedNum);
                // Started with startActivity, not for a result, so no request code is involved on
                // this path.
                context.startActivity(it);
                break;
        }
        // The cancel row reaches this line too, because it has no case of its own and only closes
        // the dialog.
        dismiss();
    }

    public void show(OnTakePhotoListener listener) {
        this.listener = listener;
        show();
    }

    public interface OnTakePhotoListener {
        void onTakePhoto(String path);

    }
}
