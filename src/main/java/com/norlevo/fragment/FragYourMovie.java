/*
 * Lists the movies stored in the local AppDatabase movie table in a grid, and lets the user clear,
 * back up and restore them. The list is loaded by loadDataHistory. It runs from the
 * DelayTimeFinish override after onResume has called DelayTimeStart(800), and again after a
 * restore. Backup writes every row as one JSON array through Utils.writeStringtoFile. Restore
 * reads that text back through Utils.readStringFromFile and swaps the table contents inside one
 * transaction. The adapter field outlives the view, so a rebuilt view can show the previous items
 * at once. Backup and restore run only when the host AtMain reports write or read permission.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevo.adapter.FragHomeRecyclerAdapter;
import com.norlevo.at.AtMain;
import com.norlevo.customview.DialogConfirm;
import com.norlevo.customview.RecyclerviewCustom;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragYourMovie extends BaseMainFragment {
    private LinearLayout linearContent;
    private FragHomeRecyclerAdapter adapter;
    private RecyclerviewCustom recyclerviewCustom;
    private ArrayList<MMovieObj> listMovie;
    private TextView tvClear, tvBntBackup, tvBntRestore;

    public String tag = "FragYourMovie";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_your_movie, container, false);
        TextView tvTitle = view.findViewById(R.id.frag_your_movies_tv_title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).onBackPressed();
            }
        });
        tvBntBackup = view.findViewById(R.id.frag_your_movies_tv_backupmv);
        tvBntBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission check returns false, this click does nothing further.
                if (((AtMain) getActivity()).isPermissionWrite()) {
                    backupDB();
                }

            }
        });
        tvBntRestore = view.findViewById(R.id.frag_your_movies_tv_retoremv);
        tvBntRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((AtMain) getActivity()).isPermissionRead()) {
                    restoreDB();
                }
            }
        });
        initViewStart(view);
        Utils.FireViewScreen(getActivity(),tag);
        return view;
    }

    public void initViewStart(View v) {
        admodBannerInit(v);
        initLayout(v);

    }

    @Override
    public void onResume() {
        super.onResume();
        DelayTimeStart(800);
    }

    private void initLayout(View v) {
        tvClear = v.findViewById(R.id.frag_your_movies_tv_clear);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        recyclerviewCustom = v.findViewById(R.id.frag_your_movies_grid);
        recyclerviewCustom.setGridScroll(3, 5);
        recyclerviewCustom.initLoadmore();
        // Every row comes from one getAll query, so load-more, swipe and disconnect events need no
        // action here.
        recyclerviewCustom.setListenerEventRecyclerViewCustom(new RecyclerviewCustom.OnRecyclerViewCustomListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshSwipe() {

            }

            @Override
            public void onDisConnectClick() {

            }
        });

        // When the view is recreated, the kept adapter is attached to the new RecyclerView before
        // the delayed reload replaces its data.
        if (adapter != null) {
            recyclerviewCustom.recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void DelayTimeFinish() {
        loadDataHistory();
    }

    private void loadDataHistory() {
        List<MMovieObj> queryResults = AppDatabase.getAppDatabase(getActivity()).movieDao().getAll();
        // A null or empty result turns off load-more and leaves the items of an existing adapter
        // as they are.
        if (queryResults != null && queryResults.size() > 0) {
            ArrayList<MMovieObj> movies = new ArrayList<>();
            movies.addAll(queryResults);
            // The first non-empty load creates the adapter. Later loads clear and refill the same
            // adapter, so the RecyclerView never needs a new one.
            if (adapter == null) {
                adapter = new FragHomeRecyclerAdapter(getActivity(), movies);
                recyclerviewCustom.recyclerView.setAdapter(adapter);
            } else {
                adapter.clearData();
                adapter.addData(movies);
            }
            recyclerviewCustom.animationShowContent();
        } else {
            recyclerviewCustom.setIsLoadMore(false);
        }
        // Both branches stop the swipe spinner and hide the result-state views, so an empty table
        // still ends the loading display.
        recyclerviewCustom.swipe.setRefreshing(false);
        recyclerviewCustom.viewResultLoad.hideAll();
    }

    private void confirmDelete() {
        DialogConfirm dialog = new DialogConfirm(getActivity(), 2);
        dialog.setText("", getString(R.string.doyouwanttodeleteall));
        dialog.setListenerFinishedDialog(new DialogConfirm.FinishDialogConfirmListener() {
            @Override
            public void onFinishConfirmDialog(int type) {
                // 1 = confirmed
                if (type == 1) {
                    // Any other type leaves the table as it is.
                    deleteAllMovies();
                }
            }
        });

        dialog.show();
    }

    private void deleteAllMovies() {
        // The adapter is cleared as well, so the grid empties without a reload. Inside restoreDB
        // this runs within the open transaction, before the new rows are written.
        AppDatabase.getAppDatabase(getActivity()).movieDao().deleteAll();
        if (adapter != null)
            adapter.clearData();
    }

    private void backupDB() {
        List<MMovieObj> queryResults = AppDatabase.getAppDatabase(getActivity()).movieDao().getAll();
        // An empty table writes nothing, so any earlier backup file is left as it was.
        if (queryResults != null && queryResults.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(queryResults);
            Utils.writeStringtoFile(json);
            Debug.toast(getActivity(), "Backup movies on SDCard success");
        } else {
            Debug.toast(getActivity(), "There is nothing to backup");
        }
    }

    /**
     * The stored movies are replaced only by the movies read from the file. A missing or empty
     * file, an empty array, malformed JSON or a failed insert leaves the table as it was.
     */
    private void restoreDB() {
        try {
            String json = Utils.readStringFromFile();
            // An empty string from readStringFromFile skips everything below and shows no toast.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                // Backup writes a JSON array, so it is read back as MMovieObj[]. Malformed JSON
                // makes Gson throw, which ends in the catch before anything is deleted.
                MMovieObj[] data = gson.fromJson(json, MMovieObj[].class);
                if (data != null && data.length > 0) {
                    // The delete and the inserts are one transaction: a failed insert brings the
                    // old rows back.
                    AppDatabase db = AppDatabase.getAppDatabase(getActivity());
                    db.beginTransaction();
                    try {
                        deleteAllMovies();
                        for (int i = 0; i < data.length; i++) {
                            db.movieDao().insertAll(data[i]);
                        }
                        // Without this call before endTransaction, the delete and the inserts are
                        // rolled back even when every insert succeeded.
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Runs only after the commit, so the grid shows the restored rows.
                    loadDataHistory();
                } else {
                    // Gson returns null for the literal JSON null. That result and an empty array
                    // both end here without touching the table.
                    Debug.toast(getActivity(), "No Movies");
                }
            }

        } catch (Exception e) {
            Debug.toast(getActivity(), "Restore movies failed");
            // deleteAllMovies may already have cleared the adapter before the failure, so
            // reloading brings the grid back in line with the rolled-back table.
            loadDataHistory();
        }
    }
}
