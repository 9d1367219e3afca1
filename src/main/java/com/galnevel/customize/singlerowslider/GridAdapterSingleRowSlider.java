/*
 * Shows a page of home tabs as square grid cells, each with a tinted logo and a styled title, and
 * highlights the one tab selected across all pager pages. The constructor sizes cells from the
 * display width, and getView binds an item to a recycled or inflated cell via a ViewHolder.
 * getView compares the pager's current item with the page it last saw, so it can skip rebinding an
 * unchanged first cell. Colours and fonts come from the bottom-bar model on the HolderActivity,
 * and the highlight is driven by static selection fields on PagerWithGridFragment.
 */
package com.galnevel.customize.singlerowslider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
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
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Context must be an Activity for the constructor and a HolderActivity for getView, because both
 * cast it.
 */
public class GridAdapterSingleRowSlider extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<HomeTabData> gridItems;
	private int width;
	private int height;
	private PagerWithGridFragment mainActivityFragment;
	/**
	 * True when getView finds the pager still on the same page as the previous call, and false
	 * after a page change or a fresh inflate.
	 */
	private boolean isSameView=false;
	private int currentPage=0;
	/**
	 * Shared scratch fields that each getView call overwrites; they hold no state between cells.
	 */
	private ViewHolder viewHolder;
	private View view;
	public GridAdapterSingleRowSlider(Context context,ArrayList<HomeTabData> gridItems,PagerWithGridFragment mainActivityFragment) 
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.gridItems=gridItems;
		this.mainActivityFragment = mainActivityFragment;
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 

		// Square cells one fifth of the screen wide to match the grid's five columns, e.g. 1080 px
		// wide gives 216 x 216 px.
		width = display.getWidth()/5;
		height = display.getWidth()/5;
	}
	
	public ArrayList<HomeTabData> getItems() 
	{
		return gridItems;
	}

	public void setItems(ArrayList<HomeTabData> gridItems) 
	{
		this.gridItems = gridItems;
	}

	@Override
	public int getCount() 
	{
		return gridItems.size();
	}

	@Override
	public Object getItem(int pos) 
	{
		return gridItems.get(pos);
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) 
	{
		view = convertView;
		
    	// The first call on page 0 counts as the same page because currentPage starts at 0.
    	if(mainActivityFragment.awesomePager.getCurrentItem()==currentPage)
    	{
    		isSameView=true;
    	}
    	else
    	{
    		currentPage = mainActivityFragment.awesomePager.getCurrentItem();
    		isSameView=false;
    	}
        
    	if (view == null)
		{
    		isSameView=false;
    		view = mInflater.inflate(R.layout.home_screen_sliding_tabs_page_gridview_item, arg2,false);
    		viewHolder = new ViewHolder();
    		viewHolder.imageView=(ImageView)view.findViewById(R.id.ImageView_tabButton);
    		viewHolder.textTitle=(TextView)view.findViewById(R.id.TextView_tabButtonTitle);
    		view.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)view.getTag();
		}
		HomeBottomBarModel mBottomBarModel = ((HolderActivity)context).dataHelper.getmBottomBarModel();
		
		// Rebind content unless the first cell of an unchanged page is being redrawn in a view
		// that already shows it
		if(!isSameView || pos!=0 || !TextUtils.equals(viewHolder.id, gridItems.get(pos).get_id()))
		{
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		view.setLayoutParams(params);
		view.setPadding(2, 0, 0, 2);
		
		final HomeTabData gridItem=gridItems.get(pos);
		// Stores the bound item's id so a later call can tell whether this view already shows the
		// same item.
		viewHolder.id = gridItem.get_id();
		
		String imageURL = gridItem.getTab_logo_selected_image();
		
		Glide.with(context)
	    .load(imageURL)
	    .apply(new RequestOptions().error(R.drawable.no_image_logo).diskCacheStrategy(DiskCacheStrategy.ALL))
	    .into(viewHolder.imageView);
		
		viewHolder.textTitle.setText(gridItem.getTab_custom_name());
		Utility.setBottomTextStyles(viewHolder.textTitle, mBottomBarModel.getFont(), mBottomBarModel.getText_color(), mBottomBarModel.getText_size());
		// parseColor needs a valid hex colour after the "#", or it throws
		// IllegalArgumentException.
		viewHolder.imageView.setColorFilter(Color.parseColor("#"+mBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
		}
		
		// The highlight runs even when rebinding was skipped, so the selection tint is always
		// refreshed; the match needs both the position and the page, because positions repeat on
		// every page.
		if(pos == PagerWithGridFragment.selectGridItem && mainActivityFragment.getCurrentPageNumber() == PagerWithGridFragment.selectPageNo)
		{
			Utility.setBottomTextStyles(viewHolder.textTitle, mBottomBarModel.getFont(), mBottomBarModel.getSelectediconcolor(), mBottomBarModel.getText_size());
			viewHolder.imageView.setColorFilter(Color.parseColor("#"+mBottomBarModel.getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
		}
		else
		{
			Utility.setBottomTextStyles(viewHolder.textTitle, mBottomBarModel.getFont(), mBottomBarModel.getText_color(), mBottomBarModel.getText_size());
			viewHolder.imageView.setColorFilter(Color.parseColor("#"+mBottomBarModel.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
		}
		
		return view;
	}
	
	public class ViewHolder
	{
		public TextView textTitle;
		public ImageView imageView;
		public String id;
	}
}
