// Stand-in for the PullToRefresh fork's com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem (the library can't be had here).
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;

/** Same item as the swipe-menu stand-in's. */
public class SwipeMenuItem extends com.baoyz.swipemenulistview.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
