/*
 * Same contract as the other base item holder, but bound to L2MenuAdapterNew. Subclasses report a
 * Type, take an Item with a weak reference to that adapter, and set or reset view state. The
 * shared animation fades a view out while sliding it away, then fades it in while sliding it back
 * from the opposite side.
 */
package com.galnevel.sections.catalognew.adpater;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnevel.sections.catalognew.entity.Item;

import java.lang.ref.WeakReference;

public  abstract class BaseItemViewHolderNew extends RecyclerView.ViewHolder {

    public BaseItemViewHolderNew(View itemView) {
        super(itemView);
    }

    abstract void resetViewState();
    abstract void setViewState();
    abstract Type getHolderType();
    abstract void setCurrentItemData(WeakReference<L2MenuAdapterNew> itemAdapterWeakReference, Item item);

    enum Type{
        NORMAL,
        WIDE_IMAGE;
    }

    /**
     * When disabled, the view slides up 200 px over 350 ms and later returns from 200 px below.
     * Each stage's set runs 700 ms because of its fade, so the second stage starts about 700 ms in
     * and the whole run takes about 1400 ms.
     */
    public void animateCountView(final View view, boolean enabled) {


        ValueAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 1f, 0f);
        anim.setDuration(700);//set animation length as required.

        ValueAnimator anim2 = ObjectAnimator.ofFloat(view, View.ALPHA.getName(), 0f, 1f);
        anim2.setDuration(700);//set animation length as required.


        AnimatorSet set = new AnimatorSet();
        AnimatorSet set2 = new AnimatorSet();
        AnimatorSet set3 = new AnimatorSet();

        if(enabled){
            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0f, 200f);
            animY.setDuration(200);

            ObjectAnimator animY2 = ObjectAnimator.ofFloat(view, "translationY", -200f, 0f);
            animY2.setDuration(200);

            set.play(anim).with(animY);
            set2.play(anim2).with(animY2);
            set3.play(set).before(set2);
            set3.start();
        }else{
            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0f,  -200f);
            animY.setDuration(350);

            ObjectAnimator animY2 = ObjectAnimator.ofFloat(view, "translationY", 200f, 0f);
            animY2.setDuration(350);

            set.play(anim).with(animY);
            set2.play(anim2).with(animY2);

            // set2 starts only after set has finished, so the view is fully faded out before it
            // begins fading back in from the other side.
            set3.play(set).before(set2);
            set3.start();
        }

    }

}
