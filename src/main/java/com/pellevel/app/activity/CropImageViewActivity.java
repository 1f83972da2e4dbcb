/*
 * Lets the user crop an image read from a file path passed in the "url" extra. The user can rotate
 * it, reset the crop rectangle, or confirm the crop. Confirming starts an asynchronous crop, and
 * its result comes back through onCropImageComplete. A usable result is posted on the default
 * EventBus as an EventBean with id 1027, carrying the CropResult, and then the screen closes.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CropImageViewActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private LinearLayout ll_crop_rotate;
    private LinearLayout ll_crop_reset;
    private LinearLayout ll_crop_ok;
    private CropImageView iv_cropView;
    /**
     * Read from the "type" extra, which start() never sets, so launches through start() leave it
     * at 0.
     */
    private int mType;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, CropImageViewActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cropimage;
    }

    @Override
    public void onNetChanged(int netstate) {

    }

    @Override
    public void initViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_cropView = (CropImageView) findViewById(R.id.iv_cropView);
        ll_crop_rotate = (LinearLayout) findViewById(R.id.ll_crop_rotate);
        ll_crop_reset = (LinearLayout) findViewById(R.id.ll_crop_reset);
        ll_crop_ok = (LinearLayout) findViewById(R.id.ll_crop_ok);
    }

    @Override
    public void initListener() {
        rl_back.setOnClickListener(this);
        ll_crop_ok.setOnClickListener(this);
        ll_crop_reset.setOnClickListener(this);
        ll_crop_rotate.setOnClickListener(this);
        iv_cropView.setOnSetImageUriCompleteListener(this);
        iv_cropView.setOnCropImageCompleteListener(this);
    }

    @Override
    public void initData() {
        tv_title.setText("裁剪图片");
        mType = getIntent().getIntExtra("type", 0);
        String url = getIntent().getStringExtra("url");
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // in that case the crop view gets a null bitmap.
        iv_cropView.setImageBitmap(BitmapFactory.decodeFile(url));
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_crop_reset:
                iv_cropView.resetCropRect();
                break;
            case R.id.ll_crop_rotate:
                // Each tap turns the image another 90 degrees, so four taps bring it back to its
                // starting orientation.
                iv_cropView.rotateImage(-90); //单位:度
                break;
            case R.id.ll_crop_ok:
                // This call does not return the crop; the result arrives later through
                // onCropImageComplete, which this activity registered in initListener.
                iv_cropView.getCroppedImageAsync(); //异步
                break;

        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {

    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        handleCropResult(result);
    }

    //异步回调
    private void handleCropResult(CropImageView.CropResult result) {
        if (result == null) {
            ToastUtils.showShort("裁剪失败，请重试");
            return;
        }
        // A result with neither a URI nor a bitmap has nothing to pass on, so it is treated the
        // same as a missing result.
        if (result.getUri() == null && result.getBitmap() == null) {
            ToastUtils.showShort("裁剪失败，请重试");
            return;
        }
        ToastUtils.showShort("裁剪成功");
        EventBean bean = new EventBean();
        bean.setEventId(1027);
        // The whole CropResult is posted, so subscribers must check event id 1027 and read the URI
        // or bitmap from it themselves.
        bean.setData(result);
        EventBus.getDefault().post(bean);
        // The screen closes only on success; on failure it stays open so the user can try again.
        finish();
    }
}
