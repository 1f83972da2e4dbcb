/*
 * Numbered list of the strings in data.getText2().getContent(). Each row shows the 1-based index
 * and the string. The list is read from data on every call, so it is never copied.
 */
package com.pellevel.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.bean.ShareBean;

import java.util.List;

public class Share2Adapter extends RecyclerView.Adapter<Share2Adapter.Holder>{
    Context context;
    /**
     * Must be non-null with non-null getText2() content, since getItemCount and onBindViewHolder
     * dereference it unchecked.
     */
    ShareBean.DataBean data;

    public Share2Adapter(Context context, ShareBean.DataBean data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public Share2Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent, the layout params of R.layout.share's root are dropped and
        // RecyclerView applies its defaults.
        View inflate = View.inflate(context, R.layout.share, null);
        Holder holder=new Holder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(Share2Adapter.Holder holder, int position) {
        List<String> list=data.getText2().getContent();
        holder.content_id.setText(list.get(position));
        // 1-based: position 0 shows "1".
        holder.xu_id.setText((position+1)+"");
    }

    @Override
    public int getItemCount() {
        // Read on each call, so changes to the content list show up after a notify call.
        return data.getText2().getContent().size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView xu_id;
        TextView content_id;
        public Holder(View itemView) {
            super(itemView);
            content_id =  itemView.findViewById(R.id.content_id);
            xu_id=itemView.findViewById(R.id.xu_id);
        }
    }

}
