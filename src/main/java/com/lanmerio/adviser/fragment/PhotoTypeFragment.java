/*
 * Pages full-screen through one group of pictures, taken from the photoList argument; the
 * ViewPager itself is the fragment's root view. Its adapter creates an ImageView for each page,
 * loads the path through Glide, and removes the view when the page is destroyed. Tapping any image
 * asks the host to toggle its other widgets. When canChangeTitle is set, each page change writes
 * the position to the host's title. Both calls cast the host to PictureManagerActivity2, so no
 * other activity can host this fragment.
 */
package com.lanmerio.adviser.fragment;

import com.lanmerio.adviser.common.utils.Utils;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.activity.PictureManagerActivity2;
import com.lanmerio.adviser.base.BaseFragment;

import java.util.List;

/**
 * 一组图片的全屏翻页（参数 photoList）。当前组（canChangeTitle）翻页时把 "k/n" 写到标题；点击图片切换顶部栏。
 */
public class PhotoTypeFragment extends BaseFragment {

    /**
     * Set by the host to mark the fragment whose position drives the shared title; only that
     * fragment may write it.
     */
    public boolean canChangeTitle;
    private ViewPager viewPager;
    private List<String> photos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(getActivity());
        thisView = viewPager;
        init();
        setData();
        addListeners();
        return thisView;
    }

    @Override
    protected void setData() {
        // Read in setData, so the photoList argument must be set before the view is created.
        photos = (List<String>) getArguments().getSerializable("photoList");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView, so the identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh ImageView for each page with no recycling; destroyItem removes it from
                // the pager when the page leaves.
                ImageView imageView = new ImageView(context);
                String url = photos.get(position);
                Glide.with(context).load(Utils.imageUrl(url)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((PictureManagerActivity2) getActivity()).setOtherWidgetVisible();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected void addListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
    }

    public void updateTitle() {
        // viewPager is null before onCreateView, so a call made earlier does nothing;
        // getCurrentItem counts from zero, so the third of five pages reads "3/5".
        if (canChangeTitle && viewPager != null) {
            ((PictureManagerActivity2) getActivity()).setCurrentTitle((viewPager.getCurrentItem() + 1) + "/" + photos.size());
        }
    }
}
