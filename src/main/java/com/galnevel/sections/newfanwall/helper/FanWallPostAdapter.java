/*
 * Binds a list of fan wall posts to list rows. Each inflated row holds two mirrored post panels,
 * and only one is shown per position. Data enters only through addAll, which replaces the list and
 * asks the list view to redraw. getView then reads the post at a position and fills the visible
 * panel with the name, relative time, linkified text, thumbnail, avatar, like icon and comment
 * count. Click handlers capture the position and look the post up again when tapped, so a like
 * toggle writes its flag and count back into the shared post object. Comment and photo taps open
 * child screens through RootActionController with the post packed into a Bundle.
 */
package com.galnevel.sections.newfanwall.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.client.RootActionController;
import com.galnevel.datamodel.entities.CommentDataModel;
import com.galnevel.datamodel.entities.FanPostDataModel;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.newfanwall.FanWallGalleryFragment;
import com.galnevel.sections.newfanwall.FanwallCommentFragment;
import com.galnevel.timeago.TimeAgo;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.Utility;

import java.util.ArrayList;

/**
 * Adapter for fan wall posts. Rows alternate between a left-aligned and a
 * right-aligned layout; images are loaded with Glide.
 */
public class FanWallPostAdapter extends BaseAdapter {

	/**
	 * Hosting activity. It is the context for inflation, Glide, TimeAgo and toasts, and the parent
	 * passed when opening login and child screens.
	 */
	private HolderActivity mActivity;
	/**
	 * Starts empty, so getCount is 0 until addAll runs. addAll copies elements into this list
	 * instead of keeping the caller's list.
	 */
	private ArrayList<FanPostDataModel> postArrayList = new ArrayList<FanPostDataModel>();
	/**
	 * Tab metadata; only its custom name is read, as the first part of the share title.
	 */
	private HomeTabData homeTabData;
	/**
	 * A quarter of the default display width in pixels, used as both sides of the square thumbnail
	 * request; for example, a 1080 px wide display gives 270.
	 */
	private int displayIconWidth;
	/**
	 * Holder of the row currently being bound. It is reassigned at the start of every getView
	 * call, so its value only describes the row of the latest bind.
	 */
	private ViewHolder viewHolder=null;
	

	/**
	 * Reads the display width once, so the thumbnail size stays fixed for the adapter's lifetime;
	 * integer division drops any remainder.
	 */
	public FanWallPostAdapter(HolderActivity activity,HomeTabData data) {
		this.mActivity = activity;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		displayIconWidth = display.getWidth() / 4;
		
		this.homeTabData=data;
		

	}
	 /**
	  * Equals the list size, so an empty or never-filled adapter shows no rows.
	  */
	 public int getCount() {
	        return postArrayList.size();
	    }

	    /**
	     * Valid only for positions from 0 to size minus 1; ArrayList.get throws
	     * IndexOutOfBoundsException outside that range.
	     */
	    public FanPostDataModel getItem(int position) {

	        return postArrayList.get(position);
	    }

	    /**
	     * The position doubles as the id, so ids describe places in the list, not particular
	     * posts, and can change after addAll.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		
		
        
	    // Only a new row is inflated and searched for its twenty child views; a recycled row
	    // reuses the holder stored in its tag, which is much cheaper per bind.
	    if(convertView==null)
	    {
	    	viewHolder=new ViewHolder();
	    	// Inflated with a null root, so the layout's root layout parameters are not resolved
	    	// against the list at inflate time.
	    	convertView=LayoutInflater.from(mActivity).inflate(R.layout.fanwall_post_list_item_layout, null);
	        
	        viewHolder.leftTextView_userName=(TextView)convertView.findViewById(R.id.leftTextView_userName);
	        viewHolder.leftTextView_time=(TextView)convertView.findViewById(R.id.leftTextView_time);
	        viewHolder.leftTextView_content=(TextView)convertView.findViewById(R.id.leftTextView_content);
	        viewHolder.leftImageView_postedImage=(ImageView)convertView.findViewById(R.id.leftImageView_postedImage);
	        viewHolder.leftImageView_likeButton=(ImageView)convertView.findViewById(R.id.leftImageView_likeButton);
	        viewHolder.leftImageView_commentButton=(ImageView)convertView.findViewById(R.id.leftImageView_commentButton);
	        viewHolder.leftImageView_shareButton=(ImageView)convertView.findViewById(R.id.leftImageView_shareButton);
	        viewHolder.leftImageView_userPhoto=(ImageView)convertView.findViewById(R.id.leftImageView_userPhoto);
	        viewHolder.leftpostLayout=(RelativeLayout)convertView.findViewById(R.id.leftRelativeLayout_postParentLayout);
	        viewHolder.numberOfCommentsLeftTV=(TextView)convertView.findViewById(R.id.numberOfCommentsLeftTV);
	        
	        
	        
	        viewHolder.rightTextView_userName=(TextView)convertView.findViewById(R.id.rightTextView_userName);
	        viewHolder.rightTextView_time=(TextView)convertView.findViewById(R.id.rightTextView_time);
	        viewHolder.rightTextView_content=(TextView)convertView.findViewById(R.id.rightTextView_content);
	        viewHolder.rightImageView_postedImage =(ImageView)convertView.findViewById(R.id.rightImageView_postedImage);
	        viewHolder.rightImageView_likeButton=(ImageView)convertView.findViewById(R.id.rightImageView_likeButton);
	        viewHolder.rightImageView_commentButton=(ImageView)convertView.findViewById(R.id.rightImageView_commentButton);
	        viewHolder.rightImageView_shareButton = (ImageView)convertView.findViewById(R.id.rightImageView_shareButton);
	        viewHolder.rightImageView_userPhoto=(ImageView)convertView.findViewById(R.id.rightImageView_userPhoto);
	        viewHolder.rightpostLayout=(RelativeLayout)convertView.findViewById(R.id.rightRelativeLayout_postParentLayout);
	        viewHolder.numberOfCommentsRightTV=(TextView)convertView.findViewById(R.id.numberOfCommentsRightTV);
	        
	        // Storing the holder in the tag is what lets the else branch skip every findViewById
	        // call for recycled rows.
	        convertView.setTag(viewHolder);
	    }
	    else
	    {
	    	viewHolder=(ViewHolder)convertView.getTag();
	    }
	    
	    
	   
	    
	   
	    // These two containers are looked up on every bind rather than cached, and both have their
	    // visibility set in each branch below.
	    View leftView=convertView.findViewById(R.id.leftView);
	    View rightView=convertView.findViewById(R.id.rightView);
	    
	    
	    
	    // even positions use the left layout, odd positions the right one
	    if (position % 2 == 0) {
	        
	        // A recycled row may last have shown either panel, so both visibilities are set each
	        // time to keep exactly one panel on screen.
	        leftView.setVisibility(View.VISIBLE);
	        rightView.setVisibility(View.GONE);
	        
	        // A post without fan data shows an empty name instead of failing on a null model.
	        viewHolder.leftTextView_userName.setText(getItem(position).getFanDataModel() != null ? getItem(position).getFanDataModel().getFirstName() : "");
	        TimeAgo timeAgo = new TimeAgo(mActivity);
		    // created must be a numeric string; Long.parseLong throws NumberFormatException for
		    // null or non-digit text, and that exception leaves getView. The value is scaled by
		    // 1000 before TimeAgo sees it, so 90 becomes 90000.
		    Long itemTime=Long.parseLong(getItem(position).getCreated());
		    String date = timeAgo.timeAgo(itemTime * 1000);
		    // An empty TimeAgo result hides the time view. The other branch sets VISIBLE again
		    // because the row may have been hidden by an earlier post.
		    if (date.equals("")) {
		    	viewHolder.leftTextView_time.setVisibility(View.GONE);
		    } else {
		    	viewHolder.leftTextView_time.setVisibility(View.VISIBLE);
		    	viewHolder.leftTextView_time.setText(date);
		    }
		    
	        viewHolder.leftTextView_content.setText(getItem(position).getPost());
	        viewHolder.leftTextView_content.setLinksClickable(true);
	        // LinkMovementMethod makes link spans inside the post text react to taps instead of
	        // being plain text.
	        viewHolder.leftTextView_content.setMovementMethod(LinkMovementMethod.getInstance());
	        viewHolder.leftTextView_content.setEllipsize(TextUtils.TruncateAt.END);
	        
	        
	        // Only values starting with "http" are loaded. A null or non-matching image hides the
	        // thumbnail view, and the URL helper receives the square size from displayIconWidth.
	        if (getItem(position).getImg() != null && getItem(position).getImg().startsWith("http")) {
	        	viewHolder.leftImageView_postedImage.setVisibility(View.VISIBLE);
				String imgUrl = Utility.getSquareImageThumbPhotoURL(getItem(position).getImg(), displayIconWidth,
							displayIconWidth);
				// Replaces the shared requestOptions field on each load. The error drawable
				// appears when the load fails, and DiskCacheStrategy.ALL lets Glide keep both the
				// source and resized images on disk.
				requestOptions = new RequestOptions()
						.error(R.drawable.no_image_logo)
						.diskCacheStrategy(DiskCacheStrategy.ALL);
				// Glide.with(activity) ties the request to the activity lifecycle, and into() on a
				// recycled view cancels that view's earlier request.
				Glide.with(mActivity)
						.load(imgUrl)
						.apply(requestOptions)
						.into(viewHolder.leftImageView_postedImage);

			} else {
				viewHolder.leftImageView_postedImage.setVisibility(View.GONE);
			}
	        
	       if (getItem(position).getFanDataModel() != null && getItem(position).getFanDataModel().getUserPhoto() != null
					&& getItem(position).getFanDataModel().getUserPhoto().startsWith("http")) {
	        	  requestOptions = new RequestOptions()
							.error(R.drawable.no_image_logo)
							.diskCacheStrategy(DiskCacheStrategy.ALL);
	        	  Glide.with(mActivity)
	        	   .load(getItem(position).getFanDataModel().getUserPhoto())
	        	   .apply(requestOptions)
						.into(viewHolder.leftImageView_userPhoto);
	         } else {
	        	  // Clearing cancels any pending load into this recycled avatar view, so an
	        	  // earlier post's photo cannot replace the placeholder set next.
	        	  Glide.with(mActivity).clear(viewHolder.leftImageView_userPhoto);
	        	  viewHolder.leftImageView_userPhoto.setImageResource(R.drawable.no_image_logo);
	         }
	       
	       
	       // Only the value 1 counts as liked; any other value shows the unliked icon.
	       if(getItem(position).getIsLikeByMe()==1)
	       {
	    	   viewHolder.leftImageView_likeButton.setImageResource(R.drawable.post_like_sel_btn);
	       }
	       else
	       {
	    	   viewHolder.leftImageView_likeButton.setImageResource(R.drawable.post_like_btn);
	       }
	       
	    	
	       // Read at bind time and captured by the like handler, so a tap sends the fan id that
	       // was current when the row was bound.
	       final String fanid=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
	       
	       // The handler looks the post up by the captured position at tap time. When no user is
	       // logged in, it opens the login screen and returns before any state changes.
	       viewHolder.leftImageView_likeButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					
				if(getItem(position).getIsLikeByMe()==1)
				{
					if(UserController.getInstance(mActivity).loginMethod(mActivity)!=UserController.LoginMethod.NOT_LOGGED_IN)
					{
					// The post id is turned into a String by concatenation, and the callback
					// argument is null, so this adapter does not wait for or read the server's
					// answer.
					SocialUtils.likeUnlikeCall(mActivity, "Post", getItem(position).getId()+"", fanid, 0,null);
					}
					else
					{
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
					return;
					}
					// The flag and count change only when the server call was made. A later bind
					// of this position shows the new state.
					getItem(position).setIsLikeByMe(0);
					getItem(position).setLikeCount(getItem(position).getLikeCount()-1);
				}
				else
				{
					if(UserController.getInstance(mActivity).loginMethod(mActivity)!=UserController.LoginMethod.NOT_LOGGED_IN)
					{
					SocialUtils.likeUnlikeCall(mActivity, "Post", getItem(position).getId()+"", fanid,1,null);
					}
					else
					{
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
					return;
					}
					getItem(position).setIsLikeByMe(1);
					getItem(position).setLikeCount(getItem(position).getLikeCount()+1);
				}
				
				// The new icon is set on the tapped view directly because the adapter is not asked
				// to redraw after a like toggle.
				if(getItem(position).getIsLikeByMe()==1)
					{
						((ImageView)view).setImageResource(R.drawable.post_like_sel_btn);
					}
					else
					{
						((ImageView)view).setImageResource(R.drawable.post_like_btn);
					} 
					
			}
	    	   
	       });
	       
	       // Comment taps go through validateCommentData, which decides between opening the
	       // comment screen and showing a toast.
	       viewHolder.leftImageView_commentButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					validateCommentData(getItem(position));
					
					
				}
	    	   
	       });
	       
	       viewHolder.leftImageView_shareButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					// The title joins the tab name and the app name, for example "News shared from
					// MyApp app".
					final String title = homeTabData.getTab_custom_name() +" shared from "+ mActivity.app.getAppName() + " app";
					final String content = ""+getItem(position).getPost();
	
					// The shared link is a fixed base address followed by the post id; the other
					// arguments go to SocialUtils unchanged.
					SocialUtils.shareContent(mActivity, null, title, content, false, "https://api.fanwall.example/posts/"
							+ getItem(position).getId(),0);
					
				}
	    	   
	       });
	       
	       
	       viewHolder.leftImageView_userPhoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					getItem(position);
					
				}
	    	   
	       });
	       
	       viewHolder.leftpostLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					getItem(position);
					
				}
	    	   
	       });
	       
	       // Opens the gallery screen with a one-element list holding only this post, starting at
	       // index 0, under the current layout title.
	       viewHolder.leftImageView_postedImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					ArrayList<FanPostDataModel> list = new ArrayList<>();
		    		list.add(getItem(position));
		    		Bundle bundle = new Bundle();
		    		bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", list);
		    		bundle.putInt("POSITION", 0);
		    		bundle.putString("heading",mActivity.layoutHelper.getTitle());
		    		RootActionController.openChildScreen(mActivity, bundle,
							FanWallGalleryFragment.class);
					
				}
	    	   
	       });
	      // A count of zero hides the label; any other count is shown in parentheses, so 3 becomes
	      // "(3)".
	      if(getItem(position).getCommentCount()==0)
	        {
	        	viewHolder.numberOfCommentsLeftTV.setVisibility(View.GONE);
	        }
	        else
	        {
	        	viewHolder.numberOfCommentsLeftTV.setVisibility(View.VISIBLE);
	        	viewHolder.numberOfCommentsLeftTV.setText("("+getItem(position).getCommentCount()+")");
	        	
	        }
	    }
	    else
	    {
	    	leftView.setVisibility(View.GONE);
	    	rightView.setVisibility(View.VISIBLE);
	    	
	    	
	    	// Same binding steps as the left panel, applied to the right panel's views.
	    	viewHolder.rightTextView_userName.setText(getItem(position).getFanDataModel() != null ? getItem(position).getFanDataModel().getFirstName() : "");
	    	
	    	TimeAgo timeAgo = new TimeAgo(mActivity);
		    Long itemTime=Long.parseLong(getItem(position).getCreated());
		    String date = timeAgo.timeAgo(itemTime * 1000);
		    if (date.equals("")) {
		    	viewHolder.rightTextView_time.setVisibility(View.GONE);
		    } else {
		    	viewHolder.rightTextView_time.setVisibility(View.VISIBLE);
		    	viewHolder.rightTextView_time.setText(date);
		    }
		    
	    	viewHolder.rightTextView_content.setText(getItem(position).getPost());
	    	viewHolder.rightTextView_content.setLinksClickable(true);
	    	
	    	viewHolder.rightTextView_content.setMovementMethod(LinkMovementMethod.getInstance());
	    	if (getItem(position).getImg() != null && getItem(position).getImg().startsWith("http")) {
	    		viewHolder.rightImageView_postedImage.setVisibility(View.VISIBLE);
					String imgUrl = Utility.getSquareImageThumbPhotoURL(getItem(position).getImg(), displayIconWidth,
							displayIconWidth);
					requestOptions = new RequestOptions()
							.error(R.drawable.no_image_logo)
							.diskCacheStrategy(DiskCacheStrategy.ALL);
					Glide.with(mActivity)
							.load(imgUrl)
							.apply(requestOptions)
							.into(viewHolder.rightImageView_postedImage);

				} else {
					viewHolder.rightImageView_postedImage.setVisibility(View.GONE);
				}
	       if (getItem(position).getFanDataModel() != null && getItem(position).getFanDataModel().getUserPhoto() != null
					&& getItem(position).getFanDataModel().getUserPhoto().startsWith("http")) {

	        	  requestOptions = new RequestOptions()
							.error(R.drawable.no_image_logo)
							.diskCacheStrategy(DiskCacheStrategy.ALL);
	        	  Glide.with(mActivity)
	        	   .load(getItem(position).getFanDataModel().getUserPhoto())
	        	   .apply(requestOptions)
						.into(viewHolder.rightImageView_userPhoto);
	         } else {
	        	  Glide.with(mActivity).clear(viewHolder.rightImageView_userPhoto);
	        	  viewHolder.rightImageView_userPhoto.setImageResource(R.drawable.no_image_logo);
	         }
	       if(getItem(position).getIsLikeByMe()==1)
	       {
	    	   viewHolder.rightImageView_likeButton.setImageResource(R.drawable.post_like_sel_btn);
	       }
	       else
	       {
	    	   viewHolder.rightImageView_likeButton.setImageResource(R.drawable.post_like_btn);
	       }
	       
	    	
	       // Captured for the right panel's like handler, as on the left side.
	       final String fanid=UserController.getInstance(mActivity).getFanModel(mActivity).getFanId();
	       
	       viewHolder.rightImageView_likeButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					
				// Same click rule as the left side. The flag read here picks unlike (0) or like
				// (1), and the flag and count change only when the call was made.
				if(getItem(position).getIsLikeByMe()==1)
				{
					if(UserController.getInstance(mActivity).loginMethod(mActivity)!=UserController.LoginMethod.NOT_LOGGED_IN)
					{
					SocialUtils.likeUnlikeCall(mActivity, "Post", getItem(position).getId()+"", fanid, 0,null);
					}
					else
					{
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
					return;
					}
					getItem(position).setIsLikeByMe(0);
					getItem(position).setLikeCount(getItem(position).getLikeCount()-1);
				}
				else
				{
					if(UserController.getInstance(mActivity).loginMethod(mActivity)!=UserController.LoginMethod.NOT_LOGGED_IN)
					{
					SocialUtils.likeUnlikeCall(mActivity, "Post", getItem(position).getId()+"", fanid,1,null);
					}
					else
					{
					UserController.getInstance(mActivity).openLoginSectionAsChild(mActivity);
					return;
					}
					getItem(position).setIsLikeByMe(1);
					getItem(position).setLikeCount(getItem(position).getLikeCount()+1);
				}
				
				if(getItem(position).getIsLikeByMe()==1)
					{
						((ImageView)view).setImageResource(R.drawable.post_like_sel_btn);
					}
					else
					{
						((ImageView)view).setImageResource(R.drawable.post_like_btn);
					} 
					
			}
	    	   
	       });
	       
	       // Routes through the same comment check as the left panel.
	       viewHolder.rightImageView_commentButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					validateCommentData(getItem(position));
					
					
				}
	    	   
	       });
	       
	       // Builds the same title, text and link as the left share button.
	       viewHolder.rightImageView_shareButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					final String title = homeTabData.getTab_custom_name() +" shared from "+ mActivity.app.getAppName() + " app";
					final String content = ""+getItem(position).getPost();
	
					SocialUtils.shareContent(mActivity, null, title, content, false,  "https://api.fanwall.example/posts/"
							+ getItem(position).getId(),0);
					
				}
	    	   
	       });
	       
	       viewHolder.rightImageView_userPhoto.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					getItem(position);
					
				}
	    	   
	       });
	       
	      viewHolder.rightpostLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					getItem(position);
				}
	    	   
	       });
	      // Opens the same one-post gallery as the left image tap.
	      viewHolder.rightImageView_postedImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					
					ArrayList<FanPostDataModel> list = new ArrayList<>();
		    		list.add(getItem(position));
		    		Bundle bundle = new Bundle();
		    		bundle.putParcelableArrayList("PROPERTY_PHOTO_PHOTOLIST", list);
		    		bundle.putInt("POSITION", 0);
		    		bundle.putString("heading",mActivity.layoutHelper.getTitle());
		    		RootActionController.openChildScreen(mActivity, bundle,
							FanWallGalleryFragment.class);
				}
	    	   
	       });
	      
	    // The same zero-hides rule as the left counter.
	    if(getItem(position).getCommentCount()==0)
        {
        	viewHolder.numberOfCommentsRightTV.setVisibility(View.GONE);
        }
        else
        {
        	viewHolder.numberOfCommentsRightTV.setVisibility(View.VISIBLE);
        	viewHolder.numberOfCommentsRightTV.setText("("+getItem(position).getCommentCount()+")");
        	
        }
	    	
	    }
		// Returns the recycled or newly inflated row, with exactly one panel made visible above.
		return convertView;
	}

	/**
	 * Opens the comment screen for a post. A null or empty comment list goes straight through.
	 * Otherwise the loop stops at the first comment whose fan data is null, and that case shows a
	 * toast instead of opening the screen.
	 */
	private void validateCommentData(FanPostDataModel post) {
		boolean missingFanData =false;
		if(post.getCommentDataModel() != null && post.getCommentDataModel().size() > 0) {
			// a comment without its fan data cannot be shown
			for (CommentDataModel commentDataModel : post.getCommentDataModel()) {
				if (commentDataModel.getFanDataModel()==null) {
					missingFanData =true;
					break;
				}
			}
			if(missingFanData) {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toast_fanwall_comment_issue), Toast.LENGTH_SHORT).show();
			}else {
				Bundle bundle = new Bundle();
				// The whole post is passed as a Parcelable under the controller's key, so the
				// comment screen receives a parcelled copy rather than this adapter's object.
				bundle.putParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT, post);
				RootActionController.openChildScreen(mActivity, bundle, FanwallCommentFragment.class);
			}
		}else {
			// A post with no comments has nothing to check and opens the comment screen directly.
			Bundle bundle = new Bundle();
			bundle.putParcelable(FanwallController.BUNDLE_KEY_FANWALL_POST_CONTENT, post);
			RootActionController.openChildScreen(mActivity, bundle, FanwallCommentFragment.class);
		}
	}
	/****************REQUEST OPTION*********************/
	RequestOptions requestOptions = new RequestOptions();

	/**
	 * Caches both panels' views for one row. The fields are package-private and are filled only in
	 * getView when a row is first inflated.
	 */
	public static class ViewHolder{
		 TextView leftTextView_userName,leftTextView_time,leftTextView_content,numberOfCommentsLeftTV;
	     ImageView leftImageView_postedImage,leftImageView_likeButton,leftImageView_commentButton,leftImageView_shareButton,leftImageView_userPhoto;
	     RelativeLayout leftpostLayout;
	     
	     TextView rightTextView_userName,rightTextView_time,rightTextView_content,numberOfCommentsRightTV;
	     ImageView rightImageView_postedImage,rightImageView_likeButton,rightImageView_commentButton,rightImageView_shareButton,rightImageView_userPhoto;
	     RelativeLayout rightpostLayout;
	     
	}
	/**
	 * sets Data
	 * 
	 * @param postArrayList
	 */
	public void addAll(ArrayList<FanPostDataModel> postArrayList) {
		// Clearing first makes this a replacement rather than an append. notifyDataSetChanged then
		// makes the list rebind visible rows, and a null argument makes ArrayList.addAll throw
		// after the list has already been emptied.
		this.postArrayList.clear();
		this.postArrayList.addAll(postArrayList);
		notifyDataSetChanged();
	}

}
