package com.bravilia.qianbao.widget;

import android.view.animation.Interpolator;

final class QuartEaseOutInterpolator
    implements Interpolator
{

    /**
     * Quartic ease-out: 1 + (f-1)^5, so 0 maps to 0, 1 to 1 and 0.5 to about 0.97.
     */
    public final float getInterpolation(float f)
    {
        float f1 = f - 1.0F;
        return 1.0F + f1 * (f1 * f1 * f1 * f1);
    }

    QuartEaseOutInterpolator()
    {
    }
}
