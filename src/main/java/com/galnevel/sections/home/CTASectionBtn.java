/*
 * Builds a call-to-action button view from the cta_section_button layout, coloring its text,
 * divider, icon tint and background from the host activity's top-bar colors. The constructor
 * captures the colors and content. initUI then inflates the layout, applies the normal or the
 * swapped (inverted) color scheme, sets the title, and loads the icon from a URL. Callers attach
 * click handling to the view returned by getClickView.
 */
package com.galnevel.sections.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.utilities.Utility;

/**
 * Customize CTA_Section_Button
 */
public class CTASectionBtn extends RelativeLayout {
	private Context mContext;
	private TextView mTvTitle;
	private ImageView mIcon;
	private LinearLayout mLayout;
	private View mDivider;
	private View backgroundView;

	/**
	 * When true, the background color and the foreground color swap roles.
	 */
	private boolean mIsInvertedStyle;
	private String mText;
	private int mBgColor;
	private int mTxtColor;
	private String mIconUrl;

	public CTASectionBtn(Context context, boolean isInvertedStyle, String ctaBtnTitle, String iconURL) {
		super(context);
		mContext = context;
		mIsInvertedStyle = isInvertedStyle;
		mText = ctaBtnTitle;
		// The context must be a HolderActivity, or this cast throws ClassCastException.
		mBgColor = ((HolderActivity) mContext).getHomeTobBarBGColor();
		mTxtColor = ((HolderActivity) mContext).getHomeTobBarTextColor();
		mIconUrl = iconURL;
		initUI();
	}

	public void initUI() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, and the
		// returned view is this.
		View view = layoutInflater.inflate(R.layout.cta_section_button, this);
		mTvTitle = (TextView) view.findViewById(R.id.tv_cta_section_btn);
		mIcon = (ImageView) view.findViewById(R.id.imv_cta_section_btn);
		mDivider = view.findViewById(R.id.cta_section_divider);
		mLayout = (LinearLayout) view.findViewById(R.id.cta_section_btn_layout);
		backgroundView = view.findViewById(R.id.cta_section_btn_bg_view);
		if (mIsInvertedStyle) {
			setInvertedButtonStyles();
		} else {
			setNormalButtonStyles();
		}
		setText(mText);

		// The icon loads asynchronously; any failure shows the empty_circle drawable instead.
		Glide.with(mContext)
				.load(mIconUrl)
				.apply(new RequestOptions().error(R.drawable.empty_circle))
				.into(mIcon);
	}

	private void setNormalButtonStyles() {
		mTvTitle.setTextColor(mTxtColor);
		mDivider.setBackgroundColor(mTxtColor);
		reColorbackground(mBgColor);
		mIcon.setColorFilter(mTxtColor);
	}

	private void setInvertedButtonStyles() {
		// In the inverted scheme, the text, divider and icon take the background color, while the
		// background takes the text color.
		mTvTitle.setTextColor(mBgColor);
		mDivider.setBackgroundColor(mBgColor);
		reColorbackground(mTxtColor);
		mIcon.setColorFilter(mBgColor);
	}

	// just recolor the background
	private void reColorbackground(int newColor) {
		// Loads the button background drawable and tints it with the given color through
		// Utility.reColorIt.
		Drawable toBeChangeDrawable = ContextCompat.getDrawable(mContext, R.drawable.cta_section_btn_bg);
		toBeChangeDrawable = Utility.reColorIt(toBeChangeDrawable, newColor);
		backgroundView.setBackground(toBeChangeDrawable);
	}

	public String getText() {
		// Returns the displayed text, which is the layout's default when setText received an empty
		// title.
		return mTvTitle.getText().toString();
	}

	/**
	 * Null or empty text is ignored, so the existing title stays.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			mTvTitle.setText(text);
		}
	}

	/**
	 * For click listener
	 *
	 */
	public View getClickView() {
		// Click listeners belong on the inner linear layout rather than on this view.
		return mLayout;
	}
}
