/*
 * Shows one full-page, center-cropped picture per URL in a ViewPager. Each time the pager asks for
 * a page, Glide loads that URL into a new ImageView, and the view is removed when the pager drops
 * the page. All pages share the one ProgressBar passed in, so it is hidden as soon as any page's
 * load ends, whether it succeeds or fails.
 */
package com.galnevel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

/**
 * Pager of pictures, one page per URL, each filling its page. The loader given is hidden once a
 * picture has loaded or failed to load.
 */
public class SlidingImagesAdapter extends PagerAdapter {

	private final ArrayList<String> imageUrls;
	private final Context context;
	private final ProgressBar loader;

	public SlidingImagesAdapter(ArrayList<String> imageUrls, Context context, ProgressBar loader) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a page matches its view
		// by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context)
				.load(imageUrls.get(position))
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						loader.setVisibility(View.GONE);
						// Returning false lets Glide carry on with its own failure handling on the
						// target; returning true would consume the event.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						loader.setVisibility(View.GONE);
						return false;
					}
				})
				.into(imageView);
		// The pager expects instantiateItem to add the page to the container itself, and the view
		// fills the page in both directions.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
