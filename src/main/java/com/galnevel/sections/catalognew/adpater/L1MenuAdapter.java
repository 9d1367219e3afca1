/*
 * Supplies the top-level menu rows for an AdapterView. Each row shows one L1Menu's catalogue name
 * in the theme's button-text colour above a transparent underline. Data arrives only through
 * updateOldAdapterData, which replaces the whole list, and callers find a row's index by name with
 * returnChildPositionInListByName.
 */
package com.galnevel.sections.catalognew.adpater;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.entity.L1Menu;

import java.util.ArrayList;
import java.util.List;

public class L1MenuAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * The adapter owns this list: updateOldAdapterData copies the elements in rather than keeping
     * the caller's list, so later changes to that list show only after the next update.
     */
    private List<L1Menu> itemList;

    public L1MenuAdapter(Activity activity) {
        this.mActivity = activity;
        itemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public L1Menu getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // New rows are inflated, coloured and tagged with a holder. Recycled rows reuse the tagged
        // holder and only get the new menu, name and underline reset, because the text colour was
        // already applied when the row was first inflated.
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.catalogue_new_l1_single_item, null);
            TextView tvL1ItemName = (TextView) view.findViewById(R.id.tv_l1_item_name);
            tvL1ItemName.setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));
            View underline = view.findViewById(R.id.underline);
            underline.setBackgroundResource(android.R.color.transparent);
            L1Menu l1Menu = getItem(position);
            tvL1ItemName.setText(l1Menu.getCatalog().getName());
            L1MenuViewHolder l1MenuViewHolder = new L1MenuViewHolder(tvL1ItemName, l1Menu, underline);
            view.setTag(l1MenuViewHolder);
        } else {
            L1MenuViewHolder tag = (L1MenuViewHolder) view.getTag();
            // The underline is reset to transparent on every bind, so a recycled row does not keep
            // its previous background.
            tag.underline.setBackgroundColor(Color.TRANSPARENT);
            tag.setL1Menu(getItem(position));
            tag.getTvL1ItemName().setText(tag.getL1Menu().getCatalog().getName());
            view.setTag(tag);
        }
        return view;
    }

    public void updateOldAdapterData(List<L1Menu> newItemData) {
        itemList.clear();
        itemList.addAll(newItemData);
        notifyDataSetChanged();
        Log.d(this.getClass().getSimpleName(), "catalog updated");
    }

    /**
     * Returns the index of the first menu whose catalogue name matches ignoring case, or -1 when
     * none does; for example, "drinks" matches "Drinks".
     */
    public int returnChildPositionInListByName(String name) {
        int value = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getCatalog().getName().equalsIgnoreCase(name)) {
                value = i;
                break;
            }
        }
        return value;
    }

    /**
     * Kept in each row's view tag; it holds the views to update and the menu the row currently
     * shows.
     */
    public class L1MenuViewHolder {
        private TextView tvL1ItemName;
        private L1Menu l1Menu;
        private View underline;

        public L1MenuViewHolder(TextView tvL1ItemName, L1Menu l1Menu, View underline) {
            this.tvL1ItemName = tvL1ItemName;
            this.l1Menu = l1Menu;
            this.underline = underline;
        }

        public TextView getTvL1ItemName() {
            return tvL1ItemName;
        }

        public void setTvL1ItemName(TextView tvL1ItemName) {
            this.tvL1ItemName = tvL1ItemName;
        }

        public L1Menu getL1Menu() {
            return l1Menu;
        }

        public void setL1Menu(L1Menu l1Menu) {
            this.l1Menu = l1Menu;
        }
    }
}
