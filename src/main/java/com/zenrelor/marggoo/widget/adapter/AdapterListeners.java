/*
 * Row callback types, generic in the item type; each receives the view that was touched, its item
 * and its adapter position.
 */
package com.zenrelor.marggoo.widget.adapter;

import android.view.View;

public class AdapterListeners {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item, int position);
    }
}
