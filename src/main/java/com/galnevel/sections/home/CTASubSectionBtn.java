/*
 * Builds one sub-section call-to-action row for an AppTabActionItem, choosing its layout from the
 * application's category. For retail aggregator apps it inflates row_retail_cta, loads background
 * and logo images, and shows the item name in two text views. Otherwise it inflates
 * cta_subsection_button and colors a button with the host activity's top-bar colors in the normal
 * or swapped scheme. getClickView returns whichever clickable view was created.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.AppTabActionItem;
import com.galnevel.utilities.Utility;

public class CTASubSectionBtn extends RelativeLayout {
	private Context mContext;
	/**
	 * Set only by the non-retail layout; getClickView uses its nullness to tell the two layouts
	 * apart.
	 */
	private Button mBtnSection;
	/**
	 * Set only by the retail layout; it is the clickable row container there.
	 */
	private RelativeLayout mBtnSecondary;
	private boolean mIsInvertedStyle;
	private int mBgColor;
	private int mTxtColor;
	/**
	 * The background view of the non-retail layout, recolored by reColorbackground.
	 */
	private View bg;
	private AppTabActionItem thisItem;

	public CTASubSectionBtn(Context context, boolean isInvertedStyle, AppTabActionItem thisItem) {
		super(context);
		mContext = context;
		this.thisItem = thisItem;
		mIsInvertedStyle = isInvertedStyle;
		// The context must be a HolderActivity, or these casts throw ClassCastException.
		mBgColor = ((HolderActivity)mContext).getHomeTobBarBGColor();
		mTxtColor = ((HolderActivity)mContext).getHomeTobBarTextColor();
		initUI();
	}

	public void initUI(){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application's category alone decides which layout is built; the inverted flag
		// matters only in the non-retail branch.
		if(((MyGalneVelApplication)mContext.getApplicationContext()).isRetailAggregatorCategory()) {
			View view = layoutInflater.inflate(R.layout.row_retail_cta, this);
			TextView tvTitle = (TextView) view.findViewById(R.id.row_retail_cta_title);
			TextView tvTitleSh = (TextView) view.findViewById(R.id.row_retail_cta_title_shaded);
			ImageView imgBgView = (ImageView) view.findViewById(R.id.row_retail_cta_img_bg);
			ImageView imgLogoView = (ImageView) view.findViewById(R.id.row_retail_cta_img_logo);
			mBtnSecondary = (RelativeLayout) view.findViewById(R.id.row_retail_cta_btn_view);

			// With no background image, the icon loads as the logo; with no icon, the background
			// image loads. When both are set, the logo shows over the background image. The 0.1
			// thumbnail loads a tenth-size preview first.
			if (TextUtils.isEmpty(thisItem.getBg_image())) {

				RequestOptions requestOptions = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL);

				Glide.with(mContext)
						.load(thisItem.getIcon())
						.thumbnail(0.1f)
						.apply(requestOptions)
						.into(imgLogoView);
				// The background view is hidden because this item has no background image.
				imgBgView.setVisibility(View.GONE);
			} else if(TextUtils.isEmpty(thisItem.getIcon())) {

				RequestOptions requestOptions = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL);

				Glide.with(mContext)
						.load(thisItem.getBg_image())
						.thumbnail(0.1f)
						.apply(requestOptions)
						.into(imgBgView);
				// The logo view is hidden because this item has no icon.
				imgLogoView.setVisibility(View.GONE);
			} else {

				// DiskCacheStrategy.ALL caches both the downloaded source and the decoded result,
				// so the same options serve both loads below.
				RequestOptions requestOptions = new RequestOptions()
						.diskCacheStrategy(DiskCacheStrategy.ALL);

				Glide.with(mContext)
						.load(thisItem.getBg_image())
						.thumbnail(0.1f)
						.apply(requestOptions)
						.into(imgBgView);
				Glide.with(mContext)
						.load(thisItem.getIcon())
						.thumbnail(0.1f)
						.apply(requestOptions)
						.into(imgLogoView);
			}
			// The same name goes into both the title and its shaded copy.
			tvTitle.setText(thisItem.getName());
			tvTitleSh.setText(thisItem.getName());
		} else {
			View view = layoutInflater.inflate(R.layout.cta_subsection_button, this);
			mBtnSection = (Button) view.findViewById(R.id.cta_subsection_btn);
			bg = view.findViewById(R.id.cta_subsection_btn_bg_view);
			// The style methods touch mBtnSection, which exists only in this branch.
			if (mIsInvertedStyle) {
				setInvertedButtonStyles();
			} else {
				setNormalButtonStyles();
			}
			// An empty name leaves the layout's default button text.
			setText(thisItem.getName());
		}
	}
	

	private void setNormalButtonStyles() {
		mBtnSection.setTextColor(mTxtColor);
		reColorbackground(mBgColor);
	}
	private void setInvertedButtonStyles() {
		mBtnSection.setTextColor(mBgColor);
		reColorbackground(mTxtColor);
	}
	// just recolor the background
	private void reColorbackground(int newColor) {
		// Loads the sub-section background drawable and tints it with the given color through
		// Utility.reColorIt.
		Drawable toBeChangeDrawable = ResourcesCompat.getDrawable(getResources(),R.drawable.cta_subsection_btn_bg, null);
		toBeChangeDrawable = Utility.reColorIt(toBeChangeDrawable, newColor);
		
		bg.setBackground(toBeChangeDrawable);
	}


	/**
	 * Returns the item's name, not the text currently shown on the button.
	 */
	public String getText() {return thisItem.getName();	}
	public void setText(String text){if(!TextUtils.isEmpty(text)) mBtnSection.setText(text);	}

	public View getClickView(){
		// In the retail layout mBtnSection is null, so the row container is returned instead.
		return mBtnSection == null ? mBtnSecondary: mBtnSection;
	}
}
