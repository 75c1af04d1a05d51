// Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.OnTabSelectListener (the library can't be had here).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
