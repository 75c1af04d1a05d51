// Stand-in for AutoLayout's com.zhy.autolayout.AutoLayoutActivity (the library can't be had here).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the screens. The library's version swaps layout containers for ones that scale
 * "px" design sizes; the layouts here give sizes in dp, which Android scales itself, so the screens
 * only need the AppCompat base and AutoUtils for sizes set in code.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
