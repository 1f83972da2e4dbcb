/*
 * Lists the saved DIY books. In normal mode a tap opens a book, and a long press shows an editor
 * overlay on one row and starts a drag. In share mode each book row shows a checkbox instead. Mode
 * state is held in isShare, the set check_position and editorIndex, and most changes redraw the
 * whole list. The last two adapter positions are not drawn as books: the second-to-last is a
 * footer showing the load status and the last is a blank bottom row. The mode and status setters
 * post through the list view, so they act only after a row has been created.
 */
package com.pellevel.app.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pellevel.app.R;
import com.pellevel.app.diy.bean.BookDIYList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookDIYListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookDIYList.BookDIY> data;
    private ItemTouchHelper touchHelper;
    private Context context;
    private boolean isShare = false;
    /**
     * Adapter positions of the rows checked in share mode; the set is emptied whenever setShare
     * runs.
     */
    Set<Integer> check_position = new HashSet<>();
    /**
     * Position of the row whose editor overlay is shown, or -1 when there is none.
     */
    private int editorIndex = -1;
    OnClickListener listener;
    /**
     * The parent RecyclerView, captured in onCreateViewHolder and used to post state changes to
     * its message queue.
     */
    private View mView;


    public final static int LOADTYPE_LOADING = 0;
    public final static int LOADTYPE_LOAD_ALL = 1;
    public final static int LOADTYPE_LOAD_BOTTOM = 2;
    /**
     * Footer status: LOADTYPE_LOADING shows the spinner, and any other value shows the all-loaded
     * text.
     */
    private int mLoadStatus;

    public int getLoadStatus() {
        return mLoadStatus;
    }

    /**
     * Before any holder has been created mView is null and the call is dropped; otherwise the
     * status is applied and the list redrawn when the posted task runs.
     */
    public void setLoadStatus(int loadStatus) {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mLoadStatus = loadStatus;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setEditorIndex(int editorIndex) {
        this.editorIndex = editorIndex;
    }

    /**
     * Entering or leaving share mode always starts with no rows checked, and like setLoadStatus
     * the call is dropped while mView is null.
     */
    public void setShare(boolean share) {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    isShare = share;
                    check_position.clear();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Maps checked positions back to books; a HashSet iterates in no particular order, so the
     * result need not follow list order.
     */
    public List<BookDIYList.BookDIY> getSelect() {
        List<BookDIYList.BookDIY> list = new ArrayList<>();
        for (Integer index : check_position) {
            list.add(data.get(index));
        }
        return list;
    }

    public BookDIYListAdapter(List<BookDIYList.BookDIY> data, ItemTouchHelper touchHelper, OnClickListener listener) {
        this.data = data;

        this.touchHelper = touchHelper;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // With 5 items, positions 0 to 2 are book rows, 3 is the footer and 4 is the bottom row;
        // with a single item, position 0 is the bottom row. The load-status constants double as
        // view types here.
        if (data.size() - 1 == position) {
            return LOADTYPE_LOAD_BOTTOM;
        } else if (data.size() - 2 == position) {
            return LOADTYPE_LOADING;
        } else {
            return LOADTYPE_LOAD_ALL;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_book_title, tv_editor, tv_item_label;
        ImageView iv_book_face, iv_check;
        RelativeLayout ll_editor;

        public Holder(View inflate) {
            super(inflate);
            tv_book_title = inflate.findViewById(R.id.tv_book_title);
            iv_book_face = (ImageView) inflate.findViewById(R.id.iv_book_face);
            ll_editor = inflate.findViewById(R.id.ll_editor);
            tv_editor = inflate.findViewById(R.id.tv_editor);
            iv_check = inflate.findViewById(R.id.iv_check);
            tv_item_label = inflate.findViewById(R.id.tv_item_label);
        }
    }

    public class Footer extends RecyclerView.ViewHolder {
        TextView tv_status;
        ProgressBar progressBar;

        public Footer(View inflate) {
            super(inflate);
            tv_status = inflate.findViewById(R.id.tv_status);
            progressBar = inflate.findViewById(R.id.progressBar);
        }
    }

    public class Bottom extends RecyclerView.ViewHolder {

        public Bottom(View inflate) {
            super(inflate);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context and mView are only set here, so binding and the posting setters depend on a
        // holder having been created first.
        this.context = parent.getContext();
        mView = parent;
        if (viewType == LOADTYPE_LOAD_ALL) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_list_diy, parent, false));
        } else if (viewType == LOADTYPE_LOAD_BOTTOM) {
            return new Bottom(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_diy_bottom, parent, false));
        } else {
            return new Footer(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_foot_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof Holder) {
            final BookDIYList.BookDIY b = data.get(p);
            final int position = p;
            Glide.with(context).asBitmap()
                    .load(b.cover).
                    centerCrop()
                    .error(R.mipmap.empty_book)
                    .into(new BitmapImageViewTarget(((Holder) holder).iv_book_face));
            if (b.is_give == 1) {
                ((Holder) holder).tv_item_label.setVisibility(View.VISIBLE);
                ((Holder) holder).tv_item_label.setText("获赠");
            } else {
                ((Holder) holder).tv_item_label.setVisibility(View.GONE);
            }

            // Share mode hides the editor overlay and shows a checkbox whose image reflects
            // check_position.
            if (isShare) {
                ((Holder) holder).ll_editor.setVisibility(View.INVISIBLE);
                ((Holder) holder).iv_check.setVisibility(View.VISIBLE);
                if (check_position.contains(position)) {
                    ((Holder) holder).iv_check.setImageResource(R.mipmap.check_share_select);
                } else {
                    ((Holder) holder).iv_check.setImageResource(R.mipmap.check_share_default);
                }
            } else {
                ((Holder) holder).iv_check.setVisibility(View.GONE);
            }
            // The overlay is visible only on the editor row, and never in share mode.
            if (editorIndex == position) {
                if (isShare) {
                    ((Holder) holder).ll_editor.setVisibility(View.INVISIBLE);
                } else {
                    ((Holder) holder).ll_editor.setVisibility(View.VISIBLE);
                }
            } else {
                ((Holder) holder).ll_editor.setVisibility(View.INVISIBLE);
            }
            ((Holder) holder).iv_check.setOnClickListener(view -> view.post(new Runnable() {
                @Override
                public void run() {
                    // Toggles this row's position in the set, reports the new count, and redraws
                    // so the checkbox image follows.
                    if (check_position.contains(position)) {
                        check_position.remove(position);
                    } else {
                        check_position.add(position);
                    }
                    listener.onCheckSize(check_position.size());
                    notifyDataSetChanged();
                }
            }));
            ((Holder) holder).tv_book_title.setText(b.title);
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {

                    // A tap on a row whose overlay is showing closes the overlay and clears
                    // editorIndex instead of opening the book; in share mode the tap does nothing
                    // else. Without a listener the tap is ignored.
                    if (((Holder) holder).ll_editor.getVisibility() == View.VISIBLE) {
                        ((Holder) holder).ll_editor.setVisibility(View.INVISIBLE);
                        editorIndex = -1;
                    } else {
                        if (!isShare) {
                            listener.onItemClick(b);
                        }
                    }
                }
            });

            holder.itemView.setOnLongClickListener(view -> {
                if (!isShare) {
                    // Keeps the previous editor row so that, when the first row is pressed, only
                    // that old row needs redrawing.
                    int tmp = editorIndex;
                    editorIndex = position;
                    // A long press on any row but the first redraws everything; on the first row
                    // only the previous editor row is redrawn, and that is skipped when it was
                    // already the first.
                    if (position != 0) {
                        notifyDataSetChanged();
                    } else {
                        if (tmp != 0) {
                            notifyItemChanged(tmp);
                        }
                    }
                    ((Holder) holder).ll_editor.setVisibility(View.VISIBLE);
                    // The drag starts only when both the listener and the touch helper exist, but
                    // the press is consumed either way.
                    if (listener != null && touchHelper != null) {
                        listener.dragStatus(b, position);
                        touchHelper.startDrag(holder);
                    }
                    return true;
                }
                // In share mode the long press is not consumed.
                return false;
            });
            ((Holder) holder).tv_editor.setOnClickListener(view -> {
                if (listener != null) {
                    // Closes the overlay and clears editorIndex before handing the book to the
                    // editor callback.
                    editorIndex = -1;
                    ((Holder) holder).ll_editor.setVisibility(View.INVISIBLE);
                    listener.onEditor(b);
                }
            });

        } else if (holder instanceof Footer) {
            // Any status other than LOADTYPE_LOADING, including LOADTYPE_LOAD_BOTTOM, shows the
            // all-loaded text.
            if (mLoadStatus == LOADTYPE_LOADING) {
                ((Footer) holder).tv_status.setText("加载中...");
                ((Footer) holder).progressBar.setVisibility(View.VISIBLE);
            } else {
                ((Footer) holder).tv_status.setText("已全部加载");
                ((Footer) holder).progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnClickListener {
        void onItemClick(BookDIYList.BookDIY b);

        void onEditor(BookDIYList.BookDIY b);

        void onCheckSize(int size);

        void dragStatus(BookDIYList.BookDIY b, int position);
    }
}
