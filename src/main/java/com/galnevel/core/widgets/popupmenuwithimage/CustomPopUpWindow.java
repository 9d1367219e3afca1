/*
 * Shows a popup menu of icon-and-label rows near an anchor view. The Builder collects the context,
 * anchor, colors and items, and build() passes them to the private constructor. The constructor
 * creates the adapter, inflates the popup layout, and sets up a vertical RecyclerView with that
 * adapter. The click listener goes straight to the adapter. show() sets the content, size and
 * focus, then places the window at the anchor's screen position plus fixed offsets. Colors not set
 * on the builder stay 0, which is fully transparent in ARGB.
 */
package com.galnevel.core.widgets.popupmenuwithimage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galnevel.core.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPopUpWindow extends PopupWindow {

    /**
     * Pixel offsets added to the anchor's top-left screen point. For example, an anchor at (300,
     * 400) puts the popup at (280, 550).
     */
    private final int OFFSET_X = -20;
    private final int OFFSET_Y = 150;

    private View anchorView;
    private View rootView;
    private CustomPopUpAdapter customPopUpAdapter;
    private int backgroundColor;

    private CustomPopUpWindow(Builder builder) {
        super(builder.context);

        this.backgroundColor = builder.backgroundColor;
        this.anchorView = builder.anchor;

        // Copies the builder's list, so items added to the builder after build() do not reach this
        // window.
        List<CustomPopupMenuItem> popupMenuItems = new ArrayList<>(builder.popupMenuItems);

        this.customPopUpAdapter = new CustomPopUpAdapter(builder.textColor, builder.iconColor, popupMenuItems);
        // With a null parent, the root's layout_ attributes are not applied when inflating.
        this.rootView = LayoutInflater.from(builder.context).inflate(R.layout.popup_screen_layout, null);
        this.rootView.findViewById(R.id.popup_screen_list).setBackgroundColor(this.backgroundColor);

        RecyclerView rv = (RecyclerView) this.rootView.findViewById(R.id.popup_screen_list);

        LinearLayoutManager llm = new LinearLayoutManager(builder.context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setAdapter(this.customPopUpAdapter);

    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Passes the listener to the adapter, so setting it after show() still affects later taps.
     */
    public void setMenuItemClickListener(CustomPopUpAdapter.MenuItemClickListener listener) {
        customPopUpAdapter.setMenuItemClickListener(listener);
    }

    public void show() {

        // Content and size are applied on each show() call rather than in the constructor.
        setContentView(this.rootView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // An empty BitmapDrawable draws nothing but still gives the window a background, which
        // PopupWindow uses so that, together with focus, an outside touch or back press closes it.
        setBackgroundDrawable(new BitmapDrawable()); // Clear default background
        Point location = new Point();
        int[] pos = new int[2];
        // getLocationOnScreen fills pos with the anchor's top-left screen x and y, so the anchor
        // must already be laid out for the result to mean anything.
        this.anchorView.getLocationOnScreen(pos);
        location.x = pos[0];
        location.y = pos[1];
        // With NO_GRAVITY, x and y are taken as absolute coordinates from the top-left.
        showAtLocation(this.rootView, Gravity.NO_GRAVITY, location.x + OFFSET_X, location.y + OFFSET_Y);
    }

    /**
     * Builder to construct a CustomPopUpWindow
     */
    public static class Builder {
        private Context context;
        private View anchor;
        private int backgroundColor;
        private int textColor;
        private int iconColor;
        private List<CustomPopupMenuItem> popupMenuItems = new ArrayList<>();

        /**
         * Context and anchor are required. Every other setting is optional, and the colors default
         * to 0.
         */
        public Builder(@NonNull Context context, @NonNull View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setIconColor(int color) {
            this.iconColor = color;
            return this;
        }

        /**
         * Rows appear in the order items are added, and a repeated item becomes a separate row.
         */
        public Builder addMenuItem(CustomPopupMenuItem menuItem) {
            this.popupMenuItems.add(menuItem);
            return this;
        }

        /**
         * Each call creates a new window with its own copy of the items added so far.
         */
        public CustomPopUpWindow build() {
            return new CustomPopUpWindow(this);
        }
    }

}
