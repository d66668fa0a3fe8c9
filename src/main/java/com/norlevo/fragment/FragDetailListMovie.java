/*
 * Shows the list of playable rows for the movie held in `GlobalInstance`'s detail data and lets
 * the user switch between that movie's servers. `onCreateView` reads the server list and calls
 * `setListLink`. That method decodes the selected server's url, splits it on "<n>" and builds a
 * new `FragDetailListAdapter` from the pieces. Tapping a row, or calling `clickPlayMovie` later,
 * hands the row index, `indexServer` and `currentProvider` to `adapter.clickMV`. The server dialog
 * changes `indexServer` and rebuilds the adapter, while the ad layout is picked from the chapter
 * count and config flags.
 */
package com.norlevo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calveria.utils.Encryption;
import com.norlevo.adapter.FragDetailListAdapter;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MServerObj;
import com.norlevo.utils.Debug;

import java.util.ArrayList;
import java.util.Arrays;

public class FragDetailListMovie extends BaseMainFragment {
	private ListView listview;
	private FragDetailListAdapter adapter;
	private Button bntChooseServer;
	/**
	 * Index into `listServer` of the chosen server; it starts at 0 to match the "Server1" label
	 * set in `onCreateView`.
	 */
	private int indexServer = 0;
	private ArrayList<MServerObj> listServer;
	/**
	 * Set from the chosen server in `setListLink` and passed along with every row click.
	 */
	private String currentProvider = "";
	/**
	 * Last tapped row; `clickPlayMovie` replays it, and it starts at 0 so the first row plays if
	 * nothing was tapped.
	 */
	private int currentChapter = 0;

	public static FragDetailListMovie newInstance() {
		return new FragDetailListMovie();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_detail_list_video, container, false);

		listview = v.findViewById(R.id.frag_detail_listvideo_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored before `clickMV` so that a later `clickPlayMovie` call repeats the same
				// row.
				currentChapter = position;
				adapter.clickMV(position, indexServer, currentProvider);
			}
		});
		bntChooseServer = v.findViewById(R.id.frag_detail_list_video_bnt_server);
		bntChooseServer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialogChooseServer();
			}
		});
		bntChooseServer.setText("Server1");
		if (GlobalInstance.getInstance().mDetailData != null && GlobalInstance.getInstance().mDetailData.Data != null) {
			listServer = GlobalInstance.getInstance().mDetailData.Data.Servers;
			// The server button is only made visible with two or more servers; with one or none it
			// keeps the visibility the layout gives it.
			if (listServer != null && listServer.size() > 1) {
				bntChooseServer.setVisibility(View.VISIBLE);
			}
			setListLink();
		} else {
			Debug.toast(getActivity(), "Movies is Error");
		}

		// More than 10 chapters always gets a banner, and a banner is also used when both native
		// flags are off; otherwise each enabled native flag loads its own ad, so both can appear.
		if (GlobalInstance.getInstance().getTotalChapter() > 10) {
			admodBannerInit(v);
		} else if (!GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeDetailsEnable() && !GlobalInstance.getInstance().getConfigObjApp(getContext()).issAdmodNativeAdvancedChapterEnable()) {
			admodBannerInit(v);
		} else {
			if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeDetailsEnable()) {
				admodNativeInit(v);
			}

			if (GlobalInstance.getInstance().getConfigObjApp(getContext()).issAdmodNativeAdvancedChapterEnable()) {
				admodNativeAdvancedInit(v);
			}
		}

		DelayTimeStart(1500);
		return v;
	}

	@Override
	public void DelayTimeFinish() {
		super.DelayTimeFinish();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void showDialogChooseServer() {
		// One 1-based label per server, so three servers give "Server1", "Server2" and "Server3",
		// with `indexServer` preselected.
		final CharSequence[] items = new CharSequence[listServer.size()];
		for (int i = 0; i < listServer.size(); i++) {
			items[i] = "Server" + (i + 1);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.select_server));
		builder.setSingleChoiceItems(items, indexServer, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Tapping the already selected server does nothing, so the list is not rebuilt for
				// no change.
				if (indexServer != which) {
					indexServer = which;
					bntChooseServer.setText(items[indexServer]);
					setListLink();
				}
			}
		});
		// The choice takes effect as soon as it is tapped; this button only closes the dialog.
		builder.setNegativeButton("OK", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setListLink() {
		if (listServer == null) {
			Debug.toast(getActivity(), "Turn off App and Open again");
			return;
		}
		// An index past the end of the list leaves the current adapter in place.
		if (indexServer < listServer.size()) {
			MServerObj currentServer = listServer.get(indexServer);
			currentProvider = currentServer.provider;
			String link = Encryption.decodelink(currentServer.url);
			// A decoded link such as "a<n>b<n>c" becomes three rows; a link without the separator
			// gives a single row.
			ArrayList<String> rows = new ArrayList<String>(Arrays.asList(link.split("<n>")));
			// A fresh adapter replaces the old one on every server change, so `currentChapter`
			// then refers to a row of the new list.
			adapter = new FragDetailListAdapter(getActivity(), rows);
			adapter.setProvider(currentProvider);
			listview.setAdapter(adapter);
		}
	}

	public void clickPlayMovie() {
		// The adapter exists only after `setListLink` succeeded, so before that the call does
		// nothing.
		if (adapter != null) {
			adapter.clickMV(currentChapter, indexServer, currentProvider);
		}
	}
}
