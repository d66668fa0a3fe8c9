/*
 * Lists a movie's episode links and turns a tap into play, cast or download. Playing may open a
 * player directly, while cast and download first fetch stream qualities from the API, optionally
 * after a captcha round, and let the user pick one in a dialog. The chosen link is decoded and
 * then cast or downloaded through the host activity. The async steps share fields: indexChapter
 * picks the episode, typeAction the use of the link, and captraData the captcha key. The context
 * is cast to AtDetails throughout.
 */
package com.norlevo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calveria.utils.Ares;
import com.calveria.utils.Encryption;
import com.norlevo.api.APIParam;
import com.norlevo.at.AtDetails;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customv.DialogCaptra;
import com.norlevo.hd.R;
import com.norlevo.model.CaptraData;
import com.norlevo.model.MQualityData;
import com.norlevo.model.QualityObject;
import com.norlevo.utils.CroutonUtils;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragDetailListAdapter extends BaseAdapterApp<String> {

	private QualityObject[] listQuality;
	private CharSequence[] listNameQuality;
	private AlertDialog dialogQuality;
	/**
	 * Preselected entry of the quality dialog; it is reset to 0 when a newly loaded list is
	 * shorter.
	 */
	private int indexQuality = 0;
	/**
	 * Episode marked in the list and the one whose link loadLinkParsing resolves; it is set by
	 * setIndexCurrent and by a download tap.
	 */
	private int indexChapter = 0;
	private CaptraData captraData;
	/**
	 * 1 casts the chosen link and 2 downloads it; handleClickLinkDialog reads this after the async
	 * lookup.
	 */
	private int typeAction = 2;
	private String provider = "";
	private String path = "";

	public FragDetailListAdapter(Context context, ArrayList<String> listData) {
		super(context, listData);

		this.mContext = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = convertView.findViewById(R.id.item_chapter_title);
			viewHolder.imgIndex = convertView.findViewById(R.id.item_chapter_img_index);
			viewHolder.imgDownload = convertView.findViewById(R.id.item_chapter_img_download);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The else branch clears the marker that a recycled row may still carry.
		if (indexChapter == position) {
			viewHolder.imgIndex.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgIndex.setVisibility(View.GONE);
		}
		String item = getItem(position);
		String title = Utils.splitTitleMV(item);

		viewHolder.title.setText(title);
		if (GlobalInstance.getInstance().getConfigObjApp(mContext).isDownloadMV()) {
			viewHolder.imgDownload.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgDownload.setVisibility(View.GONE);
		}

		viewHolder.imgDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2 = download action
				GlobalInstance.getInstance().type_cast_download = 2;
				// The action flags and the target episode are set before any request, because the
				// callbacks read them later.
				typeAction = 2;
				indexChapter = position;
				// A download needs a positive view count; with none, the user is sent to the ads
				// screen.
				if (GlobalInstance.getInstance().getUserNumberView() > 0) {

					// A positive captcha setting routes through getCaptra, which ends in
					// loadLinkParsingCaptcha; otherwise the qualities are fetched at once.
					if (GlobalInstance.getInstance().getConfigObjApp(mContext).getCaptchaVerify() > 0) {
						getCaptra();
					} else {
						loadLinkParsing();
					}

				} else {
					Utils.gotoAtAds(mContext);
					Debug.toast(mContext, mContext.getString(R.string.click_ads_more_view));
				}

			}
		});

		return convertView;
	}

	public void setIndexCurrent(int indexCurrent) {
		this.indexChapter = indexCurrent;
		notifyDataSetChanged();
	}

	/**
	 * In trailer mode only the global trailer id is used and the arguments are ignored. With
	 * forceClick set, playing also needs a positive view count.
	 */
	public void clickMV(int index, int indexServer, String provider) {
		if (GlobalInstance.getInstance().getConfigObjApp(mContext).isTrailer()) {
			String idtrailer = GlobalInstance.getInstance().getIDtrailer();

			if (!TextUtils.isEmpty(idtrailer)) {

				Utils.gotoPlayerYoutubeDemo(mContext, idtrailer);
			} else {
				Debug.toast(mContext, mContext.getString(R.string.no_trailer));
			}

		} else {
			if (GlobalInstance.getInstance().getConfigObjApp(mContext).isForceClick()) {
				if (GlobalInstance.getInstance().getUserNumberView() > 0) {
					playMV(index, indexServer, provider);
				} else {
					Utils.gotoAtAds(mContext);
					Debug.toast(mContext, mContext.getString(R.string.click_ads_more_view));
				}
			} else {
				playMV(index, indexServer, provider);
			}
		}
	}

	private void playMV(int index, int indexServer, String provider) {
		// While casting, the episode resolved is indexChapter, not the index argument.
		if (GlobalInstance.getInstance().isConnectCast) {
			// 1 = cast action
			GlobalInstance.getInstance().type_cast_download = 1;
			typeAction = 1;
			loadLinkParsing();

		} else {
			// For "ytb" a YouTube id is split from the episode link; any other provider opens the
			// app player with the episode and server index.
			if (provider.equals("ytb")) {
				String url = getItem(index);
				String idYtb = Utils.splitlinkPlayMV(url);

				Utils.gotoPlayerYoutubeDemo(mContext, idYtb);
			} else {
				Utils.gotoAtPlayer(mContext, index, indexServer);
			}
		}
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Width "720" gives "720p"; an empty width or the text "null" falls back to the quality field.
	 */
	private String getTitleQuality(QualityObject quality) {
		if (!TextUtils.isEmpty(quality.width) && !quality.width.equals("null")) {
			return quality.width + "p";
		} else {
			return quality.quality;
		}

	}

	/**
	 * Does nothing if the activity is finishing. A null or empty list shows a toast instead.
	 * Picking an entry hands its url on and closes the dialog.
	 */
	public void showDialogQuality(CharSequence[] qualityNames, int index) {
		if (!((AtDetails) mContext).isFinishing()) {

			if (qualityNames == null || qualityNames.length <= 0) {
				Toast.makeText(mContext, "No more Quality", Toast.LENGTH_LONG).show();
				return;
			}

			if (qualityNames != null && qualityNames.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				builder.setTitle("Choose Quality");
				builder.setSingleChoiceItems(qualityNames, index, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String link = listQuality[which].url;
						handleClickLinkDialog(link);

						dialog.dismiss();
					}
				});
				// Set the action buttons
				builder.setNegativeButton("Cancel", null);

				dialogQuality = builder.create();

			}
			if (dialogQuality != null) {
				dialogQuality.show();
			}
		}

	}

	private void handleClickLinkDialog(String link) {
		GlobalInstance.getInstance().nameDownload =  GlobalInstance.getInstance().getTitleMoviesDownload(indexChapter);
		// In the aes branch only Encryption.getLinkPlay is called; cast, download and the view
		// decrement happen only in the other branch.
		if ("aes".equals(GlobalInstance.getInstance().getConfigObjApp(mContext).getsTypeEncode())) {
			Encryption.getLinkPlay(link);

		} else {
			String	decodelink = Ares.decodeLinkStream(link);

			// A view is taken from the count only when decoding gives a non-empty link.
			if (!TextUtils.isEmpty(decodelink)) {

				if (typeAction == 2) {
					CroutonUtils.showSuccessCrouton((AtDetails) mContext, "Start download");
					Utils.downloadVideo(mContext, GlobalInstance.getInstance().nameDownload, decodelink);
				} else if (typeAction == 1) {
					((AtDetails) mContext).playCastVideoLink(decodelink);
					 
				}

				((AtDetails) mContext).decreaseView();
			} else {
				Debug.toast(mContext, "this Link error");
			}
		}
	}

	private void loadLinkParsing() {
		String link = getItem(indexChapter);

		// The path is kept in a field and sent with provider; no request is made if the link or
		// the path is empty.
		path = Utils.splitlinkPlayMV(link);
		if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(path)) {
			((AtDetails) mContext).showDialogLoading();
			APIParam.getParsingCaptcha(path, provider, new Callback<MQualityData>() {

				@Override
				public void onResponse(Call<MQualityData> call, Response<MQualityData> response) {
					((AtDetails) mContext).hideDialogLoading();

					MQualityData data = response.body();

					handleLoadParsing(data);

				}

				@Override
				public void onFailure(Call<MQualityData> call, Throwable t) {
					((AtDetails) mContext).hideDialogLoading();
					handleLoadParsing(null);
					Debug.logError("FragDetailListAdapter", "get loadLinkParsingCaptcha false");
				}
			});

		}

	}

	private void handleLoadParsing(MQualityData data) {
		// Success needs code 1 and at least one quality. For example, three entries give three
		// "Quality = ..." names and open the dialog at indexQuality. A null body or a failure
		// shows the error toast.
		if (data != null && data.code == 1) {
			Debug.logError("FragDetailListAdapter", "get loadLinkParsing OK");
			listQuality = data.Data;
			if (listQuality != null && listQuality.length > 0) {
				if (indexQuality >= listQuality.length) {
					indexQuality = 0;
				}
				listNameQuality = new CharSequence[listQuality.length];
				for (int i = 0; i < listQuality.length; i++) {
					listNameQuality[i] = "Quality = " + getTitleQuality(listQuality[i]);
				}

				showDialogQuality(listNameQuality, indexQuality);
			} else {

				Debug.toast(mContext, "Error get data, Please click Button Report Movies, We will update right now");
			}

		} else {

			Debug.toast(mContext, "Error get data, Please click Button Report Movies, We will update right now");
		}

	}

	/**
	 * Fetches a challenge and shows its p text; captraData keeps the k value for the follow-up
	 * request. On failure or a code other than 1 it only hides the loader.
	 */
	private void getCaptra() {
		((AtDetails) mContext).showDialogLoading();
		APIParam.getCaptcha(new Callback<CaptraData>() {

			@Override
			public void onResponse(Call<CaptraData> call, Response<CaptraData> response) {
				((AtDetails) mContext).hideDialogLoading();
				captraData = response.body();

				if (captraData != null && captraData.code == 1) {
					Debug.logError("FragDetailListAdapter", "get captra OK");
					showCaptcha(captraData.Data.p);
				}

			}

			@Override
			public void onFailure(Call<CaptraData> call, Throwable t) {
				((AtDetails) mContext).hideDialogLoading();
				Debug.logError("FragDetailListAdapter", "get captra false");
			}
		});

	}

	private void showCaptcha(String text) {
		DialogCaptra dialogCaptra = new DialogCaptra(mContext);
		dialogCaptra.setText(text);
		dialogCaptra.showDialog();
		dialogCaptra.setListenerFinishedDialog(new DialogCaptra.FinishDialogCaptraListener() {

			@Override
			public void onFinishDialogCaptra(int value) {
				// The int the dialog reports is sent as the captcha answer along with the stored
				// key.
				loadLinkParsingCaptcha(value);
			}
		});
	}

	private void loadLinkParsingCaptcha(int value) {
		String link = getItem(indexChapter);

		path = Utils.splitlinkPlayMV(link);
		if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(path)) {
			((AtDetails) mContext).showDialogLoading();

			// Reads captraData, so getCaptra must have succeeded first.
			APIParam.getParsingCaptcha(path, provider, value, captraData.Data.k, new Callback<MQualityData>() {

				@Override
				public void onResponse(Call<MQualityData> call, Response<MQualityData> response) {
					((AtDetails) mContext).hideDialogLoading();

					MQualityData data = response.body();

					handleLoadParsing(data);

				}

				@Override
				public void onFailure(Call<MQualityData> call, Throwable t) {
					((AtDetails) mContext).hideDialogLoading();
					handleLoadParsing(null);
					Debug.logError("FragDetailListAdapter", "get loadLinkParsingCaptcha false");
				}
			});
		}

	}

	private static class ViewHolder {
		TextView title;
		ImageView imgIndex;
		ImageView imgDownload;
	}

}
