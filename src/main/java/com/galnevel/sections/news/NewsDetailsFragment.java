/*
 * Shows one news item in a detail screen with a header image or swipeable image pager, title,
 * formatted date, HTML body, and share and link buttons. onCreate reads the item and tab data from
 * the fragment arguments, onCreateView applies section title and background, and initUI builds
 * every view from those two objects. When the item has an image list, the inner pager adapter and
 * the page-change listener share the dot-indicator layout: the adapter fills it first and the
 * listener rebuilds it on every page change. Clicks route either to new screens or through the
 * activity's message handler.
 */
package com.galnevel.sections.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.sections.photos.GalleryFragment;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.PhotoViewerFragment;
import com.galnevel.utilities.Utility;
import com.galnevel.utilities.WebBrowserFragment;

import java.util.ArrayList;

/**
 * Fragment for a single news entry; newsItem and homeTabData must both be present in the arguments
 * before onCreateView runs, because it and initUI dereference them without checks.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsDetailsFragment extends BaseFragment
{

	private NewsDataModel newsItem;
	private HomeTabData homeTabData;
	/**
	 * Assigned only when the item has an image list; the single-image path leaves it null.
	 */
	private ViewPager ViewPager_topImage;
	/**
	 * Row of indicator dots under the pager, filled by the adapter constructor and rebuilt by
	 * onPageSelected.
	 */
	private LinearLayout pagerAdapterLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		newsItem = getArguments().getParcelable("DATA_BUNDLE_NEWS_DETAILS");

		Bundle bundle = getArguments();

		if (bundle != null) 
		{
			// Tab data supplies the section background id, the screen title and the gallery
			// heading.
			homeTabData = bundle.getParcelable("HOME_TAB_DATA");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Theme and title are applied before inflation so the section chrome matches this tab.
		mActivity.setSectionBackgroundImage(homeTabData.get_id());
		mActivity.layoutHelper.setTitle(homeTabData.getTab_custom_name());

		// Inflated without a parent, so the container's layout params are not applied to the root.
		rootView = inflater.inflate(R.layout.news_details_fragment, null, false);
		initUI();

		return rootView;
	}

	/**
	 * Builds the whole screen from newsItem and the theme models in mActivity.dataHelper, picking
	 * between the single header image and the multi-image pager.
	 */
	private void initUI()
	{
		ImageView mailButn = ((ImageView) rootView.findViewById(R.id.n_mail_button));
		mailButn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

		LinearLayout mailLayout = ((LinearLayout) rootView.findViewById(R.id.news_share_layout));
		// Share and buy layouts get the same black top-to-bottom gradient state list as their
		// pressed/normal background.
		mailLayout.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6.0f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(com.galnevel.core.R.color.black), true, 1));

		LinearLayout buyTkt = ((LinearLayout) rootView.findViewById(R.id.news_buy_tkt_layout));
		buyTkt.setBackground(Utility.getLightGradientDrawableWithStateListWithoutRoundCorners(6.0f, GradientDrawable.Orientation.TOP_BOTTOM, getResources().getColor(com.galnevel.core.R.color.black), true, 1));

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getWidth();
		
		String imageUrl = newsItem.getImg();

		final RelativeLayout imageParentRL = (RelativeLayout) rootView.findViewById(R.id.imageParentRL);
		
		// A null or empty image list falls back to the single header image from getImg().
		if (newsItem.getListOfImages() == null || newsItem.getListOfImages().size() == 0) 
		{

			imageParentRL.setVisibility(View.VISIBLE);
			imageParentRL.setBackgroundColor(Color.TRANSPARENT);
			
			// The header is hidden for a null URL, an empty string, or the literal text "null" in
			// any letter case.
			if (imageUrl == null || imageUrl == null || imageUrl.equalsIgnoreCase("") || imageUrl.equalsIgnoreCase("null")) 
			{
				imageParentRL.setVisibility(View.GONE);
			}
			else
			{
				display.getWidth();
				
				mImvHeader = ((ImageView) rootView.findViewById(R.id.ImageView_newsHeaderImage));
				
				Glide.with(this)
						.load(imageUrl)
						.apply(new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(mImvHeader);
				
				// Tapping the header starts PhotoViewerFragment as an activity, passing the whole
				// news item and its title, with a fade transition.
				mImvHeader.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						Bundle bundle = new Bundle();

						bundle.putParcelable("DATA_BUNDLE_TEAM_MEMBER", newsItem);
						bundle.putString("heading", newsItem.getTitle());
						intent.putExtras(bundle);
						intent.setClass(getActivity(), PhotoViewerFragment.class);
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
			}
		}
		else
		{
			
			imageParentRL.setVisibility(View.GONE);
			
			ViewPager_topImage = (ViewPager)rootView.findViewById(R.id.ViewPager_topImage);
			ViewPager_topImage.setVisibility(View.VISIBLE);
			ViewPager_topImage.setBackgroundColor(Color.TRANSPARENT);
			
			pagerAdapterLinearLayout = (LinearLayout)rootView.findViewById(R.id.pagerAdapter);
			pagerAdapterLinearLayout.setVisibility(View.VISIBLE);
			
			// The adapter constructor adds the initial dots, so pagerAdapterLinearLayout must be
			// found before this call.
			ViewPager_topImage.setAdapter(new NewsTopImageAdapter(newsItem.getListOfImages()));
			ViewPager_topImage.addOnPageChangeListener(new OnPageChangeListener() 
			{
				@Override
				public void onPageScrollStateChanged(int state) 
				{
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{
					// Stops the enclosing scroll container from taking over touches while the
					// pager is moving horizontally.
					ViewPager_topImage.getParent().requestDisallowInterceptTouchEvent(true);
	            }

				@Override
				public void onPageSelected(int position) 
				{
					// Dots are cleared and recreated for every page change instead of updating
					// only two of them.
					pagerAdapterLinearLayout.removeAllViews();
					
					for (int i = 0; i < newsItem.getListOfImages().size(); i++)
					{
						ImageView desc_imageView = new ImageView(getActivity());
						// Each dot is 10dp square with a 4dp gap to its right, converted to pixels
						// with the current display density.
						LayoutParams params = new LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
						params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
						desc_imageView.setLayoutParams(params);
						
						// The selected page gets a filled circle in the selected icon color; all
						// others get an empty circle in the normal icon color.
						if (position != i)
						{
							desc_imageView.setImageResource(R.drawable.empty_circle);
							desc_imageView.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getIconcolor()), PorterDuff.Mode.SRC_ATOP);
						}
						else
						{
							desc_imageView.setImageResource(R.drawable.filled_circle);
							desc_imageView.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
						}
						
						pagerAdapterLinearLayout.addView(desc_imageView);
					}
				}
	        });
			
			// Returning false lets the pager still handle the swipe after the parent is told not
			// to intercept.
			ViewPager_topImage.setOnTouchListener(new OnTouchListener() 
	        {
          		public boolean onTouch(View v, MotionEvent event) 
          		{
          			v.getParent().requestDisallowInterceptTouchEvent(true);
          			return false;
          		}
          	});
			
			
		}
		
		TextView mTxvTitle = ((TextView) rootView.findViewById(R.id.TextView_newsTitle));
		mTxvTitle.setText(newsItem.getTitle());
		TextView mTxvStartDate = ((TextView) rootView.findViewById(R.id.TextView_newsStartDate));
		// Date is shown as the localized prefix, a tab, then the converted date in "MMM dd,yyyy"
		// form, e.g. "Mar 05,2021".
		mTxvStartDate.setText(getResources().getString(R.string.news_start_date_suffix)+"\t"+Utility.convertDate(newsItem.getDate(), "MMM dd,yyyy"));
		mTxvTitle.setTextColor(Color.parseColor("#" + mActivity.dataHelper.getmSectionThemeModel().getDetail_text_color()));
		// Prefixing "80" makes an eight-digit color, so a six-digit theme color such as "FFFFFF"
		// becomes "#80FFFFFF", alpha 0x80 = 128 of 255.
		mTxvStartDate.setTextColor(Color.parseColor("#"+"80" + mActivity.dataHelper.getmSectionThemeModel().getDetail_text_color()));
		// Theme transparency is scaled to 0–100 and capped at 99 so it fits in two digits.
		float actualTrans = Float.parseFloat(mActivity.dataHelper.getmSectionThemeModel().getTransparency())*100;
		if (actualTrans >99)
		{
			actualTrans = 99;
		}
		
		final RelativeLayout content = (RelativeLayout) rootView.findViewById(R.id.scrollView1);
		final WebView webView_newsContent = (WebView) rootView.findViewById(R.id.WebView_newsDetails);
		webView_newsContent.setVerticalScrollBarEnabled(false); 
		// Consuming every touch keeps the WebView from scrolling or following links; the outer
		// ScrollView does the scrolling.
		webView_newsContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// two-digit alpha prefix for the background color
		String op = ""+((actualTrans<10)?"0"+(int)actualTrans:(int)actualTrans);
		// Worked values for op: transparency 0.05 gives 5, so "05"; 0.5 gives "50"; 1.0 gives 100,
		// capped to 99, so "99".
		if(op.length() > 2){
			op = op.substring(0, 1);
		}else if (op.length() == 1){
			op += "0";
		}

		// Prepends a fixed non-zoomable viewport and white body text to the stored HTML; a null
		// base URL means relative links have no base.
		webView_newsContent.loadDataWithBaseURL(null, "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\" />" + 
		"<style type=\"text/css\">body{color: #ffffff;}</style>" + newsItem.getContent(),"text/html", "UTF-8", null);
		 // transparent
		webView_newsContent.setBackgroundColor(0x00000000);
		
		LinearLayout backLayout = (LinearLayout) rootView.findViewById(R.id.news_sub_bg);
		// op becomes the alpha byte of the detail background, read as hex: "50" gives alpha 0x50 =
		// 80 of 255, so the section image shows through.
		backLayout.setBackgroundColor(Color.parseColor("#" + op + mActivity.dataHelper.getmSectionThemeModel().getDetail_background_color()));

		mailLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onNewsShareButtonClicked();
			}
		});

		// The link button and its divider appear only when the item URL is non-empty and not the
		// text "null", using the same test as the header image.
		if (newsItem.getUrl() == null || newsItem.getUrl().equals("") || newsItem.getUrl().equalsIgnoreCase("null"))
		{
			rootView.findViewById(R.id.verticalLine).setVisibility(View.GONE);
			buyTkt.setVisibility(View.GONE);
		}
		else
		{
			rootView.findViewById(R.id.verticalLine).setVisibility(View.VISIBLE);
			buyTkt.setVisibility(View.VISIBLE);
			buyTkt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onNewsUrlButtonClicked();
				}
			});
		}
	}


	private ImageView mImvHeader;


	@Override
	public void onResume()
	{
		super.onResume();
		
		// Each resume jumps back to the top of the details, so returning to this screen never
		// keeps the old scroll position.
		ScrollView mScrollView = (ScrollView) rootView.findViewById(R.id.scrollBarNewsDetails);
		mScrollView.fullScroll(ScrollView.FOCUS_UP);


	}

	/*
	 * EVENTS
	 */

	public void onNewsUrlButtonClicked()
	{
		Message message = new Message();
		message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;

		Bundle bundle = new Bundle();
		bundle.putString("PROPERTY_FRAGMENT_NAME", WebBrowserFragment.class.getName());
		bundle.putString("DATA_BUNDLE_WEB_URL", newsItem.getUrl());

		message.obj = bundle;
		mActivity.mHandler.sendMessage(message);
	}

	public void onNewsShareButtonClicked()
	{
		// Subject is built from the current screen title and app name, e.g. "News shared from
		// MyApp app".
		String subject = mActivity.layoutHelper.getTitle() + " shared from " + app.getAppName() + " app";
		// Body text is the title, two blank lines, then the HTML content converted to styled text
		// via Html.fromHtml.
		String description = newsItem.getTitle() + "\n\n\n" + Html.fromHtml(newsItem.getContent()) ;
		
		// The share link is the fixed news endpoint with the item id appended.
		SocialUtils.shareContent(getActivity(), null, subject, description, false, "https://api.appbackend.example/news/"+newsItem.getId(), 0);
	}

	/**
	 * Pager adapter over the item's photo list; each page is a gallery item layout whose view
	 * doubles as the key object.
	 */
	private class NewsTopImageAdapter extends PagerAdapter
	{
		ArrayList<NewsPhotoDataModel>imageList;
		
		public NewsTopImageAdapter(ArrayList<NewsPhotoDataModel> imageList)
		{
			super();
			this.imageList = imageList;
			
			// With one image no dots are added, so a single photo shows no indicator; otherwise
			// the first dot starts filled to match page 0.
			if (this.imageList.size() > 1) 
			{
				for (int i = 0; i < this.imageList.size(); i++)
				{
					ImageView desc_imageView = new ImageView(getActivity());
					LayoutParams params = new LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
					params.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
					desc_imageView.setLayoutParams(params);
					
					if (i > 0)
					{
						desc_imageView.setImageResource(R.drawable.empty_circle);
						desc_imageView.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getIconcolor()), PorterDuff.Mode.SRC_ATOP);
					}
					else
					{
						desc_imageView.setImageResource(R.drawable.filled_circle);
						desc_imageView.setColorFilter(Color.parseColor("#" + mActivity.dataHelper.getmBottomBarModel().getSelectediconcolor()), PorterDuff.Mode.SRC_ATOP);
					}
					
					pagerAdapterLinearLayout.addView(desc_imageView);
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			// Works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
		
		@Override
		public int getCount() 
		{
			return imageList.size();
		}
		
		@Override
        public void destroyItem(ViewGroup collection, int position, Object view)
		{
        	collection.removeView((View) view);
        }
		
		@Override
   	 	public Object instantiateItem(ViewGroup container, final int position) 
		{
        	// Each page is inflated fresh; nothing is recycled between positions.
        	View pagerLayout = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_details_top_image_gallery_item, null);
        	RelativeLayout parentImageRL = (RelativeLayout)pagerLayout.findViewById(R.id.parentImageRL);
        	parentImageRL.setBackgroundColor(Color.TRANSPARENT);
            final ImageView imageView = (ImageView) pagerLayout.findViewById(R.id.ImageView_galleryImageView);
            ProgressBar progressBar = (ProgressBar) pagerLayout.findViewById(R.id.ProgressBar_galleryImageLoader);
            String imageUrl = imageList.get(position).getLargeImage();
            
            DisplayMetrics displayMetrics = new DisplayMetrics();
    		
            Display display = getActivity().getWindowManager().getDefaultDisplay();
    		display.getMetrics(displayMetrics);
    		int width=displayMetrics.widthPixels;

    		// The "noimage" marker, in any letter case, hides the page's container and lets Glide
    		// show the noimage drawable as placeholder and error for an empty load.
    		if(imageUrl.equalsIgnoreCase("noimage"))
    		{
    			parentImageRL.setVisibility(View.GONE);
    			Glide.with(NewsDetailsFragment.this)
    					.load("")
						.apply(new RequestOptions()
								.error(R.drawable.noimage)
								.placeholder(R.drawable.noimage)
								.diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(imageView);
    		}
    		else
				Glide.with(NewsDetailsFragment.this)
						.asBitmap()
						.load(imageUrl)
						.apply(new RequestOptions()
								.diskCacheStrategy(DiskCacheStrategy.ALL))
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								if(resource != null){
									imageView.setImageBitmap(resource);
								}
							}
						});

            // Tapping a page opens GalleryFragment on the full photo list at this page's position,
            // with the tab data and tab name as heading.
            imageView.setOnClickListener(new OnClickListener() 
            {
				@Override
				public void onClick(View v) 
				{
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", imageList);
					bundle.putInt("POSITION", position);
					bundle.putParcelable("HOME_TAB_DATA", homeTabData);
					bundle.putString("heading", homeTabData.getTab_custom_name());
					RootActionController.openChildScreen(mActivity, bundle, GalleryFragment.class);
				}
			});
            
            // Page is added at index 0 of the container and also returned as its key.
            container.addView(pagerLayout, 0);
            
            return pagerLayout;
        }

		@Override
		public int getItemPosition(Object object) 
		{
			// POSITION_NONE makes the pager drop and recreate every page whenever the adapter
			// reports a data change.
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() 
		{
			// Returning null means the adapter contributes no saved state when the pager saves its
			// state.
			return null;
		}
		
	}

}
