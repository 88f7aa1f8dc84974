/*
 * Support-library parcel callbacks that rebuild VerticalViewPager.SavedState from a Parcel with
 * the supplied ClassLoader and allocate typed arrays of it.
 */
package com.bravilia.qianbao.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
