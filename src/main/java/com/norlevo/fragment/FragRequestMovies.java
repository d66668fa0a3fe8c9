/*
 * Screen where the user types a movie title and presses Enter to send it as a request through
 * `APIParam.getReportMovie`. Tapping the title goes back. The clear button shows only while the
 * field has text. A loading dialog covers each request until the callback runs.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevo.api.APIParam;
import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MStatusObject;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragRequestMovies extends BaseMainFragment {
	public String tag = "FragRequestMovies";
	private EditText editText;
	private TextView bntClear;
	/**
	 * Filled when Enter is pressed and read by `requestMovies`.
	 */
	private String textRequest = "";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.frag_request_movies, container, false);
		TextView tvTitle = view.findViewById(R.id.frag_request_movies_tv_title);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			// The cast expects the host activity to be `AtMain`.
			@Override
			public void onClick(View v) {
				((AtMain) getActivity()).onBackPressed();
			}
		});

		initView(view);
		Utils.FireViewScreen(getActivity(), tag);
		return view;
	}

	private void initView(View v) {
		bntClear = v.findViewById(R.id.frag_request_movies_bt_clear);
		bntClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText = v.findViewById(R.id.frag_request_movies_edit_tv);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked after every edit; `INVISIBLE` keeps the button's space so the layout
				// does not shift.
				if (editText.getText().toString().length() > 0) {
					bntClear.setVisibility(View.VISIBLE);
				} else {
					bntClear.setVisibility(View.INVISIBLE);
				}
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean enterKeyPressed = false;
				// Only the key-down event triggers, so one press sends once; Enter-down is
				// consumed even when the field is empty, while key-up is not.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					textRequest = editText.getText().toString();
					// Empty text sends nothing.
					if (!TextUtils.isEmpty(textRequest)) {
						requestMovies();
					}
					enterKeyPressed = true;
				}
				return enterKeyPressed;
			}
		});
	}

	private void requestMovies() {
		Utils.keyBoardForceHide(getActivity());
		showDialogLoading();
		// The prefix carries the current user id, and the typed text goes as the last string
		// argument.
		APIParam.getReportMovie("REQUEST_MV-userid=" + GlobalInstance.getInstance().getUserID(), 0, 0, 1, textRequest, new Callback<MStatusObject>() {
			@Override
			public void onResponse(Call<MStatusObject> call, Response<MStatusObject> response) {
				// The dialog is hidden once a response arrives, and the thank-you toast shows only
				// for code 1 while the fragment is attached.
				if (response != null) {
					MStatusObject status = response.body();
					hideDialogLoading();
					if (status != null && status.code == 1) {
						if (isAdded()) {
							Debug.toast(getActivity(), getActivity().getString(R.string.wewillupdateyourmovies));
						}
					}
				}
			}

			@Override
			public void onFailure(Call<MStatusObject> call, Throwable t) {
				// A failed request only closes the dialog; the user sees no message.
				hideDialogLoading();
			}
		});
	}
}
