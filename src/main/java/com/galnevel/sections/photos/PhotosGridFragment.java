/*
 * Builds a grid of photos and album folders from fragment arguments: albums and photos are sorted
 * by their sort order, root albums are expanded into their photos, and albums with neither photos
 * nor subalbums are removed. onCreate flattens the argument into photosList. onCreateView may
 * replace that list with the host activity's team member albums, then initUI copies it into datas
 * for a CustomizeAdapter whose listener binds each cell. Taps are resolved against photosList by
 * grid position, so both lists must stay in the same order. Photo taps open GalleryFragment; album
 * taps either open a gallery directly or ask the host activity to push another instance of this
 * fragment for that album.
 */
package com.galnevel.sections.photos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.BaseFragment;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.client.helper.NavigationControlModel;
import com.galnevel.customize.CustomizeAdapter;
import com.galnevel.datamodel.entities.AlbumData;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.IPhotoData;
import com.galnevel.datamodel.entities.ITypeData;
import com.galnevel.datamodel.entities.PhotoAlbumList;
import com.galnevel.datamodel.entities.PhotoDataModel;
import com.galnevel.utilities.AppConstants;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotosGridFragment extends BaseFragment {

	private GridView imageGrid;
	private CustomizeAdapter adapter;
	/**
	 * Copy of photosList handed to the adapter; rebuilt on every initUI call.
	 */
	private ArrayList<ITypeData> datas;
    private View rootLayout;

	private IPhotoData currentPhoto;
	/**
	 * Entries shown in the grid, in display order; the click handler indexes this list with the
	 * grid position.
	 */
	private ArrayList<IPhotoData> photosList = new ArrayList<IPhotoData>();
	private PhotoAlbumList photos = null;
	/**
	 * A third of the screen width in pixels, used as both the width and height of every cell image
	 * and as the requested thumbnail size. For example, a 1080 px wide screen gives 360.
	 */
	public int displayIconWidth;

	private HomeTabData homeTabData;
	private ProgressBar photo_image_ProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null){
			homeTabData = bundle
					.getParcelable("HOME_TAB_DATA");
			currentPhoto = bundle
					.getParcelable("PROPERTY_PHOTO_PHOTOLIST");

			// 110: photo album list
			if(currentPhoto.getType() == 110) {
				photos = (PhotoAlbumList) currentPhoto;
				ArrayList<IPhotoData> sortedalbum = new ArrayList<IPhotoData>();

				ArrayList<IPhotoData> mTempPhoto = photos.getAlbumData();
				// Sorts, in place, the list returned by getAlbumData, using album order with
				// order-0 albums last.
				Collections.sort(mTempPhoto, new SortByorderalbum());
				for (int i = 0; i < mTempPhoto.size(); i++) {
					if (((AlbumData) mTempPhoto.get(i)).isRoot()) {
						if (((AlbumData) mTempPhoto.get(i)).getPhotodata()
								.size() > 0) {
							ArrayList<IPhotoData> albumPhotos = ((AlbumData) mTempPhoto.get(i))
									.getPhotodata();
							Collections.sort(albumPhotos, new SortByorderphoto());
							sortedalbum.addAll(albumPhotos);
						}
					} else {
						sortedalbum.add(mTempPhoto.get(i));
					}
				}
				// Loose photos go after all album entries, in their stored order, unsorted.
				if(photos.getPhotos().size()>0)
					sortedalbum.addAll(photos.getPhotos());

				photosList = sortedalbum;
			}
			else {
				// Any other argument is cast to AlbumData: its subalbums come first, sorted by
				// album order, then its own photos, sorted by photo order.
				if (((AlbumData) currentPhoto).getAlbumData().size() > 0) {
					ArrayList<IPhotoData> mTempPhoto = ((AlbumData) currentPhoto).getAlbumData();
					Collections.sort(mTempPhoto, new SortByorderalbum());
					photosList.addAll(mTempPhoto);
				}
				ArrayList<IPhotoData> albumPhotos =((AlbumData) currentPhoto).getPhotodata();
				Collections.sort(albumPhotos, new SortByorderphoto());
				photosList.addAll(albumPhotos);
			}
		}

		displayIconWidth = (getActivity().getWindowManager()
				.getDefaultDisplay().getWidth())/ 3; 
		
		// Drop empty albums; type 1 is a single photo
		for (int i = 0; i < photosList.size(); i++) {
			if(photosList.get(i).getType() != 1) {
				if(((AlbumData) photosList.get(i)).getPhotodata().size() == 0 && ((AlbumData) photosList.get(i)).getAlbumData().size() == 0) {
					photosList.remove(i);
					i--;
				}
				
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		((HolderActivity)getActivity()).setSectionBackgroundImage(homeTabData.get_id());

		Bundle bundle = this.getArguments();

		if (bundle != null) {

			// IS_ITSELF is set when this fragment was opened from an album tap in this class, so
			// currentPhoto is that album and its name becomes the title.
			if(bundle.containsKey("IS_ITSELF") && bundle.getBoolean("IS_ITSELF")) {
				// Setting Title for folder
				((HolderActivity)getActivity()).layoutHelper.setTitle(((AlbumData)currentPhoto).getAlbumName());
			}
			else if (((HolderActivity) getActivity()).isInMultiBioInfoScreen
					&& ((HolderActivity) getActivity()).getTeamMember() != null) {
				// In this branch the list built in onCreate is discarded. A team member with
				// exactly one album shows that album's photos directly, and with more albums they
				// appear as folders. No sorting or empty-album filtering is applied here.
				photos = new PhotoAlbumList();

				photos.setAlbumData(((HolderActivity) getActivity())
						.getTeamMember().getAlbumData());
			
				photosList.clear();

				if (photos.getAlbumData().size() == 1) {
					photosList.addAll(((AlbumData) photos.getAlbumData().get(0))
							.getPhotodata());
				} else {
					photosList.addAll(photos.getAlbumData());
				}
			}
		}

		rootLayout = inflater.inflate(R.layout.photos_grid_fragment, null,
				false);

		photo_image_ProgressBar = (ProgressBar) rootLayout
				.findViewById(R.id.photo_image_ProgressBar);

		initUI();

		return rootLayout;
	}

	private void initUI() {

		// Built from photosList just before the adapter gets it, so adapter positions match the
		// indices used in onItemClick.
		datas = new ArrayList<ITypeData>();
		datas.addAll(photosList); 

        // The grid is set up only when there is at least one entry; otherwise the progress bar is
        // hidden and a no-content dialog is shown.
        if ((photosList != null && photosList.size() != 0)
                || (datas != null && datas.size() != 0)) {
          
            photo_image_ProgressBar.setVisibility(View.GONE);

            imageGrid = (GridView) rootLayout.findViewById(R.id.photos_grid);
            // The adapter is created once per fragment instance and reused when the view is
            // recreated. The listener below is set again each time.
            if (adapter == null) {

                adapter = new CustomizeAdapter(datas,
                        getActivity());
            }
            adapter.setAdapterListener(new CustomizeAdapter.OnSetViewListener() {
                // These fields are reassigned on every bind, so they only ever hold the views of
                // the most recently bound cell.
                RelativeLayout imageLayout, folderLayout;

                @Override
                public View onViewSet(Context context, CustomizeAdapter.Call call) {
                    // Each cell is inflated from photo_grid_fragment_layout, with call as the
                    // parent.
                    return getActivity().getLayoutInflater().inflate( R.layout.photo_grid_fragment_layout, call);
                }

                @Override
                public void onSetData(View view, ITypeData mData, int position) {
					imageLayout = (RelativeLayout) view
							.findViewById(R.id.photo_grid_fragment_image);
					folderLayout = (RelativeLayout) view
							.findViewById(R.id.photo_grid_fragment_folder);
					IPhotoData photoData_ = (IPhotoData) mData;

                    // Each cell layout holds both a photo view and a folder view. Both
                    // visibilities are set on every bind, so a recycled cell never shows the wrong
                    // one.
                    if (photoData_.getType() == 1) {
                        imageLayout.setVisibility(View.VISIBLE);
                        folderLayout.setVisibility(View.GONE);
						ImageView image = (ImageView) view.findViewById(R.id.menu_image);

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								displayIconWidth, displayIconWidth);
						image.setLayoutParams(layoutParams);


						// The thumbnail URL is built from the photo's large image URL and the
						// square cell size, so the request matches the displayed size.
						String thumbPhotoURL = Utility
                                .getSquareImageThumbPhotoURL(
										((PhotoDataModel) photoData_)
												.getLargeImg(), displayIconWidth, displayIconWidth);

                        // Glide is tied to this fragment's lifecycle. thumbnail(0.1f) first shows
                        // a tenth-size load while the full image arrives, and
                        // DiskCacheStrategy.ALL caches both the source and the resized result.
                        Glide
                                .with(PhotosGridFragment.this)
                                .load(thumbPhotoURL)
                                .thumbnail(0.1f)
								.apply(new RequestOptions()
										.error(R.drawable.no_image_logo)
										.placeholder(R.drawable.no_image_logo)
										.diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into(image);

                    } else {
                        imageLayout.setVisibility(View.GONE);
                        folderLayout.setVisibility(View.VISIBLE);
						ImageView folderImage = (ImageView) view.findViewById(R.id.menu_folder_img);

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								displayIconWidth, displayIconWidth);
						folderImage.setLayoutParams(layoutParams);

                        TextView folderName = (TextView) view.findViewById(R.id.menu_folder_name);

						AlbumData _data = (AlbumData) photoData_;

						// The folder cover is the album's first photo. An album that holds only
						// subalbums shows the app icon instead.
						if(_data.getPhotodata().size() > 0) {

                            String imgURL = Utility.getSquareImageThumbPhotoURL(
                                    ((PhotoDataModel) _data.getPhotodata().get(0)).getLargeImg(), displayIconWidth, displayIconWidth);
                            Glide
                                    .with(PhotosGridFragment.this)
                                    .load(imgURL)
                                    .thumbnail(0.1f)
                                    .apply(new RequestOptions()
                                            .error(R.drawable.no_image_logo)
                                            .placeholder(R.drawable.no_image_logo)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .into(folderImage);
                        } else {
                            folderImage.setImageDrawable(app.getAppIcon());
                        }

						folderName.setText(_data.getAlbumName());
                    }
                }
            });
            imageGrid.setAdapter(adapter);
            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position is valid here because datas, which the grid displays, was
                    // copied from photosList in the same order.
                    IPhotoData photoData_ = photosList.get(position);

                    if (photoData_.getType() == 1) {

                        PhotoDataModel tappedPhoto = (PhotoDataModel) photoData_;
                        
						
						// This local list shadows the photos field. It keeps only single photos,
						// in grid order, so the gallery pages through photos and skips folders.
						ArrayList<IPhotoData> photos = new ArrayList<IPhotoData>();

						for (int i = 0; i < photosList.size(); i++) {
							if (photosList.get(i).getType() == 1) {
								photos.add(photosList.get(i));
							}
						}
						
						// pos is the tapped photo's index within the filtered list, matched by id.
						// Without a break the last match wins, and it stays 0 if nothing matches.
						// For example, grid [folder, photo id 5, photo id 9] with id 9 tapped
						// gives photos [5, 9] and pos 1.
						int pos = 0;
						for (int i = 0; i < photos.size(); i++) {
							if (tappedPhoto.getId() == ((PhotoDataModel) photos.get(i)).getId()) {
								pos = i;
							}
						}
                        

                        Bundle args = null;

						// A clone is used so that setting a navigation model below changes the
						// copy rather than this fragment's homeTabData object.
						HomeTabData tempObj = null;
						try {
							tempObj = homeTabData.clone();
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}

						args = new Bundle();
						args.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
						args.putInt("POSITION", pos);
						args.putBoolean("IS_ITSELF", true);
						args.putParcelable("HOME_TAB_DATA", tempObj);

						args.putString("heading",((HolderActivity) getActivity()).layoutHelper.getTitle());

						NavigationControlModel navigationControlModel =	tempObj.getNavigationControlModel();

						// When the tab has no navigation model, a child model is built from the
						// current title and stored on the clone, so the gallery receives one
						// either way.
						if(navigationControlModel == null) {
							navigationControlModel = RootActionController
									.getChildNavigationControlModel
											(((HolderActivity)getActivity()).layoutHelper.getTitle());
							tempObj.setNavigationControlModel(navigationControlModel);
						}

						navigationControlModel.setShowBoxBelowTopBar(false);
						args.putParcelable("NAVIGATION_DATA", navigationControlModel);

						RootActionController.openChildScreen(mActivity,
								args, GalleryFragment.class);

                    } else {

                        AlbumData _data = (AlbumData) photoData_;

                        if(_data.getAlbumData().size() > 0 || _data.getPhotodata().size() > 0) {

                            // An album with exactly one photo opens the gallery on that photo with
                            // IS_SINGLE_PHOTO, even if it also has subalbums.
                            if(_data.getPhotodata().size() == 1) {

                                ArrayList<IPhotoData> photos = new ArrayList<IPhotoData>();
                                photos.addAll(_data.getPhotodata());
                                Bundle args = new Bundle();
                                args.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", photos);
                                args.putInt("POSITION", 0);
                                args.putBoolean("IS_SINGLE_PHOTO", true);

								args.putString("heading",((HolderActivity) getActivity()).layoutHelper.getTitle());

								NavigationControlModel navigationControlModel =	RootActionController
										.getChildNavigationControlModel((((HolderActivity)getActivity()).layoutHelper.getTitle()));

								navigationControlModel.setShowBoxBelowTopBar(false);
								args.putParcelable("NAVIGATION_DATA", navigationControlModel);

								RootActionController.openChildScreen(mActivity,
										args, GalleryFragment.class);
                            } else {

                                // In every other case the host activity's handler is asked to open
                                // a new PhotosGridFragment for this album. The album is passed
                                // under PROPERTY_PHOTO_PHOTOLIST and flattened again in that
                                // instance's onCreate. IS_ITSELF makes that instance use the album
                                // name as its title.
                                Message message = new Message();
                                message.arg1 = AppConstants.ACTION_OPEN_SECTION_CHILD_FRAGMENT;
                                Bundle data = new Bundle();
                                data.putBoolean("IS_ITSELF", true);
								data.putParcelable("HOME_TAB_DATA", homeTabData);
                                data.putString("PROPERTY_FRAGMENT_NAME", PhotosGridFragment.class.getName());
                                data.putParcelable("PROPERTY_PHOTO_PHOTOLIST", photoData_);
                                message.obj = data;
                                ((HolderActivity)getActivity()).mHandler.sendMessage(message);
                            }
                        } else {

                            // Reached for albums with neither photos nor subalbums. onCreate
                            // removes such entries, but the team member path in onCreateView does
                            // not.
                            Toast.makeText(getActivity(), "There are no photos available!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {

            // When photolist is empty
            photo_image_ProgressBar.setVisibility(View.GONE);

            // The dialog is skipped while the activity is finishing, because showing a window on a
            // finishing activity can fail with a bad window token.
            if (!mActivity.isFinishing()) {
				new AlertDialog.Builder(mActivity).setTitle(homeTabData.getTab_custom_name()).setCancelable(false)
						.setMessage(com.galnevel.core.R.string.no_content_found)
						.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the inflated hierarchy so it can be garbage-collected while the fragment
		// instance lives on, for example on the back stack.
		if(rootLayout != null)
			rootLayout = null;
	}

	/**
	 * Photos are sorted ascending by sort order. Equal orders compare as equal.
	 */
	class SortByorderphoto implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {

			// Both arguments must be PhotoDataModel, or the casts below throw. Collections.sort is
			// stable, so photos with equal order keep their input order.
			IPhotoData ap0 = (IPhotoData) arg0;
			IPhotoData ap1 = (IPhotoData) arg1;

			if (((PhotoDataModel) ap0).getSortOrder() > ((PhotoDataModel) ap1)
					.getSortOrder()) {

				return 1;
			} else if (((PhotoDataModel) ap0).getSortOrder() < ((PhotoDataModel) ap1)
					.getSortOrder()) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Non-zero orders are sorted ascending and order-0 albums go last, keeping their relative
	 * order because the sort is stable. For example, orders [0, 3, 1] sort to [1, 3, 0].
	 */
	class SortByorderalbum implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {

			IPhotoData ap0 = (IPhotoData) arg0;
			IPhotoData ap1 = (IPhotoData) arg1;

			// An album with order 0 is placed after any album with a non-zero order, which pushes
			// order-0 albums toward the end.
			if (((AlbumData) ap1).getSortOrder() == 0) {
				return ((AlbumData) ap0).getSortOrder() == 0 ? 0 : -1;
			}
			if (((AlbumData) ap0).getSortOrder() == 0) {
				return 1;
			}

			// Both orders are non-zero at this point, so they compare by plain ascending value.
			if (((AlbumData) ap0).getSortOrder() > ((AlbumData) ap1)
					.getSortOrder()) {

				return 1;
			} else if (((AlbumData) ap0).getSortOrder() < ((AlbumData) ap1)
					.getSortOrder()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
