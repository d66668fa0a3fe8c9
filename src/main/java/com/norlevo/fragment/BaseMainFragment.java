/*
 * Fragment counterpart of AtBase: its delay hook, retry hook and loading dialog mirror the
 * activity's, the dialog being borrowed from the host when that host is an AtBase. The ad helpers
 * read unit IDs and sizes from the shared config and place an AdView into slots of the fragment's
 * layout.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norlevo.at.AtBase;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.ViewResultLoad;
import com.norlevo.hd.R;
import com.norlevo.model.ConfigObj;

/**
 * Base of the tab and detail fragments: delays, the loading dialog of the host screen and the ad
 * slots of their layouts.
 */
public class BaseMainFragment extends Fragment {
    protected ViewResultLoad viewResultLoad;
    private Handler handlerDelay = new Handler();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null when the layout has no view_result_load, so subclasses must check before use.
        viewResultLoad = view.findViewById(R.id.view_result_load);
    }

    public void DelayTimeStart(int delay) {
        handlerDelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the hook when the fragment is no longer attached as the delay ends.
                if (isAdded()) {
                    DelayTimeFinish();
                }
            }
        }, delay);
    }

    public void DelayTimeFinish() {
    }

    protected void loadData() {
    }

    public void reloadDisconnect() {
    }

    public void showDialogLoading() {
        // Does nothing when the host is not an AtBase or the fragment is detached, since
        // getActivity is then null and instanceof fails.
        if (getActivity() instanceof AtBase) {
            ((AtBase) getActivity()).showDialogLoading();
        }
    }

    public void hideDialogLoading() {
        if (getActivity() instanceof AtBase) {
            ((AtBase) getActivity()).hideDialogLoading();
        }
    }

    private ConfigObj getConfig() {
        return GlobalInstance.getInstance().getConfigObjApp(getActivity());
    }

    public void admodBannerInit(View v) {
        // Only the banner checks isShowAdmod; the two native slots below load whenever the layout
        // has them.
        if (getConfig().isShowAdmod()) {
            loadAdInto(v, R.id.adv_banner, AdSize.BANNER, getConfig().getsAdmodBannerID());
        }
    }

    public void admodNativeInit(View v) {
        // Width and height come from the config, and AdSize reads them as dp.
        loadAdInto(v, R.id.adv_native, new AdSize(getConfig().getadmodNativeW(), getConfig().getadmodNativeH()),
                getConfig().getsAdmodNativeID());
    }

    public void admodNativeAdvancedInit(View v) {
        loadAdInto(v, R.id.adv_native_advanced, AdSize.BANNER, getConfig().getsAdmodNativeAdvancedID());
    }

    /**
     * Puts an ad of the given unit into the layout's slot; a layout without the slot shows none.
     */
    private void loadAdInto(View v, int containerId, AdSize size, String unitId) {
        ViewGroup container = v.findViewById(containerId);
        if (container != null) {
            AdView adView = new AdView(getActivity());
            adView.setAdSize(size);
            adView.setAdUnitId(unitId);
            // Each call adds a new AdView, so two calls for the same layout put two ads in the
            // slot.
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
