/*
 * Screen that hosts a barcode/QR scanner and acts on the decoded text in one of two modes, chosen
 * by the "iswebQr" intent extra. In book mode (extra true) the scanned text is posted on the
 * default EventBus and the screen closes. Otherwise the text is treated as a server link and
 * requested over OkHttp with the stored token; the JSON reply decides whether to save the device
 * id, open a result screen, or offer a purchase dialog. BaseActivity's hooks set up views,
 * listeners and scanner options, and clicks arrive through processClick.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.pellevel.app.R;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.net.Api;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.view.RxDialogSureCancel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 说明:扫描二维码界面
 */
public class ScannerActivity extends BaseActivity implements OnScannerCompletionListener {

    private static final String TAG = "ScannerActivity";
    private static final long VIBRATE_DURATION = 200L;
    private ScannerView mScannerView;
    private TextView btn_flash, tv_look;
    private ImageView iv_back, iv_qr_next;
    /**
     * Fallback purchase page, opened by both btn_flash and the dialog's confirm button whenever
     * the "weburl" preference is empty.
     */
    String url = "https://item.taobao.com/item.htm?spm=a1z10.1-c-s.w4004-21619375264.2.52d2947beRai80&id=593322784139";

    /**
     * Adds no extras, so "isGuide" and "iswebQr" both read false: device-binding mode with no
     * guide overlay.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScannerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_look = (TextView) findViewById(R.id.tv_look);
        mScannerView = (ScannerView) findViewById(R.id.scanner_view);
        btn_flash = (TextView) findViewById(R.id.btn_flash);
        initGuide();
    }

    /**
     * iv_qr_next is looked up and given a listener only when "isGuide" is true, so its case in
     * processClick can fire only while the guide overlay is visible.
     */
    private void initGuide() {
        boolean guide = getIntent().getBooleanExtra("isGuide", false);
        if (guide) {
            View include = findViewById(R.id.guide_qr);
            iv_qr_next = (ImageView) findViewById(R.id.iv_qr_next);
            iv_qr_next.setOnClickListener(this);
            include.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mScannerView.setOnScannerCompletionListener(this);
        btn_flash.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Same extra that onScannerCompletion reads later; book mode hides tv_look, which opens
        // AttentionActivity.
        boolean iswebQr = getIntent().getBooleanExtra("iswebQr", false);
        if (iswebQr) {
            mScannerView.setDrawText("请扫描绘本封底的ISBN条形码", true);
            tv_look.setVisibility(View.GONE);
        } else {
            mScannerView.setDrawText("请扫描辅助设备底部二维码激活使用，若没有设备请点击右上角关注官方公众号", true);
        }
        mScannerView.setMediaResId(R.raw.beep);//设置扫描成功的声音
        mScannerView.isShowResThumbnail(false);//是否显示扫描成功后的缩略图
        mScannerView.isScanFullScreen(false);//是否全屏扫描
        mScannerView.isHideLaserFrame(false);//是否隐藏扫码框

        mScannerView.setLaserLineResId(R.mipmap.wx_scan_line);//设置扫描头的图片

    }

    @Override
    public void processClick(View v) {
        // btn_flash opens the purchase web page here; a non-empty stored "weburl" takes precedence
        // over the url field.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_flash:
                if (TextUtils.isEmpty(SspPrefUtils.getString("weburl", ""))) {
                    H5PayActivity.intoSspCommonWeb(this, url);
                } else {
                    H5PayActivity.intoSspCommonWeb(this, SspPrefUtils.getString("weburl", ""));
                }
                break;
            case R.id.tv_look:
                Intent intent = new Intent(this, AttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_qr_next:
                // Posts an EventBean with code 1001 and empty text to any subscriber, then closes
                // the screen.
                EventBus.getDefault().post(new EventBean(1001, ""));
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        // The scanner view is resumed here and paused in onPause, so it follows the activity's
        // visible lifetime.
        mScannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mScannerView.onPause();
        super.onPause();
    }

    /**
     * 返回扫码结果
     *
     * @param rawResult   原始数据
     * @param parsedResult 解析后的数据
     * @param barcode      缩略图
     */
    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // Vibrates for VIBRATE_DURATION (200 ms) on every completion, including ones where nothing
        // usable was decoded.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);//震动200毫秒
        // A null rawResult or empty display text shows a toast and closes the screen.
        if (rawResult != null && !TextUtils.isEmpty(parsedResult.getDisplayResult())) {

            String result = parsedResult.getDisplayResult();
            boolean iswebQr = getIntent().getBooleanExtra("iswebQr", false);
            if (iswebQr) {
                EventBus.getDefault().post(new EventBean(1022, result));
                finish();
            } else {
                //绑定设备
                bindDeviceId(result);
            }

        } else {
            ToastUtils.showShort("未发现二维码");
            finish();
        }
    }

    /**
     * 具体绑定操作
     * @param result Url
     */
    private void bindDeviceId(String result) {
        // The request carries the user's token, so only a link to the app's own server is followed.
        if (TextUtils.isEmpty(result) || !result.contains("http")
                || !TextUtils.equals(Uri.parse(result).getHost(), Uri.parse(Api.API_BASE_URL).getHost())) {
            // For example, a bare ISBN number (no "http") or a link whose host differs from
            // API_BASE_URL's host stops here with a toast; no request is sent and the activity is
            // not finished.
            ToastUtils.showShort("扫描失败,请重试");
            return;
        }

        // The loading dialog shown here is dismissed on the UI thread by every callback path
        // below.
        loadingDailogShow();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("XX-Api-Version", "v1")
                .addHeader("XX-Version-Code", "8")
                .addHeader("XX-Device-Type", "android")
                .addHeader("XX-Token", SspPrefUtils.getString("token", ""))
                .addHeader("XX-App-Version", DeviceUtil.getAppVersionName())
                .url(result + "&source=app")
                .get().build();
        // enqueue delivers callbacks on a background thread, hence every UI step below is wrapped
        // in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any network failure opens the result screen with status 0 and a fixed failure
                // text, then closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogDismiss();
                        QRResulttActivity.start(mActivity, 0,"激活失败！");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread before switching threads. Non-2xx
                // responses also reach this path and are parsed like any other reply.
                final String content = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialogDismiss();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(content);
                            // On code 1 the device id is saved together with type "2" only if it
                            // is non-empty, and the server's msg is shown with status 1. A missing
                            // key throws and falls to the catch below.
                            if (object.getInt("code") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                if (!TextUtils.isEmpty(data.getString("deviceid"))) {
                                    SspPrefUtils.setString("deviceid", data.getString("deviceid"));
                                    SspPrefUtils.setString("type", "2");
                                }
                                QRResulttActivity.start(mActivity, 1,object.getString("msg"));
                                finish();
                            }else if(object.getString("msg").contains("该设备已被他人绑定")){
                                DiyDialog(object.getString("msg"));
                            }else{
                                QRResulttActivity.start(mActivity, 0,object.getString("msg"));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            QRResulttActivity.start(mActivity, 0,"解析失败！");
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Confirm opens the same purchase page as btn_flash and closes the dialog; cancel only closes
     * it. The activity stays open in both cases.
     */
    private void DiyDialog(String msg) {
        final RxDialogSureCancel rxDialogSureCancel = new RxDialogSureCancel(this);
        rxDialogSureCancel.getTitleView().setBackgroundResource(R.mipmap.logo);
        // The server message is shown with a question appended asking whether to buy a new device.
        rxDialogSureCancel.getContentView().setText(msg+"是否购买新设备？");

        rxDialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SspPrefUtils.getString("weburl", ""))) {
                    H5PayActivity.intoSspCommonWeb(ScannerActivity.this, url);
                } else {
                    H5PayActivity.intoSspCommonWeb(ScannerActivity.this, SspPrefUtils.getString("weburl", ""));
                }
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxDialogSureCancel.cancel();
            }
        });
        rxDialogSureCancel.show();

    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseActivity; it must contain every id looked up in initViews and
        // initGuide.
        return R.layout.activity_qr_scanner;
    }

    /**
     * Network changes are ignored; a lost connection surfaces only through onFailure.
     */
    @Override
    public void onNetChanged(int netMobile) {

    }


}
