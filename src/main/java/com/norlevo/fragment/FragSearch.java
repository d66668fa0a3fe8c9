/*
 * Searches movies by text and shows the results in the banner-topped grid inherited from
 * FragHomeBanner. Typing only toggles the clear button. Pressing Enter with a non-empty field
 * stores the text in textSearch and calls onReset. loadData then sends textSearch with the current
 * pageindex to APIParam.getSearchMovie and hands the parsed list to handleResultData. Until the
 * user enters a query, textSearch holds a default, so loadData always has a query to send.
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
import com.norlevo.hd.R;
import com.norlevo.model.MListMovieData;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSearch extends FragHomeBanner {
    private String tag = "Search";
    private EditText editText;
    private TextView bntClear;
    /**
     * Default query that loadData sends until Enter is pressed on a non-empty field.
     */
    private String textSearch = "iron man";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_search, container, false);
        admodBannerInit(v);
        initView(v);
        initLayout(v);
        Utils.FireViewScreen(getActivity(),tag);
        if (checkAdapter()) {
            setAdapter();
        }
        hideProgress();
        return v;
    }

    private void initView(View v) {
        bntClear = v.findViewById(R.id.frag_search_bt_clear);
        bntClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText = v.findViewById(R.id.frag_search_edit_tv);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so the views
                // around it do not move when it appears or disappears.
                if (editText.getText().toString().length() > 0) {
                    bntClear.setVisibility(View.VISIBLE);
                } else {
                    bntClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Start a new search when Enter is pressed
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // A key press sends both ACTION_DOWN and ACTION_UP, so handling only ACTION_DOWN
                // means one Enter press starts at most one search.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // An empty field keeps the previous query, so its next pages still load;
                        // only a non-empty query replaces it, resets paging and reloads.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            textSearch = editText.getText().toString();
                            onReset();
                        }
                        // Returning true consumes Enter even when the field is empty, so the
                        // EditText's own Enter handling does not run; every other key returns
                        // false and goes to the default handling.
                        result = true;
                    }
                }
                return result;
            }
        });


    }

    @Override
    protected void loadData() {
        Debug.logError(tag, "pageindex = " + pageindex);
        startLoading();
        // Hides the soft keyboard before the request so it does not cover the results.
        Utils.keyBoardForceHide(getActivity());
        APIParam.getSearchMovie(textSearch, pageindex, new Callback<MListMovieData>() {
            @Override
            public void onResponse(Call<MListMovieData> call, Response<MListMovieData> response) {
                // Retrofit gives a null body for a non-2xx response, so handleResultData can
                // receive null here.
                MListMovieData data = response.body();
                // The response can arrive after the fragment has been removed from its activity;
                // isAdded skips the result handling in that case.
                if (isAdded()) {
                    handleResultData(data, false);
                }
            }

            @Override
            public void onFailure(Call<MListMovieData> call, Throwable t) {
                // Network errors and body-parsing errors both end here.
                onLoadDataFailure();
            }
        });


    }
}
