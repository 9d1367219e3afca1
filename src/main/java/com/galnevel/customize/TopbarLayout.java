/*
 * Inflates top_bar_layout into itself and keeps references to its title, image, back, catalogue
 * and drawer views and the right-hand button area. Styling comes later from setTopBarStyle, which
 * stores the HomeTopBarModel that addNewTopRightButton reads for its tint, so outside
 * retail-aggregator mode that call needs a style first. The back button goes through this view's
 * onClick to the Activity's onBackPressed, and the catalogue button clears to the catalogue
 * subsection menu through Utility. The remaining methods toggle between title and image and show
 * or hide the buttons and the right-hand area.
 */
package com.galnevel.customize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.MobAppSettingDataModel;
import com.galnevel.style.datamodel.HomeTopBarModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

/**
 * Top bar with a title or image, a back button, a catalogue button, and a right-hand button area.
 * The context must be an Activity, and its application must be a MyGalneVelApplication.
 */
public class TopbarLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TopbarLayout.class.getName();
    private Context _context;
    private TextView titleTV;
    private ImageView backButton;
    private ImageView cataLogueBackButton;
    private ImageView appDrawer;
    private ImageView topBarImage;
    /**
     * Only meaningful after getTopBarImageWidth, since the value read in initTopbar comes before
     * any layout and is 0.
     */
    private int topBarImageWidth;
    private RelativeLayout rightRelativeLayout;
    private RelativeLayout topbar;
    private HomeTopBarModel homeTopBarModel;

    public TopbarLayout(Context context) {
        super(context);

        _context = context;
        initTopbar(context);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        initTopbar(context);
    }

    public int getTopBarImageWidth() {
        // Re-read on each call because getWidth stays 0 until the image has been laid out.
        topBarImageWidth = topBarImage.getWidth();
        return topBarImageWidth;
    }

    private void initTopbar(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.top_bar_layout, this);
        topbar = (RelativeLayout) parentView.findViewById(R.id.topbar);
        titleTV = (TextView) parentView.findViewById(R.id.titleTV);
        backButton = (ImageView) parentView.findViewById(R.id.leftImageView);
        cataLogueBackButton = (ImageView) parentView.findViewById(R.id.cat_back_button);
        appDrawer = (ImageView) parentView.findViewById(R.id.appDrawer);
        topBarImage = (ImageView) parentView.findViewById(R.id.customIV);
        topBarImageWidth = topBarImage.getWidth();
        rightRelativeLayout = (RelativeLayout) parentView.findViewById(R.id.rightRelativeLayout);
        cataLogueBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Utility.clearToCatalogueSubsectionMenu(_context);
            }
        });

        // Back clicks go to this class's onClick, which checks the id; the catalogue button has
        // its own listener above.
        backButton.setOnClickListener(this);
    }

    public void setTopBarStyle(HomeTopBarModel homeTopBarModel) {
        // Both colours are parsed before anything is stored, so an invalid hex string throws
        // IllegalArgumentException while the model and views are still unchanged.
        int bgColor = Color.parseColor("#" + homeTopBarModel.getBackground_color());
        int textColor = Color.parseColor("#" + homeTopBarModel.getText_color());
        this.homeTopBarModel = homeTopBarModel;
        // The catalogue icon takes the text colour in both modes.
        cataLogueBackButton.setColorFilter(textColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Retail-aggregator apps get a left-to-right gradient from text colour to background
        // colour, a white back icon and a white title; the others get a flat background and the
        // model's text colour.
        if (((MyGalneVelApplication) _context.getApplicationContext()).isRetailAggregatorCategory()) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{textColor, bgColor});
            gradientDrawable.setCornerRadius(0f);
            backButton.setColorFilter(ContextCompat.getColor(_context, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
            topbar.setBackground(gradientDrawable);
            Utility.setBottomTextStyles(titleTV, homeTopBarModel.getFont(), "ffffff", homeTopBarModel.getText_size());
        } else {
            backButton.setColorFilter(textColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            topbar.setBackgroundColor(bgColor);
            Utility.setBottomTextStyles(titleTV, homeTopBarModel.getFont(), homeTopBarModel.getText_color(), homeTopBarModel.getText_size());
        }

        Log.e(TAG, "error in " + homeTopBarModel.getBackground_color());

    }

    public HomeTopBarModel getHomeTopBar() {
        return this.homeTopBarModel;
    }

    public void setTitle(String text) {
        titleTV.setText(text);

    }

    public String getTitle() {
        return titleTV.getText().toString();
    }


    /**
     * Adds to what the area already holds, unlike addNewTopRightButton, and makes the area
     * visible; the view gets its own width and the full bar height.
     */
    public void addTopRightButton(View view) {
        rightRelativeLayout.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, view.getId());
        rightRelativeLayout.addView(view, layoutParams);
    }

    public void addNewTopRightButton(ImageView topRightImageView) {
        // The tint is white in retail-aggregator mode and otherwise the stored text colour, which
        // needs setTopBarStyle to have run.
        if (((MyGalneVelApplication) _context.getApplicationContext()).isRetailAggregatorCategory())
            topRightImageView.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.SRC_ATOP);
        else
            topRightImageView.setColorFilter(Color.parseColor("#" + homeTopBarModel.getText_color()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Replaces whatever the area held, so only this button remains; the area's visibility is
        // left as it is.
        rightRelativeLayout.removeAllViews();
        // setPadding takes pixels, so this is 12 px on each side whatever the screen density.
        topRightImageView.setPadding(12, 12, 12, 12);
        rightRelativeLayout.addView(topRightImageView);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getAppDrawer() {
        return appDrawer;
    }

    public ImageView getTopBarImg() {
        return topBarImage;
    }

    /**
     * Title and image exclude each other; each show method hides the other view.
     */
    public void showTopBarImage() {
        topBarImage.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.GONE);
    }

    public void showTopBarTitle() {
        titleTV.setVisibility(View.VISIBLE);
        topBarImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so the id check guards any other
        // caller.
        if (v.getId() == R.id.leftImageView) {
            MyGalneVelApplication appController = (MyGalneVelApplication) _context.getApplicationContext();
            ((Activity) _context).onBackPressed();
        }
    }

    public void setCataloguBackButtonVisibility(boolean visible) {
        MobAppSettingDataModel appSettingDataModel = ((MyGalneVelApplication) _context.getApplicationContext()).getParser().getMobappAppSettingDataModel(_context);

        // When the app setting turns the top section button off, the call returns and the
        // catalogue button keeps its current visibility.
        if (!appSettingDataModel.isTopSectionButton()) {
            return;
        }

        if (visible) {

            // Expects RootActionController to hold a catalogue tab; its selected logo is cropped
            // to the same size as the left-menu icons.
            String cataLogueMenuImageUrl = Utility.getCenterCropLeftSliderImageURL(RootActionController.getHomeTabData(AppConstants.SECTION_CODE_CATALOG).getTab_logo_selected_image(), 72, 46);
            // Unlike the left-menu icons, this load keeps the memory cache.
            Glide.with(_context).load(cataLogueMenuImageUrl).apply(new RequestOptions()
                    .error(R.drawable.no_image_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(cataLogueBackButton);

            cataLogueBackButton.setVisibility(VISIBLE);
        } else {
            cataLogueBackButton.setVisibility(View.GONE);
        }
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }


    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }


    /**
     * Hides the whole right-hand area, including buttons added by either add method.
     */
    public void hideLoginButton() {
        Log.i(TAG, "hideLoginButton: 121212");

        rightRelativeLayout.setVisibility(View.GONE);
    }

    public void showLoginButton() {
        Log.i(TAG, "showLoginButton: 121212");
        rightRelativeLayout.setVisibility(View.VISIBLE);
    }
}
