package com.bravilia.qianbao.widget;

import android.view.animation.Interpolator;

final class QuartEaseOutInterpolator
    implements Interpolator
{

    /**
     * Quartic ease-out: 1 + (input-1)^5, so 0 maps to 0, 1 to 1 and 0.5 to about 0.97.
     */
    public final float getInterpolation(float input)
    {
        float t = input - 1.0F;
        return 1.0F + t * (t * t * t * t);
    }

    QuartEaseOutInterpolator()
    {
    }
}
