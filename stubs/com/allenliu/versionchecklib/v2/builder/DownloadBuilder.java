// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): one update mission. It shows the version
// dialog (the custom one or a plain one from the UIData), downloads the APK from the UIData's URL with OkHttp into
// the set folder (with a progress notification unless silent), reports progress and outcome to the APKDownloadListener
// and then installs it (through the CustomInstallListener when set). Silent: download first, then ask in the dialog.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomInstallListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final String CHANNEL_ID = "versionchecklib";
    private static final int NOTIFICATION_ID = 0x5e7;
    private final UIData mUIData;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private boolean mDirectDownload;
    private boolean mShowNotification = true;
    private boolean mSilentDownload;
    private boolean mForceRedownload;
    private boolean mShowDownloadFailDialog = true;
    private boolean mShowDownloadingDialog = true;
    private String mDownloadAPKPath;
    private NotificationBuilder mNotificationBuilder = NotificationBuilder.create();
    private CustomInstallListener mCustomInstallListener;
    private CustomVersionDialogListener mCustomVersionDialogListener;
    private APKDownloadListener mApkDownloadListener;
    private Call mCall;
    private boolean mCancelled;
    private Dialog mDialog;
    private ProgressDialog mDownloadingDialog;
    private NotificationCompat.Builder mNotification;

    public DownloadBuilder(UIData uiData) {
        mUIData = uiData;
    }

    /** Download without asking first. */
    public DownloadBuilder setDirectDownload(boolean directDownload) {
        mDirectDownload = directDownload;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        mShowNotification = showNotification;
        return this;
    }

    /** Download in the background without notification, then ask in the version dialog whether to install. */
    public DownloadBuilder setSilentDownload(boolean silentDownload) {
        mSilentDownload = silentDownload;
        return this;
    }

    /** false reuses an APK already downloaded when it is newer than the installed app. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        mForceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        mShowDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        mShowDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        mDownloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        mNotificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setCustomDownloadInstallListener(CustomInstallListener customInstallListener) {
        mCustomInstallListener = customInstallListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        mCustomVersionDialogListener = customVersionDialogListener;
        return this;
    }

    public DownloadBuilder setApkDownloadListener(APKDownloadListener apkDownloadListener) {
        mApkDownloadListener = apkDownloadListener;
        return this;
    }

    /** Starts the mission. Listeners may still be set right after this call: the work starts on the next loop. */
    public void executeMission(Context context) {
        // Dialogs here are built on this context, so it has to be an Activity, since showing an
        // AlertDialog on an application context throws; the library shows its dialogs from its own
        // Activity and can start from any context.
        mContext = context;
        mCancelled = false;
        AllenVersionChecker.getInstance().addMission(this);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSilentDownload || mDirectDownload) {
                    download();
                } else {
                    showVersionDialog(false);
                }
            }
        });
    }

    public void downloadAgain() {
        if (mContext != null && mCall == null) {
            mCancelled = false;
            download();
        }
    }

    public void cancel() {
        mCancelled = true;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        dismiss(mDialog);
        dismiss(mDownloadingDialog);
        if (mContext != null) {
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showVersionDialog(final boolean downloaded) {
        if (mCustomVersionDialogListener != null) {
            mDialog = mCustomVersionDialogListener.getCustomVersionDialog(mContext, mUIData);
            View commit = findView("versionchecklib_version_dialog_commit");
            View cancel = findView("versionchecklib_version_dialog_cancel");
            if (commit != null) {
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss(mDialog);
                        onConfirmed(downloaded);
                    }
                });
            }
            if (cancel != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllenVersionChecker.getInstance().cancelAllMission();
                    }
                });
            }
        } else {
            mDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mUIData.getTitle())
                    .setMessage(mUIData.getContent())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onConfirmed(downloaded);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AllenVersionChecker.getInstance().cancelAllMission();
                        }
                    })
                    .create();
        }
        mDialog.show();
    }

    private View findView(String idName) {
        int id = mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName());
        return id == 0 ? null : mDialog.findViewById(id);
    }

    private void onConfirmed(boolean downloaded) {
        if (downloaded) {
            install(apkFile());
        } else {
            download();
        }
    }

    private File apkFile() {
        File dir = mDownloadAPKPath != null ? new File(mDownloadAPKPath) : mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        return new File(dir, mContext.getPackageName() + ".apk");
    }

    private void download() {
        final File file = apkFile();
        if (!mForceRedownload && isNewerApk(file)) {
            onDownloaded(file);
            return;
        }
        final boolean visible = !mSilentDownload;
        if (visible && mShowDownloadingDialog) {
            mDownloadingDialog = new ProgressDialog(mContext);
            mDownloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadingDialog.setCancelable(false);
            mDownloadingDialog.setMax(100);
            mDownloadingDialog.show();
        }
        if (visible && mShowNotification) {
            showNotification(0);
        }
        mCall = new OkHttpClient().newCall(new Request.Builder().url(mUIData.getDownloadUrl()).build());
        final Call call = mCall;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    save(call, file);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finishDownload();
                            onDownloaded(file);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            finishDownload();
                            onDownloadFailed();
                        }
                    });
                }
            }
        }, "versionchecklib").start();
    }

    /** Runs r on the main thread unless the mission was cancelled meanwhile. */
    private void post(final Runnable r) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    r.run();
                }
            }
        });
    }

    private void save(Call call, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Response response = call.execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }

    private void onProgress(int percent) {
        if (mDownloadingDialog != null) {
            mDownloadingDialog.setProgress(percent);
        }
        if (mNotification != null) {
            showNotification(percent);
        }
        if (mApkDownloadListener != null) {
            mApkDownloadListener.onDownloading(percent);
        }
    }

    private void finishDownload() {
        mCall = null;
        dismiss(mDownloadingDialog);
        mDownloadingDialog = null;
        if (mNotification != null) {
            ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            mNotification = null;
        }
    }

    private void onDownloaded(File file) {
        if (mApkDownloadListener != null) {
            mApkDownloadListener.onDownloadSuccess(file);
        }
        if (mSilentDownload) {
            showVersionDialog(true);
        } else {
            install(file);
        }
    }

    private void onDownloadFailed() {
        if (mApkDownloadListener != null) {
            mApkDownloadListener.onDownloadFail();
        }
        if (!mSilentDownload && mShowDownloadFailDialog) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setMessage("下载失败，是否重试？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            mDialog.show();
        }
    }

    private void showNotification(int percent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotification == null) {
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "update", NotificationManager.IMPORTANCE_LOW));
            }
            int icon = mNotificationBuilder != null && mNotificationBuilder.getIcon() != 0
                    ? mNotificationBuilder.getIcon() : android.R.drawable.stat_sys_download;
            mNotification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);
        }
        mNotification.setProgress(100, percent, false).setContentText(percent + "%");
        manager.notify(NOTIFICATION_ID, mNotification.build());
    }

    /** An APK at file whose version is newer than the installed app. */
    private boolean isNewerApk(File file) {
        if (!file.isFile()) {
            return false;
        }
        PackageInfo apk = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
        try {
            PackageInfo installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return apk != null && apk.versionCode > installed.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(File file) {
        // The app has to declare a FileProvider with the authority package name plus ".provider";
        // the library ships its own provider in its manifest instead.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file)
                : Uri.fromFile(file);
        if (mCustomInstallListener != null) {
            mCustomInstallListener.install(mContext, uri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        AllenVersionChecker.getInstance().cancelAllMission();
    }
}
