/*
 * Shows a list of question-and-answer rows in a RecyclerView, each collapsed to its question until
 * tapped. onCreateViewHolder inflates one row layout, and Holder looks up its views once.
 * onBindViewHolder fills the question and answer text, hides the answer panel and white arrow,
 * then installs a click listener that swaps the panel against the black arrow. The context must be
 * a HelpActivity. The row count is read straight from the list.
 */
package com.pellevel.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevel.app.R;
import com.pellevel.app.activity.guide.HelpActivity;
import com.pellevel.app.bean.HelpBean;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.Holder> {

    Context context;
    List<HelpBean.DataBean> mlist;
    HelpActivity activity;

    public HelpAdapter(Context context, List<HelpBean.DataBean> mlist) {
        this.context = context;
        this.mlist = mlist;
        // Throws ClassCastException if any other kind of Context is passed in.
        this.activity = (HelpActivity) context;
    }

    @NonNull
    @Override
    public HelpAdapter.Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.help, null);
        Holder holder = new Holder(view);
        return holder;
    }

    /**
     * Set true by the last tap that expanded a row and false by the last tap that collapsed one.
     */
    boolean flag = false;

    @Override
    public void onBindViewHolder(@NonNull final HelpAdapter.Holder holder, int i) {
        //问题
        holder.help_title.setText(mlist.get(i).getQuestions());
        //答案
        holder.help_Linear.setVisibility(View.GONE);
        holder.white_back.setVisibility(View.GONE);
        holder.answers_id.setText(mlist.get(i).getAnswers());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer panel's current visibility is the toggle state, so no per-row state
                // is stored; a tap on a collapsed row opens it and a second tap closes it.
                if (holder.help_Linear.getVisibility() != View.VISIBLE) {
                    holder.help_Linear.setVisibility(View.VISIBLE);
                    holder.white_back.setVisibility(View.VISIBLE);
                    holder.black_back.setVisibility(View.GONE);
                    flag = true;
                } else {
                    holder.help_Linear.setVisibility(View.GONE);
                    holder.white_back.setVisibility(View.GONE);
                    holder.black_back.setVisibility(View.VISIBLE);
                    flag = false;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView help_title, answers_id;
        ImageView black_back, white_back;
        LinearLayout help_Linear;

        public Holder(@NonNull View itemView) {
            super(itemView);
            help_title = itemView.findViewById(R.id.help_title);
            black_back = itemView.findViewById(R.id.black_back);
            answers_id = itemView.findViewById(R.id.answers_id);
            white_back = itemView.findViewById(R.id.white_back);
            help_Linear = itemView.findViewById(R.id.help_Linear);

        }
    }
}
