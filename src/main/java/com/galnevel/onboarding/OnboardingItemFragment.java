/*
 * Renders one onboarding slide: a title, a description and a remote image over a background tinted
 * with theme colors. getInstance stores the entry and the theme as Serializable arguments.
 * onCreate reads them back, and onCreateView inflates the layout and fills it through initView.
 * Because the arguments bundle is kept when the framework recreates the fragment, the slide can be
 * rebuilt without the activity passing the data again.
 */
package com.galnevel.onboarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.OnBoardingData;
import com.galnevel.style.datamodel.HomeTopBarModel;

public class OnboardingItemFragment extends Fragment {

    // region members
    // =============================================================================================
    private OnBoardingData data;
    private TextView mTvTitle, mTvDesc;
    private ImageView mImvLogo;
    private View mBgView;

    private Activity mActivity;
    private HomeTopBarModel model;
    // =============================================================================================
    // endregion

    // region override methods
    // =============================================================================================
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is kept as an Activity; the cast throws ClassCastException if the
        // fragment is attached to a context that is not one.
        this.mActivity = (Activity) context;
    }

    /**
     * Use this factory rather than the constructor, so both objects travel in the arguments
     * bundle; both types must be Serializable for putSerializable.
     */
    public static OnboardingItemFragment getInstance(OnBoardingData data, HomeTopBarModel model) {
        OnboardingItemFragment instance = new OnboardingItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putSerializable("theme", model);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in getInstance; a fragment built without arguments
        // would get null from getArguments() here.
        this.data = (OnBoardingData) getArguments().getSerializable("data");
        this.model = (HomeTopBarModel) getArguments().getSerializable("theme");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root layout_ attributes are not applied; the pager
        // attaches the returned view itself.
        View root = inflater.inflate(R.layout.frag_onboarding_item, null);
        initView(root);
        return root;
    }
    // =============================================================================================
    // endregion

    // region private methods
    // =============================================================================================
    private void initView(View root) {

        // Theme colors are stored without "#", in the same format the activity parses; a bad value
        // throws before any view is filled.
        int bgColor = Color.parseColor("#" + model.getBackground_color());
        int txtColor = Color.parseColor("#" + model.getText_color());

        mTvTitle = root.findViewById(R.id.frag_intro_title);
        mTvDesc = root.findViewById(R.id.frag_intro_description);
        mImvLogo = root.findViewById(R.id.frag_intro_img);
        mBgView = root.findViewById(R.id.bg_color);

        mTvTitle.setText(data.getTitle());
        mTvDesc.setText(data.getDescription());
        // Glide ties the request to this fragment's lifecycle; DiskCacheStrategy.ALL keeps both
        // the source and the resized image on disk, so revisiting a slide can skip the download.
        Glide.with(this).load(data.getImage()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(mImvLogo);
        // The background color goes on a dedicated view inside the layout, not on the root.
        mBgView.setBackgroundColor(bgColor);
        mTvTitle.setTextColor(txtColor);
        mTvDesc.setTextColor(txtColor);
    }
    // =============================================================================================
    // endregion
}
