/*
 * Lets the user pick one of three group catalogs and returns the choice to the caller.
 * onAuthStarted marks the incoming catalog by showing only its check icon. onCatalogClick marks
 * the tapped row, sets result code 199 with the enum name under key_catalog, and finishes.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.enums.GroupCatalog;

public class GroupCatalogSelectActivity extends BaseActivity {

    TopView topView;
    ImageView dailyIcon;
    ImageView ordinaryIcon;
    ImageView seldomIcon;

    String catalog;

    void onAuthStarted() {
        topView.setAppTitle(R.string.group_list);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // catalog is compared with the enum names, so a value that matches none of the three
        // leaves every icon as the layout sets it.
        if (catalog.equals(GroupCatalog.CONCERN.name())) {//经常
            dailyIcon.setVisibility(View.VISIBLE);
            ordinaryIcon.setVisibility(View.GONE);
            seldomIcon.setVisibility(View.GONE);

        } else if (catalog.equals(GroupCatalog.NORMARL.name())) {//普通
            dailyIcon.setVisibility(View.GONE);
            ordinaryIcon.setVisibility(View.VISIBLE);
            seldomIcon.setVisibility(View.GONE);

        } else if (catalog.equals(GroupCatalog.IGNORE.name())) {//不常
            dailyIcon.setVisibility(View.GONE);
            ordinaryIcon.setVisibility(View.GONE);
            seldomIcon.setVisibility(View.VISIBLE);

        }
    }

    void onCatalogClick(View view) {
        Intent intent = new Intent();
        // Example: a tap on ll_group_seldom returns IGNORE's name with code 199. A view id outside
        // the three rows sets no result and does not finish.
        switch (view.getId()) {
            case R.id.ll_group_daily:
                dailyIcon.setVisibility(View.VISIBLE);
                ordinaryIcon.setVisibility(View.GONE);
                seldomIcon.setVisibility(View.GONE);

                intent.putExtra("key_catalog", GroupCatalog.CONCERN.name());
                setResult(199, intent);
                finish();
                break;

            case R.id.ll_group_ordinary:
                dailyIcon.setVisibility(View.GONE);
                ordinaryIcon.setVisibility(View.VISIBLE);
                seldomIcon.setVisibility(View.GONE);

                // A separate Intent is used here, but the result has the same shape as in the
                // other two cases.
                Intent intent2 = new Intent();
                intent2.putExtra("key_catalog", GroupCatalog.NORMARL.name());
                setResult(199, intent2);
                finish();
                break;

            case R.id.ll_group_seldom:
                dailyIcon.setVisibility(View.GONE);
                ordinaryIcon.setVisibility(View.GONE);
                seldomIcon.setVisibility(View.VISIBLE);

                intent.putExtra("key_catalog", GroupCatalog.IGNORE.name());
                setResult(199, intent);
                finish();
                break;
        }
    }

}
