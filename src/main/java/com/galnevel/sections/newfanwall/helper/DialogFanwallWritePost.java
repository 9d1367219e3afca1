/*
 * A dialog where the signed-in fan writes a wall post and may attach one image from the camera or
 * the gallery. The camera and gallery buttons go through the generated permissions dispatcher into
 * showImageDialog, which starts an external activity. onActivityResult then hands the image path
 * to showAttachedImagePreview, which decodes it, shows it and re-encodes a copy into the app
 * cache. filePath is the shared state that carries the attachment through these steps, and ""
 * means no image. Post checks that the text is not blank, delivers the message and filePath in a
 * Bundle to the sfCallback once, broadcasts a refresh and dismisses.
 */
package com.galnevel.sections.newfanwall.helper;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.client.R;
import com.galnevel.core.util.ToastUtil;
import com.galnevel.core.util.ViewUtils;
import com.galnevel.core.util.sfCallback;
import com.galnevel.core.widgets.RoundImageView;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the permissions library; the camera and gallery buttons call showImageDialog
 * only through DialogFanwallWritePostPermissionsDispatcher, which checks the permissions first.
 */
@RuntimePermissions
public class DialogFanwallWritePost extends DialogFragment {

    /**
     * These two request codes tell onActivityResult whether a result came from the gallery pick or
     * the camera capture; an OK result with any other code clears filePath.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
    private static final int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;
    private boolean isAutoDissmiss = true;
    private long TIME = 1000 * 10;
    /**
     * Holds the current attachment path, or "" for none. It is set before a capture, on a gallery
     * pick and after the preview copy is written. It is cleared on a failed decode, on removal and
     * on any result that is not OK.
     */
    String filePath = "";
    private View view;
    private Context mContext;
    /**
     * Receives the post Bundle; it is set to null after one delivery or on back press, so later
     * taps deliver nothing.
     */
    private sfCallback mCallback;
    ImageView mImvImgPreview;
    ImageView mImvImgFull;
    MyGalneVelApplication app;

    public DialogFanwallWritePost() {

    }

    /**
     * The callback is kept only in this field, not in the fragment arguments, so an instance built
     * with the no-argument constructor has none and Post just dismisses.
     */
    @SuppressLint("ValidFragment")
    public DialogFanwallWritePost(sfCallback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
        // With cancelling turned off, outside touches do not close the dialog; the back key is
        // handled by the Dialog subclass in onCreateDialog.
        setCancelable(false);
    }

    public void onAttach(Activity context) {
        mContext = context;
        super.onAttach(context);
        // The host must be a HolderActivity, or this cast throws; app supplies the storageManager
        // cache directory used for captured images and for the preview copy.
        app = ((HolderActivity) context).app;
    }

    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
        // Same set-up as the Activity overload; mContext is later cast back to Activity in onStop.
        app = ((HolderActivity) context).app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the dialog window supplies the layout parameters.
        view = inflater.inflate(R.layout.dialog_fanwall_write, null);
        initViews();
        return view;
    }

    private void initViews() {
        String mUsername = UserController.getInstance(mContext).getFanModel(mContext).getName();
        String mUserImgUrl = UserController.getInstance(mContext).getFanModel(mContext).getPhoto();
        RoundImageView mRoundImvProfile = (RoundImageView) view.findViewById(R.id.fanwall_diag_write_img);
        RelativeLayout mLayoutPreviewParent = (RelativeLayout) view.findViewById(R.id.fanwall_diag_img_full_parent);
        View mLayoutPreview = view.findViewById(R.id.fanwall_diag_img_preview_parent);
        // The preview panel starts hidden and showAttachedImagePreview makes it visible only after
        // an image decodes.
        mLayoutPreview.setVisibility(View.GONE);
        mImvImgPreview = (ImageView) view.findViewById(R.id.fanwall_diag_img_preview);
        mImvImgFull = (ImageView) view.findViewById(R.id.fanwall_diag_img_full);
        mImvImgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the full-size panel from the parent's left and bottom position; for a 1080
                // by 720 panel the end radius is max(1080, 720) = 1080.
                int cx = mLayoutPreviewParent.getLeft();
                int cy = mLayoutPreviewParent.getBottom();
                int radius = Math.max(mLayoutPreviewParent.getWidth(), mLayoutPreviewParent.getHeight());
                revealEffect(mLayoutPreviewParent, cx, cy, 0, radius);
            }
        });
        view.findViewById(R.id.fanwall_diag_img_full_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cx = mLayoutPreviewParent.getLeft();
                int cy = mLayoutPreviewParent.getBottom();
                int radius = Math.max(mLayoutPreviewParent.getWidth(), mLayoutPreviewParent.getHeight());
                // Runs the reveal in reverse down to radius 0, which makes onAnimationEnd hide the
                // panel.
                revealEffect(mLayoutPreviewParent, cx, cy, radius, 0);
            }
        });

        TextView tvUsername = (TextView) view.findViewById(R.id.fanwall_diag_write_username);
        AppCompatButton btnPost = (AppCompatButton) view.findViewById(R.id.fanwall_diag_write_btn_post);
        ImageView camera = (ImageView) view.findViewById(R.id.fanwall_diag_write_camera);
        ImageView gallery = (ImageView) view.findViewById(R.id.fanwall_diag_write_gallery);
        AppCompatEditText mACETWrite = (AppCompatEditText) view.findViewById(R.id.fanwall_diag_write_et);
        tvUsername.setText(mUsername);
        // Glide shows a one-tenth-size thumbnail first, caches with DiskCacheStrategy.ALL, and
        // falls back to the no-image drawable when loading fails.
        Glide.with(mContext).load(mUserImgUrl).thumbnail(0.1f).apply(
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.no_image_logo)).into(mRoundImvProfile);

        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected.
                String message = mACETWrite.getText().toString().trim();
                if (isValidated(message) == false) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                // When no image is attached, "" is sent as user_photo.
                bundle.putString("user_photo", filePath);
                if (mCallback != null) {
                    mCallback.onSuccess(bundle);
                    // Clearing the callback means a second tap before the dialog closes only
                    // dismisses again, and no second post or broadcast goes out.
                    mCallback = null;
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BCAST_FANWALL_REFRESHED"));
                }
                dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first flag is true when an image is already attached, and the last argument
                // chooses the camera; both buttons ask for CAMERA and WRITE_EXTERNAL_STORAGE.
                DialogFanwallWritePostPermissionsDispatcher.showImageDialogWithCheck(DialogFanwallWritePost.this, !filePath.equalsIgnoreCase(""), true);

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFanwallWritePostPermissionsDispatcher.showImageDialogWithCheck(DialogFanwallWritePost.this, !filePath.equalsIgnoreCase(""), false);
            }
        });

        view.findViewById(R.id.fanwall_diag_img_prev_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the attachment clears the path, both image views and the panel, so a
                // later Post sends "" for the photo.
                filePath = "";
                mImvImgPreview.setImageResource(0);
                mImvImgFull.setImageResource(0);
                view.findViewById(R.id.fanwall_diag_img_preview_parent).setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.fanwall_diag_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows a toast and returns false for null or empty text; the caller has already trimmed it.
     */
    private boolean isValidated(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showSmallToast(mContext, R.string.empty_comment);
            return false;
        }


        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Back would not close a non-cancelable dialog through the default path, so this override
        // drops the callback and dismisses, and nothing is delivered.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (mCallback != null) {
                    mCallback = null;
                }
                dismiss();
            }
        };
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the dialog stops, using the context saved in onAttach.
        ViewUtils.hideKeyBoard((Activity) mContext);
    }

    private void revealEffect(final View view, int cx, int cy, int startRadius, final int endRadius) {
        // Circular reveal needs API 21 or above; on older releases the call does nothing and the
        // panel's visibility stays as it was.
        if (Build.VERSION.SDK_INT > 20) {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, endRadius);
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The panel is made visible as the animation starts, so an opening reveal can
                    // draw it.
                    if (view.getVisibility() != View.VISIBLE)
                        view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a closing animation, one that ends at radius 0, hides the panel; an
                    // opening one leaves it visible.
                    if (view.getVisibility() == View.VISIBLE && endRadius == 0)
                        view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();

        }

    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showImageDialog(boolean isPhotoSelected, boolean openCamera) {
        if (openCamera) {
            // The enableContentupdate flag is turned off before leaving for another activity; this
            // class turns it back on only when the result is not OK or the camera launch fails.
            Utility.enableContentupdate = false;
            takePictureNew();

        } else {
            Utility.enableContentupdate = false;
            pictureUploadFromGallery();
        }

    }

    private void pictureUploadFromGallery() {
        // Asks any image picker for one item from external media; the chosen content Uri comes
        // back in onActivityResult.
        Intent picker_intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picker_intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
    }

    public void onActivityResult(int request_code, int result_code, Intent data) {
        // A cancelled or failed pick or capture clears filePath and turns enableContentupdate back
        // on.
        if (result_code == Activity.RESULT_OK) {
            if (request_code == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
                // Utility turns the picked content Uri into a file path; when it returns null,
                // filePath and the preview stay as they were.
                String pickedPath = Utility.getPickedImagePath(mContext, data.getData());
                if (pickedPath != null) {
                    filePath = pickedPath;
                    showAttachedImagePreview(filePath);
                }

            }


            else if (request_code == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
                // A capture returns no path, so this reads the file that createImageFileNew
                // created and stored in filePath before launch.
                showAttachedImagePreview(filePath);
            }
            else {
                filePath = "";
            }
        }else {
            filePath = "";
            Utility.enableContentupdate = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DialogFanwallWritePostPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                "fanwall",         /* suffix */
                app.storageManager.getAppCatchDir()   /* directory */
        );
        // Save the file path
        filePath = image.getPath();
        return image;
    }

    private File createImageFileNew() throws IOException {

        // Makes a new file in the app cache directory, named with the img prefix, the current
        // milliseconds, random digits and .jpeg. It stores the path in filePath so
        // onActivityResult can find the photo.
        File image = File.createTempFile(
                "img" + System.currentTimeMillis() + "_",  /* prefix */
                ".jpeg",         /* suffix */
                app.storageManager.getAppCatchDir()   /* directory */
        );
        // Save the file path
        filePath = image.getPath();
        return image;
    }

    public void takePictureNew() {
        // Kept so that a failed launch brings back the earlier attachment path instead of leaving
        // the empty temp file's path.
        String previousPath = filePath;
        try {
            Intent takepicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takepicture.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            File imageFile = createImageFileNew();
            Uri uri = null;
            // Up to API 19 a plain file Uri is passed; newer releases get a FileProvider content
            // Uri, which throws if the authority has no matching provider.
            if (Build.VERSION.SDK_INT <= 19) {
                uri = Uri.fromFile(imageFile);
            } else {
                uri = FileProvider.getUriForFile(getContext(), "com.galnevel.submerge", imageFile);
            }
            takepicture.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(takepicture, REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);

        } catch (Exception e) {
            e.printStackTrace();
            filePath = previousPath;
            Utility.enableContentupdate = true;
        }
    }

    /**
     * Decodes the image for preview, then writes a JPEG copy at quality 50 into a fixed cache
     * file. Each new attachment overwrites that file, and filePath points to the copy afterwards,
     * or is cleared when the image cannot be decoded.
     */
    private void showAttachedImagePreview(String mImgPath) {
        Bitmap bitmap = null;
        // A sample size of 1 decodes at full size; 2 halves each side, so a 4000 by 3000 photo
        // becomes 2000 by 1500 with a quarter of the pixels.
        int scaleFactor = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scaleFactor;
        // Retry with larger sample sizes when decoding runs out of memory
        try{
            bitmap = BitmapFactory.decodeFile(mImgPath, options);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
            try {
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(mImgPath, options);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                try{
                    options.inSampleSize = 3;
                    bitmap = BitmapFactory.decodeFile(mImgPath, options);
                }catch (OutOfMemoryError e2){
                    e2.printStackTrace();
                    try{
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeFile(mImgPath, options);
                    }catch (OutOfMemoryError e3){
                        e3.printStackTrace();
                    }
                }
            }
        }
        // decodeFile also returns null for a missing or unreadable file, so both that case and
        // running out of memory four times end in the clearing branch.
        if (bitmap != null) {
            view.findViewById(R.id.fanwall_diag_img_preview_parent).setVisibility(View.VISIBLE);
            mImvImgPreview.setImageBitmap(bitmap);
            mImvImgFull.setImageBitmap(bitmap);
        } else {
            filePath = "";
            mImvImgPreview.setImageResource(0);
            mImvImgFull.setImageResource(0);
            view.findViewById(R.id.fanwall_diag_img_preview_parent).setVisibility(View.GONE);
            return;
        }
        try {
            // The cache file name is fixed, so each attachment replaces the copy written before
            // it.
            File file = new File(app.storageManager.getAppCatchDir(), "galnevel_tmp.png");
            FileOutputStream fos = new FileOutputStream(file);

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                // Closed in finally, so the stream is released even if compress or flush throws.
                fos.close();
            }
            filePath = file.getPath();
        } catch (Exception e) {
            // If writing the copy fails, filePath keeps the original image path and the preview
            // stays shown.
            e.printStackTrace();
        }


    }






}
