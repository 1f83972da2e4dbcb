// Stand-in for BGABaseAdapter (cn.bingoogolapple:bga-baseadapter, not served): long click on a RecyclerView item.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemLongClickListener {
    boolean onRVItemLongClick(ViewGroup parent, View itemView, int position);
}
