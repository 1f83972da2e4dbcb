/*
 * Screen with a back icon and an image; a tap on the image decodes the R.mipmap.ewm resource and
 * stores it in the device gallery through saveImageToGallery. saveImageToGallery writes the bitmap
 * to a timestamp-named JPEG under Constants.PICTURE_PATH, registers that file with MediaStore and
 * broadcasts a media scan for it. A network state of -1 opens LoginActivity with isNet set to 2.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class AttentionActivity extends BaseActivity {
    @BindView(R.id.attention_bc)
    ImageView attentionBc;
    @BindView(R.id.attention_finish)
    ImageView productFinish;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // ButterKnife fills the two @BindView fields from the current layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TouchUtils.setTouchDelegate(productFinish, 200);
        //返回
        productFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //保存图片
        attentionBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is decoded from app resources again on every tap.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ewm);
                saveImageToGallery(AttentionActivity.this,bitmap);
                ToastUtils.showShort("二维码已保存到图库");
            }
        });
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void onNetChanged(int netState) {
        // Only -1 is acted on; other states are ignored.
        if (netState == -1){
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("isNet",2);
            startActivity(intent);
        }
    }

    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String storePath = Constants.PICTURE_PATH;
        FileUtils.createOrExistsDir(storePath);
        // Millisecond timestamp names keep successive saves from overwriting each other, unless
        // two saves land in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(new File(storePath),fileName);
        FileUtils.saveBitmapToFile(bmp,file);
        // 其次把文件插入到系统图库
        try {
            // insertImage adds the file to the media store with fileName as its title; a
            // FileNotFoundException here is only printed, and the scan broadcast below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
