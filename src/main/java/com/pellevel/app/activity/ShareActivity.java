/*
 * Runs an invitation screen. initData posts "share" and, on success, keeps the returned data,
 * title, description and link in fields and fills two vertical lists through ShareAdapter and
 * Share2Adapter. The WeChat friend and timeline buttons build a webpage message from those fields
 * and send it through the IWXAPI registered in initViews. The QR button opens a full-screen poster
 * popup, which can save the poster to the gallery or open a bottom sheet that leads back to the
 * same WeChat share. A second request, "inviteStatus", sets the partner button image and, when
 * started by a tap, opens one of three partner screens.
 */
package com.pellevel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.codingending.popuplayout.PopupLayout;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellevel.app.R;
import com.pellevel.app.adapter.Share2Adapter;
import com.pellevel.app.adapter.ShareAdapter;
import com.pellevel.app.base.BaseActivity;
import com.pellevel.app.bean.ShareBean;
import com.pellevel.app.core.Constants;
import com.pellevel.app.net.RetrofitUtil;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.QRCodeUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.SystemUtils;
import com.pellevel.app.utils.ToastUtils;
import com.pellevel.app.utils.TouchUtils;
import com.pellevel.app.view.mydatepicker.MeasureUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity{
    TextView share_title,share_title_2;
    private ImageView share_finish,iv_invitepartner_btn;
    private ShareAdapter adapter;
    RecyclerView yao_recycler,yao_recycler_2;
    LinearLayout share_wx,share_pyq,share_ewm,share_qq;
    /**
     * The same id is used both to create the API object and to register the app in regToWx.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Created in regToWx from initViews, so every click path that reaches toWX finds it set.
     */
    private IWXAPI api;
    String link;
    private String shareTitle;
    private String description;
    private int shareType;//分享方式
    /**
     * Replaced on each QR tap; the popup's own listeners dismiss whichever instance is current
     * through this field.
     */
    private PopupWindow mSharePopupWindow;//生成海报弹窗
    /**
     * Stays null until the "share" request succeeds.
     */
    ShareBean.DataBean data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {
        share_title = findViewById(R.id.share_title);
        share_title_2 = findViewById(R.id.share_title_2);
        yao_recycler = findViewById(R.id.yao_recycler);
        yao_recycler_2 = findViewById(R.id.yao_recycler_2);
        share_wx = findViewById(R.id.share_wx);
        share_pyq = findViewById(R.id.share_pyq);
        share_ewm = findViewById(R.id.share_ewm);
        share_finish = findViewById(R.id.share_finish);
        iv_invitepartner_btn = findViewById(R.id.iv_invitepartner_btn);
        // Widens the tappable area around the small close icon by 200, as TouchUtils applies it.
        TouchUtils.setTouchDelegate(share_finish,200);
        share_wx.setOnClickListener(this);
        share_pyq.setOnClickListener(this);
        share_ewm.setOnClickListener(this);
        share_finish.setOnClickListener(this);
        iv_invitepartner_btn.setOnClickListener(this);

        // Registering while the views are set up means the API is ready before any button can be
        // pressed.
        regToWx();
    }

    @Override
    public void initData() {
        getList();
        // false makes this call only pick the button image: it shows no toast and opens no screen.
        requestCheckPartnerStatus(false);
    }



    private void getList(){
        RetrofitUtil.GetInstance().doPost("share", null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String successJson) {
                ShareBean baseResult = new Gson().fromJson(successJson,ShareBean.class);
                Logger.e(baseResult.getMsg()+"  dsadasdas");
                // data, shareTitle, description and link are read later by toWX. A share before this
                // runs sends null values.
                data = baseResult.getData();
                shareTitle = baseResult.getData().getTitle();
                description = baseResult.getData().getDescription();
                link = baseResult.getData().getShare_link();
                // text1 and text2 supply the two list headings; both adapters receive the whole
                // DataBean and pick their own rows from it.
                String title = data.getText1().getTitle();
                share_title.setText(title);
                share_title_2.setText(data.getText2().getTitle());
                LinearLayoutManager layoutManager = new LinearLayoutManager(ShareActivity.this);
                layoutManager.setOrientation(OrientationHelper.VERTICAL);
                yao_recycler.setLayoutManager(layoutManager);
                adapter = new ShareAdapter(ShareActivity.this, data);
                yao_recycler.setAdapter(adapter);

                LinearLayoutManager layoutManager_2 = new LinearLayoutManager(ShareActivity.this);
                layoutManager_2.setOrientation(OrientationHelper.VERTICAL);
                yao_recycler_2.setLayoutManager(layoutManager_2);
                Share2Adapter adapter_2 =new Share2Adapter(ShareActivity.this,data);
                yao_recycler_2.setAdapter(adapter_2);
            }

            @Override
            public void Error(String errorJson) {
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.share_wx:
                // 0 selects a chat with one friend; toWX treats any other value as the timeline.
                toWX(0);
                break;
            case R.id.share_pyq:
                toWX(1);
                break;
            case R.id.share_ewm:
                soundShareTypePop();
                break;
            case R.id.share_finish:
                finish();
                break;
            case R.id.iv_invitepartner_btn:
                // Connectivity is checked only on this tap path, so an offline tap shows a toast
                // instead of a loading dialog and a request that would fail.
                if(SystemUtils.isNetConnect(mActivity)){
                    requestCheckPartnerStatus(true);
                }else {
                    ToastUtils.showShort(R.string.app_network_anomaly);
                }
               break;
            default:
                break;
        }
    }

    @Override
    public void onNetChanged(int netWorkState) {
        // Only state -1 reacts, opening LoginActivity with extra isNet set to 9; other states are
        // ignored.
        if (netWorkState==-1){
            Intent intent=new Intent(this, LoginActivity.class);
            intent.putExtra("isNet",9);
            startActivity(intent);
        }
    }

    private void toWX(int type) {
        // Without the WeChat client nothing is built or sent, and only the toast appears.
        if (!api.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        //填写网页介绍
        msg.description = description;
        // The thumbnail is decoded again on every share because bmpToByteArray recycles the bitmap
        // it is given.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ccc);
        msg.thumbData = bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req(); req.message = msg; 
//分享到微信好友：WXSceneSession；分享到朋友圈 WXSceneTimeline
        if (api.getWXAppSupportAPI() >= 0x21020001) {
            if (type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
        }

        api.sendReq(req);
    }

    /**
     * Encodes the bitmap as PNG (the quality value 100 does not matter for lossless PNG), then
     * recycles it when asked. The bytes are copied out before close, so a close failure is only
     * logged and the result is still returned. Callers must not draw the bitmap after passing
     * true.
     */
    private byte[] bmpToByteArray(Bitmap bmp,boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG,100,output);
        if (needRecycle) { bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try { output.close();
        } catch (Exception e) { e.printStackTrace();
        } return result;
    }

    private void regToWx(){
        api = WXAPIFactory.createWXAPI(ShareActivity.this, APP_ID, true);
        api.registerApp(APP_ID);   
    }

    @Override
    public void initListener() {
    }


    //海报弹窗
    private void soundShareTypePop() {


        // The popup is as large as the display, so its root view covers the whole screen and a tap
        // on rootView anywhere outside the content closes it.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        View inflate = View.inflate(this,R.layout.dialog_product_share,null);
        mSharePopupWindow = new PopupWindow(inflate, screenWidth, screenHeight);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older platform versions.
        mSharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSharePopupWindow.setOutsideTouchable(true);
        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);    //设置加载动画
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is dimmed to 0.4 while the poster shows; the dismiss listener below
        // puts it back to 1.0.
        lp. alpha = 0.4f ;//设置透明度
        getWindow().setAttributes(lp);
        mSharePopupWindow.setFocusable(true);//窗口的焦点
        mSharePopupWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);        //设置popupWindow监听器，在popupWindow关闭时，把透明度改为原来的1
        mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        RelativeLayout rootView = inflate.findViewById(R.id.rl_rootview);
        RelativeLayout rl_share_content = inflate.findViewById(R.id.rl_share_content);
        ImageView ivQr = inflate.findViewById(R.id.iv_qr);
        Bitmap logo = BitmapFactory.decodeResource(getResources(),R.mipmap.ccc);
        // The QR code encodes the string saved under the "qrcode" preference, or an empty string
        // if none was saved, with the app icon drawn in as the logo.
        ivQr.setImageBitmap(QRCodeUtil.createQRCodeWithLogo(SspPrefUtils.getString("qrcode", ""),logo));
        TextView tvShare = inflate.findViewById(R.id.tv_share);
        TextView tvSavePic = inflate.findViewById(R.id.tv_save_pic);
        ImageView iv_bg = inflate.findViewById(R.id.iv_bg);

        // The poster background gets corners rounded by 15dp converted to pixels for this screen.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(MeasureUtil.dp2px(mContext,15)));

        // Glide.with fails on a destroyed activity, so the background image is loaded only while
        // the activity is still alive.
        if (!SystemUtils.isDestroy(mActivity)) {
            Glide.with(this).load(R.mipmap.iv_product_share_bg).apply(requestOptions).into(iv_bg);
        }
         tvShare.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The poster is closed before the bottom sheet opens, so the two overlays are
                 // never shown together.
                 mSharePopupWindow.dismiss();
                 shareDialog();
             }
         });
        tvSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSharePopupWindow.dismiss();
                //不用开关开启绘图缓存 直接在工具类中调用
                Bitmap bitmap =  convertViewToBitmap(rl_share_content);
                saveImageToGallery(ShareActivity.this,bitmap);
                ToastUtils.showShort("保存成功");
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharePopupWindow.dismiss();
            }
        });


    }


    /**
     * Bottom sheet with friend, timeline and cancel options. Each share option closes the sheet
     * first and then calls toWX with the same type codes as the main buttons: 0 for friend, 1 for
     * timeline.
     */
    private void shareDialog(){
        View inflate = View.inflate(this, R.layout.dialog_bottom_share, null);
        PopupLayout popLayout = PopupLayout.init(this,inflate);
        LinearLayout ll_wx_friend = inflate.findViewById(R.id.ll_wx_friend);
        LinearLayout ll_wx_moments = inflate.findViewById(R.id.ll_wx_moments);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.dismiss();
            }
        });
        // Rounded corners on the sheet; show is called before the share listeners are attached,
        // which still happens before the user can tap.
        popLayout.setUseRadius(true);
        popLayout.show();
        ll_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.dismiss();
                toWX(0);
            }
        });
        ll_wx_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.dismiss();
                toWX(1);
            }
        });

    }

    /**
     * View转bitmap
     */
    public static Bitmap convertViewToBitmap(View v) {
        // getDrawingCache returns a bitmap cached by the view itself; it can be null if the view
        // has no measured size.
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * Saves in three steps: make sure the picture folder exists, write the bitmap to a file named
     * after the current time in milliseconds, then add it to the system gallery and ask the media
     * scanner to index it.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // 保存图片到指定路径

        /**创建文件夹**/
        FileUtils.createOrExistsDir(Constants.PICTURE_PATH);
        String imageFileName = System.currentTimeMillis() + ".jpg";

        File nwfile = new File(new File(Constants.PICTURE_PATH), imageFileName);

        FileUtils.saveBitmapToFile(bitmap, nwfile);

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the file to MediaStore; a FileNotFoundException is only logged, and
            // the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    nwfile.getAbsolutePath(), imageFileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(nwfile)));
    }

    /**
     * isSkip is true only for a tap on the partner button. It decides whether the result opens a
     * screen and whether errors are shown; the button image is updated either way.
     */
    private void requestCheckPartnerStatus(boolean isSkip) {
        // The loading dialog is dismissed first thing in both callbacks, so it never stays up
        // after a reply.
        loadingDailogShow();
        RetrofitUtil.GetInstance().doPostMap("inviteStatus", null, null, new RetrofitUtil.HttpListener() {
            @Override
            public void Succeed(String successJson) throws JSONException {
                loadingDialogDismiss();
                JSONObject jsonObject = new JSONObject(successJson);
                int code = jsonObject.getInt("code");
                // Only code 1 counts as success; any other code counts as failure, and its message
                // is shown only when isSkip is true.
                if (code == 1) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int audit_tgy_status = data.getInt("audit_tgy_status");
                    String msg = data.getString("msg");
                    // Status 1 shows the partner-center image; every other status, including
                    // unknown ones, shows the invite image.
                    if (audit_tgy_status == 1) {
                        iv_invitepartner_btn.setImageResource(R.mipmap.iv_partnercenter_btn);
                    } else {
                        iv_invitepartner_btn.setImageResource(R.mipmap.iv_invitepartner_btn);
                    }
                    if (isSkip) {
                        // Statuses -1 and 2 open the invite flow, 0 opens the status screen with
                        // arguments 1 and 0, and 1 opens the partner center; any other value opens
                        // nothing.
                        if (audit_tgy_status == -1 || audit_tgy_status == 2) {
                            /**
                             *  audit_tgy_status 等于-1或2，前去邀请销售
                             */
                            InvitePartnerActivity.start(mActivity);
                        } else if (audit_tgy_status == 0) {
                            /**
                             *  等于0 跳转到邀请资料位置(审核中状态)
                             */

                            StatusResultActivity.start(mActivity,1,0);
                        } else if (audit_tgy_status == 1) {
                            /**
                             *  等于1 跳转到合伙人中心
                             */
                            PartnerCenterActivity.start(mActivity);
                        }
                    }
                } else {
                    if (isSkip) {
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                }
            }

            @Override
            public void Error(String errorJson) {
                loadingDialogDismiss();
                // The raw error string is shown only on the tap path, so the silent check from
                // initData never raises a toast.
                if (isSkip) {
                    ToastUtils.showShort(errorJson);
                }
            }
        });
    }

}
