/*
 * Lists photo albums so the user can pick one. The title and the album highlighted at first come
 * from the "checkName" extra, or the recent-photos string if it is absent. PhotoLoader fills the
 * adapter through AlbumListener. A tap marks only that album as checked, updates the title, and
 * returns the album's name as "albumName" with result code 100 before finishing.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.AlbumModel;
import com.cyvenex.hoho.ui.adapter.AlbumAdapter;
import com.cyvenex.hoho.ui.adapter.ListBaseAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private AlbumAdapter albumAdapter;
    /**
     * Replaces all adapter items with the loaded albums.
     */
    private AlbumListener albumListener = new AlbumListener() {
        @Override
        public void onAlbumsLoaded(List<AlbumModel> albums) {
            ((ListBaseAdapter) albumAdapter).setItems(albums);
        }
    };
    private TopView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        String checkName;
        if (getIntent().hasExtra("checkName")) {
            checkName = getIntent().getStringExtra("checkName");
        } else {
            checkName = getResources().getString(R.string.recent_photos);
        }
        topView = (TopView) findViewById(R.id.topview);
        topView.getAppTitle().setText(checkName);
        topView.setLeftImgResource(R.drawable.icon_back).setLeftBackListener();
        topView.setRightText(R.string.cancel);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_albums);

        PhotoLoader photoLoader = new PhotoLoader(getApplication());
        // The adapter starts empty and is attached before loading begins, so loaded results have a
        // list to fill.
        albumAdapter = new AlbumAdapter(getApplication(), new ArrayList<AlbumModel>());
        albumAdapter.setSelectedName(checkName);
        listView.setAdapter(albumAdapter);
        listView.setOnItemClickListener(this);
        photoLoader.loadAlbums(albumListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumModel albumModel = (AlbumModel) parent.getItemAtPosition(position);
        // Unchecks every other item so exactly one stays checked. For example, tapping position 2
        // of 4 sets items 0, 1 and 3 false and item 2 true.
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel item = (AlbumModel) parent.getItemAtPosition(i);
            if(i == position){
                item.setCheck(true);
            }else {
                item.setCheck(false);
            }
        }
        albumAdapter.setSelectedName(albumModel.getName());
        albumAdapter.notifyDataSetChanged();
        topView.getAppTitle().setText(albumModel.getName());
        Intent intent = new Intent(this,PhotoSelectorActivity.class);
        intent.putExtra("albumName",albumModel.getName());
        // The intent only carries "albumName" back to the caller as result data under code 100. It
        // is not started.
        setResult(100,intent);
        finish();
    }

    /**
     * Callback through which PhotoLoader hands over the album list.
     */
    public interface AlbumListener {
        void onAlbumsLoaded(List<AlbumModel> albums);
    }
}
