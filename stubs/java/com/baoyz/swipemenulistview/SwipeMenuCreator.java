// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator (the library can't be had here).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
