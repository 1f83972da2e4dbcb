/*
 * Pages through a book with one WatchBookDIYPageFragment per page, each created with the same
 * background resource. setDataList sorts the given list in place by ascending page number, so
 * pages 3, 1, 2 become 1, 2, 3, then rebuilds the fragment list. A null list keeps the previous
 * fragments but still notifies the pager.
 */
package com.pellevel.app.diy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pellevel.app.diy.WatchBookDIYPageFragment;
import com.pellevel.app.diy.bean.BookDIYModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WatchBookDIYPagerAdapter extends FragmentStatePagerAdapter {

    private List<WatchBookDIYPageFragment> fragmentList;
    private int bgResource;

    public WatchBookDIYPagerAdapter(FragmentManager fm, int bgResource) {
        super(fm);
        this.bgResource = bgResource;
    }

    public void setDataList(List<BookDIYModel.BookDIYPage> dataList) {
        if (dataList != null) {
            Collections.sort(dataList, new Comparator<BookDIYModel.BookDIYPage>() {
                @Override
                public int compare(BookDIYModel.BookDIYPage o1, BookDIYModel.BookDIYPage o2) {
                    if (o1.getPage() > o2.getPage()) {
                        return 1;
                    } else if (o1.getPage() == o2.getPage()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            fragmentList = new ArrayList<>();
            for (BookDIYModel.BookDIYPage bookDIYPage : dataList) {
                fragmentList.add(WatchBookDIYPageFragment.create(bookDIYPage,bgResource));
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, which is 0 while no list has been set.
        if (fragmentList != null) {
            return fragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (fragmentList != null) {
            return fragmentList.size();
        } else {
            return 0;
        }
    }
}
