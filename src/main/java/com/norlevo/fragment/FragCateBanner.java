/*
 * Shows the category list as a two-column grid, optionally with banner ads placed between
 * categories in full-width rows. Loading runs from the delayed start or the disconnect retry
 * through DelayTimeFinish and loadData to handleResultCate. That method sorts the response,
 * inserts ad views, builds the adapter once, and then starts loading the ads one after another.
 * cateData, adapter and savePosAds live on the fragment instance, so a recreated view reuses them.
 * savePosAds must be filled before the adapter is set, because the grid's span lookup and the ad
 * loader both read it.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norlevo.adapter.FragCateBannerAdapter;
import com.norlevo.api.APIParam;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.RecyclerviewCustom;
import com.norlevo.hd.R;
import com.norlevo.model.MCateData;
import com.norlevo.model.MCateObj;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragCateBanner extends BaseMainFragment {
    private RecyclerviewCustom recyclerviewCustom;
    private String tag = "FragCate";
    private FragCateBannerAdapter adapter;
    private MCateData cateData;

    /**
     * Positions in the adapter's list that hold an ad view, each mapped to 1. Only
     * addNativeExpressAds fills it, and no shown code clears it.
     */
    private HashMap<Integer, Integer> savePosAds = new HashMap<>();
    /**
     * Where the sequential ad loader is in the list. The scan in loadNativeExpressAd advances it,
     * and each finished ad resumes one past it.
     */
    private int indexLoadNativeAds = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_cate, container, false);
        admodBannerInit(v);
        initLayout(v);
        // A kept adapter means this fragment instance already built its list for an earlier view,
        // so it is reattached and shown at once with no new request. Otherwise the load starts
        // after an 800 ms delay through the base class.
        if (adapter == null) {
            DelayTimeStart(800);
        } else {
            recyclerviewCustom.recyclerView.setAdapter(adapter);
            recyclerviewCustom.viewResultLoad.hideAll();
            recyclerviewCustom.animationShowContent();
        }
        Utils.FireViewScreen(getActivity(), tag);
        return v;
    }

    private void initLayout(View v) {
        recyclerviewCustom = v.findViewById(R.id.frag_cate_grid);
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
            // Ad positions take both columns of the two-column grid, so a banner fills a whole
            // row, and every other position takes one column. The positions are the keys of
            // savePosAds, so the map must match the list handed to the adapter.
            recyclerviewCustom.setGridScrollNativeAds(2, 0, Constants.CATE_ITEMS_PER_AD, new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (savePosAds != null) {
                        if (savePosAds.containsKey(position) && savePosAds.get(position) == 1) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                    return 1;
                }
            });
        } else {
            recyclerviewCustom.setGridScroll(2, 0);
        }
        recyclerviewCustom.initLoadmore();
        recyclerviewCustom.setListenerEventRecyclerViewCustom(new RecyclerviewCustom.OnRecyclerViewCustomListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshSwipe() {
            }

            @Override
            public void onDisConnectClick() {
                // Shows the progress view and reloads. Because cateData is still null after a
                // failure, loadData sends a new request.
                recyclerviewCustom.viewResultLoad.showProgress();
                DelayTimeFinish();
            }
        });
    }

    @Override
    public void DelayTimeFinish() {
        loadData();

    }

    @Override
    protected void loadData() {
        // A request is made only while cateData is null. A null body leaves it null, so a retry
        // fetches again; any non-null body, even one whose code is not 1, blocks later requests.
        // A body that arrived while the fragment was detached is shown by the next view.
        if (cateData == null) {
            APIParam.getCategory(new Callback<MCateData>() {
                @Override
                public void onResponse(Call<MCateData> call, Response<MCateData> response) {
                    cateData = response.body();
                    if (isAdded()) {
                        handleResultCate();
                    }
                }

                @Override
                public void onFailure(Call<MCateData> call, Throwable t) {
                    // The disconnect view's retry loads again.
                    if (isAdded()) {
                        recyclerviewCustom.viewResultLoad.showDisconnect();
                    }
                }
            });
        } else {
            handleResultCate();
        }
    }

    private void handleResultCate() {
        // Only a body with code 1 and a non-null Data list is shown; any other result leaves the
        // load view as it was.
        if (cateData != null && cateData.code == 1) {
            if (cateData != null && cateData.Data != null) {
                // The list is built only once. On later calls, such as when the view is reopened,
                // the existing adapter is kept and only the load view is hidden.
                if (adapter == null) {
                    // Sorting in place orders cateData.Data itself by No ascending, so the stored
                    // data stays sorted. Integer.compare avoids the overflow that subtracting two
                    // ints could cause.
                    Collections.sort(cateData.Data, new Comparator<MCateObj>() {
                        @Override
                        public int compare(MCateObj lhs, MCateObj rhs) {
                            return Integer.compare(lhs.No, rhs.No);
                        }
                    });
                    ArrayList<Object> items = new ArrayList<>();
                    items.addAll(cateData.Data);
                    // Ad views go into items before the adapter exists, so adapter positions
                    // already include them and match the keys put in savePosAds.
                    if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
                        addNativeExpressAds(items);
                    }
                    adapter = new FragCateBannerAdapter(getActivity(), items);
                    recyclerviewCustom.recyclerView.setAdapter(adapter);
                    recyclerviewCustom.animationShowContent();
                    // This runs after setAdapter because the loader reads the ad views back
                    // through adapter.getItemIndex.
                    if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
                        adapter.setSavePosAds(savePosAds);
                        setUpAndLoadNativeExpressAds();
                    }
                }
                recyclerviewCustom.viewResultLoad.hideAll();

            }
        }
    }

    private void addNativeExpressAds(ArrayList<Object> items) {
        String bannerUnitId = GlobalInstance.getInstance().getConfigObjApp(getActivity()).getsAdmodBannerID();
        try {
            // On its only call path (handleResultCate) the adapter is still null here, so size is 0
            // and the map keys equal list indices.
            int size = 0;
            if (adapter != null) {
                size = adapter.getItemCount();
            }
            // Ad positions follow START + (PER_AD + 1) * i, which puts one ad after every PER_AD
            // categories. items grows with each insert, so later checks use the larger size, and
            // an ad may land at the very end. For example, with START 2, PER_AD 4 and 10
            // categories, ads go to 2 (size 11), 7 (size 12) and 12 (size 13); i = 3 gives 17 > 13
            // and stops.
            for (int i = 0; Constants.CATE_ITEMS_PER_AD * i + i + Constants.CATE_ITEMS_AD_START <= items.size(); i++) {
                final AdView adView = new AdView(getActivity());

                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(bannerUnitId);
                if (adView == null) {
                    Debug.logError("create native ads", "insert native ads NULL = " + (Constants.CATE_ITEMS_PER_AD * i + i + Constants.CATE_ITEMS_AD_START + size));
                } else {
                    items.add(Constants.CATE_ITEMS_PER_AD * i + i + Constants.CATE_ITEMS_AD_START, adView);
                    savePosAds.put(Constants.CATE_ITEMS_PER_AD * i + i + Constants.CATE_ITEMS_AD_START + size, 1);
                    Debug.logError("create native ads", "insert native ads = " + (Constants.CATE_ITEMS_PER_AD * i + i + Constants.CATE_ITEMS_AD_START + size));
                }

            }
        } catch (Exception ex) {
        }
    }

    private void setUpAndLoadNativeExpressAds() {
        loadNativeExpressAd(indexLoadNativeAds);
    }

    /**
     * Loads the ads one at a time. It scans from i for the first position marked in savePosAds and
     * starts that ad; the ad's listener then calls back with the next index whether it loaded or
     * failed. The chain ends when i reaches the item count or no marked position remains.
     */
    private void loadNativeExpressAd(final int i) {
        Debug.logError("create native ads", "loadNativeExpressAd start= " + i);
        if (i < adapter.getItemCount()) {
            int indexAds = -1;
            for (int index = i; index < adapter.getItemCount(); index++) {
                // The field tracks the scan, so after a break it holds the ad's own position, and
                // the listeners' indexLoadNativeAds + 1 resumes just after it.
                indexLoadNativeAds = index;
                if (savePosAds.containsKey(index)) {
                    if (savePosAds.get(index) == 1) {
                        indexAds = index;
                        break;
                    }
                }
            }
            Debug.logError("create native ads", "loadNativeExpressAd at= " + indexAds);


            if (indexAds >= 0) {
                Object item = adapter.getItemIndex(indexAds);
                // savePosAds and the list must agree; a marked position holding anything other
                // than an AdView throws.
                if (!(item instanceof AdView)) {
                    throw new ClassCastException("Expected item at index " + indexAds + " to be a Native Express ad.");
                }
                final AdView adView = (AdView) item;
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The previous Native Express ad loaded successfully, call this method again to
                        // load the next ad in the items list.
                        loadNativeExpressAd(indexLoadNativeAds + 1);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The previous Native Express ad failed to load. Call this method again to load
                        // the next ad in the items list.
                        Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                                + " load the next Native Express ad in the items list.");
                        loadNativeExpressAd(indexLoadNativeAds + 1);
                    }
                });

                try {
                    // Load the Native Express ad.
                    adView.loadAd(new AdRequest.Builder()
                            .addTestDevice("217C0109AB7339A7571ED602FFED3FCE")
                            .build());
                } catch (Exception ex) {
                }
            }
        }
    }
}
