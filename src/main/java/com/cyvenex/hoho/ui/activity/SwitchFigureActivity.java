/*
 * Offers the active figures as a plain text list; on a tap it stores the chosen figure in
 * ContactManager, sets RESULT_OK and closes.
 */
package com.cyvenex.hoho.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.model.FigureMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's active figures; the one tapped becomes the current figure and the screen
 * returns RESULT_OK.
 */
public class SwitchFigureActivity extends BaseActivity {

    ListView figureList;

    private final List<FigureMode> figures = new ArrayList<>();

    void initViews() {
        // figures and names are filled in the same order, so a tapped position indexes straight
        // into figures.
        figures.addAll(ContactManager.getInstance().getActiveFigureTable().values());
        List<String> names = new ArrayList<>();
        for (FigureMode figure : figures) {
            names.add(figure.getShowName());
        }
        figureList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        figureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFigure(figures.get(position));
            }
        });
    }

    void selectFigure(FigureMode figure) {
        // The figure is stored before the result is set, so the caller can read it from
        // ContactManager in onActivityResult.
        ContactManager.getInstance().setCurrentFigure(figure);
        setResult(RESULT_OK);
        finish();
    }
}
