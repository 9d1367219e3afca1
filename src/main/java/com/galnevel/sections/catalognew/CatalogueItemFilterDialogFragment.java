/*
 * Shows a dialog that narrows the catalogue menu by a veg/non-veg choice and by a set of tags,
 * then hands the result to CatalogController. The tag adapter is built in onCreate from the
 * controller's current tag set and the tags of the active filter. onCreateView then attaches the
 * adapter, reads its count and restores the veg state from the active filter, so the dialog
 * reopens showing what is already applied. The veg choice lives in the isVeg string, and each
 * tag's checked state lives in its TagItem. Apply sends FILTERED_ITEMS params built from both,
 * keeping the current search terms. Clear sends DEFAULT params, and both buttons then post a
 * dismiss.
 */
package com.galnevel.sections.catalognew;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.Log;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.datamodel.entities.CatalogThemEntity;
import com.galnevel.sections.catalognew.entity.cataloghelper.MenuUpdateParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CatalogueItemFilterDialogFragment extends DialogFragment {
    private static final String TAG =CatalogueItemFilterDialogFragment.class.getSimpleName() ;
    /**
     * Created in onCreate, which runs before onCreateView, so the adapter and its list already
     * exist when the view attaches it and checks getItemCount.
     */
    private TagAdapter adapter;
    private View rootLayout;

    private View buttonVeg,buttonNonVeg;
    /**
     * Holds one of three codes: "-1" leaves both buttons with the plain border, "1" highlights veg
     * in green and "0" highlights non-veg in red. The value set here is overwritten from the
     * current filter params in onCreateView.
     */
    private String isVeg="-1";
    /**
     * Pairs a tag's text with its checked state. The adapter flips isSelected in place on tap, so
     * this list, not the CheckBox widgets, decides which tags are sent on apply.
     */
    class TagItem{
        public TagItem(String name,boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }
        String name="";
        boolean isSelected;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor takes a one-time copy of the controller's tag set and selected tags. The
        // list does not follow later changes while this fragment instance lives.
        adapter = new TagAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        // Dims whatever is behind the dialog to half strength and uses the zoom animation style
        // for the window.
        getDialog().getWindow().setDimAmount(0.5f);
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            // Full width with content height, and a transparent window background so the window
            // adds no default background of its own around the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.catalogue_new_filter_layout,container,false);

        rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
        rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
        // Restores the previously applied veg choice. The buttons are repainted to match it
        // further down, after the listeners are set.
        isVeg = CatalogController.getCurrentFilterParams().getIsVeg();


        Drawable drawable = ContextCompat.getDrawable(getContext(),com.hbb20.R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color), PorterDuff.Mode.SRC_ATOP);

        ImageView filterIcon = ((ImageView)rootLayout.findViewById(R.id.im_filter)) ;
        filterIcon.setColorFilter(Color.BLACK);

        Log.d(TAG, "onCreateView: 4");
        rootLayout.findViewById(R.id.bt_veg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Veg toggles between "1" and "-1". From "-1" or from "0" it moves to "1", turning
                // veg green and putting non-veg back to the border. For example, from "0" (non-veg
                // red), a tap on veg takes the else branch, and isVeg becomes "1".
                if(isVeg.equalsIgnoreCase("-1")){
                    rootLayout.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "1";
                }
                else if(isVeg.equalsIgnoreCase("1")){
                    rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "-1";

                }
                else{
                    rootLayout.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));
                    rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "1";

                }
            }
        });
        Log.d(TAG, "onCreateView:5 " );
        rootLayout.findViewById(R.id.bt_nonveg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the veg button. From "-1" or "1" it moves to "0", turning non-veg red
                // and veg back to the border. From "0" a second tap returns to "-1" with both
                // buttons plain.
                if(isVeg.equalsIgnoreCase("-1")){
                    rootLayout.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "0";
                }
                else if(isVeg.equalsIgnoreCase("0")){
                    rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
                    rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "-1";

                }
                else{
                    rootLayout.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
                    rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

                    isVeg = "0";

                }

            }
        });
        Log.d(TAG, "onCreateView: 6");
        // Hides the veg row and its label when the controller asks for it or the application
        // reports a retail aggregator category. isVeg is still copied into the params on apply
        // even while hidden.
        if(CatalogController.doHideVegButton()||((MyGalneVelApplication)getContext().getApplicationContext()).isRetailAggregatorCategory()){
            rootLayout.findViewById(R.id.linearLayout1).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.textView1).setVisibility(View.GONE);
        }
        else{
            rootLayout.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
        }

        // Paints the restored state. Any value other than "-1" or "1" falls into the else branch
        // and shows as non-veg.
        if(isVeg.equalsIgnoreCase("-1")){
            rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
            rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));


        }
        else if(isVeg.equalsIgnoreCase("1")){
            rootLayout.findViewById(R.id.bt_nonveg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
            rootLayout.findViewById(R.id.bt_veg).setBackgroundColor(Color.parseColor("#35954B"));

        }
        else{
            rootLayout.findViewById(R.id.bt_nonveg).setBackgroundColor(Color.RED);
            rootLayout.findViewById(R.id.bt_veg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));

        }
        Log.d(TAG, "onCreateView: 7");
        RecyclerView rv = (RecyclerView)rootLayout.findViewById(R.id.taglist);
        // Lays the tags out in two columns.
        rv.setLayoutManager(new GridLayoutManager(getContext(),2));
        rv.setAdapter(adapter);

        Log.d(TAG, "onCreateView: 8");
        rootLayout.findViewById(R.id.bt_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
                // Takes the selection from the TagItem flags, so tags that are scrolled off screen
                // still count.
                menuUpdateParams.setTags(adapter.getSelectedTagList());
                menuUpdateParams.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.FILTERED_ITEMS);
                menuUpdateParams.setIsVeg(isVeg);
                // Copies the active search terms so that applying the filter keeps the current
                // search.
                menuUpdateParams.setSearchTerms(CatalogController.getCurrentFilterParams().getSearchTerms());

                // Dismissal is queued on the button's view, so the menu update on the following
                // line runs first, inside this click.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        CatalogueItemFilterDialogFragment.this.dismiss();
                    }
                });
                CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
            }
        });
        Log.d(TAG, "onCreateView:9 " );
        rootLayout.findViewById(R.id.bt_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MenuUpdateParams menuUpdateParams = new MenuUpdateParams();
                // Only the DEFAULT display type is set here; no tags, veg code or search terms are
                // put on these params. The update runs before the dismiss is queued.
                menuUpdateParams.setItemsTypeToBeDisplayedInMenu(CatalogController.ItemsTypeToBeDisplayedInMenu.DEFAULT);
                CatalogController.updateMenuDataForCurrentRootCatalog(menuUpdateParams);
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        CatalogueItemFilterDialogFragment.this.dismiss();
                    }
                });
            }
        });
        rootLayout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CatalogueItemFilterDialogFragment.this.dismiss();
            }
        });
        Log.d(TAG, "onCreateView: 10");
        // The count covers only non-blank tags, because the adapter skips blank ones. With zero
        // tags, the "no tags" label replaces the tags heading.
        if (adapter.getItemCount() > 0){
            rootLayout.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.textView2).setVisibility(View.VISIBLE);

        }
        else {
            rootLayout.findViewById(R.id.cat_filter_lbl_notags).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.textView2).setVisibility(View.GONE);

        }
        Log.d(TAG, "onCreateView: 11");
        applyTheming();
        Log.d(TAG, "onCreateView: 12");
        int heightt = ViewUtils.getScreenHeight();
        Log.d(TAG, "onCreateView: "+heightt);

        // Tag list height is sized from a fixed reference height of 1200
        ViewGroup.LayoutParams lp = rv.getLayoutParams();
        // Uses the controller's raw tag set, which can include blank tags the adapter drops, so
        // the two counts can differ. Zero tags gives 240 px (1200*0.2). Between 1 and 9 tags the
        // list wraps its content. Ten or more gives 720 px (1200*0.6), and the list scrolls inside
        // it.
        if(CatalogController.getCurrentTagSet().size()==0){
            lp.height = (int)(1200*0.2);
        }
        else if(CatalogController.getCurrentTagSet().size()<10){
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else{
            lp.height = (int)(1200*0.6);
        }

        rv.setLayoutParams(lp);

        return rootLayout;
    }




    /**
     * Caches the row's views. The overlay is the view that receives taps for the whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tagName;
        private CheckBox checkBox;
        private View overlay;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox)itemView.findViewById(com.hbb20.R.id.checkbox);
            tagName = (TextView)itemView.findViewById(R.id.tv_tag_name);
            overlay = itemView.findViewById(R.id.rl_filter_tag);
        }
    }


    class TagAdapter extends RecyclerView.Adapter<ViewHolder>{

        /**
         * Built once in the constructor, in the iteration order of the controller's tag set.
         */
        private List<TagItem> tagList;

        /**
         * Skips tags that are empty after trimming and pre-checks those already in the active
         * filter. For example, the set {"Spicy", " ", "Sweet"} with the filter {"Sweet"} gives
         * [Spicy unchecked, Sweet checked].
         */
        TagAdapter(){

            Log.d(TAG, "TagAdapter: ");
            tagList = new ArrayList<>();
            for(String tag : CatalogController.getCurrentTagSet()){
                    if(tag.trim().isEmpty())
                        continue ;

                    if(CatalogController.getCurrentFilterParams().getTags().contains(tag)){
                        tagList.add(new TagItem(tag,true));
                    }else{
                        tagList.add(new TagItem(tag,false));
                    }
            }
            Log.d(TAG, "TagAdapter: ");
        }

        @Override
        public ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
            final View convertView = View.inflate(parent.getContext(),R.layout.catalog_new_tag_list_single_item,null);
            final ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // still matches the row after the holder has been recycled.
                    int pos = viewHolder.getAdapterPosition();
                    // Flips the model first, then sets this row's checkbox directly instead of
                    // rebinding. onBindViewHolder later redraws from the same flag.
                    getItem(pos).isSelected = !getItem(pos).isSelected;
                    if(getItem(pos).isSelected){

                        ((CheckBox)convertView.findViewById(com.hbb20.R.id.checkbox)).setChecked(true);
                    }else{
                        ((CheckBox)convertView.findViewById(com.hbb20.R.id.checkbox)).setChecked(false);
                    }
                }
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Recycled holders still carry the previous row's checkbox state, so it is reset from
            // the model on every bind.
            if(getItem(position).isSelected){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
            holder.tagName.setText(getItem(position).name);
        }

        public TagItem getItem(int position){
            return tagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        /**
         * Collects the names of checked items into a new set, so duplicate names collapse into
         * one. It returns an empty set when nothing is checked.
         */
        private Set<String> getSelectedTagList(){
            Log.d(TAG, "getSelectedTagList: ");
            Set<String> selectedTagSet = new HashSet<>();
            for(TagItem tagItem : tagList){
                if(tagItem.isSelected){
                    selectedTagSet.add(tagItem.name);
                }
            }
            Log.d(TAG, "getSelectedTagList: ");
            return selectedTagSet;
        }
    }


    /**
     * Colours come from the static strings in CatalogThemEntity.Checkout. Color.parseColor throws
     * IllegalArgumentException if a string is not a colour it can parse.
     */
    private void applyTheming() {

        rootLayout.findViewById(R.id.bt_filter).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_color));
        ((Button)rootLayout.findViewById(R.id.bt_filter)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.primary_button_text_color));

        rootLayout.findViewById(R.id.bt_clear_filter).setBackgroundColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_color));
        ((Button)rootLayout.findViewById(R.id.bt_clear_filter)).setTextColor(Color.parseColor(CatalogThemEntity.Checkout.secondary_button_text_color));

    }
}
