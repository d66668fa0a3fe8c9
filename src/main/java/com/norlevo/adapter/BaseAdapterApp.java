/*
 * Base for list adapters over an ArrayList the caller passes in and the adapter keeps by
 * reference, so later changes to that list show once the adapter is notified; a null list counts
 * as empty, and each item id is just its position.
 */
package com.norlevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList; subclasses build the rows.
 */
public abstract class BaseAdapterApp<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<T> listData;

    public BaseAdapterApp(Context context, ArrayList<T> listData) {
        this.mContext = context;
        // Taken once from the context so each subclass's getView can reuse the same inflater.
        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
