/*
 * Base RecyclerView adapter with an optional header row. It hands item count, binding and clicks
 * for data rows to a YiAdapterListener, while subclasses only create the row view. When a header
 * is set, adapter position 0 is the header and every other position is shifted down by one before
 * it reaches the listener.
 */
package com.alvatix.HeFeiGongAn.mycom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class YiAdapter extends RecyclerView.Adapter{
    public Context context;
    public LayoutInflater layoutInflater;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    private View mHeaderView;


    public YiAdapter(Context context, YiAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    public abstract View onCreateView(ViewGroup parent);


    @Override
    public int getItemViewType(int position) {
        // Without a header every row is normal; with one, only position 0 is the header.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        View view = onCreateView(parent);
        return new RecyclerView.ViewHolder(view) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mHeaderView != null && position == 0) return;
        // Maps adapter position to data index, e.g. with a header position 3 becomes 2; without
        // one it stays 3.
        final int number = mHeaderView == null ? position : position - 1;
        View view = holder.itemView;
        // The listener receives whatever tag the subclass put on the view. A new click listener
        // replaces the old one on each bind, so recycled views report their current index.
        listener.onShow(number, view.getTag());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(number);
            }
        });
    }

    @Override
    public int getItemCount() {

        // One extra row counts the header.
        return (mHeaderView==null) ? listener.getNumber() : listener.getNumber()+1;
    }

    private YiAdapterListener listener;

    public void setHeaderView(View headerView) {
        // A null argument is ignored, so once set the header cannot be removed through this
        // method.
        if (headerView != null) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }
    }

    public View getHeaderView(){
        return mHeaderView;
    }

}
