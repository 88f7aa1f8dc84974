/*
 * Backs an alphabetical brand list whose first row is a fixed "全部" entry, followed by one row per
 * PairInfo given to setItems. A list position p of 1 or more maps to item p-1, so getView
 * subtracts one before reading items or asking for a section. The SectionIndexer methods use the
 * upper-cased first character of firstLetter as the section code and take item indexes, not list
 * positions. getView uses them to show the letter heading only on the first item of each letter,
 * and a divider line on the rest.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.PairInfo;

import java.util.List;

public final class BrandAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * While null the list reports no rows at all, not even the "全部" row.
     */
    private List items = null;
    private Context context;

    public BrandAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // The extra row is "全部", so an empty list still yields one row.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // The "全部" row has no item; list position p is item p-1.
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getPositionForSection(int section) {
        // Scans items in order and returns the first item index whose upper-cased first letter
        // equals section, or -1 if none matches; with letters a, a, b, section 'B' (66) gives 2.
        for (int i = 0; i < getCount() - 1; i++) {
            String extra = ((PairInfo) items.get(i)).firstLetter;
            if (!TextUtils.isEmpty(extra)
                    && extra.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getSectionForPosition(int position) {
        // position here is an item index; an empty or null firstLetter yields -1, which no item's
        // section search can match.
        String extra = ((PairInfo) items.get(position)).firstLetter;
        if (!TextUtils.isEmpty(extra)) {
            return extra.toUpperCase().charAt(0);
        }
        return -1;
    }

    @Override
    public final Object[] getSections() {
        return null;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        BrandViewHolder viewHolder;
        if (view == null) {
            viewHolder = new BrandViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.near_brand_item, null);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.letters = (TextView) view.findViewById(R.id.letters);
            viewHolder.brandNum = (TextView) view.findViewById(R.id.brandNum);
            viewHolder.line = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) view.getTag();
        }
        // Both branches set visibility on all three optional views, since a recycled row may carry
        // the other case's state.
        if (position == 0) {
            viewHolder.title.setText("全部");
            viewHolder.letters.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.brandNum.setVisibility(View.GONE);
        } else {
            PairInfo info = (PairInfo) items.get(position - 1);
            viewHolder.title.setText(info.brandName);
            viewHolder.brandNum.setVisibility(View.VISIBLE);
            viewHolder.brandNum.setText(String.format(
                    context.getString(R.string.brand_num), info.shopNum));
            // Example: letters a, a, b sit at list positions 1 to 3; position 3 gets section 'B',
            // whose first item index is 2, and 2 + 1 = 3, so the heading shows, while position 2
            // finds index 0 and shows the line.
            int section = getSectionForPosition(position - 1);
            if (position == getPositionForSection(section) + 1) {
                viewHolder.letters.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.GONE);
                // Shows the whole of firstLetter upper-cased, not just its first character.
                viewHolder.letters.setText(info.firstLetter.toUpperCase());
            } else {
                viewHolder.letters.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
