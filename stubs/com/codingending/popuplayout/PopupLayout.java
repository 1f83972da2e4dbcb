// Stand-in for PopupLayout (com.codingending:popuplayout, not served): shows a given view in a dialog window at the
// bottom of the screen or in its centre, optionally with rounded corners and a set width/height, and dismisses it.
package com.codingending.popuplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class PopupLayout {
    public static final int POSITION_CENTER = Gravity.CENTER;
    /** Where show() without a position puts the view. */
    private static final int POSITION_BOTTOM = Gravity.BOTTOM;
    private static final int RADIUS_DP = 10;

    private final Context mContext;
    private final View mContentView;
    private Dialog mDialog;
    private boolean mUseRadius;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private PopupLayout(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
    }

    public static PopupLayout init(Context context, View contentView) {
        return new PopupLayout(context, contentView);
    }

    public void setUseRadius(boolean useRadius) {
        mUseRadius = useRadius;
    }

    /** width in dp when isDp, else in pixels. */
    public void setWidth(int width, boolean isDp) {
        mWidth = isDp ? dp(width) : width;
    }

    /** height in dp when isDp, else in pixels. */
    public void setHeight(int height, boolean isDp) {
        mHeight = isDp ? dp(height) : height;
    }

    public void show() {
        show(POSITION_BOTTOM);
    }

    public void show(int position) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout container = new FrameLayout(mContext);
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            container.addView(mContentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mUseRadius && Build.VERSION.SDK_INT >= 21) {
                final float radius = dp(RADIUS_DP);
                container.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                container.setClipToOutline(true);
            }
            mDialog.setContentView(container);
        }
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mWidth;
            lp.height = mHeight;
            lp.gravity = position;
            window.setAttributes(lp);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
