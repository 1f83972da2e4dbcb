// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): a RecyclerView adapter over a data
// list that inflates one item layout, calls convert, reports item clicks, and asks for more data when the list is
// scrolled to its end until loadMoreEnd.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        // Counts only data items; the library also counts header, footer, empty and load-more
        // views.
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        // K must be BaseViewHolder itself here, or this cast fails; the library builds the
        // subclass K by reflection.
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** listener is asked for more data each time recyclerView is scrolled to its end while no load is running. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && !mLoading && !mLoadMoreEnd
                        && mRequestLoadMoreListener != null) {
                    mLoading = true;
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    /** The requested page arrived; more may follow. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** No more data: load-more requests stop until setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /** The request failed; the next scroll to the end asks again. */
    public void loadMoreFail() {
        mLoading = false;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
