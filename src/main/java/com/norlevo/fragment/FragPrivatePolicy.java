/*
 * Shows a web page in a WebView. onCreateView inflates the layout and makes the title a back
 * button, then calls initLink and loads whatever link that leaves, so a subclass can override
 * initLink to show another page.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;

/**
 * Shows the configured privacy policy page; FragHelp swaps in the help link.
 */
public class FragPrivatePolicy extends BaseMainFragment {
    protected String link = "";

    public void initLink() {
        link = GlobalInstance.getInstance().getConfigObjApp(getActivity()).getsLinkPrivatePolicy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_private_policy, container, false);
        // Tapping the title acts like the back key; the cast means this fragment must sit in an
        // AtMain activity.
        v.findViewById(R.id.frag_private_policy_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).onBackPressed();
            }
        });
        initLink();
        WebView webView = v.findViewById(R.id.frag_private_policy_webview);
        webView.setWebViewClient(new WebViewClient());
        // An empty or unset link leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        }
        return v;
    }
}
