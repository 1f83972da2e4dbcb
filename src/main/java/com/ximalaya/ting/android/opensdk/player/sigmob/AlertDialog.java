/*
 * A two-button Android dialog built from a layout that must provide title, content, cancel and
 * commit text views. The constructor sets the layout and looks the views up once. The fluent
 * setters then change text and visibility, and the click setters attach listeners. setFocusable
 * prepares both buttons for key or remote navigation and recolors them as focus moves between
 * them.
 */
package com.ximalaya.ting.android.opensdk.player.sigmob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.R;

public class AlertDialog extends Dialog {

    /**
     * Looked up once in init. Each stays null if the layout lacks the matching id, and any setter
     * that uses it then throws NullPointerException.
     */
    TextView tvTitle;
    TextView tvMessage;
    TextView btCancel;
    TextView btCommit;

    public AlertDialog(Context context) {
        this(context, R.layout.dialog_alert);
    }

    /**
     * setContentView must run before init, since findViewById searches only the content that has
     * just been set.
     */
    public AlertDialog(Context context, int customLayout) {
        super(context, R.style.CustomDialog);
        setContentView(customLayout);
        init();
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.content);
        btCancel = (TextView) findViewById(R.id.btn_cancel);
        btCommit = (TextView) findViewById(R.id.btn_commit);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
    }

    public void setOnCommitClickListener(View.OnClickListener listener) {
        btCommit.setOnClickListener(listener);
    }

    public AlertDialog setMessage(String strMessage) {
        tvMessage.setText(strMessage);
        return this;
    }

    /**
     * Shows a single line of text by putting it in the title view and hiding the content view, so
     * a later setMessage call changes a view that is not visible.
     */
    public AlertDialog setMessageNoTitle(String strMessage) {
        tvTitle.setText(strMessage);
        tvMessage.setVisibility(View.GONE);
        return this;
    }

    public AlertDialog setTitle(String strTitle) {
        tvTitle.setText(strTitle);
        return this;
    }

    public AlertDialog setCancelTx(String cancelTx) {
        btCancel.setText(cancelTx);
        return this;
    }

    public AlertDialog setCommitTx(String commitTx) {
        btCommit.setText(commitTx);
        return this;
    }

    /**
     * The flag controls only focusability and the initial focus request on the commit button; the
     * listeners that swap each button's text color on focus change are attached either way.
     */
    public void setFocusable(boolean isSupportTvFocus) {
        btCommit.setFocusable(isSupportTvFocus);
        btCommit.setFocusableInTouchMode(isSupportTvFocus);
        btCancel.setFocusable(isSupportTvFocus);
        btCancel.setFocusableInTouchMode(isSupportTvFocus);
        btCommit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btCommit.setTextColor(0xFF4A4A4A);
                } else {
                    btCommit.setTextColor(0xFF9B9B9B);
                }
            }
        });
        btCancel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btCancel.setTextColor(0xFF4A4A4A);
                } else {
                    btCancel.setTextColor(0xFF9B9B9B);
                }
            }
        });

        if (isSupportTvFocus) {
            btCommit.requestFocus();
        }
    }
}
