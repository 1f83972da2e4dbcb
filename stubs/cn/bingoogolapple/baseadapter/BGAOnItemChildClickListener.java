// Stand-in for BGABaseAdapter (cn.bingoogolapple:bga-baseadapter, not served): click on a child view of a list item.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
