/*
 * Binds a section header row. A search section hides the whole row; otherwise the top image is
 * sized to the screen width and loaded with Glide unless the image is empty or the header is shown
 * from favourites. The description text appears only when one is given. Child views are looked up
 * on every bind rather than kept in the holder.
 */
package com.galnevel.sections.catalognew.adpater;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(final View itemView) {
        super(itemView);
    }

    public void bindData(String description, String sectionImage, String sectionName, boolean isfromFavorite) {

        // sectionName must not be null. Any name containing "Search" hides the row and returns
        // early, so the image and description keep whatever state the recycled view last had.
        if (sectionName.contains("Search")) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        ImageView iconTop = (ImageView) itemView.findViewById(R.id.icontop);
        ViewGroup.LayoutParams params = iconTop.getLayoutParams();
        // Height is the screen width divided by 2.75, truncated. A 1080 px wide screen gives 392
        // px, a banner about 2.75 times as wide as it is tall.
        params.height = (int) (itemView.getResources().getDisplayMetrics().widthPixels / 2.75);
        iconTop.setLayoutParams(params);
        if (!TextUtils.isEmpty(sectionImage)) {
            iconTop.setVisibility(View.VISIBLE);
            // The wide placeholder shows while loading and again if the load fails;
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
            Glide.with(itemView.getContext())
                    .load(sectionImage)
                    .apply(new RequestOptions()
                            .error(R.drawable.no_image_wide)
                            .placeholder(R.drawable.no_image_wide)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(iconTop);

        } else {
            iconTop.setVisibility(View.GONE);
        }

        // Favourites override the visibility chosen above, so the image stays hidden even when a
        // load was started.
        if(isfromFavorite){
            iconTop.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(description)) {
            // bringToFront raises the description above its siblings in the parent's drawing
            // order.
            itemView.findViewById(R.id.tv_section_description).bringToFront();
            ((TextView) itemView.findViewById(R.id.tv_section_description)).setText(description);
            itemView.findViewById(R.id.tv_section_description).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.tv_section_description).setVisibility(View.GONE);
        }
    }

}
