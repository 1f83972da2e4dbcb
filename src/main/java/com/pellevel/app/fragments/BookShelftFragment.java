/*
 * Hosts a bookshelf web page in a bridged WebView and serves the page's native requests: taking or
 * picking a photo, recording audio, deleting a book, and opening a book to read. Each JavaScript
 * handler registered in init either answers at once or stores its CallBackFunction in a field. A
 * later step, the crop-result event or the recorder's result listener, then uses that stored
 * callback to send base64 data back to the page. Photos flow from the camera intent through
 * onActivityResult to the crop activity and return through an EventBus event, while recordings
 * flow from startRecord and stopRecord to the RecordResultListener and stopRecordAideo. Back
 * presses and crop results reach the fragment only while it is registered with EventBus, which
 * happens in onActivityCreated and is undone in onDetach.
 */
package com.pellevel.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.codingending.popuplayout.PopupLayout;
import com.lannezo.robot.sdk.ReadBookInterface;
import com.lannezo.robot.sdk.interfac.RestigerInterfaceCallBack;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.pellevel.app.R;
import com.pellevel.app.activity.CropImageViewActivity;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.base.BaseFragment;
import com.pellevel.app.core.Constants;
import com.pellevel.app.eventbus.EventBean;
import com.pellevel.app.ever.ImageJSBean;
import com.pellevel.app.ever.JSCallBack;
import com.pellevel.app.ever.JsonTricks;
import com.pellevel.app.ever.activity.ReadActivity;
import com.pellevel.app.utils.FileUtils;
import com.pellevel.app.utils.PermissionHelper;
import com.pellevel.app.utils.PhotoUtils;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Extends BaseFragment, whose initData, initViews and processClick hooks are left empty here; all
 * setup runs from onCreateView through init.
 */
public class BookShelftFragment extends BaseFragment {

    private View mRootView;
    private BridgeWebView wv_bookshelf;
    private SwipeRefreshLayout swiperefresh_bookshelf;
    /**
     * Response callback of the latest jsCallCamera request, set only after permissions are granted
     * and answered later in onEvent when a crop result arrives, so a newer request replaces an
     * older unanswered one.
     */
    private CallBackFunction mWvjbResponsePicCallback;
    /**
     * Requested before opening a book in gotoReadBook; unlike mCameraPermissions it also includes
     * READ_PHONE_STATE.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Requested by both jsCallCamera and startRecord, so recording also asks for camera and
     * storage access and taking a photo also asks for the microphone.
     */
    private String[] mCameraPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    private static final String TAG = "BookShelftFragment";

    private String mImageDir = Constants.PICTURE_PATH;
    private String mAudioDir = Constants.AUDIO_PATH;
    private String mImageName = "bookImage.jpg"; //每次拍照存放一张照片
    /**
     * Set by getPicFromCamera and read in onActivityResult to pass the captured file to the crop
     * screen; while it is still null a camera result is ignored.
     */
    private File mImageFilePath;
    /**
     * Shared recorder singleton: configured once in initMediaManager, started and stopped by the
     * bridge handlers, and reporting the finished file through the listener set at the end of
     * init.
     */
    final RecordManager recordManager = RecordManager.getInstance();
    //请求相机
    public static final int REQUEST_TAKE_PICTURE = 1000;
    //请求相册
    public static final int REQUEST_TAKE_ABLUM = 1001;
    private CallBackFunction mWvjbRecordStopCallback; //停止录音后回调
    /**
     * Last finished recording, set by the result listener just before stopRecordAideo reads and
     * deletes it.
     */
    private File mAudioFilepath;
    /**
     * Toggle read by the openPullRefresh handler; true means the next call reloads the page.
     */
    private boolean mIsCanRefresh=true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // While registered, onEvent receives back-press and crop-result events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        // Runs before the view is returned, so the WebView is configured, loading, and has all
        // bridge handlers registered by the time the fragment is shown.
        init();
        return mRootView;
    }

    private void init() {
        // Recorder settings are applied before the startRecord handler exists, so the first
        // recording already uses MP3 at 16000 Hz.
        initMediaManager();
        wv_bookshelf = (BridgeWebView) mRootView.findViewById(R.id.wv_bookshelf);
        swiperefresh_bookshelf = mRootView.findViewById(R.id.swiperefresh_bookshelf);
        swiperefresh_bookshelf.setColorSchemeResources(R.color.login);
        wv_bookshelf.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching full progress ends the swipe-refresh spinner, whether the load came
                // from a pull gesture, from openPullRefresh or from the initial load.
                if (newProgress == 100) {
                    swiperefresh_bookshelf.setRefreshing(false);
                }
            }
        });
        swiperefresh_bookshelf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wv_bookshelf.reload();
            }
        });
        WebSettings settings = wv_bookshelf.getSettings();
        settings.setDomStorageEnabled(true);
        //noinspection deprecation
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        // A fixed text zoom of 100 keeps the page's font size independent of the system font-size
        // setting.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBlockNetworkImage(false);
        // Mixed-content mode exists only from API 21, hence the version check; compatibility mode
        // lets a secure page load some insecure resources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
       if(Build.VERSION.SDK_INT>=18){
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
       }
        settings.setAppCacheEnabled(false);
        // The base address comes from the lannezo.h5 system property, falling back to a default;
        // the stored device id is sent as the sn parameter, so an empty id sends an empty value.
        wv_bookshelf.loadUrl(System.getProperty("lannezo.h5", "https://m.lannezo.com/sdk/") + "bookshelf.html?channel=BANDUBAO_OPEN_H5&sn=" + SspPrefUtils.getString("deviceid", "")+"&appId=YOUR_APP_ID");

        // Messages the page sends without a named handler go to DefaultHandler.
        wv_bookshelf.setDefaultHandler(new DefaultHandler());
        wv_bookshelf.registerHandler("jsCallCamera", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rxPermissions.request(mCameraPermissions).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // Stored before the dialog opens because the photo comes back
                                // asynchronously, through the camera, the crop activity and event
                                // 1027 handled in onEvent.
                                mWvjbResponsePicCallback = function;
                                shareDialog();
                            } else {
                                PermissionHelper permissionHelper = new PermissionHelper();
                                permissionHelper.settingDilaog(getActivity());
                            }
                        }
                    });
                } else {
                    mWvjbResponsePicCallback = function;
                    shareDialog(); //6.0以下权限处理
                }

            }
        });
        wv_bookshelf.registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rxPermissions.request(mCameraPermissions).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // The page is told "0" just before recording begins; the audio
                                // itself is returned later through the stopRecord callback, not
                                // this one.
                                function.onCallBack("0");
                                recordManager.start();
                            } else {
                                PermissionHelper permissionHelper = new PermissionHelper();
                                permissionHelper.settingDilaog(getActivity());
                            }
                        }
                    });
                } else {
                    //6.0以下
                    function.onCallBack("0");
                    recordManager.start();
                }
            }
        });

        wv_bookshelf.registerHandler("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Saved before stop() because the recorder delivers the file to the
                // RecordResultListener, which calls stopRecordAideo to answer this callback.
                mWvjbRecordStopCallback = function;
                recordManager.stop();
            }
        });
        wv_bookshelf.registerHandler("openPullRefresh",new BridgeHandler(){
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reloads only on every other call: the first call clears the flag and reloads,
                // the next only sets it back, and the third reloads again.
                if(mIsCanRefresh){
                    mIsCanRefresh=false;
                    wv_bookshelf.reload();
                }else{
                    mIsCanRefresh=true;
                }

            }
        });

        wv_bookshelf.registerHandler("delBookName", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // The page must send JSON with a bookName string; on a parse error or an exception
                // from deletBook the stack trace is printed and the page gets no reply.
                try {
                    JSONObject ja = new JSONObject(data);
                    String bookName = ja.getString("bookName");
                    ReadBookInterface.deletBook(bookName);
                    function.onCallBack("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        wv_bookshelf.registerHandler("pushBook", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Reads the bookMsg string and hands it on as the book id; unlike delBookName, the
                // empty reply below is sent even when parsing fails, and before any permission
                // prompt or reading screen completes.
                try {
                    JSONObject ja = new JSONObject(data);
                    String bookName = ja.getString("bookMsg");
                    gotoReadBook(bookName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallBack("");
            }
        });

        // The recorder calls this with the finished file after stop(); the file is kept in a field
        // because stopRecordAideo reads it from there.
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                mAudioFilepath = result;
                stopRecordAideo();
            }
        });
    }

    /**
     * Main-thread delivery lets this method touch the WebView and bridge callbacks directly. Event
     * 1026 carries a page index as its message, and only index 2 triggers back handling; event
     * 1027 carries a CropImageView.CropResult as its data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean){
        if (1026 == bean.getEventId()) {
            int pagePosition = Integer.valueOf(bean.getEventMsg());
            if (pagePosition == 2) {
                canGoback();
            }
        }else if(1027 == bean.getEventId()){
            CropImageView.CropResult cropResult = (CropImageView.CropResult) bean.getData();
            // A crop result with a Uri is resolved to a file path and decoded from disk; one
            // without a Uri falls back to its in-memory bitmap, and if neither is present the page
            // gets no reply.
            if (cropResult.getUri() != null) {
                String picPath = PhotoUtils.getPicturePath(getActivity(), cropResult.getUri());
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                // The data-URI prefix lets the page use the string directly as an image source;
                // getImgStr first shrinks and JPEG-compresses the bitmap.
                String base64Str = "data:image/jpg;base64," + getImgStr(bitmap);
                ImageJSBean imageJSBean = new ImageJSBean(base64Str);
                mWvjbResponsePicCallback.onCallBack(JsonTricks.getSimpleString(imageJSBean));
            }else{
                if (cropResult.getBitmap() != null){
                    String base64Str = "data:image/jpg;base64," + getImgStr(cropResult.getBitmap());
                    ImageJSBean imageJSBean = new ImageJSBean(base64Str);
                    mWvjbResponsePicCallback.onCallBack(JsonTricks.getSimpleString(imageJSBean));
                }
            }
        }
    }

    /**
     * Back handling for the hosted page: on the record-book page the decision is handed to the
     * page's jsBackWarn handler, elsewhere the WebView goes back in its history, and with no
     * history left the host activity finishes.
     */
    public void canGoback() {
        Log.d("Manager", "js->Callback:  canGoback"+ wv_bookshelf.getUrl()+"  "+wv_bookshelf.getOriginalUrl());
        if (wv_bookshelf != null && wv_bookshelf.getUrl().startsWith(System.getProperty("lannezo.h5", "https://m.lannezo.com/sdk/") + "views/recordBook.html")) {
            callJSFunc("jsBackWarn", "");
        } else {
            if(wv_bookshelf.canGoBack()){
                wv_bookshelf.goBack();
            }else{
                getActivity().finish();
            }
        }
    }

    /**
     * Convenience form for calls whose reply only needs logging.
     */
    protected void callJSFunc(final String func, final String json) {
        callJSFunc(func, json, null);
    }

    /**
     * Posting to the WebView queues the call on the UI thread, so this can be called from any
     * thread; the page's reply goes to jsCallBack when one is given and is always logged.
     */
    protected void callJSFunc(final String func, final String json, final JSCallBack jsCallBack) {
        wv_bookshelf.post(new Runnable() {
            @Override
            public void run() {
                wv_bookshelf.callHandler(func, json, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        if (jsCallBack != null) {
                            jsCallBack.callBack(data);
                        }
                        Log.d("Manager", "js->Callback:" + data);
                    }
                });
            }
        });
    }

    /**
     * Shows a rounded popup with album, camera and cancel choices, and each choice dismisses it
     * first. The album request is started on the host activity, so its result goes to the activity
     * rather than to this fragment's onActivityResult.
     */
    private void shareDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_select_picture, null);
        final PopupLayout popupLayout = PopupLayout.init(getActivity(), view);
        TextView mTvTakeAblum = (TextView) view.findViewById(R.id.tv_take_album);
        TextView mTvTakePicture = (TextView) view.findViewById(R.id.tv_take_picture);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
            }
        });
        popupLayout.setUseRadius(true);
        popupLayout.show();
        mTvTakeAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, REQUEST_TAKE_ABLUM);
            }
        });
        mTvTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.dismiss();
                getPicFromCamera();
            }
        });

    }

    /**
     * Ensures the picture directory and the fixed file exist, then asks the camera app to write
     * there, so each capture replaces the previous one.
     */
    private void getPicFromCamera() {
        FileUtils.createOrExistsDir(mImageDir);
        FileUtils.createOrExistsFile(mImageDir + mImageName);
        mImageFilePath = new File(mImageDir + mImageName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a plain file Uri cannot be shared with another app, so the file goes
        // through the FileProvider with this authority and the camera is granted write access to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(getActivity(), "com.pellevel.app.provider", mImageFilePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFilePath));
        }
        // Started on the fragment, so the result returns to onActivityResult below with
        // REQUEST_TAKE_PICTURE.
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera capture continues to cropping; a cancelled capture ends the
        // flow without replying to the page.
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            if (mImageFilePath != null) {
                CropImageViewActivity.start(getActivity(), mImageFilePath.getAbsolutePath());
            }
        }
    }

    /**
     * Scales the bitmap so its longer side is at most 1080 pixels, compresses it to JPEG at
     * quality 60 and returns Base64. For a 2160x1440 image, size is 2160, scale is 0.5 and the
     * result is 1080x720; an 800x600 image keeps scale 1 and its size.
     */
    private static String getImgStr(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //压缩
        int size = Math.max(bitmapWidth, bitmapHeight);
        float scale = 1f;
        if (size > 1080) {
            scale = 1080.0F / size;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        //重新生成一张图片
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        resizeBmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        // The JPEG bytes are copied back out through a ByteArrayInputStream, where available()
        // reports the full length; Base64.DEFAULT output contains line breaks.
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        byte[] imgData = null;
        String base64Str = null;
        try {
            imgData = new byte[is.available()];
            is.read(imgData);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        base64Str = android.util.Base64.encodeToString(imgData, android.util.Base64.DEFAULT);
        Log.i(TAG, "base64Str" + base64Str);
        return base64Str;
    }


    /**
     * Recorder setup: MP3 output, 16000 Hz sample rate and 8-bit PCM encoding, written to the
     * audio directory, which is created first.
     */
    public void initMediaManager() {
        FileUtils.createOrExistsDir(mAudioDir);
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_8BIT));
        recordManager.changeRecordDir(mAudioDir);
    }

    /**
     * 录音结束后把音频转成Base64并连同时长回传给网页
     */
    private void stopRecordAideo() {
        // Replies only when stopRecord has stored a callback and the recorder has produced a file;
        // otherwise nothing is sent.
        if (mWvjbRecordStopCallback != null) {
            if (mAudioFilepath != null) {
                // Duration is measured and the file encoded before the delete below, since both
                // read the file.
                final int duration = getAudioLength(mAudioFilepath.getAbsolutePath());
                Log.d(TAG, "getDuration " + duration + "  " + (duration / 1000));
                final String base64Fea = photoFileToBase64(mAudioFilepath.getAbsolutePath());
                File file = new File(mAudioFilepath.getAbsolutePath());
                file.delete();
                // The reply is posted to the UI thread so the bridge callback runs there whatever
                // thread the listener uses. The duration in milliseconds is cut to whole seconds,
                // so 65400 ms becomes 65 and is sent as 01:05.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        JsonObject json = new JsonObject();
                        json.addProperty("mp3", base64Fea);
                        json.addProperty("duration",getDuration(duration / 1000));
                        mWvjbRecordStopCallback.onCallBack(gson.toJson(json));
                    }
                });
            }
        }
    }

    /**
     * Reads the whole file into one array sized by its length and returns it as Base64; a missing
     * file, or a read error, yields an empty string. Here it encodes the recorded MP3.
     */
    public String photoFileToBase64(String path) {
        File file = new File(path);
        String strBase64 = "";
        if (!file.exists()) {
            Log.d(TAG, "path -> " + path + " is not exist");
            return "";
        } else {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                fin.read(bytes);
                strBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                Log.e(TAG, "Base64---->" + strBase64);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return strBase64;
    }

    /**
     * Formats whole seconds as mm:ss with zero padding. 125 gives minute 2 and second 5, so 02:05;
     * 7 gives 00:07; minutes are not capped, so 3725 gives 62:05.
     */
    public String getDuration(int duration) {
        String showTime = null;
        if (duration >= 60) {
            int minute = duration / 60;
            int second = duration % 60;
            showTime = (minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);
        } else {
            showTime = "00:" + (duration >= 10 ? duration : "0" + duration);
        }
        return showTime;
    }

    /**
     * Returns the length in milliseconds reported by MediaMetadataRetriever, or 0 when the path is
     * empty, the file does not exist, the duration is missing or reading fails.
     */
    public int getAudioLength(String fileUrl) {
        int duration = 0;
        if (TextUtils.isEmpty(fileUrl))
            return 0;

        if (isNullFileUrl(fileUrl) == true) {
            return 0;
        }
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fileUrl);
            String duration_str = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.d("MediaMetadataRetriever", "音频时长:" + duration_str);
            mmr.release();
            if (!TextUtils.isEmpty(duration_str)) {
                duration = Integer.parseInt(duration_str);
            } else {
                Log.e("MediaMetadataRetriever", "获取MP3时长失败 path = " + fileUrl + "\nduration = " + duration_str);
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("MediaMetadataRetriever", "获取mp3失败,path=" + fileUrl + "\n" + ex);
            return 0;
        } finally {
            if (mmr != null)
                try { mmr.release(); } catch (Exception ignored) { } // release() throws IOException since API 29
        }
        return duration;
    }

    /**
     * True when nothing exists at the path; used by getAudioLength to return 0 before touching the
     * retriever.
     */
    private boolean isNullFileUrl(String audioUrl) {
        boolean isNull = false;
        File file = new File(audioUrl);
        if (!file.exists()) {
            isNull = true;
        }
        return isNull;
    }

    /**
     * 阅读前适配版本
     */
    private void gotoReadBook(final String bookId) {
        // Reading requires the full mPermissions set. On Android M and later a denial shows the
        // settings dialog and the book is not opened; below M the book opens directly.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rxPermissions.request(mPermissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        goToReadPage(bookId);
                    } else {
                        PermissionHelper permissionHelper = new PermissionHelper();
                        permissionHelper.settingDilaog(getActivity());
                    }
                }
            });
        } else {
            //6.0以下
            goToReadPage(bookId);
        }
    }
    /**
     * 点击图书阅读
     * @param bookId
     */
    private void goToReadPage(final String bookId) {
        // An empty stored device id is treated as an expired login: the session is cleared, a
        // toast is shown, this activity is finished and the login screen started.
        if (TextUtils.isEmpty(SspPrefUtils.getString("deviceid", ""))) {
            logout();
            ToastUtils.showShort("登陆失效，请重新登陆");
            getActivity().finish();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        //先注册ID进行初始化
        ReadBookInterface.register(SspPrefUtils.getString("deviceid", ""), new RestigerInterfaceCallBack() {
            @Override
            public void succes(String message) {
                // Opens the reading screen only after the device id is registered, passing the
                // book id as the bookMsg extra.
                startActivity(new Intent(getActivity(), ReadActivity.class).putExtra("bookMsg", bookId));
            }

            @Override
            public void fail(int code, Object errObj) {
                // A registration failure only shows the error object's text; the book is not
                // opened.
                ToastUtils.showShort(errObj.toString());
            }
        });
    }

    /**
     * Resets the stored session values to empty, zero or false, including the device id that
     * goToReadPage and the page address depend on.
     */
    private void logout() {
        SspPrefUtils.setInt("time", 0);
        SspPrefUtils.setString("type", "");
        SspPrefUtils.setString("token", "");
        SspPrefUtils.setString("deviceid", "");
        SspPrefUtils.setBoolean("isLogin", false);
        SspPrefUtils.setInt("is_son", 0);
        SspPrefUtils.setInt("newUser",0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated so events stop reaching a detached
        // fragment.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void processClick(View view) {

    }
}
