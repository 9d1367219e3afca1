/*
 * Shows a title and a picture that init sets before the dialog is shown. onCreateDialog makes a
 * dialog with no title bar that closes on an outside touch. onCreateView then binds the title and
 * loads the picture from its URL with Glide.
 */
package com.galnevel.core.widgets;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnevel.core.R;

/**
 * Shows one picture large, under its title. Tapping the picture or outside the dialog closes it.
 * Call {@link #init} before showing it through the activity's (framework) fragment manager.
 */
public class ImageViewDialog extends DialogFragment {

    private String title;
    private String imageUrl;

    public ImageViewDialog() {
    }

    public void init(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before content is set, and the DialogFragment sets the
        // view only after onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_view, container, false);
        ((TextView) view.findViewById(R.id.img_dialog_title)).setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_dialog_image);
        // Glide ties the load to the activity's lifecycle and fills the view when the image
        // arrives.
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a tap that comes after the activity has saved its
                // state from throwing IllegalStateException.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
