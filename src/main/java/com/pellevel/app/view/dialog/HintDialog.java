/*
 * Builds a confirmation dialog with an optional title, an optional message and two buttons. It can
 * only be created through the nested Builder, since the constructor is private. The builder starts
 * with localized cancel and confirm labels and collects texts and two callbacks. build() passes
 * them to the constructor, which inflates the layout, centers a transparent wrap-content window
 * and routes both buttons to the dialog's own onClick. Cancel runs its callback and then
 * dismisses. Confirm hands the dialog to its callback instead of closing it.
 */
package com.pellevel.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pellevel.app.R;

/**
 * 根据传入的标题、内容、取消、确认按钮文字创建Dialog
 *
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    TextView contentView;
    Button cancelView;
    Button confirmView;
    private OnCancelClickListener onCancelClickListener;
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * A null or empty title or content hides its view. Button labels are set as given, so a null
     * label leaves its button blank.
     */
    private HintDialog(Context context, CharSequence title, CharSequence content, CharSequence cancel,
                       CharSequence confirm, OnCancelClickListener onCancelClickListener, OnConfirmClickListener onConfirmClickListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null, false);
        setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.HintDialogAnimation);
        // The transparent window background lets the inflated layout's own background show instead
        // of the default dialog window background.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Width and height wrap the content and gravity centers the window. These changes apply
        // only through setAttributes below.
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(attributes);
        titleView = (TextView) view.findViewById(R.id.hint_dialog_title);
        contentView = (TextView) view.findViewById(R.id.hint_dialog_content);
        cancelView = (Button) view.findViewById(R.id.hint_dialog_cancel);
        confirmView = (Button) view.findViewById(R.id.hint_dialog_confirm);

        this.onCancelClickListener = onCancelClickListener;
        this.onConfirmClickListener = onConfirmClickListener;
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Back and taps outside close the dialog without calling either listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel listener runs before dismiss, while the dialog is still showing.
            case R.id.hint_dialog_cancel:
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
                dismiss();
                break;
            case R.id.hint_dialog_confirm:
                // With a confirm listener the dialog is not dismissed here; the listener receives
                // the dialog and must dismiss it itself. Without one, confirm only closes the
                // dialog.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick(this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Each setter stores one value and returns this. An unset title and content stay null and are
     * hidden. Unset labels keep the strings read in the constructor.
     */
    public static class Builder {

        private Context context;
        private CharSequence title;
        private CharSequence content;
        private OnCancelClickListener onCancelClickListener;
        private OnConfirmClickListener onConfirmClickListener;
        private CharSequence cancel;
        private CharSequence confirm;

        public Builder(Context context) {
            // A null context fails here at once, because the int setters and the dialog itself
            // both need it.
            if (context == null) {
                throw new NullPointerException("创建HintDialog的Context不能为null!");
            }
            this.context = context;
            cancel = context.getString(R.string.cancel);
            confirm = context.getString(R.string.confirm);
        }

        /**
         * The int overloads resolve a string resource immediately, using the builder's context.
         */
        public Builder setTitle(int texId) {
            this.title = context.getString(texId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int texId) {
            this.content = context.getString(texId);
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancel(int cancel) {
            this.cancel = context.getString(cancel);
            return this;
        }

        public Builder setCancel(CharSequence cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setConfirm(int confirm) {
            this.confirm = context.getString(confirm);
            return this;
        }

        public Builder setConfirm(CharSequence confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancelListener(OnCancelClickListener listener) {
            this.onCancelClickListener = listener;
            return this;
        }

        public Builder setConfirmListener(OnConfirmClickListener listener) {
            this.onConfirmClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so one builder can produce
         * several dialogs.
         */
        public HintDialog build() {
            return new HintDialog(context, title, content, cancel, confirm, onCancelClickListener, onConfirmClickListener);
        }
    }


    public interface OnCancelClickListener {

        void onCancelClick();
    }

    /**
     * The listener gets the dialog so it can dismiss it when done.
     */
    public interface OnConfirmClickListener {

        void onConfirmClick(HintDialog dialog);
    }

}
