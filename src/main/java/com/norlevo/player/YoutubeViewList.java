/*
 * Adds a list of search results to the YouTube player. The inherited onCreate loads the layout and
 * plays the intent's video; this class then builds an empty list and asks APIParam to search on
 * the shared current movie's title. The answer fills the list. The items list and the adapter's
 * titles are filled in step, so the position of a tapped row picks the matching item to play.
 */
package com.norlevo.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norlevo.api.APIParam;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.SearchData;
import com.norlevo.utils.Debug;
import com.norlevo.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Trailer player with a list (config hd.app.ytb.list): plays the given video like AtYoutubePlay
 * and lists the YouTube search results for the current movie's title. A tap plays that result.
 */
public class YoutubeViewList extends AtYoutubePlay {
    private String tag = "YoutubeViewList";
    private ListView listView;
    /**
     * Kept index for index with the adapter's titles; the click handler reads it by row position.
     */
    private final ArrayList<SearchData.Item> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.at_youtube_view_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = findViewById(R.id.youtube_view_list_listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchData.Item item = items.get(position);
                if (item.id != null) playVideo(item.id.videoId);
            }
        });
        loadSearchList();
    }

    private void loadSearchList() {
        // With no current movie or no title, no search is made and the list stays empty.
        if (GlobalInstance.getInstance().mMovieObj == null || TextUtils.isEmpty(GlobalInstance.getInstance().mMovieObj.Title)) return;
        String query = Utils.getTitleEn(GlobalInstance.getInstance().mMovieObj.Title).trim();
        APIParam.getSearchYoutubeList(query, new Callback<SearchData>() {
            @Override
            public void onResponse(Call<SearchData> call, Response<SearchData> response) {
                SearchData data = response.body();
                // The answer can arrive after the activity has begun closing; in that case, or
                // with no body or no items, nothing changes.
                if (isFinishing() || data == null || data.items == null) return;
                Debug.logError(tag, "getSearchYoutubeList = OK ");
                items.clear();
                adapter.clear();
                for (SearchData.Item item : data.items) {
                    // Results without a video id are dropped from both lists, so positions stay
                    // aligned; a missing snippet shows the video id as the row text.
                    if (item.id == null || TextUtils.isEmpty(item.id.videoId)) continue;
                    items.add(item);
                    adapter.add(item.snippet != null ? item.snippet.title : item.id.videoId);
                }
            }

            @Override
            public void onFailure(Call<SearchData> call, Throwable t) {
                Debug.logError(tag, "getSearchYoutubeList = fail ");
            }
        });
    }
}
