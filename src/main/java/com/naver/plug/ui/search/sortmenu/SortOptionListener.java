/*
 * Opens a two-entry sort menu for the search screen. Choosing an entry shows its label in the
 * given TextView, stores the matching order on the menu and reruns the current query with that
 * order. The recent entry maps to NEWEST and the other entry to ACC.
 */
package com.naver.plug.ui.search.sortmenu;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.util.ClickListener;

import java.util.ArrayList;
import java.util.List;

class SortOptionListener extends ClickListener {

    final SortMenu menu;

    final TextView textView;

    SortOptionListener(SortMenu menu, TextView textView) {
        this.menu = menu;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Each pair binds a label to the action run when that label is picked.
        List<Pair<String, Runnable>> list = new ArrayList<>();
        list.add(new Pair<String, Runnable>(menu.popup.getString(R.string.search_recent),
                new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(menu.popup.getString(R.string.search_recent));
                        // sortBy is stored on the menu before the call, so the field and the
                        // search use the same order.
                        menu.sortBy = ArticlesAdapter.SORT_BY.NEWEST;
                        menu.search(menu.query, menu.sortBy);
                    }
                }));
        list.add(new Pair<String, Runnable>(menu.popup.getString(R.string.search_correct),
                new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(menu.popup.getString(R.string.search_correct));
                        // Same steps as the first entry, with ACC as the order.
                        menu.sortBy = ArticlesAdapter.SORT_BY.ACC;
                        menu.search(menu.query, menu.sortBy);
                    }
                }));
        menu.popup.showOptions("Sort", list);
    }
}
