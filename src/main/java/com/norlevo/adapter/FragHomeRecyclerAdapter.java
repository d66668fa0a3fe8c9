/*
 * Binds movie cards in a RecyclerView from MMovieObj items, showing a thumbnail, the title, the
 * Introdution value and an episode counter. Tapping a card stores that movie in the global
 * instance and opens the details screen. addData and clearData change the backing list in place
 * and refresh every row.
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
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;
import com.norlevo.utils.Utils;

import java.util.ArrayList;

public class FragHomeRecyclerAdapter extends RecyclerView.Adapter<FragHomeRecyclerAdapter.ViewHolder> {
	private ArrayList<MMovieObj> listData;
	private Context mContext;

	public FragHomeRecyclerAdapter(Context context, ArrayList<MMovieObj> list) {
		mContext = context;
		listData = list;
	}

	@Override
	public int getItemCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_home, parent, false);

		return new ViewHolder(itemLayoutView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		MMovieObj item = listData.get(position);
		String linkImage = "";

		// The small thumbnail wins over the large one. With neither, the image is cleared so that
		// a recycled view does not keep the previous movie's picture.
		if (!TextUtils.isEmpty(item.SmallThumb)) {
			linkImage = item.SmallThumb;

		} else if (!TextUtils.isEmpty(item.LargeThumb)) {
			linkImage = item.LargeThumb;

		}
		if (!TextUtils.isEmpty(linkImage)) {

			Uri uri = Uri.parse(linkImage);
			holder.imgThumb.setImageURI(uri);
		} else {
			holder.imgThumb.setImageURI((Uri) null);
		}
		holder.title.setText(Utils.getTitleEn(item.Title));

		// The concatenation turns the value into a String, so a null shows as the text "null".
		holder.year.setText(item.Introdution+"");

		holder.frameContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalInstance.getInstance().mMovieObj = listData.get(position);
				Utils.gotoAtDetails(mContext);
			}
		});

		// CurrentEp 3 and TotalEp 10 give "3/10". With TotalEp 0 or less the counter is hidden but
		// keeps its space, because it is set INVISIBLE rather than GONE.
		if (item.TotalEp > 0) {

			holder.numberChapter.setVisibility(View.VISIBLE);
			holder.numberChapter.setText(item.CurrentEp + "/" + item.TotalEp);
		} else {
			holder.numberChapter.setVisibility(View.INVISIBLE);
		}

	}

	public void addData(ArrayList<MMovieObj> newList) {
		// Appends to the same list object passed to the constructor, so the caller's list grows
		// too.
		listData.addAll(newList);
		notifyDataSetChanged();
	}

	public void clearData() {
		listData.clear();
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		FrameLayout frameContent;
		SimpleDraweeView imgThumb;
		TextView title;
		TextView year;
		TextView numberChapter;

		public ViewHolder(View itemView) {
			super(itemView);

			frameContent = itemView.findViewById(R.id.item_mv_home_frame_content);
			imgThumb = itemView.findViewById(R.id.item_mv_home_img);
			title = itemView.findViewById(R.id.item_mv_home_title);
			year = itemView.findViewById(R.id.item_mv_home_year);
			numberChapter = itemView.findViewById(R.id.item_mv_home_numberchap);

		}
	}
}
