package com.bravilia.qianbao.app.brand;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the brand picked in the list of NearBrandInfoActivity as the activity result and closes
 * it.
 */
final class BrandPickListener implements android.widget.AdapterView.OnItemClickListener
{

    BrandPickListener(NearBrandInfoActivity nearbrandinfoactivity)
    {
        activity = nearbrandinfoactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position 0 is not a brand entry; it returns id "0" and an empty name
        String s = "0";
        String s1 = "";
        if(i > 0)
        {
            // The list has one leading row before the brands, so row i maps to brands index i - 1.
            com.bravilia.qianbao.model.PairInfo pairinfo = (com.bravilia.qianbao.model.PairInfo)activity.brands.get(i - 1);
            s = pairinfo.name;
            s1 = pairinfo.value;
        }
        Intent intent = new Intent();
        // The extra named brandId carries pairinfo.name and brandName carries pairinfo.value;
        // callers read them under these keys.
        intent.putExtra("brandId", s);
        intent.putExtra("brandName", s1);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    final NearBrandInfoActivity activity;
}
