/*
 * Callback that reports the list position of a clicked item.
 */
package com.lanmerio.adviser.pubArticle.callback;

public interface IClickListener {
    void onItemClicked(int position);
}
