/*
 * Binds a list of HomeTabData items to square grid cells for one pager page, using the bottom-bar
 * model held by the host HolderActivity for the image tint, text colour, text size and background.
 * Each getView call compares the pager's current item with the page seen on the last call. It
 * skips rebinding position 0 when the page, click flag and bound item are unchanged. It then
 * always repaints the background. The cell whose position and page match the static selection in
 * PagerWithGridFragment gets the selected colour. GridFragment sets isGridItemClicked before
 * calling notifyDataSetChanged, which forces a full rebind.
 */
package com.galnevel.customize.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int width;
	private int height;
	private View view;
	/**
	 * True when getView runs while the pager still shows the page recorded in currentPage.
	 * Together with the other conditions below, it lets position 0 skip rebinding.
	 */
	private boolean isSameView = false;
	ArrayList<HomeTabData> gridItems;
	/**
	 * GridFragment raises this flag before notifyDataSetChanged so the next rebind of position 0
	 * is not skipped. Any full rebind clears it.
	 */
	public boolean isGridItemClicked = false;
	/**
	 * The pager index seen on the previous getView call. It starts at 0, so the first call on page
	 * 0 already counts as the same page.
	 */
	private int currentPage = 0;
	private PagerWithGridFragment mainActivityFragment;
	private Context context;
	/**
	 * Holds the holder of the cell bound in the most recent getView call only.
	 */
	private ViewHolder viewHolder;

	public GridAdapter(Context context, ArrayList<HomeTabData> _itmes,
                       PagerWithGridFragment _mainActivityFragment) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		gridItems = _itmes;
		mainActivityFragment = _mainActivityFragment;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// Cells take a quarter of the display width in pixels, and height uses width too, so cells
		// are square. For example, a 1080 px wide display gives 270, and the cell becomes 250 by
		// 250 after the 20 px removed below.
		width = display.getWidth() / 4;
		height = display.getWidth() / 4;

	}

	public ArrayList<HomeTabData> getItems() {
		return gridItems;
	}

	public void setItems(ArrayList<HomeTabData> gridItems) {
		this.gridItems = gridItems;
	}

	@Override
	public int getCount() {
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gridItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		this.view = convertView;

		HomeBottomBarModel bottomModel = ((HolderActivity) context).dataHelper
				.getmBottomBarModel();

		if (mainActivityFragment.awesomePager.getCurrentItem() == currentPage) {
			isSameView = true;
		} else {
			currentPage = mainActivityFragment.awesomePager.getCurrentItem();
			isSameView = false;
		}

		// A freshly inflated view has no bound item, so isSameView is cleared to force a full
		// bind.
		if (view == null) {
			isSameView = false;
			view = mInflater.inflate(R.layout.bottom_two_row_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) view
					.findViewById(R.id.ImageView_tabButton);
			viewHolder.mTitle = (TextView) view
					.findViewById(R.id.TextView_tabButtonTitle);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Skip rebinding the first item when the page is unchanged, no item was clicked and the
		// view already shows it
		if (isSameView && position == 0 && !isGridItemClicked && viewHolder.mItem == gridItems.get(position)) {
		} else {
			isGridItemClicked = false;
			HomeTabData item = gridItems.get(position);
			viewHolder.mItem = item;
			String imgUrl = Utility.getCenterCropImageURL(
					item.getTab_logo_selected_image(), 300, 160, 20);
			// Glide loads the image asynchronously, shows no_image_logo on failure and caches on
			// disk with DiskCacheStrategy.ALL.
			Glide.with(context)
					.load(imgUrl)
					.apply(new RequestOptions().error(R.drawable.no_image_logo)
							.diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.mImageView);

			viewHolder.mTitle.setText(item.getTab_custom_name());

			view.setPadding(5, 5, 5, 5);

			// The model stores colours as hex strings without '#'. Color.parseColor throws
			// IllegalArgumentException on a malformed value, and Float.parseFloat below throws
			// NumberFormatException on a non-numeric text size.
			viewHolder.mImageView.setColorFilter(Color.parseColor("#"
					+ bottomModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
			viewHolder.mTitle.setTextColor(Color.parseColor("#"
					+ bottomModel.getIconcolor()));

			viewHolder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Float.parseFloat(bottomModel.getText_size()));

			view.setLayoutParams(new AbsListView.LayoutParams(width - 20,
					height - 20));

			view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
					12, 12, 12, 12, Color.parseColor("#"
							+ bottomModel.getBackground_color()), 0, 0));

		}

		// This step runs for skipped cells as well, so the highlight tracks the static selection
		// on every call. A match needs both the position and this pager page to equal the
		// selection.
		if (position == PagerWithGridFragment.selectGridItem
				&& mainActivityFragment.getCurrentPageNumber() == PagerWithGridFragment.selectPageNo) {
			view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
					2, 12, 12, 12, Color.parseColor("#"
							+ bottomModel.getSelectediconcolor()), 0, 0));
		} else {
			view.setBackground(Utility.getGradientDrawableWithSpecificCornerRound(
					12, 12, 12, 12, Color.parseColor("#"
							+ bottomModel.getBackground_color()), 0, 0));
		}

		return view;
	}


	/**
	 * Caches the cell's views and the item last bound to it. mItem is compared by reference in the
	 * skip test.
	 */
	public class ViewHolder {
		private ImageView mImageView;
		private TextView mTitle;
		private HomeTabData mItem;
	}

}
