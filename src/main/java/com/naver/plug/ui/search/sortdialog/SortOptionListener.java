/*
 * Opens a two-entry sort menu for the dialog's search. Choosing either entry shows that entry's
 * label in the given TextView and reruns the dialog's current query. Both entries make the same
 * search call with no sort argument, so they differ only in the label shown.
 */
package com.naver.plug.ui.search.sortdialog;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.ClickListener;

import java.util.ArrayList;
import java.util.List;

class SortOptionListener extends ClickListener {

    final SortDialog dialog;

    final TextView textView;

    SortOptionListener(SortDialog dialog, TextView textView) {
        this.dialog = dialog;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Each pair binds a label to the action run when that label is picked.
        List<Pair<String, Runnable>> list = new ArrayList<>();
        list.add(new Pair<String, Runnable>(dialog.popup.getString(R.string.search_recent),
                new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(dialog.popup.getString(R.string.search_recent));
                        dialog.search(dialog.query);
                    }
                }));
        list.add(new Pair<String, Runnable>(dialog.popup.getString(R.string.search_correct),
                new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(dialog.popup.getString(R.string.search_correct));
                        dialog.search(dialog.query);
                    }
                }));
        // The menu title is a fixed string, while the entry labels come from string resources.
        dialog.popup.showOptions("Sort", list);
    }
}
