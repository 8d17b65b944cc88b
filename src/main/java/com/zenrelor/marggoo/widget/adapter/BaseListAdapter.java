/*
 * Inflates the given row layout once per holder and attaches the click and long-click handlers at
 * creation. At tap time the handlers look up the item by the holder's current adapter position, so
 * a recycled row reports the item it now shows. Subclasses implement only bindItem. Listeners can
 * be set or replaced at any time, because the handlers read the fields when tapped.
 */
package com.zenrelor.marggoo.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row layout for every item; subclasses fill it in bindItem. The given list is used as is.
 */
public abstract class BaseListAdapter<D> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Must be non-null once the list lays out, since getItemCount and onBindViewHolder read it
     * with no check.
     */
    protected List<D> dataList;
    private final Context context;
    private final int itemLayoutId;
    private AdapterListeners.OnItemClickListener<D> itemClickListener;
    private AdapterListeners.OnItemLongClickListener<D> itemLongClickListener;

    public BaseListAdapter(List<D> data, Context context, int itemLayoutId) {
        this.dataList = data;
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    protected abstract void bindItem(ViewHolder holder, int position, D item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION comes back while a row is being removed or after the data changed
            // without a layout pass, so the tap is dropped.
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, dataList.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returning false leaves the press unhandled when no listener is set or the row has no
            // position; returning true consumes it, so no click follows the long press.
            if (itemLongClickListener == null || position == RecyclerView.NO_POSITION) return false;
            itemLongClickListener.onItemLongClick(v, dataList.get(position), position);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener<D> listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterListeners.OnItemLongClickListener<D> listener) {
        this.itemLongClickListener = listener;
    }
}
