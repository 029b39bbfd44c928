package com.weldario.app.article.adapter;

import android.content.Context;

/** Base of the list adapters laid out by a StaggeredGridLayoutManager; RecycleViewBasicAdapter holds the header, footer and data. */
public abstract class StaggeredGridLayoutAdapter extends RecycleViewBasicAdapter {

    public StaggeredGridLayoutAdapter(Context context) {
        super(context);
    }
}
