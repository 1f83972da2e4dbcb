/*
 * Base fragment that gives subclasses an Rx disposable container living from onCreate to
 * onDestroy, a debounced click path into processClick, and one reusable loading dialog.
 * onCreateView runs initViews then initData and returns the Fragment default view.
 */
package com.pellevel.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellevel.app.R;
import com.pellevel.app.utils.ButtonUtils;
import com.pellevel.app.view.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Created in onCreate, then disposed and nulled in onDestroy, so subscriptions added to it end
     * with the fragment and the field is null afterwards.
     */
    public CompositeDisposable disposable ;
    private LoadingDialog mLoadingDailog;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews and initData run before any view is returned here; subclasses that inflate
        // their own layout override this whole method, as BaseListFragment does.
        initViews();
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Same fast-repeat filter as the activity base, keyed by view ID.
        if (!ButtonUtils.isFastDoubleClick(view.getId())) {
            processClick(view);
        }
    }
    /**
     * 初始化VIEW
     */
    protected abstract void initViews();
    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 点击事件
     */
    public abstract void processClick(View v);


    protected void loadingDialogShow() {
        if (null == mLoadingDailog) {
            // Built on first use with the host activity and reused; shown only when not already
            // showing.
            mLoadingDailog = new LoadingDialog(getActivity(), R.style.dialog_loading);
            mLoadingDailog.show();
        } else {
            if (!mLoadingDailog.isShowing()) {
                mLoadingDailog.show();
            }
        }
    }

    protected void loadingDialogDismiss() {
        if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
            mLoadingDailog.dismiss();
        }
    }
}
