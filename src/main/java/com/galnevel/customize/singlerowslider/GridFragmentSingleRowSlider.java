/*
 * Hosts one page of the bottom-bar slider as a five-column grid and turns a tap on a cell into a
 * request to open that section. The constructor with data creates the adapter directly and also
 * saves the items in the arguments, so a rebuilt fragment can recover them in onCreate.
 * onCreateView styles the grid and attaches the adapter and the click listener. onGridItemClick
 * updates the static selection on PagerWithGridFragment, posts an open-section message to the
 * activity's handler, then redraws the grid so the highlight moves, and closes the slider.
 */
package com.galnevel.customize.singlerowslider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.customize.bottombar.PagerWithGridFragment;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.style.datamodel.HomeBottomBarModel;
import com.galnevel.utilities.AppConstants;

import java.util.ArrayList;

/**
 * Built through the no-arg constructor (the system rebuilding a page), onCreate takes gridItems
 * from the arguments and mainActivityFragment from the parent fragment, and builds mGridAdapter.
 */
@SuppressLint("ValidFragment")
public class GridFragmentSingleRowSlider extends BaseFragment implements ITypeData
{
	public GridView mGridView;
	public ArrayList<HomeTabData> gridItems;
	
	private PagerWithGridFragment mainActivityFragment;

	public GridAdapterSingleRowSlider mGridAdapter;
	private HomeBottomBarModel homeBottomBarModel;
	public GridFragmentSingleRowSlider()
	{
	}
	
	public GridFragmentSingleRowSlider(ArrayList<HomeTabData> gridItems,Activity context,PagerWithGridFragment mainActivityFragment)
	{
		this.gridItems =gridItems;
		this.mainActivityFragment=mainActivityFragment;
		// Creating the adapter here leaves mGridAdapter non-null, so onCreate skips its rebuild
		// branch for this path.
		mGridAdapter = new GridAdapterSingleRowSlider(context,gridItems,this.mainActivityFragment);
		Bundle args = new Bundle();
		args.putParcelableArrayList("gridItems", gridItems);
		setArguments(args);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(mGridAdapter==null)
		{
			gridItems=getArguments().getParcelableArrayList("gridItems");
			mainActivityFragment=(PagerWithGridFragment)getParentFragment();
			mGridAdapter = new GridAdapterSingleRowSlider(getActivity(),gridItems,mainActivityFragment);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.bottom_bar_grid_view_layout, container,false);
		homeBottomBarModel = ((HolderActivity)getActivity()).dataHelper.getmBottomBarModel();
		mGridView = (GridView) v.findViewById(R.id.gridView);
		// Five columns match the adapter's cell width of one fifth of the display.
		mGridView.setNumColumns(5);
		mGridView.setBackgroundColor(Color.parseColor("#"+homeBottomBarModel.getBackground_color()));
		
		// Without mActivity, neither the adapter nor the click listener is attached, so the grid
		// stays empty and cannot be tapped.
		if(mActivity!=null)
		{
			if(mGridView!=null)
			{
					mGridView.setAdapter(mGridAdapter);
			}
			
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	        {
	        	onGridItemClick((GridView)parent, v, position, id);
	        }
		});
		}
		return v;
	}

	public void onGridItemClick(GridView g, View v, int position, long id) 
	{
		
		// Tapping the item that is already selected on the current page only closes the slider,
		// without reopening the section.
		if(mainActivityFragment.getCurrentPageNumber() == PagerWithGridFragment.selectPageNo && position == PagerWithGridFragment.selectGridItem)
		{
			mActivity.layoutHelper.closeSlider();
			return;
		}
		// These statics are shared by all pages, so the adapters on other pages drop their
		// highlight once they redraw.
		PagerWithGridFragment.selectPageNo = mainActivityFragment.getCurrentPageNumber();
		PagerWithGridFragment.selectGridItem = position;

		HomeTabData item=(HomeTabData)g.getItemAtPosition(position);
		// Items whose feature id is "18" or "17", or "26" while the wallet is enabled, open with a
		// back button and no menu; all others show the menu.
		if(item.getFeature_id().equalsIgnoreCase("18") || item.getFeature_id().equalsIgnoreCase("17") || (mActivity.getAppSetting().isWalletEnabled() && item.getFeature_id().equalsIgnoreCase("26")))
		{
			item.setShowMenu(false);
			item.setShowBackButton(true);
		}
		else
		{
			item.setShowMenu(true);
			item.setShowBackButton(false);
		}

		item.setClearStack(true);
		Message m = new Message();
		m.arg1=AppConstants.ACTION_OPEN_SECTION_FRAGMENT;
		m.obj=item;
		// The activity handler opens the section from arg1 and the item in obj, with clear-stack
		// set on the item.
		mActivity.mHandler.sendMessage(m);

		GridAdapterSingleRowSlider gridAdapter=(GridAdapterSingleRowSlider)g.getAdapter();
		// Redraws this page so the highlight moves to the tapped cell before the slider closes.
		gridAdapter.notifyDataSetChanged();
		mActivity.layoutHelper.closeSlider();
	}
	
	@Override
	public int getType()
	{
		return 0;
	}
	
	@Override
	public void updateActivityView()
	{
	}
	
	@Override
	protected void updateTopBarImageAndTitleVisibility()
	{
	}
}
