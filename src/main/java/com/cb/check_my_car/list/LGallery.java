/*
 * Pages a ViewPager through an array of image paths, one centered ImageView per position, with
 * each image loaded asynchronously by Universal Image Loader's shared singleton. The constructor
 * builds the display options and readies the loader before any page exists. instantiateItem adds a
 * view to the container and returns that same view as the page key; isViewFromObject matches keys
 * by identity, and destroyItem removes the view.
 */
package com.cb.check_my_car.list;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cb.check_my_car.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * One full-size picture per page, loaded from its path as LCheckAttachment does.
 */
public class LGallery extends PagerAdapter {

    private Context ctx;
    private String[] paths;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public LGallery(Context ctx, Activity activity, String[] paths) {
        this.ctx = ctx;
        this.paths = paths;
        setImageLoader();
    }

    @Override
    public int getCount() { return paths.length; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageIV = new ImageView(ctx);
        imageIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageIV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageLoader.displayImage(paths[position], imageIV, options);
        return imageIV;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    private void setImageLoader() {
        // One placeholder drawable serves all three cases: while loading, on failure and for an
        // empty path. Memory caching lets a page that was destroyed and rebuilt show its image
        // again without a new decode.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.ico_img)
                .showImageOnFail(R.drawable.ico_img)
                .showImageForEmptyUri(R.drawable.ico_img).build();

        imageLoader = ImageLoader.getInstance();
        // The loader is process-wide, so a configuration set up elsewhere stays in place; a
        // default one built from ctx is used only when none exists yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(ctx).build());
        }
    }
}
