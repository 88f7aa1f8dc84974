/*
 * Shows categories two per row. getCount halves the item count, rounding up, and getView maps row
 * p to items 2p and 2p+1. Each half gets a click listener that passes its item index to the
 * OnCategoryClickListener set on the adapter. The listener field is package-visible so those click
 * classes read it at tap time.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.CategoryInfo;
import com.bravilia.qianbao.util.image.ImageLoader;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    OnCategoryClickListener listener;

    /**
     * Returns null past the end, which is how an odd-sized list leaves the last row's right half
     * empty; items must be non-null here.
     */
    private CategoryInfo getItemAt(int position) {
        if (position >= items.size())
            return null;

        return (CategoryInfo) items.get(position);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public final void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Example: 5 items give 5/2 + 1 = 3 rows, and 4 items give 2.
        if (items != null) {
            if (items.size() % 2 == 0) {
                return items.size() / 2;
            }
            return (items.size() / 2) + 1;
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (view == null) {
            viewHolder = new CategoryViewHolder(this);
            view = View.inflate(context, R.layout.near_category_item, null);
            viewHolder.leftLayout = view.findViewById(R.id.leftLayout);
            viewHolder.rightLayout = view.findViewById(R.id.rightLayout);
            viewHolder.leftTitle = (TextView) view.findViewById(R.id.left_title);
            viewHolder.rightTitle = (TextView) view.findViewById(R.id.right_title);
            viewHolder.leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            viewHolder.rightIcon = (ImageView) view.findViewById(R.id.right_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) view.getTag();
        }
        // Example: with 5 items, row 2 reads item 4 on the left and finds no item 5, so its right
        // half is hidden.
        final int left = 2 * position;
        final int right = left + 1;
        final CategoryInfo leftInfo = getItemAt(left);
        final CategoryInfo rightInfo = getItemAt(right);
        if (leftInfo != null) {
            viewHolder.leftTitle.setText(leftInfo.categoryName);
            ImageLoader.getInstance().displayImage(leftInfo.iconUrl, viewHolder.leftIcon);
        }
        // A new listener per bind keeps a recycled row from reporting the index of the row it last
        // showed.
        viewHolder.leftLayout.setOnClickListener(new LeftCategoryClickListener(this, left));
        if (rightInfo != null) {
            viewHolder.rightTitle.setText(rightInfo.categoryName);
            ImageLoader.getInstance().displayImage(rightInfo.iconUrl, viewHolder.rightIcon);
            viewHolder.rightLayout.setVisibility(View.VISIBLE);
            viewHolder.rightLayout.setOnClickListener(new RightCategoryClickListener(this, right));
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the layout.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
