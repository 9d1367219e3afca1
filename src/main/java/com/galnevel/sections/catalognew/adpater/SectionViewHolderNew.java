/*
 * Binds one section row of L2MenuAdapterNew from the L2Menu at its position, showing the title,
 * description, item count and, in image layouts, the first photo. The nested list inside the row
 * is always left hidden, because the section's items appear as rows of the outer adapter. A tap
 * flips the row's expanded state and passes it to the adapter through setCurrentExpandedPosition,
 * which inserts or removes those rows.
 */
package com.galnevel.sections.catalognew.adpater;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.R;
import com.galnevel.core.widgets.SpacesItemDecoration;
import com.galnevel.sections.catalognew.entity.CatalogLayout;
import com.galnevel.sections.catalognew.entity.L2Menu;

import java.lang.ref.WeakReference;

public class SectionViewHolderNew extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = SectionViewHolderNew.class.getSimpleName();
    private TextView mTvItemCount, mTvExpandLabel;
    private boolean isExpanded;
    private WeakReference<L2MenuAdapterNew> adapter;
    /**
     * Flat adapter position from the last bind; setCurrentExpandedPosition converts it when a
     * different section was expanded.
     */
    private int position = -1;

    public SectionViewHolderNew(View view) {
        super(view);
        mTvItemCount = (TextView) view.findViewById(R.id.tv_item_count_label);
        mTvExpandLabel = (TextView) view.findViewById(R.id.label);
    }

    /**
     * Binds only positions below the adapter's item count. The data there must be an L2Menu, and
     * getItemViewType gives a section type only to data that is neither the header nor an Item.
     */
    public void bindViewWithData(final WeakReference<L2MenuAdapterNew> adapter, final int position) {
        this.adapter = adapter;
        if(this.adapter.get()==null) return;
        if (this.adapter != null && this.adapter.get().getItemCount() > position) {

            this.position=position;
            L2Menu l2Menu = (L2Menu) this.adapter.get().getItemData(position);
            itemView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            itemView.findViewById(R.id.rl_group_default).setVisibility(l2Menu.isHidden() ? View.GONE : View.VISIBLE);
            // A hidden section hides its tappable group row and is treated as expanded.
            updateView(l2Menu.isHidden() || this.adapter.get().getCurrentExpandedPosition() == position);
            final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.itemList);
            // Set after updateView, so the nested list stays out of sight even for an expanded
            // section, while the arrow and label still show the state.
            recyclerView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
            itemView.findViewById(R.id.rl_group_default).setOnClickListener(this);

            // Counts the section's own items; for example, 3 items read "3 items".
            mTvItemCount.setText(String.format("%s items", l2Menu.getItem().size()));

            CatalogLayout currentCatalogLayout = this.adapter.get().getCurrentCatalogLayout();
            // The tag records that the spacing was added, so rebinding adds it only once.
            if (currentCatalogLayout == CatalogLayout.ITEM_LEVEL_IMAGE_WIDE
                && itemView.getTag(R.id.itemList) == null) {
                SpacesItemDecoration itemDecoration = new SpacesItemDecoration(8);
                recyclerView.addItemDecoration(itemDecoration);
                itemView.setTag(R.id.itemList, itemDecoration);
            }
            switch (currentCatalogLayout) {
                case ALL_IMAGES:
                case SECTION_LEVEL_IMAGE:
                    try {
                        ImageView image = (ImageView) itemView.findViewById(R.id.icon);
                        image.setVisibility(View.VISIBLE);
                        // Takes the first photo's URL as given, or an
                        // empty URL when there is no photo.
                        String imageUrl = l2Menu.getPhoto().size() > 0
                                          ?
                                          (l2Menu.getPhoto()
                                                  .get(0))
                                                  .getLargeImg()
                                          : "";
                        // A failed load falls back to the no-image drawable; an exception while
                        // building the request is printed and binding goes on.
                        Glide.with(image.getContext())
                                .load(imageUrl)
                                .apply(new RequestOptions().placeholder(R.drawable.no_img_large).error(R.drawable.no_img_large))
                                .into(image);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
            }
            ((TextView) itemView.findViewById(R.id.tv_title)).setText(l2Menu.getCatalog().getName());
            ((TextView) itemView.findViewById(R.id.tv_description)).setText(l2Menu.getCatalog().getDescription());
        }
    }

    @Override
    public void onClick(View v) {

        // Nothing toggles once the adapter has been released. A collapse always clears the
        // adapter's expanded position, and every row is redrawn afterwards.
        if (adapter.get() != null) {
            updateView(!isExpanded);
            if (isExpanded) {
                adapter.get().setCurrentExpandedPosition(position);
            } else {
                adapter.get().setCurrentExpandedPosition(-1);
            }

            adapter.get().notifyDataSetChanged();
        }
    }

    private void updateView(boolean isExpanded) {
        this.isExpanded = isExpanded;
        itemView.findViewById(R.id.itemList).setVisibility(this.isExpanded ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.im_expandarrow).setRotation(this.isExpanded ? 270 : 90);
        mTvExpandLabel.setText(this.isExpanded ? "Tap to collapse" : "Tap to expand");
    }
}
