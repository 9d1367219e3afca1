/*
 * Binds a list of menu items into RecyclerView rows that each show an icon tinted with one shared
 * color and a label in one shared text color, and passes each row tap to an optional listener. The
 * constructor copies the given items into a list the adapter owns, so later changes to the
 * caller's list do not change the rows. Each created holder gets its click handler once. That
 * handler finds the tapped item by the holder's current position at click time.
 */
package com.galnevel.core.widgets.popupmenuwithimage;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.core.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPopUpAdapter extends RecyclerView.Adapter<CustomPopUpAdapter.ViewHolder> {

    private MenuItemClickListener menuItemClickListener;
    private List<CustomPopupMenuItem> items = new ArrayList<>();
    private int textColor;
    private int iconColor;

    CustomPopUpAdapter(int textColor, int iconColor, List<CustomPopupMenuItem> menuItems) {
        this.textColor = textColor;
        this.iconColor = iconColor;
        // Only the item references are copied into this list, and a null list throws
        // NullPointerException.
        items.addAll(menuItems);
    }

    public MenuItemClickListener getMenuItemClickListener() {
        return menuItemClickListener;
    }

    /**
     * The click handler reads this field when a tap happens, so a listener set or replaced after
     * rows exist still gets later taps. Null stops the forwarding.
     */
    public void setMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public CustomPopUpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.row_custom_popup_menu_item, parent, false);

        final CustomPopUpAdapter.ViewHolder viewHolder =
                new CustomPopUpAdapter.ViewHolder(view);

        // Every row hides its separator, so no row here draws a divider.
        viewHolder.separator.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is read at tap time, not stored when the holder is created, because
                // a recycled holder can show a different item later.
                final int position = viewHolder.getAdapterPosition();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onClick(items.get(position));
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomPopUpAdapter.ViewHolder holder, int position) {

        final CustomPopupMenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.label.setText(item.getLabel());
        // ImageView.setColorFilter(int) uses SRC_ATOP, so the icon keeps its shape but its pixels
        // take iconColor.
        holder.icon.setColorFilter(iconColor);
        holder.label.setTextColor(textColor);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * On API 21 (Lollipop) and later this uses the view's own background tint. Older versions wrap
     * the current background with DrawableCompat, tint the wrapper, and set the wrapper back as
     * the background, because the tint applies only to the wrapper.
     */
    public static void setBackgroundTintList(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            Drawable wrapDrawable = DrawableCompat.wrap(view.getBackground());
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(color));
            view.setBackground(wrapDrawable);
        }
    }

    public interface MenuItemClickListener {
        void onClick(CustomPopupMenuItem menuItem);
    }

    /**
     * Looks up the three child views once per row view so binding does not search the view tree
     * again. The layout must contain these ids, or the fields are null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        View separator;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.row_custom_popup_menu_item_icon);
            label = (TextView) itemView.findViewById(R.id.row_custom_popup_menu_item_label);
            separator = itemView.findViewById(R.id.row_custom_popup_menu_item_separator);
        }
    }
}
