/*
 * Shows a RecyclerView list that mixes category rows and banner ads. The backing list holds
 * MCateObj and AdView objects side by side. getItemViewType picks a row's kind from the
 * native-list config flag and the position map given to setSavePosAds, and onBindViewHolder casts
 * the entry to match. Tapping a category stores it in the global instance and pushes the category
 * details fragment on tab "TAB_3".
 */
package com.norlevo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.fragment.FragCateDetails;
import com.norlevo.hd.R;
import com.norlevo.model.MCateObj;
import com.norlevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FragCateBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<Object> listData;
	private Context mContext;
	private final int CATE_TYPE = 0;
	private final int ADS_NATIVE_TYPE = 1;
	/**
	 * Maps a list position to a marker, and only the value 1 marks an ad slot; while it is null
	 * every row is treated as a category.
	 */
	private HashMap<Integer, Integer> savePosAds;

	public FragCateBannerAdapter(Context context, ArrayList<Object> list) {
		mContext = context;
		listData = list;
	}

	@Override
	public int getItemCount() {
		return listData != null ? listData.size() : 0;
	}

	public Object getItemIndex(int position) {
		return listData.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (viewType) {
		case ADS_NATIVE_TYPE:

			View nativeExpressLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adv_banner_container, parent, false);
			viewHolder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
			break;
		default:
			View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_cate_item, parent, false);
			viewHolder = new CateViewHolder(itemLayoutView);
			break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		int viewType = getItemViewType(position);
		switch (viewType) {
		case ADS_NATIVE_TYPE:
			NativeExpressAdViewHolder nativeExpressAdHolder = (NativeExpressAdViewHolder) holder;
			// The entry at an ad position must be an AdView for this cast to succeed.
			AdView adView = (AdView) listData.get(position);

			ViewGroup adCardView = (ViewGroup) nativeExpressAdHolder.itemView;
			// An AdView can have only one parent. A recycled holder may still hold an older ad,
			// and this ad may still sit in another container, so it is detached from both before
			// it is added.
			adCardView.removeAllViews();
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			adCardView.addView(adView);
			break;
		default:
			CateViewHolder cateHolder = (CateViewHolder) holder;
			MCateObj item = (MCateObj) listData.get(position);

			cateHolder.title.setText(Utils.getTitleEn(item.EnName));

			cateHolder.frameContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The category is passed to the details fragment through the global instance,
					// not as a fragment argument; it is read from the list at click time using the
					// position captured at bind.
					GlobalInstance.getInstance().mCateObj = (MCateObj) listData.get(position);
					((AtMain) mContext).pushFragments("TAB_3", new FragCateDetails(), true, true);
				}
			});
			break;
		}

	}

	public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

		public NativeExpressAdViewHolder(View view) {
			super(view);
		}
	}

	@Override
	public int getItemViewType(int position) {

		// Returns the ad type only when native list ads are on in config, a map has been set, and
		// it maps this position to 1. For example, the map {3:1} gives an ad row at position 3 and
		// category rows everywhere else.
		return GlobalInstance.getInstance().getConfigObjApp(mContext).isNativeListEnable() ? (savePosAds != null ? (savePosAds.containsKey(position) ? (savePosAds.get(position) == 1 ? ADS_NATIVE_TYPE
				: CATE_TYPE) : CATE_TYPE) : CATE_TYPE) : CATE_TYPE;

	}

	public void setSavePosAds(HashMap<Integer, Integer> save) {
		savePosAds = save;

	}

	public class CateViewHolder extends RecyclerView.ViewHolder {

		LinearLayout frameContent;
		TextView title;

		public CateViewHolder(View itemView) {
			super(itemView);
			frameContent = itemView.findViewById(R.id.dialog_cate_item_linear);
			title = itemView.findViewById(R.id.dialog_filter_genre_item_title);
		}

	}

}
