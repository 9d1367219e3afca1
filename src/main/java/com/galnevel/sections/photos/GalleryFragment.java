/*
 * Shows a swipeable, zoomable gallery of the photos passed in through the fragment arguments, and
 * lets the user read a photo's caption, share it, or email it. onCreate reads the list, the
 * starting index, the heading and the single-photo flag. initUI runs on every onStart: it builds a
 * ViewPagerAdapter over that list, wires the pager and the buttons, and jumps to the stored index.
 * The position field is the shared cursor: the page-change listener writes it, and the info, email
 * and share handlers and updateActivityView read it, so each acts on the page in view. Items are
 * handled by section code, with photo-section items cast to PhotoDataModel and news items to
 * NewsPhotoDataModel.
 */
package com.galnevel.sections.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.NewsPhotoDataModel;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class GalleryFragment extends BaseFragment {

    /**
     * Flipped by every toggle call, whichever view is toggled. The visibility each toggle chooses
     * is read from the view itself, not from this flag.
     */
    boolean isOpen = false;
    private ViewPagerAdapter adapter;
    private AQuery aq;
    /**
     * Each GalleryFragment holds its own list, taken from its own arguments. A fragment created
     * without arguments has no list.
     */
    private ArrayList<IPhotoData> photosList;
    private int position;
    private ImageView email_btn;
    private LinearLayout LinearLayout_shareParentLayout;
    /**
     * Read from the arguments in onCreate; false when there are no arguments or the key is absent.
     */
    private boolean IS_SINGLE_PHOTO = false;
    private ViewPager myPager;
    private String title;

    /**
     * Reads the arguments once per fragment instance. Without arguments, photosList stays null and
     * position stays 0, and initUI then fails when it builds the pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AQuery(mActivity);
        Bundle data = getArguments();
        if (data != null) {
            photosList = data.getParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST");
            position = data.getInt("POSITION");
            title = data.getString("heading");
            IS_SINGLE_PHOTO = data.getBoolean("IS_SINGLE_PHOTO");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Only inflates the layout. All view lookups and listeners are set up later in initUI,
        // after rootView is assigned here.
        rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initUI runs on every start, not once. Returning to the fragment therefore rebuilds the
        // adapter and rebinds all listeners.
        initUI();
    }

    private void initUI() {

        // A new adapter is built on each start. Because onPageSelected keeps position up to date,
        // setCurrentItem below reopens the page that was last viewed rather than the one first
        // passed in.
        adapter = new ViewPagerAdapter(this, photosList);
        email_btn = (ImageView) rootView.findViewById(R.id.frag_gallery_email_btn);

        LinearLayout_shareParentLayout = (LinearLayout) rootView.findViewById(R.id.frag_gallery_btn_layout);
        myPager = (ViewPager) rootView.findViewById(R.id.frag_gallery_pager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(position);
        // Requires a non-empty list and a position inside it. For example, a list of 3 with
        // POSITION 3 throws here.
        IPhotoData photoData = photosList.get(position);
        // section 5: event photos, section 8: news photos
        if (photoData.getSection() == AppConstants.SECTION_CODE_PHOTOS) {
            // The email button is shown only when the photo-section item has an email that is
            // non-null and is not the literal text "null" in any letter case. News items always
            // hide it.
            if (((PhotoDataModel) photosList.get(position)).getEmail() != null &&
                    !((PhotoDataModel) photosList.get(position)).getEmail().equalsIgnoreCase("null")) {
                email_btn.setVisibility(View.VISIBLE);
            } else {
                email_btn.setVisibility(View.GONE);
            }
        } else if (photoData.getSection() == AppConstants.SECTION_CODE_NEWS) {
            email_btn.setVisibility(View.GONE);
        }
        // Clearing first matters because initUI runs on every onStart. Without it, each restart
        // would add another listener, and every page change would run the handler several times.
        myPager.clearOnPageChangeListeners();
        myPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                // Stores the new page index so the click handlers and updateActivityView read the
                // page now shown.
                GalleryFragment.this.position = position;

                IPhotoData photoData = photosList.get(GalleryFragment.this.position);
                if (photoData.getSection() == AppConstants.SECTION_CODE_PHOTOS) {
                    if (((PhotoDataModel) photosList.get(GalleryFragment.this.position)).getEmail() != null &&
                            !((PhotoDataModel) photosList.get(GalleryFragment.this.position)).getEmail().equalsIgnoreCase("null")) {
                        email_btn.setVisibility(View.VISIBLE);
                    } else {
                        email_btn.setVisibility(View.GONE);
                    }
                    // Only photo-section pages change the top-bar title on swipe. A news page
                    // keeps whatever title was set before.
                    mActivity.layoutHelper.setTitle(((PhotoDataModel) photosList.get(GalleryFragment.this.position)).getCaption());
                } else if (photoData.getSection() == AppConstants.SECTION_CODE_NEWS) {
                    email_btn.setVisibility(View.GONE);
                }
                // The info panel is hidden on every page change so a caption from the previous
                // page is never shown over the new one. isOpen is not changed here.
                rootView.findViewById(R.id.frag_gallery_info_parent).setVisibility(View.GONE);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        //-----info click listener
        ((ImageView) rootView.findViewById(R.id.frag_gallery_info_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The panel is faded in or out first. Its title and description are then refilled
                // from the current page on every click, including the click that hides it.
                toggle(rootView.findViewById(R.id.frag_gallery_info_parent));

                TextView title = (TextView) rootView.findViewById(R.id.frag_gallery_info_title);
                TextView text = (TextView) rootView.findViewById(R.id.frag_gallery_info_description);
                IPhotoData photoData = photosList.get(GalleryFragment.this.position);
                if (photoData.getSection() == AppConstants.SECTION_CODE_PHOTOS) {
                    title.setText(GalleryFragment.this.title);

                    // A caption equal to "null" in any letter case shows the no-info label. Any
                    // other caption is rendered as HTML, so tags in it become formatting.
                    if (!((PhotoDataModel) photosList.get(GalleryFragment.this.position)).getCaption().equalsIgnoreCase("null")) {
                        text.setText(Html.fromHtml(((PhotoDataModel) photosList.get(GalleryFragment.this.position)).getCaption()));
                    } else {
                        text.setText(R.string.label_no_info);
                    }
                } else if (photoData.getSection() == AppConstants.SECTION_CODE_NEWS) {
                    title.setText(GalleryFragment.this.title);
                    if (!((NewsPhotoDataModel) photosList.get(GalleryFragment.this.position)).getCaption().equalsIgnoreCase("null")) {
                        text.setText(Html.fromHtml(((NewsPhotoDataModel) photosList.get(GalleryFragment.this.position)).getCaption()));
                    } else {
                        text.setText(R.string.label_no_info);
                    }

                }

            }
        });
        // Acts only on photo-section pages, because news pages keep this button hidden. A click on
        // any other section does nothing.
        email_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String emailUrl, subject, content;
                if (photosList.get(position).getSection() == AppConstants.SECTION_CODE_PHOTOS) {
                    emailUrl = ((PhotoDataModel) photosList.get(position)).getLargeImg();
                    subject = "Shared from " + app.getAppName() + " app";
                    content = ((PhotoDataModel) photosList.get(position)).getCaption();
                    final String email = ((PhotoDataModel) photosList.get(position)).getEmail();
                    // The large image is fetched as a bitmap with every disk-cache level enabled,
                    // so a photo already viewed in the pager can be reused. The email is sent only
                    // once the bitmap is ready.
                    Glide.with(GalleryFragment.this)
                            .asBitmap()
                            .load(emailUrl)
                            .apply(new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The email address, subject and content are all taken when
                                    // the button is clicked, so they come from the page that was
                                    // clicked.
                                    if (resource != null) {
                                        Utility.shareImageViaEmail(
                                                mActivity,
                                                resource,
                                                email,
                                                subject,
                                                content);
                                    }
                                }
                            });
                }
            }
        });
        ((ImageView) rootView.findViewById(R.id.frag_gallery_share_button)).setOnClickListener(new View.OnClickListener() {
            // These are fields of the listener, so they persist across clicks. imageContent is
            // cleared at the start of each click, so a "null" caption leaves it empty.
            String imageUrl = "";
            String imageContent = "";

            @Override
            public void onClick(View view) {
                String subject;
                imageContent = "";
                // Chooses the URL and caption by section. Any section other than photos or news
                // reuses the imageUrl left from the previous click.
                IPhotoData photoData = photosList.get(position);
                if (photoData.getSection() == AppConstants.SECTION_CODE_PHOTOS) {
                    imageUrl = ((PhotoDataModel) photosList.get(position)).getLargeImg();
                    if (!((PhotoDataModel) photosList.get(position)).getCaption().equalsIgnoreCase("null")) {
                        imageContent = ((PhotoDataModel) photosList.get(position)).getCaption();
                    }

                } else if (photoData.getSection() == AppConstants.SECTION_CODE_NEWS) {
                    imageUrl = ((NewsPhotoDataModel) photosList.get(position)).getLargeImage();
                    if (!((NewsPhotoDataModel) photosList.get(position)).getCaption().equalsIgnoreCase("null")) {
                        imageContent = ((NewsPhotoDataModel) photosList.get(position)).getCaption();
                    }
                }

                subject = "Shared from " + app.getAppName() + " app";
                // The share dialog opens only after Glide delivers the bitmap. Nothing happens if
                // the load fails, because only onResourceReady is overridden here.
                Glide.with(GalleryFragment.this)
                        .asBitmap()
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    Utility.imageShareOrSaveDialog(
                                            mActivity,
                                            subject,
                                            imageContent,
                                            resource);
                                }
                            }
                        });
            }
        });


    }

    /**
     * Fades a view in or out over 500 ms and shows or hides the top bar with the same animation,
     * so the two stay in step. It serves both the info panel and the share-button row, which is
     * toggled by a single tap on a page.
     */
    public void toggle(View view) {


        isOpen = !isOpen;
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        // The visibility is set right after the animation starts. On fade-out the view is
        // therefore already GONE while it animates, and on fade-in it becomes VISIBLE at once and
        // ramps from alpha 0 to 1.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(fadeOut);
            view.setVisibility(View.GONE);
            mActivity.layoutHelper.hideTopbar(fadeOut);
        } else {
            view.startAnimation(fadeIn);
            view.setVisibility(View.VISIBLE);
            mActivity.layoutHelper.showTopbar(fadeIn);
        }
    }

    @Override
    public void updateActivityView() {
        super.updateActivityView();
        if (null != photosList && photosList.size() > 0) {
            IPhotoData photoData = photosList.get(position);
            // Every item that is not a news item is cast to PhotoDataModel, so this relies on the
            // list holding only those two model types.
            mActivity.layoutHelper.setTitle(photoData.getSection() == AppConstants.SECTION_CODE_NEWS ? ((NewsPhotoDataModel) photoData).getCaption() : ((PhotoDataModel) photoData).getCaption());
        }
    }

    /**
     * Keeps no copy of the list. It reads the same ArrayList the fragment passes in, so getCount
     * and the pages follow that list.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        GalleryFragment fragment;
        ArrayList<IPhotoData> imgArraList;

        public ViewPagerAdapter(GalleryFragment fragment, ArrayList<IPhotoData> imgArraList) {
            this.imgArraList = imgArraList;
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return imgArraList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageViewTouch imageView = new ImageViewTouch(mActivity, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            // Picks the large-image URL by section. News items use getLargeImage, and every other
            // section, known or not, is treated as a PhotoDataModel.
            String largeImgUrl = null;
            IPhotoData photoData = imgArraList.get(position);
            if (photoData.getSection() == AppConstants.SECTION_CODE_PHOTOS) {
                largeImgUrl = ((PhotoDataModel) imgArraList.get(position)).getLargeImg();
            } else if (photoData.getSection() == AppConstants.SECTION_CODE_NEWS) {
                largeImgUrl = ((NewsPhotoDataModel) imgArraList.get(position)).getLargeImage();
            } else {
                largeImgUrl = ((PhotoDataModel) imgArraList.get(position)).getLargeImg();
            }
           Glide.with(GalleryFragment.this)
                    .asBitmap()
                    .load(largeImgUrl)
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_logo)
                            .placeholder(R.drawable.no_image_logo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // Sets the bitmap with no initial matrix and limits zoom to
                                // between 1x and 2x.
                                imageView.setImageBitmap(resource, null, 1f, 2f);
                            }
                        }
                    });

            imageView.setSingleTapListener(
                    new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                        @Override
                        public void onSingleTapConfirmed() {
                            // A single tap on a photo fades the share-button row and the top bar
                            // together, using the same toggle as the info panel.
                            toggle(LinearLayout_shareParentLayout);
                        }
                    });

            // The page is inserted at child index 0. ViewPager lays pages out by their own
            // positions, so the index does not affect order.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check: a page view belongs to the key returned by instantiateItem only if
            // it is that same object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as removed whenever
            // notifyDataSetChanged is called, so all pages are destroyed and rebuilt from the
            // list.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved. After a restore, the pages are rebuilt from the list, and
            // the page shown comes from position in initUI.
            return null;
        }
    }

}
