/*
 * Compound view that inflates a RecyclerView inside a SwipeRefreshLayout, plus a ViewResultLoad
 * overlay, and forwards their events to one listener. The owner sets a grid with setGridScroll or
 * setGridScrollNativeAds, then calls initLoadmore. Paging rests on two flags: isLoadMore, which
 * the owner sets while more pages exist, and isLoading, which the scroll listener sets when it
 * asks for a page and the owner must clear when that page arrives.
 */
package com.norlevo.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.norlevo.hd.R;

/**
 * A grid with swipe-to-refresh, load-more at the end of the list and a loading/disconnect overlay.
 */
public class RecyclerviewCustom extends FrameLayout {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipe;
    public ViewResultLoad viewResultLoad;
    private OnRecyclerViewCustomListener mListener;
    /**
     * True from a load-more request until the owner calls setIsLoading(false); while true, no
     * further page is requested.
     */
    private boolean isLoading = false;
    /**
     * False until the owner enables it, so initLoadmore alone requests nothing.
     */
    private boolean isLoadMore = false;

    public interface OnRecyclerViewCustomListener {
        void onLoadMore();

        void onRefreshSwipe();

        void onDisConnectClick();
    }

    public RecyclerviewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_recyclerview_custom, this, true);
        recyclerView = findViewById(R.id.recyclerview_custom_list);
        swipe = findViewById(R.id.recyclerview_custom_swipe);
        viewResultLoad = findViewById(R.id.view_result_load);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner keeps turning until the listener calls
                // swipe.setRefreshing(false).
                if (mListener != null) {
                    mListener.onRefreshSwipe();
                }
            }
        });
        viewResultLoad.setOnRetryListener(new ViewResultLoad.OnRetryListener() {
            @Override
            public void onRetry() {
                if (mListener != null) {
                    mListener.onDisConnectClick();
                }
            }
        });
        // Starts in the loading state, so the owner must hide or switch the overlay once its data
        // arrives.
        viewResultLoad.showProgress();
    }

    public void setListenerEventRecyclerViewCustom(OnRecyclerViewCustomListener listener) {
        this.mListener = listener;
    }

    /**
     * A grid of the given columns with spacing (dp) around the cells.
     */
    public void setGridScroll(int column, int spacing) {
        setGridScrollNativeAds(column, spacing, 0, null);
    }

    /**
     * Like setGridScroll; the lookup lets ad rows span the whole width.
     */
    public void setGridScrollNativeAds(int column, int spacing, int itemsPerAd, GridLayoutManager.SpanSizeLookup lookup) {
        // A new manager per call replaces any earlier one, its lookup included.
        GridLayoutManager manager = new GridLayoutManager(getContext(), column);
        if (lookup != null) {
            manager.setSpanSizeLookup(lookup);
        }
        recyclerView.setLayoutManager(manager);
        // dp to px: spacing 4 at density 2.5 gives 10 px, set as the list's padding on all four
        // sides.
        int padding = Math.round(spacing * getResources().getDisplayMetrics().density);
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Asks the listener for the next page once the last item shows, one request at a time.
     */
    public void initLoadmore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The cast needs a GridLayoutManager, so a grid must be set before the list
                // scrolls.
                GridLayoutManager manager = (GridLayoutManager) view.getLayoutManager();
                // dy > 0 limits this to downward scrolls; with 20 items the request fires once
                // position 19 is visible.
                if (dy > 0 && !isLoading && isLoadMore && mListener != null
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    isLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void animationShowContent() {
        recyclerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein100));
    }
}
