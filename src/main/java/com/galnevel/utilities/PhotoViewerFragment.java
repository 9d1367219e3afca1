/*
 * Shows one IPhotoData item full screen in a zoomable ImageViewTouch, with an info panel, a share
 * button and a themed toolbar. onCreate reads the item, a heading and optional content from the
 * intent extras, then initUI builds the UI around them. Each part of the UI picks the concrete
 * model class by testing the item's getType() code, and some also test getSection(). It uses that
 * class's image URL and text. Images load asynchronously through Glide with full disk caching.
 * toggle shows or hides panels with a fade and is shared by the info button and single tap.
 */
package com.galnevel.utilities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragmentActivity;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.datamodel.entities.EventDataModel;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.MultyBioDataModel;
import com.galnevel.datamodel.entities.NewsDataModel;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.datamodel.entities.PromotionDataModel;
import com.galnevel.spendloyalty.model.SpendLoyaltyGetRedeemsModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoViewerFragment extends BaseFragmentActivity {

    private static final String TAG = PhotoViewerFragment.class.getName();
    protected static final String LOG_TAG = "ImageViewTouch";
    /**
     * The item on screen; its getType() and getSection() decide which model class each handler
     * casts it to.
     */
    IPhotoData teamMember;
    RelativeLayout topbarLayout;
    AQuery aq;
    private ActionBar actionBar;
    private Toolbar mToolbar;

    private ProgressBar menu_image_ProgressBar;
    ImageView n_info;
    /**
     * From the "heading" extra; used as the description, the toolbar title, and the info or share
     * text for some types.
     */
    String title;
    /**
     * Stays "" when the extras have no "content" key.
     */
    String content = "";
    /**
     * Recomputed from the toggled view's visibility on each toggle call, so it never drifts from
     * the screen.
     */
    boolean isOpen = false;

    /**
     * The base-class hooks here and below are left empty; all setup happens in onCreate and
     * initUI.
     */
    @Override
    protected void addObserver() {
    }

    @Override
    protected void removeObserver() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_photo_viewer);

        // Without extras, teamMember, title and content keep their defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teamMember = bundle.getParcelable("DATA_BUNDLE_TEAM_MEMBER");
            title = bundle.getString("heading");
            if (bundle.containsKey("content")) {
                this.content = bundle.getString("content");
            }

        }
        aq = new AQuery(this);
        initUI();
    }


    @Override
    protected void initializeData(Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView() {

    }

    @Override
    protected void bindViewWithData() {
    }

    private void initUI() {
        // Reads the cached app JSON stored under "all", defaulting to "{}". It is only logged
        // here. If parsing fails, an empty object is used instead.
        SharedPreferences preferences = getSharedPreferences("GALNEVEL_APP_DATA", MODE_PRIVATE);
        JSONObject cachedJson = null;
        try {
            cachedJson = new JSONObject(preferences.getString("all", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
            cachedJson = new JSONObject();
        }
        // Logs the whole preferences map, as well as the parsed JSON on the next line.
        Log.e(TAG, "initializeAppStyleData prefer: " + preferences.getAll());
        Log.e(TAG, "initializeAppStyleData json" + cachedJson.toString());

        TextView description = (TextView) findViewById(R.id.photo_viewer_tv_description);

        menu_image_ProgressBar = (ProgressBar) findViewById(R.id.photo_viewer_progress_bar);
        
        final ImageViewTouch image = (ImageViewTouch) findViewById(R.id.photo_viewer_image_view);
        // Starts with the whole image fitted inside the view.
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // No heading hides the description view instead of showing empty text.
        if (!SnapTextUtil.isEmpty(title)) {
            description.setText(title);
        }else {
            description.setVisibility(View.GONE);
        }
        n_info = (ImageView) findViewById(R.id.photo_viewer_infobtn);
        ImageView shareButton = (ImageView) findViewById(R.id.photo_viewer_share_button);
        
        // Types are tested in order 4, 6, 7, 1, 10, 8, then the loyalty section, and anything else
        // is treated as a PromotionDataModel. For example, type 8 fills both fields from the
        // content and title extras.
        n_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // isInfo is false, so the toolbar is left alone; the text below is filled whether
                // the panel is opening or closing.
                toggle(findViewById(R.id.photo_viewer_info_parent), false);
                // Shadows the outer description; this one is the info panel's title view.
                TextView description = (TextView) findViewById(R.id.photo_viewer_info_title);
                TextView info = (TextView) findViewById(R.id.photo_viewer_info_description);
                if (teamMember.getType() == 4) {
                    description.setText(((MultyBioDataModel) teamMember).getName());
                    info.setText(Html.fromHtml(((MultyBioDataModel) teamMember).getContent()));
                }else if (teamMember.getType() == 6) {
                    info.setText(Html.fromHtml(((NewsDataModel) teamMember).getContent()));
                    description.setText(((NewsDataModel) teamMember).getTitle());
                } else if (teamMember.getType() == 7) {
                    info.setText(Html.fromHtml(((EventDataModel) teamMember).getDescription()));
                    description.setText(((EventDataModel) teamMember).getTitle());
                } else if (teamMember.getType() == 1) {
                    info.setText(Html.fromHtml(((PhotoDataModel) teamMember).getCaption()));
                    // For type 1 the caption is both the panel title and its body.
                    description.setText(((PhotoDataModel) teamMember).getCaption());
                } else if (teamMember.getType() == 10) {
                    info.setText(content);
                    description.setText(title);
                } else if (teamMember.getType() == 8) {
                    info.setText(content);
                    description.setText(title);
                }else if (teamMember.getSection() == AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY) {
                    info.setText(content);
                    description.setText(title);
                }
                else {
                    info.setText(Html.fromHtml(((PromotionDataModel) teamMember).getContent()));
                    description.setText(((PromotionDataModel) teamMember).getTitle());
                }
            }
        });
        // This chain has no type 8 case, so a type 8 item reaches the section test and then the
        // PromotionDataModel fallback. Type 10 here is read as a NewsPhotoDataModel.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local title shadows the field, which is why the loyalty case below uses
                // PhotoViewerFragment.this.title for its text.
                String title = "Shared from " + getString(com.hbb20.R.string.app_name) + " app";
                if (teamMember.getType() == 4) {
                    String text = ((MultyBioDataModel) teamMember).getContent();
                    showShareDialog(((MultyBioDataModel) teamMember).getImg(), title, text);
                }else if (teamMember.getType() == 6) {
                    String text = ((NewsDataModel) teamMember).getContent();
                    showShareDialog(((NewsDataModel) teamMember).getImg(), title, text);
                } else if (teamMember.getType() == 7) {
                    String text = ((EventDataModel) teamMember).getDescription();
                    showShareDialog(((EventDataModel) teamMember).getImg(), title, text);
                } else if (teamMember.getType() == 1) {
                    String text = ((PhotoDataModel) teamMember).getCaption();
                    showShareDialog(((PhotoDataModel) teamMember).getLargeImg(), title, text);
                } else if (teamMember.getType() == 10) {
                    String text = ((NewsPhotoDataModel) teamMember).getCaption();
                    showShareDialog(((NewsPhotoDataModel) teamMember).getLargeImage(), title, text);
                } else if (teamMember.getSection() == AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY) {
                    // Shares the activity's heading as the text, since this model's own text is
                    // not read.
                    showShareDialog(((SpendLoyaltyGetRedeemsModel) teamMember).getImage(), title, PhotoViewerFragment.this.title);
                }else {
                    String text = ((PromotionDataModel) teamMember).getContent();
                    showShareDialog(((PromotionDataModel) teamMember).getImg(), title, text);
                }
               
            }
        });

        // Each check below is its own if, not else-if. An item that matches a type and also the
        // loyalty section starts two loads, and the one that finishes last sets the image. Types
        // not listed start no load, so the progress bar stays up.
        if (teamMember.getType() == 4) {

            // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk, so
            // reopening the same URL can skip the network.
            Glide.with(this)
                    .asBitmap()
                    .load(((MultyBioDataModel) teamMember).getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // No starting matrix, zoom limited to between 1x and 2x of the
                                // fitted size.
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                // Glide calls onResourceReady only on success, so the spinner
                                // stays visible if the load fails.
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
        if (teamMember.getType() == 3) {

            Glide.with(this)
                    .asBitmap()
                    .load(((PromotionDataModel) teamMember).getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
        if (teamMember.getType() == 6) {

            Glide.with(this)
                    .asBitmap()
                    .load(((NewsDataModel)teamMember).getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
        if (teamMember.getType() == 10) {

            Glide.with(this)
                    .asBitmap()
                    .load(((NewsPhotoDataModel) teamMember).getLargeImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
        if (teamMember.getType() == 7) {

            Glide.with(this)
                    .asBitmap()
                    .load(((EventDataModel) teamMember).getImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
        if (teamMember.getType() == 1) {

            Glide.with(this)
                    .asBitmap()
                    .load(((PhotoDataModel) teamMember).getLargeImg())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }
         if (teamMember.getSection() == AppConstants.SECTION_CODE_SPEND_BASED_LOYALTY) {

            Glide.with(this)
                    .asBitmap()
                    .load(((SpendLoyaltyGetRedeemsModel) teamMember).getImage())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                image.setImageBitmap(resource, null, 1.0f, 2.0f);
                                menu_image_ProgressBar.setVisibility(View.GONE);
                            }
                        }
                    });

        }

        // A single tap fades the bottom bar and toolbar together and always hides the info panel,
        // whatever its state.
        image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                toggle(findViewById(R.id.photo_viewer_bottom_layout), true);
                findViewById(R.id.photo_viewer_info_parent).setVisibility(View.GONE);
            }
        });

        image.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

            @Override
            public void onDoubleTap() {
                Log.d(LOG_TAG, "onDoubleTap");
            }
        });

        image.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

            @Override
            public void onDrawableChanged(Drawable drawable) {
                Log.i(LOG_TAG, "onBitmapChanged: " + drawable);
            }
        });
       // Runs after the image and listeners are set, since it only touches the toolbar.
       setupToolbar();
    }

    private void setupToolbar() {
        // The arrow comes from the com.hbb20 resources and is tinted so it matches the checkout
        // button text color.
        final Drawable upArrow = ContextCompat.getDrawable(this, com.hbb20.R.drawable.abc_ic_ab_back_material);
        // Color.parseColor throws IllegalArgumentException if the theme value is not a valid color
        // string.
        upArrow.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);
        mToolbar = (Toolbar) findViewById(R.id.topbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null on the following
        // lines.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Without a heading, the action bar keeps its default title.
        if (!SnapTextUtil.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow closes this screen just as the back key does.
                finish();
            }
        });
    }

    /**
     * isOpen is taken from the toggled view's own visibility on each call. When isOpen is true, the
     * view hides; when false, it shows. Visibility changes at once, and the 500 ms fade plays over
     * that change. isInfo also
     * fades the toolbar.
     */
    public void toggle(View view, boolean isInfo) {
        isOpen = view.getVisibility() == View.VISIBLE;
        // New animations are built on each call; one instance runs on both the view and the
        // toolbar, so they fade together.
        Animation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(500);
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(500);

        if (isOpen) {
            view.startAnimation(outAnimation);
            view.setVisibility(View.GONE);
            if (isInfo) {
                mToolbar.startAnimation(outAnimation);
                mToolbar.setVisibility(View.GONE);
            }
        } else {
            view.startAnimation(inAnimation);
            view.setVisibility(View.VISIBLE);
            if (isInfo) {
                mToolbar.startAnimation(inAnimation);
                mToolbar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fetches the image as a bitmap first, since the share or save dialog needs the bitmap itself.
     * If the load fails, no dialog opens.
     */
    private void showShareDialog(String imageURL, final String title, final String description) {
        Glide.with(this)
                .asBitmap()
                .load(imageURL)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            Utility.imageShareOrSaveDialog(PhotoViewerFragment.this, title, description, resource);
                        }
                    }
                });
    }

}
