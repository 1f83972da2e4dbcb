/*
 * About-the-product screen. ButterKnife binds its views and routes clicks on seven of them to
 * onViewClicked. Those clicks open a web page, copy the official-account name to the clipboard and
 * offer to open the messaging client, save a bundled QR image to the gallery, open the terms
 * screen, or count taps on the icon for a hidden debug dialog. initData sets the title, registers
 * the IWXAPI instance that the follow dialog uses later, and shows a stored about text when there
 * is one.
 */
package com.pellevel.app.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codingending.popuplayout.PopupLayout;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.core.Constants;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;
import com.pellevel.app.view.dialog.GlobalAlertDialogTool;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 描述：关于产品
 */
public class ProductActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.product_hz)
    LinearLayout productHz;
    @BindView(R.id.product_gzh)
    LinearLayout productGzh;
    @BindView(R.id.product_bc)
    ImageView productBc;
    @BindView(R.id.product_service)
    TextView productService;
    @BindView(R.id.product_ys)
    TextView productYs;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_about)
    TextView tv_about;

    private IWXAPI api;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    public void initViews() {
        // bind fills every @BindView field and attaches the @OnClick handler, so the fields can be
        // used only after this point. Because clicks are wired here, initListener and processClick
        // stay empty.
        ButterKnife.bind(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        tv_title.setText("关于产品");
        // api has to exist before followPublicNoDialog calls isWXAppInstalled on it.
        regToWx();

        TouchUtils.setTouchDelegate(rl_back, 200);

        String aboutStr = SspPrefUtils.getString("app_about", "");
        // When no about text is stored, the layout's own text stays, since an empty string counts
        // as absent.
        if (!TextUtils.isEmpty(aboutStr)) {
            tv_about.setText(SspPrefUtils.getString("app_about", ""));
        }
    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public void onNetChanged(int netStatus) {

    }

    @OnClick({R.id.rl_back, R.id.product_hz, R.id.product_gzh
            , R.id.product_bc, R.id.product_service, R.id.product_ys, R.id.iv_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.product_hz:
                H5PayActivity.intoSspCommonWeb(this,
                        "http://www.reading-app.example", getResources().getString(R.string.app_name), 1);
                break;
            case R.id.product_gzh:

                // The name is copied before the dialog appears, so it is already on the clipboard
                // whichever button the user picks.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText("示例阅读");
                followPublicNoDialog();
                break;
            case R.id.product_bc:
                // The bundled QR image is decoded from resources on every tap and written out as a
                // new file each time.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ewm);
                saveImageToGallery(this, bitmap);
                ToastUtils.showShort("二维码已保存到图库");

                break;
            case R.id.product_service:
                gotoTerms(2);
                break;
            case R.id.product_ys:
                gotoTerms(1);
                break;
            case R.id.iv_icon:
                // Hidden debug entry, active only when the channel meta-data value is "test". The
                // 2000 ms window is measured from firstTime, the first tap of a run, not from the
                // previous tap. For example, taps at 0, 400, 800, 1200 and 1600 ms give times 1 to
                // 5; the fifth tap opens the dialog and resets times to 0.
                String name = DeviceUtil.getMetaDataStringValue("UMENG_CHANNEL");
                if ("test".equals(name)) {
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime > 2000) {
                        firstTime = secondTime;//当点击间隔大于2000毫秒时，重新记时
                        times = 1;
                    } else {
                        times++;
                        if (times > 4) {
                            times = 0;
                            GlobalAlertDialogTool.getInstance().showDebugDialog(mActivity);
                        }
                    }
                }

                break;
        }
    }

    /**
     * State for the icon tap counter, kept across clicks. firstTime starts at 0, so the first tap
     * always starts a new run.
     */
    private int times;
    private long firstTime;

    // type：1 隐私，2 协议
    private void gotoTerms(int i) {
        Intent intent = new Intent(this, TermsActivity.class);
        Logger.e(i + "");
        intent.putExtra("type", i);
        startActivity(intent);
    }

    /**
     * Writes the bitmap under PICTURE_PATH, creating the directory if needed, to a file named
     * after the current time in milliseconds. It then inserts the file into MediaStore and
     * broadcasts a media scan for it. A FileNotFoundException from the insert is only printed, and
     * the scan broadcast is still sent.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        FileUtils.createOrExistsDir(Constants.PICTURE_PATH);
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(new File(Constants.PICTURE_PATH), fileName);
        FileUtils.saveBitmapToFile(bmp, file);

        try {
            //插入系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知系统图库刷新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }


    /**
     * 注册到微信
     */
    private void regToWx() {
        // The true flag turns on the SDK's signature check; the same app id is then registered
        // with the client.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * 关注公众号dialog
     */
    private void followPublicNoDialog() {
        View publicNoDialog = View.inflate(this, R.layout.dialog_follow_publicno, null);

        // The popup is centred with rounded corners, and each of its two buttons dismisses it
        // first.
        PopupLayout popupLayout = PopupLayout.init(this, publicNoDialog);
        TextView tvOk = (TextView) publicNoDialog.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) publicNoDialog.findViewById(R.id.tv_cancel);
        popupLayout.setUseRadius(true);
        popupLayout.setWidth(260, true);
        popupLayout.show(PopupLayout.POSITION_CENTER);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                //判断是否安装了微信客户端
                if (api.isWXAppInstalled()) {
                    Intent intent = new Intent();
                    // Opens the client's launcher activity by explicit component in a new task.
                    // The isWXAppInstalled check keeps this from being started when the client is
                    // absent.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("您还未安装微信客户端");
                }


            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.dismiss();
            }
        });
    }
}
