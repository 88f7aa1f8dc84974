/*
 * Pages through the order-detail activity's imageViews list, one prebuilt layout per page. The
 * layout itself is added in instantiateItem, returned as the page key and removed in destroyItem,
 * so isViewFromObject is an identity check. A layout whose tag holds a URL string gets that image
 * loaded into its R.id.image view each time it is instantiated.
 */
package com.bravilia.qianbao.app.order;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.image.ImageLoader;

final class ImagePagerAdapter extends PagerAdapter {
    final OrderDetailActivity activity;

    ImagePagerAdapter(final OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView(activity.imageViews.get(position));
    }

    @Override
    public final int getCount() {
        return activity.imageViews.size();
    }

    @Override
    public final Object instantiateItem(final View container, final int position) {
        final View imageLayout = activity.imageViews.get(position);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        // Layouts without a tag are shown with no image loaded.
        if (imageLayout.getTag() != null) {
            final String imageUrl = (String) imageLayout.getTag();
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
        ((ViewPager) container).addView(imageLayout);
        return imageLayout;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
