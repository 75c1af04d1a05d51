// Stand-in for the PullToRefresh fork's com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator (the library can't be had here).
package com.handmark.pulltorefresh.library.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
