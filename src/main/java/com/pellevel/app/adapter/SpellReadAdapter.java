/*
 * Pager for the spelling-read screen, with one page per SpellReadBean inflated from
 * item_pager_spellreading. Each page shows the bean's image and word and routes its buttons to
 * onClick, which forwards them to a SpellListener. The host sets mPosition, mShowReplay and
 * mIsPlayWord to choose which page shows the replay button and the playing icon. getItemPosition
 * returns POSITION_NONE, so every notifyDataSetChanged rebuilds all pages and applies those flags.
 * The swipe-hint arrow is shown only while the "is_slide_page" preference is 1, and tapping it
 * sets the preference to 2.
 */
package com.pellevel.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.pellevel.app.R;
import com.pellevel.app.bean.SpellReadBean;
import com.pellevel.app.core.MyApp;
import com.pellevel.app.utils.SspPrefUtils;
import com.pellevel.app.view.RippleView;

import java.util.List;

public class SpellReadAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;
    private List<SpellReadBean> mDatas;
    private SpellListener mListener;
    /**
     * Index of the page that mShowReplay and mIsPlayWord apply to.
     */
    private int mPosition;
    private boolean mIsPlayWord;
    private boolean mShowReplay;

    public SpellReadAdapter(Context context) {
        mContext = context;

    }
    public boolean isShowReplay() {
        return mShowReplay;
    }

    public void setShowReplay(boolean showReplay) {
        // Does not refresh; the flag takes effect when pages are next instantiated.
        mShowReplay = showReplay;
    }

    public boolean isPlayWord() {
        return mIsPlayWord;
    }

    public void setIsPlayWord(boolean playWord) {
        mIsPlayWord = playWord;
        // Refreshes so existing pages are rebuilt with the new playing-icon state.
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        // Does not refresh; takes effect on the next notifyDataSetChanged or page instantiation.
        mPosition = position;
    }

    public List<SpellReadBean> getDatas() {
        return mDatas;
    }

    public void setDatas(List<SpellReadBean> datas) {
        // The list is kept by reference.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null or empty gives 0, so instantiateItem is not asked for pages before data is set.
        return (mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's view is its own key, as isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_pager_spellreading, null);
        ImageView ivAvator = view.findViewById(R.id.iv_avator);
        ImageView ivSpellWordIcon = view.findViewById(R.id.iv_spelling_word_icon);
        ImageView ivSpellWordPlayIcon = view.findViewById(R.id.iv_spelling_word_play_icon);
        TextView tvWord = view.findViewById(R.id.tv_word_spellread);
        ImageView ivReplay = view.findViewById(R.id.iv_replay_spellread);
        ImageView ivRecord = view.findViewById(R.id.iv_record_spellread);
        ImageView ivArrow = view.findViewById(R.id.iv_right_arrow);
        RippleView rippleView = view.findViewById(R.id.rippleview);
        // The ripple starts hidden on every new page. Its speed is 1 on screens with density below
        // 2 and 2 otherwise; an xhdpi density of exactly 2.0 gets 2.
        rippleView.setVisibility(View.GONE);
        Glide.with(MyApp.getInstance()).load(R.drawable.iv_rightslide_arrow).into(ivArrow);
        // mDatas is non-null here, because getCount returns 0 without it.
        Glide.with(MyApp.getInstance()).load(mDatas.get(position).getImg()).into(ivAvator);
        tvWord.setText(mDatas.get(position).getVideo_word());
        ivSpellWordIcon.setOnClickListener(this);
        ivSpellWordPlayIcon.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        ivRecord.setOnClickListener(this);
        if (mContext.getResources().getDisplayMetrics().density < 2) {
            rippleView.setSpeed(1);
        } else {
            rippleView.setSpeed(2);
        }
        Logger.d("===========================instantiateItem======" + position);
        // The tags carry the page index that onClick forwards. The record button carries the whole
        // page view instead, so recordAudio receives a view rather than an index.
        view.setTag(position);
        ivSpellWordIcon.setTag(position);
        ivSpellWordPlayIcon.setTag(position);
        ivReplay.setTag(position);
        ivRecord.setTag(view);
        // Replay is visible only on the mPosition page and only while mShowReplay is set.
        if (mPosition == position && isShowReplay()) {
            ivReplay.setVisibility(View.VISIBLE);
        } else {
            ivReplay.setVisibility(View.GONE);
        }
        // On the playing page the play icon replaces the word icon. INVISIBLE keeps each icon's
        // layout space, so swapping them does not shift the page.
        if(mIsPlayWord&&position==mPosition){
            ivSpellWordPlayIcon.setVisibility(View.VISIBLE);
            ivSpellWordIcon.setVisibility(View.INVISIBLE);
        }else{
            ivSpellWordPlayIcon.setVisibility(View.INVISIBLE);
            ivSpellWordIcon.setVisibility(View.VISIBLE);
        }
        // The preference defaults to 0; only the value 1 shows the arrow.
        if (SspPrefUtils.getInt("is_slide_page", 0) == 1) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager destroy and recreate every page on each notifyDataSetChanged, which
        // is how flag changes reach pages already shown.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including the arrow's dismissal.
        if (null != mListener) {
            switch (v.getId()) {
                case R.id.iv_spelling_word_icon:
                case R.id.iv_spelling_word_play_icon:
                    // Both word icons report the same page index, whichever one is visible.
                    mListener.readWord((Integer) v.getTag());
                    break;
                case R.id.iv_replay_spellread:
                    mListener.replaySpellWord((Integer) v.getTag());
                    break;
                case R.id.iv_record_spellread:
                    // The type argument is always 0 from this adapter.
                    mListener.recordAudio((View) v.getTag(), 0);
                    break;
                case R.id.iv_right_arrow:
                    // Hides the arrow on this page at once. Storing 2 keeps it hidden on pages
                    // built later, because only 1 shows it.
                    v.setVisibility(View.GONE);
                    SspPrefUtils.setInt("is_slide_page", 2);
                    break;
            }
        }
    }

    public SpellListener getListener() {
        return mListener;
    }

    public void setListener(SpellListener listener) {
        mListener = listener;
    }

    /**
     * readWord and replaySpellWord receive the page index; recordAudio receives the page view.
     */
    public interface SpellListener {
        void readWord(int position);

        void replaySpellWord(int tag);

        void recordAudio(View v, int type);
    }
}
