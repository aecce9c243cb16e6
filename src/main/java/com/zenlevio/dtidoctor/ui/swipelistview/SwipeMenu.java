package com.zenlevio.dtidoctor.ui.swipelistview;

import android.content.Context;

/**
 * The menu of one swiped row, handed to SwipeMenuCreator.create to be filled.
 */
public class SwipeMenu {

    private Context mContext;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
