/*
 * A full-screen dialog for writing a text message and sending it, with an optional photo from the
 * camera or the gallery, either as a comment on an item or as a post to a tab. The
 * POSTED_MESSAGE_TYPE argument picks which. onCreate reads the class name, foreign id, tab id and
 * message type. onCreateView wires the delete, camera and post buttons. showImageDialog leads to
 * takePicture or pictureUploadFromGallery, and onActivityResult then sets filePath. Gallery picks
 * also go through showAttachedImagePreview, which decodes the image and re-encodes it into a cache
 * file. The post button reads filePath and builds the request for SocialUtils. A comment closes
 * the dialog on either outcome, while a successful post re-enables the button.
 */
package com.galnevel.user.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.client.BaseDialogFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.core.api.ExtraRequestData;
import com.galnevel.core.api.volley.CustomMultipartRequest;
import com.galnevel.core.util.sfCallback;
import com.galnevel.locationservices.UserLocationManager;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddCommentDialogFragment extends BaseDialogFragment {

    /**
     * Inflated in onCreateView; every child view is looked up on it.
     */
    View rootLayout;
    private EditText addCommentTextField;
    private Button commentPostButton;
    private ImageView commentAttachedImagePreview;
    private TextView commentAttachedImageName;
    private ImageView deleteAttachedImage;
    /**
     * An empty string means no attachment. Picking from the gallery or taking a photo sets it,
     * re-encoding a gallery pick replaces it, and deleting the attachment resets it.
     */
    private String filePath = "";
    /**
     * Path of the temp file made by createImageFile just before the camera launches.
     * onActivityResult copies it into filePath when the camera returns OK.
     */
    private String cameraFilePath = "";
    /**
     * These two request codes tell the gallery and camera results apart in onActivityResult.
     */
    private final static int REQUEST_CODE_IMAGE_PICK_AND_UPLOAD = 331;
    private final static int REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD = 332;
    private HolderActivity mActivity;
    /**
     * Class name from the arguments, sent as the "class" parameter of comments.
     */
    private String text = "";
    String foreignID = "";
    /**
     * Stays empty unless the arguments hold PROPERTY_APP_TAB_ID; only posts send it.
     */
    String tabID = "";
    private RelativeLayout commentImagePreviewRootLayout;
    /**
     * -1 when the argument is missing; in that case the post button sends nothing.
     */
    int msgType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HolderActivity, or this cast throws.
        mActivity = (HolderActivity) getActivity();
        Bundle bbData = getArguments();
        if (bbData != null) {
            // Bundle.getString returns null for a missing key, so these lines can replace the
            // empty-string defaults with null.
            text = bbData.getString("PROPERTY_CLASS_NAME");
            msgType = bbData.getInt("POSTED_MESSAGE_TYPE", -1);
            foreignID = bbData.getString("PROPERTY_FOREIGN_ID");
            if (bbData.containsKey("PROPERTY_APP_TAB_ID"))
                tabID = bbData.getString("PROPERTY_APP_TAB_ID");
        }
        ((HolderActivity) getActivity()).layoutHelper.setTitle(getString(R.string.menu_menus_topbar_text));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. onStart then sizes the dialog window to fill the screen.
        rootLayout = LayoutInflater.from(getActivity())
                .inflate(R.layout.add_comment_layout, null, false);
        addCommentTextField = (EditText) rootLayout
                .findViewById(R.id.addCommentTextField);
        commentPostButton = (Button) rootLayout.findViewById(R.id.commentPostButton);
        commentImagePreviewRootLayout = rootLayout.findViewById(R.id.commentImagePreviewRootLayout);
        commentAttachedImagePreview = rootLayout.findViewById(R.id.commentAttachedImagePreview);
        commentAttachedImageName = rootLayout.findViewById(R.id.commentAttachedImageName);
        deleteAttachedImage = rootLayout.findViewById(R.id.deleteAttachedImage);
        deleteAttachedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing filePath means a post made afterwards finds no existing file and goes
                // without a photo.
                commentImagePreviewRootLayout.setVisibility(View.INVISIBLE);
                filePath = "";
            }
        });
        Button cameraBtn = (Button) rootLayout.findViewById(R.id.cameraBtn);
        // The camera button's background is tinted white.
        cameraBtn.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        cameraBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });

        commentPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap, even when the text is empty.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addCommentTextField.getWindowToken(), 0);
                // The length check does not trim, so text of only spaces, such as "  " with length
                // 2, is sent.
                if (addCommentTextField.getText().toString().length() > 0) {
                    // Disabled to block repeat sends. A comment closes the dialog on either
                    // outcome, and only a successful post turns the button back on.
                    commentPostButton.setEnabled(false);
                    mActivity.app.storageManager
                            .getSharedPrefs(getActivity());
                    String fanId = mActivity.getCurrentFanID();

                    // With no current fan id, nothing is sent and the button stays disabled.
                    if (null != fanId) {
                        // Coordinates default to 0 and 0 when no current location is known.
                        Location mUserLocation = UserLocationManager.getInstance().getUserCurrentlocation();
                        double latitude = 0;
                        double longitude = 0;
                        if (mUserLocation != null) {
                            latitude = mUserLocation.getLatitude();
                            longitude = mUserLocation.getLongitude();
                        }

                        // Only the comment and post types send anything; -1 or any other value
                        // does nothing.
                        if (msgType != -1) {
                            if (msgType == AppConstants.MESSAGE_TYPE_COMMENT) {

                                // Comments are always multipart and always carry an img part built
                                // from the file at filePath.
                                ExtraRequestData newCommentED = new ExtraRequestData().addParam("mobapp_id",
                                        mActivity.app.getAppId())
                                        .addParam("class", text)
                                        .addParam("foreign_id", foreignID)
                                        .addParam("fan_id", fanId)
                                        .addParam("comment", addCommentTextField.getText().toString())
                                        .addParam("latitude", String.valueOf(latitude))
                                        .addParam("longitude", String.valueOf(longitude))
                                        .addParam("img", new CustomMultipartRequest.DataPart("img", Utility.getFileBytes(new File(filePath)), "image/jpeg"))
                                        .setMultipart(true);
                                // The dialog closes on success and on failure alike.
                                // dismissAllowingStateLoss avoids an exception if the state is
                                // already saved.
                                SocialUtils.addNewComment(newCommentED, mActivity, new sfCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        AddCommentDialogFragment.this.dismissAllowingStateLoss();
                                    }

                                    @Override
                                    public void onFailure(Object o) {
                                        AddCommentDialogFragment.this.dismissAllowingStateLoss();
                                    }
                                });
                            } else if (msgType == AppConstants.MESSAGE_TYPE_POST) {
                                // Posts carry the tab id and the text. The photo part is added,
                                // and the request made multipart, only when the file at filePath
                                // exists.
                                ExtraRequestData imagePostED = new ExtraRequestData()
                                        .addParam("apptab_id", tabID)
                                        .addParam("post", addCommentTextField.getText().toString());
                                File imFile = new File(filePath);
                                if (imFile.exists())
                                    imagePostED.setMultipart(true).addParam("photo", new CustomMultipartRequest.DataPart("img", Utility.getFileBytes(imFile), "image/jpeg"));
                                // On success the button is enabled again and the dialog stays open
                                // for another post.
                                SocialUtils.addNewPost(imagePostED, mActivity, new sfCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        commentPostButton.setEnabled(true);
                                    }

                                    @Override
                                    public void onFailure(Object o) {
                                    }
                                });
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.empty_comment, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootLayout;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here, before the dialog's content is set, because
        // requestFeature must come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is stretched to full screen with a transparent background, so only the
            // inflated layout shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    private void showImageDialog() {
        // Order matters: the click handler treats index 0 as the camera and any other index as the
        // gallery.
        final String[] items = new String[]{getActivity().getString(R.string.from_camera),
                getActivity().getString(R.string.from_sdcard)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.select_image));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    dialog.cancel();
                    takePicture();
                } else {
                    dialog.cancel();
                    pictureUploadFromGallery();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void pictureUploadFromGallery() {
        // Opens the system picker over external images; the result returns with
        // REQUEST_CODE_IMAGE_PICK_AND_UPLOAD.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK_AND_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing, so filePath keeps any earlier attachment.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_PICK_AND_UPLOAD) {
                // The returned URI is resolved to a file path. A null path leaves the earlier
                // attachment in place.
                String pickedPath = Utility.getPickedImagePath(getActivity(), data.getData());
                if (pickedPath != null) {
                    filePath = pickedPath;
                    showAttachedImagePreview(filePath);
                }
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD) {
                // The camera wrote into the file from createImageFile, which now becomes filePath.
                // Only its name is shown, not a thumbnail.
                filePath = cameraFilePath;
                commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
                commentAttachedImageName.setText(new File(filePath).getName());
            } else {
                // An OK result under any other request code clears the attachment.
                filePath = "";
            }
        }
    }

    private File createImageFile() throws IOException {
        // The prefix is the current time as yyyyMMdd_HHmmss plus an underscore. createTempFile
        // adds a unique part before the suffix, so each call makes a new file in the app cache
        // directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = timeStamp + "_";
        File image = File.createTempFile(imageFileName, "fanwall",
                mActivity.app.storageManager.getAppCatchDir());
        // Stored now because the camera's result arrives later in onActivityResult, which has no
        // other way to learn the path.
        cameraFilePath = image.getPath();
        return image;
    }

    public void takePicture() {
        try {

            Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks the camera app to use portrait orientation; the camera app may ignore it.
            intentPhoto.putExtra("android.intent.extra.screenOrientation",
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            File photo = createImageFile();
            // API 19 and below get a plain file URI. Newer versions use a FileProvider content
            // URI, because file URIs passed to other apps are rejected there.
            Uri uri = Build.VERSION.SDK_INT <= 19 ? Uri.fromFile(photo) : FileProvider.getUriForFile(mActivity, "com.galnevel.submerge", photo);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intentPhoto, REQUEST_CODE_TAKE_PICTURE_AND_UPLOAD);
        } catch (Exception e) {
            // If creating the temp file or launching the camera fails, the method returns without
            // a picture and without telling the user.
            return;
        }
    }

    private void showAttachedImagePreview(final String filePath) {
        // Decoding starts at full size. After each OutOfMemoryError it retries with a larger
        // sample size, up to 4; for example, 2 reads every second pixel in each direction for
        // about a quarter of the memory. After four failures the bitmap is null.
        Bitmap mBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        try {
            // decodeFile returns null instead of throwing for an unreadable file, which also
            // leaves the preview hidden.
            mBitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError firstError) {
            firstError.printStackTrace();
            try {
                options.inSampleSize = 2;
                mBitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    options.inSampleSize = 3;
                    mBitmap = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError thirdError) {
                    thirdError.printStackTrace();
                    try {
                        options.inSampleSize = 4;
                        mBitmap = BitmapFactory.decodeFile(filePath, options);
                    } catch (OutOfMemoryError lastError) {
                        lastError.printStackTrace();
                        mBitmap = null;
                    }
                }
            }
        }
        // The thumbnail and file name appear only when decoding succeeded.
        if (mBitmap != null) {
            commentImagePreviewRootLayout.setVisibility(View.VISIBLE);
            commentAttachedImagePreview.setImageBitmap(mBitmap);
            commentAttachedImageName.setText(new File(filePath).getName());
        }
        // Re-encodes the bitmap as JPEG at quality 50 into one fixed cache file, which each new
        // pick overwrites. If the bitmap is null, nothing is written and filePath keeps the
        // picked path.
        if (mBitmap == null) {
            return;
        }
        try {
            // filePath switches to this cache copy only after the write finishes. If writing
            // throws, filePath keeps the picked path.
            File newImage = new File(mActivity.app.storageManager.getAppCatchDir(), "galnevel_tmp.png");
            FileOutputStream mFileOutputStream = new FileOutputStream(newImage);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, mFileOutputStream);
            mFileOutputStream.flush();
            mFileOutputStream.close();
            // this.filePath refers to the field, because the parameter shadows it.
            this.filePath = newImage.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
