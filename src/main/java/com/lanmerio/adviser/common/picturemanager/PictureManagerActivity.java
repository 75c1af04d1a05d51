/*
 * Shows a swipeable gallery of images whose paths arrive in the launching intent's "initValues"
 * bundle, opening at a given page. onCreate sets the layout and then runs init, setData and
 * addListeners in that order, sending any exception to ExceptionUtil. setData reads the path list
 * and start position, closes the screen with a toast if no list arrived, and otherwise gives the
 * list to the inner pager adapter. The adapter builds one zoomable PhotoView per page and adds the
 * image server base to paths not starting with "http" before Picasso loads them.
 */
package com.lanmerio.adviser.common.picturemanager;

import com.lanmerio.adviser.common.constant.RequestConstant;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PictureManagerActivity extends BaseActivity {

    public static final String TAG = "PictureManagerActivity";

    /**
     * Stays null unless the bundle holds a "photo" list; that null is what triggers the early exit
     * in setData.
     */
    private List<String> pictureLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_picture_manager);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

    }

    @Override
    protected void setData() throws Exception {
        try {
            Bundle initValues = getIntent().getBundleExtra("initValues");
            int photoPosition = 0;
            if (initValues != null) {
                //noinspection unchecked
                pictureLists = (List<String>) initValues.getSerializable("photo");
                // A missing "position" key falls back to the first image.
                photoPosition = initValues.getInt("position", 0);
            }

            // Covers both a missing bundle and a bundle without "photo"; the return after finish()
            // keeps the pager from being set up.
            if (pictureLists == null) {
                ToastUtils.show(context, "无法查看大图");
                finish();
                return;
            }

            ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

            setContentView(viewPager);

            viewPager.setAdapter(new MyPagerAdapter(pictureLists));
            // For example, position 2 with a five-image list opens on the third image.
            viewPager.setCurrentItem(photoPosition);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        private List<String> pictureList;

        public MyPagerAdapter(List<String> pictureList) {
            this.pictureList = pictureList;
        }

        @Override
        public int getCount() {
            return pictureList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            String url = pictureList.get(position);

            // Relative paths are resolved against the image server
            if (url != null) {
                // "https" also starts with "http", so both absolute forms are left unchanged,
                // while a path like "img/a.jpg" becomes BASE_IMAGE_URL followed by "img/a.jpg".
                if (!url.startsWith("http")) {
                    url = RequestConstant.BASE_IMAGE_URL + url;
                }
            }

            Picasso.with(context).load(url).into(photoView);

            // The page is added to the container and also returned as its own key, which
            // isViewFromObject depends on.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because each page's key object is its PhotoView.
            return view == object;
        }
    }
}
