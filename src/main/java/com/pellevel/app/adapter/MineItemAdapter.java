/*
 * Feeds an AdapterView with button entries, each showing a name and a drawable resource. getView
 * reuses convertView and keeps a ViewHolder in its tag, so findViewById runs only when a new row
 * is inflated. setData replaces the held list's contents and redraws.
 */
package com.pellevel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.bean.PersonIndexBean;

import java.util.List;

public class MineItemAdapter extends BaseAdapter {
    /**
     * This is the very list passed to the constructor, so setData also changes the caller's list.
     */
    private List<PersonIndexBean.DataBean.BtnListBean> mBtnListBeans;
    private Context mContext;
    public MineItemAdapter(Context context, List<PersonIndexBean.DataBean.BtnListBean> btnListBeans) {
        mBtnListBeans = btnListBeans;
        mContext = context;
    }

    public void setData(List<PersonIndexBean.DataBean.BtnListBean> btnListBeans) {
        // Null or empty input is ignored, leaving the current entries on screen.
        if (null == btnListBeans || btnListBeans.isEmpty()) {
            return;
        }
        // The argument must be a different list from the one held: clear runs first, so passing
        // the same list would leave it empty.
        mBtnListBeans.clear();
        mBtnListBeans.addAll(btnListBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards a null list so the AdapterView sees zero rows instead of failing.
        if (null == mBtnListBeans || mBtnListBeans.isEmpty())
            return 0;
        return mBtnListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBtnListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.icon_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getImg is passed to setImageResource, so each entry carries a drawable resource id
        // rather than a URL.
        PersonIndexBean.DataBean.BtnListBean btnListBean = mBtnListBeans.get(position);
        if (null != btnListBean) {
            viewHolder.mTitle.setText(btnListBean.getName());
            viewHolder.mIcon.setImageResource(btnListBean.getImg());
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        public ViewHolder(View convertView) {
            mIcon = (ImageView) convertView.findViewById(R.id.icon);
            mTitle = (TextView) convertView.findViewById(R.id.title);
        }
    }
}
