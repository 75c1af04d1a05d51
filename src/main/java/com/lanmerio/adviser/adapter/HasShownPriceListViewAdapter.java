/*
 * Reuses the pending-inquiry row binding and only turns on the quoted-price line.
 */
package com.lanmerio.adviser.adapter;

import android.content.Context;

import com.lanmerio.adviser.entitiy.Attention;

import java.util.List;

/** 询价列表（已报价）：待报价的行再加上报价。 */
public class HasShownPriceListViewAdapter extends WaitForShowPriceListViewAdapter {
    public HasShownPriceListViewAdapter(Context context, List<Attention> list) {
        super(context, list);
        // Set after super returns. bind reads it for every row, so all rows show the quote.
        showQuote = true;
    }
}
