/*
 * Feeds a RecyclerView from one mixed list in which each position holds either an MMovieObj or an
 * AdView. getItemViewType chooses the ad layout for a position only when the app config enables
 * native list ads and the map given to setSavePosAds records that position with the ad type. Every
 * other position is treated as a movie. onCreateViewHolder inflates a layout for each type, and
 * onBindViewHolder casts the list element at the same position to match, so the list contents and
 * the position map have to agree. addData and clearData change the list the caller passed in and
 * then refresh every row.
 */
package com.norlevo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;
import com.norlevo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FragHomeRecyclerBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Held by reference from the constructor, so addData and clearData also change the caller's
     * list.
     */
    private ArrayList<Object> listData;
    /**
     * View-type ids returned by getItemViewType and compared against the values stored in
     * savePosAds.
     */
    private final int MOVIE_TYPE=0;
    private final int ADS_NATIVE_TYPE=1;
    /**
     * Maps an adapter position to a view type; positions that are missing or map to any other
     * value render as movies. It stays null until setSavePosAds is called, and while it is null no
     * ads are shown.
     */
    private HashMap<Integer, Integer> savePosAds;

    @Override
    public int getItemCount() {
        // A null list shows as an empty RecyclerView instead of failing.
        return listData != null ? listData.size() : 0;
    }

    /**
     * Returns the raw element, which can be an AdView or an MMovieObj, so callers must check its
     * type before casting.
     */
    public Object getItemIndex(int pos){
        return listData.get(pos);
    }

    public FragHomeRecyclerBannerAdapter (Context mContext, ArrayList<Object> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than ADS_NATIVE_TYPE, MOVIE_TYPE included, gets the movie layout.
        switch (viewType){
            case ADS_NATIVE_TYPE:
                // attachToRoot is false because RecyclerView attaches the row itself when it lays
                // it out.
                View nativeExpressLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.adv_banner_container, parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
                break;
            default:
                View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_mv_home, parent, false);
                holder = new MovieViewHolder(itemLayoutView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is derived again by the same rule that chose the holder, so the casts below
        // match the holder that was created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ADS_NATIVE_TYPE:
                NativeExpressAdViewHolder nativeExpressAdHolder =
                        (NativeExpressAdViewHolder) holder;
                // The same AdView instance lives in the list and moves between containers as rows
                // are recycled.
                AdView adView = (AdView) listData.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressAdHolder.itemView;
                // A recycled container may still hold the ad from an earlier position, so it is
                // emptied before the new ad goes in.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // An Android View can have only one parent, and addView throws
                // IllegalStateException if the ad is still attached to another container, such as
                // the row it was last bound to.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
                break;
            default:
                MovieViewHolder movieHolder = (MovieViewHolder) holder;
                MMovieObj item = (MMovieObj) listData.get(position);
                // Prefers the small thumbnail and falls back to the large one. If both are empty,
                // the image is cleared, so a recycled row shows no other movie's thumbnail.
                String linkImage = "";
                if(!TextUtils.isEmpty(item.SmallThumb)){
                    linkImage = item.SmallThumb;
                }else if(!TextUtils.isEmpty(item.LargeThumb)){
                    linkImage = item.LargeThumb;
                }
                if (!TextUtils.isEmpty(linkImage)) {
                    Uri uri = Uri.parse(linkImage);
                    movieHolder.imgThumb.setImageURI(uri);
                } else {
                    movieHolder.imgThumb.setImageURI((Uri) null);
                }
                movieHolder.title.setText(Utils.getTitleEn(item.Title));
                // The Introdution field fills the year view; concatenating with an empty string
                // turns any type into text, and a null value prints as "null".
                movieHolder.year.setText(""+item.Introdution);
                // A fresh listener is set on every bind and replaces the one from this holder's
                // previous bind. A click stores the movie at the captured position in
                // GlobalInstance and then calls Utils.gotoAtDetails. The bounds check skips the
                // click if the list has shrunk since binding, for example after clearData.
                movieHolder.frameContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(position < listData.size()) {
                            GlobalInstance.getInstance().mMovieObj = (MMovieObj) listData.get(position);
                            Utils.gotoAtDetails(mContext);
                        }
                    }
                });
                // The episode counter shows only for a positive TotalEp; CurrentEp 3 with TotalEp
                // 10 shows "3/10". INVISIBLE keeps the view's space, so the row layout stays the
                // same size.
                if(item.TotalEp>0){
                    movieHolder.numberChapter.setVisibility(View.VISIBLE);
                    movieHolder.numberChapter.setText(item.CurrentEp+"/"+item.TotalEp);
                }else{
                    movieHolder.numberChapter.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the appended range. savePosAds is left
     * unchanged here, so the caller must update it when the new items include ads.
     */
    public void addData(ArrayList<Object> newItems) {
        this.listData.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, which also empties the list the caller passed in.
     */
    public void clearData() {
        this.listData.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's child views once per holder so that binding does not search the layout
     * again.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout frameContent;
        private SimpleDraweeView imgThumb;
        private TextView title;
        private TextView year;
        private TextView numberChapter;

        public MovieViewHolder(View itemView) {
            super(itemView);
            frameContent = itemView.findViewById(R.id.item_mv_home_frame_content);
            imgThumb = itemView.findViewById(R.id.item_mv_home_img);
            title = itemView.findViewById(R.id.item_mv_home_title);
            year = itemView.findViewById(R.id.item_mv_home_year);
            numberChapter = itemView.findViewById(R.id.item_mv_home_numberchap);
        }
    }

    /**
     * Has no fields of its own; its itemView is the container that onBindViewHolder fills with the
     * AdView.
     */
    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // native ads only appear when enabled in the app config
        if(GlobalInstance.getInstance().getConfigObjApp(mContext).isNativeListEnable()){
            if(savePosAds != null){
                // get returns an Integer, and == against an int unboxes it. The containsKey check
                // keeps a missing key from unboxing null. For example, the map {3:1} with native
                // ads enabled makes position 3 an ad and position 4 a movie. The config is read
                // again on every call.
                if(savePosAds.containsKey(position) && savePosAds.get(position) == ADS_NATIVE_TYPE){
                    return ADS_NATIVE_TYPE;
                }
            }
        }
        return MOVIE_TYPE;
    }

    /**
     * Stores the map by reference and triggers no refresh, so rows already bound keep their type
     * until they are rebound.
     */
    public void setSavePosAds(HashMap<Integer, Integer> save){
        this.savePosAds = save;
    }
}
