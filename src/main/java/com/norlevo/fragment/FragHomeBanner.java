/*
 * Shows a paginated three-column grid of movies for one category, fetched page by page through
 * `APIParam.getMovieList`, with banner `AdView`s optionally mixed into the list. `onCreateView`
 * takes the ad spacing from config, picks a random start page and lays out the grid. It then
 * either reattaches an existing adapter or starts a delayed first load, which `DelayTimeFinish`
 * turns into `loadData`. Each response goes through `handleResultData`, which can shuffle the
 * page, insert ads and create or extend the adapter. `savePosAds` marks ad positions across the
 * whole adapter; the span lookup uses it to widen ads to a full row, and `loadNativeExpressAd`
 * walks it so the ads load one after another. Subclasses change only `initCategory`.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norlevo.adapter.FragHomeRecyclerBannerAdapter;
import com.norlevo.api.APIParam;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.RecyclerviewCustom;
import com.norlevo.hd.R;
import com.norlevo.model.MListMovieData;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHomeBanner extends BaseMainFragment {
	private RecyclerviewCustom recyclerviewCustom;
	private FragHomeRecyclerBannerAdapter adapter;
	public String tag = "FragHome";
	/**
	 * Category sent to the API; subclasses replace it in `initCategory`, and an empty value means
	 * no request is made.
	 */
	public String category = "chieu.rap";
	/**
	 * Page requested next; `onLoadMore` raises it before loading, and `randomIndexStart` may give
	 * it a random start.
	 */
	public int pageindex = 0;
	private int NUMB_COLUM = 3;
	/**
	 * Key is an absolute adapter position and the value 1 marks that position as an ad.
	 */
	private HashMap<Integer, Integer> savePosAds = new HashMap<>();
	/**
	 * Position from which the next ad scan starts; `loadNativeExpressAd` moves it forward as it
	 * searches.
	 */
	private int indexLoadNativeAds = 0;

	public static FragHomeBanner newInstance() {
		return new FragHomeBanner();
	}

	public void initCategory() {
		category = "chieu.rap";
		randomIndexStart();
	}

	public void initValue() {
		pageindex = 0;
		indexLoadNativeAds = 0;
	}

	public void randomIndexStart() {
		String range = GlobalInstance.getInstance().getConfigObjApp(getContext()).getsDataRandomNumber();
		if (!TextUtils.isEmpty(range)) {
			// The config holds a "start-stop" range, so "2-8" makes the first page a random value
			// from 2 to 8; a part that is not a number makes `Integer.parseInt` throw
			// `NumberFormatException`.
			String[] array = range.split("-");
			if (array != null && array.length == 2) {
				int start = Integer.parseInt(array[0]);
				int stop = Integer.parseInt(array[1]);
				// Only a positive stop above start is used; any other range leaves `pageindex`
				// unchanged.
				if (stop > 0 && stop > start) {
					pageindex = randInt(start, stop);
				}
			}
		}
	}

	/** Returns a pseudo-random number between min and max, inclusive.
	 *
	 * @param min Minimum value
	 * @param max Maximum value.  Must be greater than min.
	 * @return Integer between min and max, inclusive.
	 * @see java.util.Random#nextInt(int)
	 */
	private int randInt(int min, int max) {
		Random rand = new Random();
		// `nextInt` excludes its bound, hence the +1: min 2 and max 8 give `nextInt(7)`, which is
		// 0..6, and adding 2 gives 2..8.
		return rand.nextInt((max - min) + 1) + min;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_home, container, false);
		int numberItemNative = GlobalInstance.getInstance().getConfigObjApp(getActivity()).getadmodNativeNumberItem();
		// A config value of 0 or less keeps the current `ITEMS_PER_AD`; the field is static, so
		// the new value reaches every reader of `Constants`.
		if (numberItemNative > 0) {
			Constants.ITEMS_PER_AD = numberItemNative;
		}
		initViewStart(view);
		Utils.FireViewScreen(getActivity(), tag);
		return view;
	}

	public void initViewStart(View v) {
		if (GlobalInstance.getInstance().getConfigObjApp(getActivity()).isAdmodBannerAtmainEnable()) {
			admodBannerInit(v);
		}
		initCategory();
		initLayout(v);
		// If the adapter survived a view recreation, it is reattached without a network call;
		// otherwise the first page loads after a short delay.
		if (checkAdapter()) {
			setAdapter();
		} else {
			DelayTimeStart(800);
		}
	}

	public boolean checkAdapter() {
		return adapter != null;
	}

	public void setAdapter() {
		recyclerviewCustom.recyclerView.setAdapter(adapter);
		recyclerviewCustom.viewResultLoad.hideAll();
		recyclerviewCustom.animationShowContent();
	}

	public void initLayout(View v) {
		recyclerviewCustom = v.findViewById(R.id.frag_home_grid);
		if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
			recyclerviewCustom.setGridScrollNativeAds(NUMB_COLUM, 5, Constants.ITEMS_PER_AD, new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Marked ad positions span all `NUMB_COLUM` columns so each ad fills a row;
					// every other cell spans one column.
					return savePosAds != null ? savePosAds.containsKey(position) && (savePosAds.get(position) == 1) ? NUMB_COLUM : 1 : 1;
				}
			});
		} else {
			recyclerviewCustom.setGridScroll(NUMB_COLUM, 5);
		}

		recyclerviewCustom.initLoadmore();
		recyclerviewCustom.setListenerEventRecyclerViewCustom(new RecyclerviewCustom.OnRecyclerViewCustomListener() {
			@Override
			public void onLoadMore() {
				pageindex++;
				loadData();
			}

			@Override
			public void onRefreshSwipe() {
				onReset();
			}

			@Override
			public void onDisConnectClick() {
				// Retrying after a disconnect shows progress and loads the same page again through
				// `DelayTimeFinish`.
				recyclerviewCustom.viewResultLoad.showProgress();
				DelayTimeFinish();
			}
		});
	}

	@Override
	public void DelayTimeFinish() {
		loadData();
	}

	public void startLoading() {
		recyclerviewCustom.setIsLoading(true);
		recyclerviewCustom.viewResultLoad.showProgress();
	}

	public void hideProgress(){
		recyclerviewCustom.viewResultLoad.hideAll();
	}

	@Override
	protected void loadData() {
		Debug.logError(tag, "pageindex = " + pageindex);
		startLoading();
		// With no category, only a toast appears and no request is sent.
		if (TextUtils.isEmpty(category)) {
			if (isAdded()) {
				Debug.toast(getActivity(), "No data of this category");
			}
		} else {
			APIParam.getMovieList(category, pageindex, new Callback<MListMovieData>() {
				@Override
				public void onResponse(Call<MListMovieData> call, Response<MListMovieData> response) {
					// The result is handled only while the fragment is attached, so a late
					// response does not touch detached views.
					if (isAdded()) {
						MListMovieData data = response.body();
						handleResultData(data);
					}
				}

				@Override
				public void onFailure(Call<MListMovieData> call, Throwable t) {
					Debug.logError("FragHome", "api load onFailure");
					onLoadDataFailure();
				}
			});
		}
	}

	public void handleResultData(MListMovieData listData) {
		handleResultData(listData, true);
	}

	public void handleResultData(MListMovieData listData, Boolean isRandom) {
		recyclerviewCustom.setIsLoading(false);
		// A page counts as a success only with code 1 and a non-empty `Data`; anything else turns
		// load-more off, so paging stops.
		if (listData != null && listData.code == 1 && listData.Data != null && listData.Data.size() > 0) {
			Debug.logError("FragHome", "api load data ok");
			// The shuffle reorders this page only; pages already shown keep their order.
			if (isRandom && GlobalInstance.getInstance().getConfigObjApp(getContext()).isDataRandomEnable()) {
				Collections.shuffle(listData.Data);
			}
			// For the first page no adapter exists yet, so `addNativeExpressAds` uses an offset of
			// 0 and the new adapter gets the ad map.
			if (adapter == null) {
				ArrayList<Object> items = new ArrayList<Object>();
				items.addAll(listData.Data);
				if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
					addNativeExpressAds(items);
				}
				adapter = new FragHomeRecyclerBannerAdapter(getActivity(), items);
				recyclerviewCustom.recyclerView.setAdapter(adapter);
				recyclerviewCustom.animationShowContent();
				if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
					adapter.setSavePosAds(savePosAds);
					setUpAndLoadNativeExpressAds();
				}
			} else {
				// For later pages the ads are inserted before `addData`, while the adapter count
				// still equals the offset where this page will start.
				ArrayList<Object> items = new ArrayList<Object>();
				items.addAll(listData.Data);
				if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
					addNativeExpressAds(items);
					adapter.setSavePosAds(savePosAds);
				}
				adapter.addData(items);

				if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeListEnable()) {
					setUpAndLoadNativeExpressAds();
				}
			}
			recyclerviewCustom.setIsLoadMore(true);
		} else {
			recyclerviewCustom.setIsLoadMore(false);
		}
		// Both outcomes end the swipe-refresh spinner and hide the progress or error view.
		recyclerviewCustom.swipe.setRefreshing(false);
		recyclerviewCustom.viewResultLoad.hideAll();
	}

	public void onLoadDataFailure() {
		recyclerviewCustom.setIsLoading(false);
		recyclerviewCustom.viewResultLoad.showDisconnect();
	}

	@Override
	public void reloadDisconnect() {
		viewResultLoad.showProgress();
		DelayTimeFinish();
	}

	public void onReset() {
		// Returns to page 0 rather than a random page, and restarts the ad scan from the top.
		initValue();
		if (adapter != null) {
			adapter.clearData();
		}
		recyclerviewCustom.viewResultLoad.showProgress();
		loadData();
		// Drops the old list's ad positions so that stale keys do not widen or target rows of the
		// reloaded list.
		savePosAds.clear();
	}

	private void addNativeExpressAds(ArrayList<Object> items) {
		String bannerUnitId = GlobalInstance.getInstance().getConfigObjApp(getActivity()).getsAdmodBannerID();
		// Number of items already in the adapter; it turns positions local to this page into
		// absolute keys.
		int size = 0;
		if (adapter != null) {
			size = adapter.getItemCount();
		}
		// Insert a banner ad view after every ITEMS_PER_AD items, starting at ITEMS_AD_START.
		for (int i = 0; ((i * Constants.ITEMS_PER_AD) + i + Constants.ITEMS_AD_START) <= items.size(); i++) {
			AdView adView = new AdView(getActivity());
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(bannerUnitId);
			if (adView == null) {
				Debug.logError("create native ads", "insert native ads NULL = " + ((i * Constants.ITEMS_PER_AD) + i + Constants.ITEMS_AD_START + size));
			} else {
				items.add((i * Constants.ITEMS_PER_AD) + i + Constants.ITEMS_AD_START, adView);
				// The key adds `size`, so on a second page that starts at 30 a local position 2 is
				// recorded as 32.
				savePosAds.put((i * Constants.ITEMS_PER_AD) + i + Constants.ITEMS_AD_START + size, 1);
				Debug.logError("create native ads", "insert native ads = " + ((i * Constants.ITEMS_PER_AD) + i + Constants.ITEMS_AD_START + size));
			}
		}
	}

	private void setUpAndLoadNativeExpressAds() {
		loadNativeExpressAd(indexLoadNativeAds);
	}

	/**
	 * Loads the next ad in the items list, starting the search at position i.
	 */
	private void loadNativeExpressAd(int i) {
		Debug.logError("create native ads", "loadNativeExpressAd start= " + i);
		// Reaching the end of the adapter ends the chain of ad loads.
		if (i >= adapter.getItemCount()) {
			return;
		}
		int indexAds = -1;
		// Scans forward for the next marked position; `indexLoadNativeAds` is left on the found
		// ad, or on the last index checked if none is found.
		for (int index = i; index < adapter.getItemCount(); index++) {
			indexLoadNativeAds = index;
			if (savePosAds.containsKey(index) && savePosAds.get(index) == 1) {
				indexAds = index;
				break;
			}
		}
		Debug.logError("create native ads", "loadNativeExpressAd at= " + indexAds);
		if (indexAds >= 0) {
			Object item = adapter.getItemIndex(indexAds);
			// A marked position that does not hold an `AdView` throws `ClassCastException` instead
			// of loading.
			if (!(item instanceof AdView)) {
				throw new ClassCastException("Expected item at index " + indexAds + " to be a Native Express ad.");
			}
			final AdView adView = (AdView) item;

			// Wait for the previous ad to finish loading before loading the next ad in the items list.
			if (adView != null) {
				// The next load begins only from this listener, so one ad request runs at a time,
				// and both success and failure move on past the current ad.
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						// The previous ad loaded successfully, load the next ad in the items list.
						loadNativeExpressAd(indexLoadNativeAds + 1);
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// The previous ad failed to load, load the next ad in the items list.
						Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
								+ " load the next Native Express ad in the items list.");
						loadNativeExpressAd(indexLoadNativeAds + 1);
					}
				});
				final String TEST_DEVICE_ID = "217C0109AB7339A7571ED602FFED3FCE";
				// Load the ad.
				try {
					// The request registers the device id above as a test device.
					adView.loadAd(new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build());
				} catch (Exception e) {
				}

			} else {
				Debug.logError("create native ads", "loadNativeExpressAd null");
			}
		}
	}
}
