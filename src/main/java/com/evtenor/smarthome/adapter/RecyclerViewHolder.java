/*
 * Row holder that caches child views by id in a SparseArray, so repeated getView calls for the
 * same id search the item tree only once.
 */
package com.evtenor.smarthome.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();

    RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
