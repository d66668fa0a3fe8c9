/*
 * Shows the details of the movie held in GlobalInstance.mMovieObj. Buttons lead to the trailer, an
 * error report, support, the Facebook page, sharing and rating, and a heart icon adds the movie to
 * a local favourites database or removes it. onCreateView binds the views, wires the clicks and
 * picks the ads from the app config. onViewCreated then reads the movie, fills the texts and sets
 * the heart from a database lookup. Each save or delete is followed by backupDB, which writes the
 * whole table to a file.
 */
package com.norlevo.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevo.at.AtDetails;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;
import com.norlevo.utils.Debug;
import com.norlevo.utils.HUtils;
import com.norlevo.utils.Utils;

import java.util.List;

public class FragDetailInfo extends BaseMainFragment {
    private static final String tag = "FragDetailInfo";
    private ImageView imgIcon, imgLike;
    private TextView tvTitle, tvNation, tvYear, tvActor, tvDes;
    private Button bntTrailer, bntError, bntFacebook, bntHelpUs, bntShareFriend, bntRate;
    /**
     * Mirrors whether the current movie is in the favourites table. checkFavoriteMovies sets it
     * when the view is created, and each successful toggle flips it.
     */
    private Boolean isLike = false;

    private MMovieObj movieObject;

    public static FragDetailInfo newInstance() {
        return new FragDetailInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_detail_info, container, false);
        imgIcon = v.findViewById(R.id.frag_detail_info_img_icon);
        FrameLayout frame = v.findViewById(R.id.frag_details_info_frame_img_movies);
        // Tapping the poster frame hands playback to the host activity, which must be AtDetails
        // for the cast to work.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtDetails) getActivity()).clickPlay();
            }
        });
        tvTitle = v.findViewById(R.id.frag_detail_info_tv_title);
        tvNation = v.findViewById(R.id.frag_detail_info_tv_nation);
        tvYear = v.findViewById(R.id.frag_detail_info_tv_year);
        tvActor = v.findViewById(R.id.frag_detail_info_tv_actor);
        tvDes = v.findViewById(R.id.frag_detail_info_tv_des);
        bntTrailer = v.findViewById(R.id.frag_detail_info_bnt_trailer);
        bntTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config flag chooses between the list-style trailer player and the single
                // trailer.
                if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isEnableYoutubeList()) {
                    Utils.playTrailerViewList(getActivity());
                } else {

                    Utils.playTrailer(getActivity());
                }
            }
        });
        bntError = v.findViewById(R.id.frag_detail_info_bnt_error);
        bntError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoAtReport(getActivity());
            }
        });
        imgLike = v.findViewById(R.id.frag_detail_info_img_like);
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a favourite always happens and flips isLike. Adding happens only when
                // AtDetails reports write permission; without it, isLike stays false and
                // setStatusFavorite redraws the same icon.
                if (isLike) {
                    unSaveMovies();
                    Debug.toast(getActivity(), getString(R.string.nosavemovies));
                    isLike = !isLike;
                } else {
                    if (((AtDetails) getActivity()).isPermissionWrite()) {
                        isLike = !isLike;
                        saveMovies();
                        Debug.toast(getActivity(), getString(R.string.savemovies));
                    }
                }
                setStatusFavorite();
            }
        });
        bntHelpUs = v.findViewById(R.id.frag_detail_info_bnt_helpus);
        bntHelpUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoAtAds(getActivity());
            }
        });
        // Trailer mode hides the report and support buttons here, and the share and rate buttons
        // further down.
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isTrailer()) {
            bntError.setVisibility(View.GONE);
            bntHelpUs.setVisibility(View.GONE);
        }
        bntFacebook = v.findViewById(R.id.frag_detail_info_bnt_face);
        bntFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFacebookPage();
            }
        });
        // The Facebook button is made visible only when the config marks the page active;
        // otherwise it keeps the visibility set in the layout.
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isFacebookPageActive()) {
            bntFacebook.setVisibility(View.VISIBLE);
        }

        bntShareFriend = v.findViewById(R.id.frag_detail_info_bnt_share);
        bntShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLinkApp();
            }
        });
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isTrailer()) {
            bntShareFriend.setVisibility(View.GONE);
        }
        bntRate = v.findViewById(R.id.frag_detail_info_bnt_rate);
        bntRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HUtils.openGooglePlayApp(getActivity(), GlobalInstance.getInstance().getConfigObjApp(getContext()).getsLinkRate());
            }
        });

        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isTrailer()) {
            bntRate.setVisibility(View.GONE);
        }
        // Either native ad type, or both together, replaces the banner; the banner is used only
        // when neither native flag is on.
        if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeDetailsEnable() || GlobalInstance.getInstance().getConfigObjApp(getContext()).issAdmodNativeAdvancedEnable()) {
            if (GlobalInstance.getInstance().getConfigObjApp(getContext()).isNativeDetailsEnable()) {
                admodNativeInit(v);
            }
            if (GlobalInstance.getInstance().getConfigObjApp(getContext()).issAdmodNativeAdvancedEnable()) {
                admodNativeAdvancedInit(v);
            }
        } else {
            admodBannerInit(v);
        }
        return v;
    }

    private void shareLinkApp() {
        String link = GlobalInstance.getInstance().getConfigObjApp(getContext()).getsLinkShareFriend();
        // An empty or null share link makes the button do nothing; otherwise a plain-text send
        // intent goes through a chooser.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share app to your friend");
            startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so every view is bound before setData writes to it. A null
        // movie leaves the layout defaults in place and isLike false.
        movieObject = GlobalInstance.getInstance().mMovieObj;
        if (movieObject != null) {
            setData();
            isLike = checkFavoriteMovies();
            setStatusFavorite();
        }
    }

    private void setData() {
        // The small thumbnail is preferred and the large one is the fallback; with neither, the
        // icon keeps its layout image.
        String linkImage = "";
        if (!TextUtils.isEmpty(movieObject.SmallThumb)) {
            linkImage = movieObject.SmallThumb;
        } else if (!TextUtils.isEmpty(movieObject.LargeThumb)) {
            linkImage = movieObject.LargeThumb;
        }
        if (!TextUtils.isEmpty(linkImage)) {
            Uri uri = Uri.parse(linkImage);
            imgIcon.setImageURI(uri);
        }
        tvTitle.setText(Utils.getTitleEn(movieObject.Title));
        tvNation.setText("Nation: " + movieObject.Country);
        // The year line shows the movie's Introdution field, and the description comes from
        // GlobalInstance rather than from the movie object.
        tvYear.setText("Year: " + movieObject.Introdution);
        tvActor.setText("Actor: " + movieObject.Cast);
        tvDes.setText(GlobalInstance.getInstance().getDescription());
    }

    private Boolean checkFavoriteMovies() {
        // The movie counts as a favourite when a row with its IdMovies exists.
        MMovieObj item = AppDatabase.getAppDatabase(getActivity()).movieDao().findByID(movieObject.IdMovies);
        return item != null;
    }

    private void setStatusFavorite() {
        if (isLike) {
            imgLike.setImageResource(R.drawable.ico_like);
        } else {
            imgLike.setImageResource(R.drawable.ico_unlike);
        }
    }

    private void saveMovies() {
        // Stores the whole movie object, then refreshes the backup so the file matches the table.
        AppDatabase.getAppDatabase(getActivity()).movieDao().insertAll(movieObject);
        backupDB();
    }

    private void unSaveMovies() {
        // A null movie skips both the delete and the backup.
        if (movieObject != null) {
            AppDatabase.getAppDatabase(getActivity()).movieDao().delete(movieObject);
            backupDB();
        }
    }

    /**
     * After each change the whole favourites table is written out as a JSON array, an empty one
     * when the last movie is removed.
     */
    private void backupDB() {
        List<MMovieObj> queryResults = AppDatabase.getAppDatabase(getActivity()).movieDao().getAll();
        // A null result from getAll skips the write, so the file is not touched.
        if (queryResults != null) {
            Gson gson = new Gson();
            String json = gson.toJson(queryResults);
            Utils.writeStringtoFile(json);
        }
    }

    protected void OpenFacebookPage() {
        // Uses the configured page ID, or a fixed fallback ID when none is set.
        String facebookPageID = GlobalInstance.getInstance().getConfigObjApp(getContext()).getsFacebookPageID();
        if (TextUtils.isEmpty(facebookPageID)) {
            facebookPageID = "SamplePage-100000000000000";
        }
        String facebookUrl = "https://www.facebook.com/" + facebookPageID;
        String urlToUse;
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // which sends the user to the plain web page instead.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                urlToUse = "fb://facewebmodal/f?href=" + facebookUrl;
                Uri uri = Uri.parse(urlToUse);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                String facebookUrlScheme = "fb://page/" + facebookPageID;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrlScheme)));

            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //normal web url
        }
    }
}
