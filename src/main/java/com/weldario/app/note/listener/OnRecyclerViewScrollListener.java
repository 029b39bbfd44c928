package com.weldario.app.note.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for more when a scroll down shows the last item: onStart, then onLoadMore, unless
 * loading-more is set (it is set as it fires). Each scroll reports the first visible position.
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private boolean loadingMore;

    public abstract void onStart();

    public abstract void onLoadMore();

    public abstract void onScoll(int position);

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int first, last;
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] firsts = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int[] lasts = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            first = firsts[0];
            last = lasts[0];
            for (int i = 1; i < firsts.length; i++) {
                first = Math.min(first, firsts[i]);
                last = Math.max(last, lasts[i]);
            }
        } else {
            return;
        }
        onScoll(first);
        if (dy > 0 && !loadingMore && last >= manager.getItemCount() - 1) {
            loadingMore = true;
            onStart();
            onLoadMore();
        }
    }
}
