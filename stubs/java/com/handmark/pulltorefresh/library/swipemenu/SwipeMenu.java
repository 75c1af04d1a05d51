// Stand-in for the PullToRefresh fork's com.handmark.pulltorefresh.library.swipemenu.SwipeMenu (the library can't be had here).
package com.handmark.pulltorefresh.library.swipemenu;

import android.content.Context;

/** Same menu as the swipe-menu stand-in's. */
public class SwipeMenu extends com.baoyz.swipemenulistview.SwipeMenu {

    public SwipeMenu(Context context) {
        super(context);
    }
}
