/*
 * Builds the user screen. It shows the app version, the user ID and the user's view count, and
 * wires each entry either to another fragment or to a Play Store link. Entries that open fragments
 * push them onto the "TAB_5" stack of the host AtMain, so the host must be an AtMain or the cast
 * throws ClassCastException. App config from GlobalInstance is read again on each use. Its trailer
 * flag hides the get-more, update, rate and request entries; otherwise isUpdateApp decides whether
 * the update entry shows. The view count is set in onResume rather than onCreateView, so it is
 * refreshed each time the screen comes back to the foreground.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norlevo.at.AtMain;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.utils.HUtils;
import com.norlevo.utils.Utils;

public class FragUser extends BaseMainFragment {
    private String tag = "FragUser";
    private SimpleDraweeView imgUser;
    private TextView tvUserID;
    private TextView tvVersion;
    private TextView tvView;
    private TextView bntHelp, bntRequestMovies, bntVersion, bntRate, bntYourMovie, tvPolicy;
    private Button bntGetmore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_user, container, false);
        admodBannerInit(v);
        tvVersion = v.findViewById(R.id.frag_user_tv_version);
        // Version and user ID are set only once, when the view is built, unlike the view count.
        tvVersion.setText("Version : " + Constants.VERSION_NAME);
        imgUser = v.findViewById(R.id.frag_user_img);
        tvUserID = v.findViewById(R.id.frag_user_tv_user);
        tvUserID.setText("User ID : " + GlobalInstance.getInstance().getUserID());
        tvView = v.findViewById(R.id.frag_user_tv_view);
        bntHelp = v.findViewById(R.id.frag_user_tv_help);
        bntHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).pushFragments("TAB_5", new FragHelp(), true, true);
            }
        });
        bntGetmore = v.findViewById(R.id.frag_user_bnt_getmoreview);
        bntGetmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoAtAds(getActivity());
            }
        });
        // In trailer mode the get-more button is hidden as soon as it has been wired.
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isTrailer()) {
            bntGetmore.setVisibility(View.GONE);
        }
        bntRequestMovies = v.findViewById(R.id.frag_user_tv_requestmovies);
        bntRequestMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).pushFragments("TAB_5", new FragRequestMovies(), true, true);
            }
        });
        bntVersion = v.findViewById(R.id.frag_user_tv_update_version);
        bntVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from config at click time, so a config that changes after the
                // view is built is still used.
                HUtils.openGooglePlayApp(getActivity(), GlobalInstance.getInstance().getConfigObjApp(getContext()).getsLinkUpdateApp());
            }
        });
        bntRate = v.findViewById(R.id.frag_user_tv_rate_app);
        bntRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HUtils.openGooglePlayApp(getActivity(), GlobalInstance.getInstance().getConfigObjApp(getContext()).getsLinkRate());
            }
        });
        bntYourMovie = v.findViewById(R.id.frag_user_tv_your_movie);
        bntYourMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).pushFragments("TAB_5", new FragYourMovie(), true, true);
            }
        });
        tvPolicy = v.findViewById(R.id.frag_user_tv_private_policy);
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).pushFragments("TAB_5", new FragPrivatePolicy(), true, true);
            }
        });
        // Trailer mode skips checkStatusVersion, so the update button stays hidden whatever
        // isUpdateApp says. In any other mode its visibility is decided there.
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isTrailer()) {
            bntVersion.setVisibility(View.GONE);
            bntRate.setVisibility(View.GONE);
            bntRequestMovies.setVisibility(View.GONE);
        } else {
            checkStatusVersion();
        }
        Utils.FireViewScreen(getActivity(),tag);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // tvView is assigned only in onCreateView, so the null check covers a resume that happens
        // before any view was created.
        if (tvView != null)
            tvView.setText("Your View : " + GlobalInstance.getInstance().getUserNumberView());
    }

    /**
     * Visibility is set in both branches, so the result does not depend on the layout's default
     * for the button.
     */
    private void checkStatusVersion() {
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isUpdateApp()) {
            bntVersion.setVisibility(View.VISIBLE);
        } else {
            bntVersion.setVisibility(View.GONE);
        }
    }
}
