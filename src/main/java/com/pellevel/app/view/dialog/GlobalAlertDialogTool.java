/*
 * Shows a debug panel with app version, Android version, device type, IMEI, statistics channel and
 * screen resolution, and lets the user switch the stored "apiHost" preference between DEV and API.
 * A lazily created singleton holds the current dialog and its views. Each showDebugDialog call
 * dismisses any dialog still showing, creates and shows a new one, then inflates the panel into
 * its window and wires the radio group and the reset label. The reset label ends the process.
 */
package com.pellevel.app.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.utils.AndroidUtils;
import com.pellevel.app.utils.DeviceUtil;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.utils.ToastUtils;

public class GlobalAlertDialogTool {
    private static GlobalAlertDialogTool instance;
    private Dialog alertDialog;
    TextView value_app_version;//版本号
    TextView value_sys_version;
    TextView value_phone_type;//手机类型
    TextView value_imei;//imei
    TextView value_statistical_channel;//统计渠道
    /**
     * The channel is read from the manifest meta-data once, when the singleton is constructed.
     */
    String mChannel = DeviceUtil.getMetaDataStringValue("UMENG_CHANNEL");
    TextView value_resolution;//分辨率
    RadioButton api;
    RadioButton dev;
    /**
     * The stored host is also read once, at construction. It decides which radio button starts
     * checked. The listener below writes to preferences, not to this field.
     */
    String apiHost = SspPrefUtils.getString("apiHost" , "");
    RadioGroup radioGroup;
    private TextView tv_reset;

    /**
     * Double-checked locking means the synchronized block runs only while no instance exists. The
     * inner null check stops two threads that both saw null from each creating one.
     */
    public static GlobalAlertDialogTool getInstance() {
        if (instance == null) {
            synchronized (GlobalAlertDialogTool.class) {
                if (instance == null) {
                    instance = new GlobalAlertDialogTool();
                }
            }
        }

        return instance;
    }
    private GlobalAlertDialogTool() {
    }

    public void showDebugDialog(final Activity ctx) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Only a dialog that is still showing is dismissed here. Either way, alertDialog is
        // replaced by the new one below.
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // The panel is put into the window only after show(), because AlertDialog installs its own
        // layout when first shown, and that layout would replace an earlier content view.
        if (null != alertDialog && !alertDialog.isShowing()) {
            alertDialog.show();
        }
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.debug_dialog_panel, null);
        value_app_version = (TextView) linearLayout.findViewById(R.id.value_app_version);
        tv_reset = (TextView) linearLayout.findViewById(R.id.tv_reset);
        value_sys_version = (TextView) linearLayout.findViewById(R.id.value_sys_version);
        value_phone_type = (TextView) linearLayout.findViewById(R.id.value_phone_type);
        value_imei = (TextView) linearLayout.findViewById(R.id.value_imei);
        value_statistical_channel = (TextView) linearLayout.findViewById(R.id.value_statistical_channel);
        value_resolution = (TextView) linearLayout.findViewById(R.id.value_resolution);
        radioGroup = (RadioGroup) linearLayout.findViewById(R.id.server_change);
        dev = (RadioButton) linearLayout.findViewById(R.id.model_dev);
        api = (RadioButton) linearLayout.findViewById(R.id.model_api);

        // Concatenating with "" turns whatever each DeviceUtil call returns into a String, so a
        // null becomes the text "null".
        value_app_version.setText("" + DeviceUtil.getAppVersionName());
        value_sys_version.setText("" + DeviceUtil.getAndroidVersion());
        value_phone_type.setText("" + DeviceUtil.getDeviceType());
        value_imei.setText("" + DeviceUtil.getImei());
        value_statistical_channel.setText(mChannel);
        value_resolution.setText(AndroidUtils.getScreenWidth(ctx) + "x" + AndroidUtils.getScreenHeight(ctx));

        // Any stored value other than "DEV", including the empty default, preselects the API
        // button.
        if (apiHost.equals("DEV")){
            radioGroup.check(dev.getId());
        }else {
            radioGroup.check(api.getId());
        }
        // The listener is attached after the initial check above, so preselecting a button neither
        // writes the preference nor shows a toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (dev.getId() == checkedId) {
                    SspPrefUtils.setString("apiHost" , "DEV");
                }
                if (api.getId() == checkedId) {
                    SspPrefUtils.setString("apiHost" , "API");
                }
                // The preference is read back for the toast, so it shows "DEV" or "API" once a
                // button is chosen.
                ToastUtils.showShort(SspPrefUtils.getString("apiHost" , ""));
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and then the process is ended.
                alertDialog.dismiss();
                // 结束进程，使新的服务器设置生效
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        // Wrap-content width and height size the dialog to the inflated panel, not the default
        // AlertDialog width.
        Window window = alertDialog.getWindow();
        window.setContentView(linearLayout);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses the current dialog if it is showing but, unlike showDebugDialog, keeps the
     * reference.
     */
    private void dismissChooseDialog() {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
