package com.bravilia.qianbao.app.brand;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravilia.qianbao.model.PairInfo;

/**
 * Returns the brand picked in the list of NearBrandInfoActivity as the activity result and closes
 * it.
 */
final class BrandPickListener implements AdapterView.OnItemClickListener
{

    BrandPickListener(NearBrandInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Position 0 is not a brand entry; it returns id "0" and an empty name
        String brandId = "0";
        String brandName = "";
        if(position > 0)
        {
            // The list has one leading row before the brands, so position p maps to brands index p - 1.
            PairInfo brand = (PairInfo)activity.brands.get(position - 1);
            brandId = brand.brandId;
            brandName = brand.brandName;
        }
        Intent intent = new Intent();
        // The extra named brandId carries brand.brandId and brandName carries brand.brandName;
        // callers read them under these keys.
        intent.putExtra("brandId", brandId);
        intent.putExtra("brandName", brandName);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    final NearBrandInfoActivity activity;
}
