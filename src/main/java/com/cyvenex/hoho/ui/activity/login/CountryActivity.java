/*
 * Shows a tappable list of entries from the country_code string array, each tagged with the first
 * letter of its pinyin and sorted by PinyinComparator, next to a letter sidebar that scrolls the
 * list. initViews runs loading, sidebar setup and list setup in that order, because the last two
 * read the shared cityModels list and the letterPositions map. Picking an entry, by a row tap or
 * by the adapter's callback, returns its name as the "code" extra with RESULT_OK and closes the
 * screen.
 */
package com.cyvenex.hoho.ui.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.CityModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.CityAdapter;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.index.PinyinComparator;
import com.cyvenex.hoho.utils.index.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryActivity extends BaseActivity {

    // Bound by the generated CountryActivity_ subclass
    TopView topView;
    ListView listView;
    PinyinSideBar sideBar;

    /**
     * Filled and sorted once by loadCountries; adapter positions and the values in letterPositions
     * both index into this list.
     */
    List<CityModel> cityModels = new ArrayList<>();
    CityAdapter adapter;
    /**
     * Maps each sidebar letter to the index of the first entry that carries that letter.
     */
    Map<String, Integer> letterPositions = new HashMap<>();

    void initViews() {
        topView.setAppTitle(getString(R.string.str_select_country_code));
        topView.setLeftText(R.string.cancel);
        topView.setLeftTextBackListener();
        loadCountries();
        setupSideBar();
        setupListView();
    }

    private void loadCountries() {
        String[] array = getResources().getStringArray(R.array.country_code);
        for (String s : array) {
            // Only the first character of the pinyin is kept as the index letter, so each array
            // entry must produce non-empty pinyin or substring throws.
            CityModel cityModel = new CityModel(s, PinyinUtils.toPinyin(s).substring(0, 1));
            cityModels.add(cityModel);
        }
        // Sorting has to happen before setupSideBar, because the sidebar shows letters in the
        // order they first appear in this list.
        Collections.sort(cityModels, new PinyinComparator());
    }

    private void setupSideBar() {
        StringBuilder sb = new StringBuilder();
        for (CityModel cityModel : cityModels) {
            // 去掉重复的字母
            if (sb.length() == 0 || sb.lastIndexOf(cityModel.getCityLetter()) < 0) {
                sb.append(cityModel.getCityLetter());
                // For example, entries lettered A, A, B give the sidebar "AB", with A stored at
                // index 0 and B at index 2.
                letterPositions.put(cityModel.getCityLetter(), cityModels.indexOf(cityModel));
            }
        }
        sideBar.setAlpha(sb.toString().toCharArray());
        // requestLayout makes the sidebar measure itself again for the new letter set.
        sideBar.requestLayout();
        sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Looks up the start index recorded for the touched letter and scrolls the list so
                // that entry is shown.
                int position = CountryActivity.this.letterPositions.get(letter);
                if (position != -1) {
                    CountryActivity.this.listView.setSelection(position);
                }
            }
        });
    }

    private void setupListView() {
        adapter = new CityAdapter(this, cityModels);
        // CityAdapter's rows take the tap themselves and report the picked name here.
        adapter.setListener(new CityAdapter.OnCityClickListener() {
            @Override
            public void onClick(String cityName) {
                Intent intent = new Intent();
                intent.putExtra("code", cityName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (listView != null) {
            listView.setAdapter(adapter);
            // Row taps here and the adapter's own click callback both end the activity with the
            // same result shape.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("code", cityModels.get(position).getCityName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
