/*
 * Runs the right slide menu: it shows the user's name and avatar when logged in, links to
 * comments, orders and settings, and logs out by clearing cached login values. Login state lives
 * in CacheUtils under keys such as IS_LOGIN, USER_NAME and USER_IMGURL, and setInitView rereads it
 * on creation and on every resume. Tapping the avatar while logged in opens a dialog for the
 * camera or the album; either result is sent to a square crop, and the cropped bitmap is scaled to
 * 240 and 40 pixels, encoded, and posted. The avatar is drawn both here and in the static
 * BasePager.imgbtn_right_photo, so every update sets both.
 */
package com.ralmefen.newsapp.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralmefen.newsapp.FilledActivity;
import com.ralmefen.newsapp.LoginActivity;
import com.ralmefen.newsapp.MainActivity;
import com.ralmefen.newsapp.MyCommentActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.SettingActivity;
import com.ralmefen.newsapp.base.BaseFragment;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.Bitmap2Base64;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.UserPhoto;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.CompressedBitmap;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.Util;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MenuRightFragment extends BaseFragment {
	private BitmapUtils bitmapUtils;
	private ImageButton setting_btn;
	private TextView user_comment;
	private TextView order_textView;
	private CircleImageView userPhoto;
	private TextView usernametextView;
	private Button back_loginbtn;
	/**
	 * These codes tie each startActivityForResult call to its branch in onActivityResult; NONE
	 * equals the platform's cancelled result code, 0.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;//拍照调用相机
	public static final int PHOTOZOOM = 2;//缩放
	public static final int PHOTORESOULT = 3;//结果
	public static final String IMAGE_UNSPECIFIED = "image/*";//显示类型
	public AlertDialog dialog;
	@Override
	public View initView() {
		slidingMenu = ((MainActivity) context).getSlidingMenu();
		// Loaded avatars are cached on disk under this path, and the user_ios drawable is shown
		// while loading or after a failure.
		bitmapUtils=new BitmapUtils(context, "/sdcard/forward/diskCachePath");
		bitmapUtils.configDefaultLoadingImage(R.drawable.user_ios);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_ios);
		view = View.inflate(context, R.layout.profile_drawer_right, null);
		view.setBackgroundColor(ThemeUtil.Tdefault());
		ViewUtils.inject(this, view);
		user_comment=(TextView) view.findViewById(R.id.user_comment);
		user_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent()
				.setClass(context, MyCommentActivity.class));
			}
		});
		order_textView=(TextView) view.findViewById(R.id.order_textView);
		order_textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent().
						setClass(context, FilledActivity.class));
			}
		});
		setting_btn=(ImageButton)view.findViewById(R.id.setting_btn);
		setting_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent().
				setClass(context, SettingActivity.class));
				slidingMenu.toggle();
			}
		});
		back_loginbtn=(Button)view.findViewById(R.id.back_loginbtn);
		back_loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logging out blanks every cached login value, then redraws the logged-out layout
				// at once without waiting for a resume.
				CacheUtils.putBoolean(context, "IS_LOGIN",false);
				CacheUtils.putString(context, "USER_IMGURL", "");
				CacheUtils.putString(context, "USER_NAME", "");
				CacheUtils.putString(context, "USER_USID","");
				CacheUtils.putString(context, "QZToken","");
				setInitView();
				ToastUtil.showToast("用户已经退出，请重新登录", context);
			}
		});
		usernametextView=(TextView) view.findViewById(R.id.no_login_hint);
		userPhoto=(CircleImageView) view.findViewById(R.id.image_photo);
		userPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a logged-in user can change the avatar; otherwise the menu closes and the
				// login screen opens.
				if(CacheUtils.getBoolean(context, "IS_LOGIN", false)){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					View dialog_view = View.inflate(getActivity(), R.layout.dialog_photo, null);
					Button bt_camera = (Button) dialog_view.findViewById(R.id.bt_pic);
					Button bt_album = (Button) dialog_view.findViewById(R.id.bt_photo);
					bt_camera.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
							// The camera writes its picture to temp.jpg at the root of external
							// storage, and the PHOTOHRAPH branch of onActivityResult reads the
							// same path.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(), "temp.jpg")));  
							startActivityForResult(intent,PHOTOHRAPH);
						}
					});
					bt_album.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(Intent.ACTION_GET_CONTENT,null);  
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);  
							startActivityForResult(intent, PHOTOZOOM);
						}
					});
					builder.setView(dialog_view);
					// The dialog is kept in a field so onActivityResult can dismiss it once a
					// cropped image arrives.
					dialog = builder.show();
				}else{
					slidingMenu.toggle();
					Intent intent=new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		setInitView();
		return view;
	}

	@Override
	public void initData() {
	}
	public void setInitView(){
		if(CacheUtils.getBoolean(context, "IS_LOGIN", false)){
			user_comment.setVisibility(View.VISIBLE);
			order_textView.setVisibility(View.VISIBLE);
			back_loginbtn.setVisibility(View.VISIBLE);
			// Shows "空" when no user name has been cached.
			usernametextView.setText(CacheUtils.getString(context, "USER_NAME","空"));
			userPhoto();
			}else{
				user_comment.setVisibility(View.GONE);
				order_textView.setVisibility(View.GONE);
				back_loginbtn.setVisibility(View.GONE);
				usernametextView.setText("点击头像登录");
				// Both avatar views are given an empty URL, which keeps the drawer image and the
				// pager button in step.
				bitmapUtils.display(userPhoto, "");
				bitmapUtils.display(BasePager.imgbtn_right_photo, "");
			}
	}
	public void userPhoto(){
		// With no cached image URL, both views get a round bitmap built from bg_photo.png;
		// otherwise both load the cached URL.
		if(TextUtils.isEmpty(CacheUtils.getString(context, "USER_IMGURL",""))){
			userPhoto.setImageBitmap(Util.toRoundBitmap(getActivity(),"bg_photo.png"));
			BasePager.imgbtn_right_photo.setImageBitmap(Util.toRoundBitmap(getActivity(),"bg_photo.png"));
		}else{
			bitmapUtils.configDefaultLoadingImage(R.drawable.user_ios);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_ios);
			bitmapUtils.display(userPhoto, CacheUtils.getString(context, "USER_IMGURL", ""));
			bitmapUtils.display(BasePager.imgbtn_right_photo, CacheUtils.getString(context, "USER_IMGURL", ""));
		}
	}
	@Override
	public void onResume() {
		// The theme colour and login state are reapplied on every resume.
		view.setBackgroundColor(ThemeUtil.Tdefault());
		setInitView();
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, album or crop returns at once, before any request code is checked.
		if(resultCode==NONE)
			return;
		//拍照
		if(requestCode==PHOTOHRAPH){
			//设置文件保存路径这里放在跟目录下  
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");  
			// The camera branch comes before the null check on data because it reads the saved
			// file, not the returned intent.
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data==null)
			return; 
		//读取相册缩放图片  
		if(requestCode==PHOTOZOOM){ 
			// The album returns the chosen image's URI in data, which is passed on to the crop
			// step.
			startPhotoZoom(data.getData()); 
		}
		//处理结果  
		if(requestCode==PHOTORESOULT){ 
			// startPhotoZoom asks for return-data, so the cropped bitmap comes back in the extras
			// under "data".
			Bundle extras = data.getExtras(); 
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// One crop yields two sizes: 240 by 240 for the large header and 40 by 40 for the
				// small one, each encoded to Base64 with a second argument of 100.
				Bitmap Big=CompressedBitmap.bitmapcompressed(photo, 240, 240);
				Bitmap Small=CompressedBitmap.bitmapcompressed(photo, 40, 40);
				UserPhoto userPhotob=new UserPhoto();
				// The upload is keyed by the cached USER_USID.
				userPhotob.setUid(CacheUtils.getString(context, "USER_USID", ""));
				userPhotob.setUserHeader_Big(Bitmap2Base64.bitmaptoString(Big, 100));
				userPhotob.setUserHeader_Small(Bitmap2Base64.bitmaptoString(Small, 100));
				ToastUtil.showToast("后台正在上传新头像", context);
				// Closes the photo dialog, if this instance opened it, once a crop arrives. The
				// upload continues in the background.
				if (dialog != null) {
					dialog.dismiss();
				}
				// Posts the photo bean to HMApi.PHOTO_POST; the callback runs later, after this
				// method has returned.
				xUtilHttpHelp.registerHttp(context,userPhotob,HMApi.PHOTO_POST,HttpRequest.HttpMethod.POST,new RequestCallBack<String>() {
					private LoginSuccess loginSuccess;
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							loginSuccess=GsonUtils.json2Bean(arg0.result, LoginSuccess.class);
							if(loginSuccess.success){
								// On success the new large-image URL from the response is cached,
								// and both views show the local 240 pixel bitmap without
								// downloading it again.
								CacheUtils.putString(context, "USER_IMGURL",loginSuccess.errors.urls_large);
								userPhoto.setImageBitmap(Big);
								BasePager.imgbtn_right_photo.setImageBitmap(Big);
								// Clearing bitmapUtils' cache stops later display calls from
								// reusing an image loaded earlier.
								bitmapUtils.clearCache();
								ToastUtil.showToast(loginSuccess.errors.text, context);
							}else{
								ToastUtil.showToast(loginSuccess.errors.text, context);
							}
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtil.showToast("网络状况不佳，上传失败！", context);
						}
					});
			}
		} 
		// The base class is called for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);

	}
	/*裁剪*/
	public void startPhotoZoom(Uri uri) {  
		// Crops to a 1:1 aspect at 240 by 240 pixels and returns the bitmap in the result intent,
		// whose result arrives under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);   
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 240);      
		intent.putExtra("outputY", 240);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, PHOTORESOULT);  
	}
}
