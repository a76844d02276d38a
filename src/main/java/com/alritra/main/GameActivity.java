/*
 * Hosts the game view and forwards each lifecycle step, new intent, configuration change and
 * unmatched activity result to SDKAPI, while keeping FrameworkHelper's foreground flags and scheme
 * and boot data in step. The image flows share fields across calls. A gallery pick records
 * pickImagePurpose_ (and, for resaving, pickSavePath_), and its result is turned into a crop
 * request. The crop result then either sets the avatar or is resaved as a timestamped PNG and
 * reported after a 100 ms delay. The camera flow stores imgFilePath_ before capture and reads it
 * back in the result. Orientation changes asked for by the game set gameChangeViewModeFlag_, which
 * onFinishViewChanged consumes once to notify the game.
 */
package com.alritra.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.PicUriUtil;
import com.alritra.framework.util.ScreenLock;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.libs.sdk.SDKManager;
import com.alritra.libs.sdk.SDKResponseCallback;
import com.alritra.libs.sdk.SNSDelegate;
import com.alritra.survey.SdkCallback;
import com.alritra.survey.SurveyAPI;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity host activity that also relays SDK, push, camera, gallery and crop results to the game
 * through FrameworkHelper. It registers itself as the push observer on create and again on every
 * onRestart.
 */
public class GameActivity extends UnityPlayerActivity implements TYPushManager.TYPushObserver{
	private static String TAG = GameActivity.class.getSimpleName();

	private static final int IMAGE_REQUEST_CODE = 10010;	//	选择系统图片并剪切的请求代码  
    private static final int CUTIMAGE_REQUEST_CODE = 10011;// 裁剪图片的结果返回码  	
    private static final int USER_POST_LIFE_PIC = 10012; //user post life pic (news)
	/**
	 * Camera capture request code. All four request codes must differ, because onActivityResult
	 * tests them in turn and forwards any other code, or a non-OK result for the gallery, crop and
	 * post codes, to SDKAPI.
	 */
	private final int OPEN_CAMERA_CODE = 1001; // get picture from camera
	/**
	 * Acquired in onResume and released in onPause, so the lock is held only while the activity is
	 * in the foreground.
	 */
	ScreenLock screenLock_;
	/**
	 * Starts true to match viewModeID_ 0; changeViewMode updates both together so they do not
	 * drift apart.
	 */
	private boolean isLandscape_ = true;
	private int viewModeID_ = 0;
	/**
	 * Set by changeViewMode and cleared by onFinishViewChanged, so a configuration change the game
	 * did not request is not reported to it.
	 */
	boolean gameChangeViewModeFlag_ = false;

	// BI上报进入游戏登录成功事件ID
	private final String BI_EVENT_ID_ENTER_GAME = "10001";
	// save file path for camera
	private String imgFilePath_ = null;
	
	/**
	 * Like imgFilePath_, resaveBitmap treats this as a folder and places the generated PNG inside
	 * it.
	 */
	private String pickSavePath_ = null; // save file path for resave pick image
	/**
	 * Defaults to 0, which equals PICK_IMG_SDK_CUSTOM_AVATAR, so a crop result that arrives before
	 * either pick method has run is handled as an avatar.
	 */
	private int pickImagePurpose_;

	/**
	 * Set true in onPause and false in onResume.
	 */
	boolean isPause_ = false;

	/**
	 * Values for pickImagePurpose_, read in the crop branch of onActivityResult to choose between
	 * setting the avatar and resaving the image.
	 */
	private final int PICK_IMG_SDK_CUSTOM_AVATAR = 0;
	private final int PICK_IMG_RESAVE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The BI server URL and the FrameworkHelper context are set before super.onCreate, so both
		// are already in place when the base activity starts.
		LogManager.getInstance().setBiServer(getString(IR.string.bi_server_url));
		FrameworkHelper.setContext(this);
		super.onCreate(savedInstanceState);
		
		hideNavigationBar();

		screenLock_ = new ScreenLock(this);

		FrameworkHelper.init();
		TYPushManager.getInstance().setObserver(this);
		
		// An empty JSON array counts as a new user, for example "[]" has length 0 and reports "1".
		// If the data fails to parse, isNewUser stays false and "0" is reported.
		String loginData = LightModeHelper.getInstance().getLoginData();
		
		JSONArray jsonLoginData;
		boolean isNewUser = false;
		try {
			jsonLoginData = new JSONArray(loginData);
			isNewUser = jsonLoginData.length() == 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FrameworkHelper.setIsForeGround(true);
		FrameworkHelper.setIsGameForeGround(true);
		// The scheme URI and boot params of the launching intent are read here; onNewIntent reads
		// them again for later intents.
		ParseSchemeUrl(getIntent());
		ParseBootParams(getIntent());
		
		// The BI switch is applied before the enter-game event below is reported, so that report
		// follows the current setting.
		LogManager.getInstance().setEnable(SystemInfo.getInstance().isBIOpen());
		LogManager.getInstance().reportLog(BI_EVENT_ID_ENTER_GAME, String.valueOf(isNewUser ? 1 : 0));
		Log.d("BI_EVENT_ID_ENTER_GAME", isNewUser ? "true" : "false");
		
		// activity 只会创建一次，只需要获取一次application.xml
		this.getApplicationXml();
		
		//设置防沉迷监听
		SurveyAPI.getInstance().setSurveyInfoChangedListener( new SdkCallback.SurveyInfoChanged() {
			// Fetches the current survey info, tags it with the anti-addiction cmd and forwards it
			// to the game; if the info does not parse as JSON, the object stays null and nothing
			// is sent.
			@Override
			public void onSuccess(String note) {
				JSONObject antiAddictionInfoJson = null;
				try {
					String antiAddictionInfo = SurveyAPI.getInstance().getSurveyInfo();
					antiAddictionInfoJson = new JSONObject(antiAddictionInfo);
					antiAddictionInfoJson.put("cmd", SDKResponseCallback.SDKResponseType.native_antiAddiction_info);		
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (antiAddictionInfoJson != null) {
					FrameworkHelper.onSDKCallJSFunction(antiAddictionInfoJson.toString());
				}
				
			}
		});
		
		AdBox.initAdSdk(this, this.getApplicationContext());
	}
	
	/**
	 * On KitKat and later, requests sticky immersive fullscreen with a hidden navigation bar; from
	 * Ice Cream Sandwich up to KitKat, it only hides the navigation bar; older versions are left
	 * unchanged. onResume calls it again on every resume.
	 */
	@SuppressLint("NewApi")
	private void hideNavigationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			WindowManager.LayoutParams params = window.getAttributes(); 
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			WindowManager.LayoutParams params = window.getAttributes(); 
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			window.setAttributes(params);
		}
	}
	
    /**
     * Hands the intent's data URI to FrameworkHelper as is, including null when the intent carries
     * none.
     */
    private void ParseSchemeUrl(Intent intent) {
      Uri schemeData = intent.getData();
      FrameworkHelper.setSchemeData(schemeData);
    }
    
    /**
     * Reads the string extra under the key "tuyoofishcmd"; the value is null when the extra is
     * absent and is passed on unchanged.
     */
    private void ParseBootParams(Intent intent) {
        String bootParams = intent.getStringExtra("tuyoofishcmd");
        FrameworkHelper.setBootParams(bootParams);
    }
    
  	@Override
  	public void onNewIntent(Intent intent){
  		super.onNewIntent(intent);
  		
  		// setIntent runs before parsing, so getIntent below, and the scheme handling in the next
  		// onResume, see the new intent rather than the launch one.
  		setIntent(intent);
  		SDKAPI.getIns().onNewIntent(intent);
  		ParseSchemeUrl(getIntent());
  		ParseBootParams(getIntent());
  	}


	@Override
	protected void onPause() {
		com.alritra.framework.util.Log.d(TAG, ">>onPause");
		super.onPause();
		MobclickAgent.onPause(this);

		screenLock_.releaseLock();
		isPause_ = true;

		// Both foreground flags are cleared here, but onResume sets only setIsForeGround back;
		// setIsGameForeGround(true) is called only in onCreate in this class.
		FrameworkHelper.setIsForeGround(false);
		FrameworkHelper.setIsGameForeGround(false);
    	
    	SDKAPI.getIns().onActivityPause(this);	
	}

	@Override
	protected void onResume() {
		com.alritra.framework.util.Log.d(TAG, ">>>onResume");
		super.onResume();
		MobclickAgent.onResume(this);

		screenLock_.acquireLock();
		hideNavigationBar();
		isPause_ = false;

		FrameworkHelper.setIsForeGround(true);
		
    	SDKAPI.getIns().onActivityResume(this);

		Intent intentProtocol = getIntent();
    	
        Uri uriProtocol = intentProtocol.getData();
        // The scheme URI is copied once to SDKManager.schemeStr and then removed from the intent,
        // so a later resume with the same intent does not copy it again.
        if (uriProtocol != null)
        {		
        	SDKManager.schemeStr = uriProtocol.toString();
        	
        	// clear the intent data for scheme protocol. 
        	getIntent().setData(null); 		            
        }
	}
	
	@Override
	protected void onDestroy()	{
		com.alritra.framework.util.Log.d(TAG, ">>>onDestroy");
		super.onDestroy();  
		
		SDKAPI.getIns().onActivityDestroy(this);
	}
	
	@Override
    public void onStart(){
    	com.alritra.framework.util.Log.d(TAG, ">>>onStart");
		super.onStart();
	
		SDKAPI.getIns().onActivityStart(this);	
    }

    @Override
    public void onStop(){
    	com.alritra.framework.util.Log.d(TAG, ">>>onStop");
		super.onStop();
	
		SDKAPI.getIns().onActivityStop(this);	
    }
  
    @Override
    public void onRestart(){
    	com.alritra.framework.util.Log.d(TAG, ">>>onRestart");
		super.onRestart();
	
		SDKAPI.getIns().onActivityRestart(this);
		// Registers this activity as the push observer again, as onCreate did, after the activity
		// returns from being stopped.
		TYPushManager.getInstance().setObserver(this);
    }

    // 推送通知
    @Override
    public void onReceivePushMsg(String strMsg, String strKey,String jsonPayLoad, final int flag)
    {
    	// Invalid strings become "" and the key always gets "|TYPUSH" appended, for example "abc"
    	// becomes "abc|TYPUSH" and an invalid key becomes "|TYPUSH". Delivery to FrameworkHelper
    	// is posted to the UI thread.
    	final String fstrMsg = Validator.isValidString(strMsg)?strMsg:"";
    	final String fPayLoad = Validator.isValidString(jsonPayLoad)?jsonPayLoad:"";
    	String tempKey = Validator.isValidString(strKey)?strKey:"";
    	tempKey += "|TYPUSH";
    	final String fstrKey = tempKey;
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	FrameworkHelper.onHandleRemoteNotification(fstrMsg, fstrKey, fPayLoad, flag);
            }
        });
    }
	
	/**
	 * Get ViewModeID, 0 is LandScape, 1 is Portrait
	 * @return
	 */
	public int getViewModeID() {
		return viewModeID_;
	}
	
	/**
	 * Stores the value without a range check; changeViewMode is the only caller shown and passes
	 * only 0 or 1.
	 */
	public void setViewModeID(int viewModeID) {
		viewModeID_ = viewModeID;
	}
	
	/**
	 * Change view mode 
	 * @param mode, 0 is LandScape, 1 is Portrait, 2 toggles the current viewmode
	 */
	public void changeViewMode(int mode){
		// The flag is set before any branch runs, so it is set even when nothing changes, such as
		// mode 0 while already landscape or a mode outside 0 to 2. Mode 2 flips whichever
		// orientation isLandscape_ records.
		gameChangeViewModeFlag_ = true;
		if (mode == 2) {
			if (isLandscape_ == false){	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isLandscape_ = true;
				setViewModeID(0);
				
			} else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isLandscape_ = false;
				setViewModeID(1);
			}
		} else {
			if ((mode == 0) && (isLandscape_ == false)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				isLandscape_ = true;
				setViewModeID(0);
			}
			if ((mode == 1) && (isLandscape_ == true)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isLandscape_ = false;
				setViewModeID(1);
			}
		}
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKAPI.getIns().onConfigurationChanged(newConfig);
		com.alritra.framework.util.Log.d(TAG, "onConfigurationChanged====================");
		// Waits 100 ms on the calling thread's looper before notifying the game about the new
		// view.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	onFinishViewChanged();
            }
        }, 100);
	}
	
	public void onFinishViewChanged() {
		com.alritra.framework.util.Log.d(TAG, "onFinishViewChanged====================");
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The mode sent to the game comes from isLandscape_, and it is sent only when the
            	// change began in changeViewMode; the flag is cleared either way.
            	int mode = isLandscape_ ? 1 : 0;
            	if(gameChangeViewModeFlag_) {
            		FrameworkHelper.onChangeViewMode(mode);
            	}
            	gameChangeViewModeFlag_ = false;
            }
        });
		
	}
	/**
     * Pick then resave.
     */
    public void pickAndResavePhoto(String savepath) {    	
    	// Stored for the crop step, which resaves the crop there instead of setting the avatar.
    	pickSavePath_ = savepath;
    	// The gallery is opened only if some activity can handle the intent; otherwise nothing
    	// starts and no result or callback follows.
    	pickImagePurpose_ = PICK_IMG_RESAVE;
    	Intent intentFromGallery = new Intent();  
    	intentFromGallery.setType("image/*"); // 设置文件类型
    	intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
    	if( intentFromGallery.resolveActivity(GameActivity.this.getPackageManager()) != null )
        	startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }
    
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below run in order: camera, then life picture, gallery pick, crop, and
        // finally the SDKAPI fallback.
        super.onActivityResult(requestCode, resultCode, data);
        com.alritra.framework.util.Log.d(TAG, "onActivityResult requestCode = " + requestCode +", resultCode is "+ resultCode);
        
        if (requestCode == OPEN_CAMERA_CODE) {
    		if (resultCode != RESULT_OK)
    		{
    			FrameworkHelper.onFinishOpenCamera(false, imgFilePath_);
    		}
    		else
    		{
    			 // Without EXTRA_OUTPUT, a capture intent returns a small bitmap in the "data"
    			 // extra. It is saved as a PNG in imgFilePath_, and an empty returned path is
    			 // reported as failure.
    			 Bundle extras = data.getExtras();  
    	         Bitmap bitmap = (Bitmap) extras.get("data");
    	         String savePath = resaveBitmap(imgFilePath_, bitmap); 
    	         finishOpenCamera(savePath.length() > 0, savePath);
    		}
        } else if (USER_POST_LIFE_PIC == requestCode && resultCode == RESULT_OK) {
    			if( null != data ){
    				Uri picUri = data.getData();
    				// Asks the content resolver for the file path column of the picked image; only
    				// that path is passed on to the post call.
    				String[] projection = { MediaStore.Images.Media.DATA };
    				Cursor cursor = getContentResolver().query( picUri, projection, null, null, null);
    				// Content with no row or no file path is not posted.
    				if (cursor != null) {
    					try {
    						int pathColumn = cursor.getColumnIndex( projection[0] );
    						if (cursor.moveToFirst() && pathColumn >= 0) {
    							final String picPath = cursor.getString(pathColumn);
    							SNSDelegate.getInstance().postLifePicByPath( picPath );
    						}
    					} finally {
    						cursor.close();
    					}
    				}
    			}	
    	}else if (IMAGE_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
				// The picked URI is resolved to a file URI where possible and then sent on to the
				// crop screen.
				Uri uri = getSelectedPicUri(data);
			
				if (uri != null){
					// 开启剪切
					startPhotoZoom(uri);
				} else {
					com.alritra.framework.util.Log.e(TAG, "the uri is null!!!");
				}
			
		} else if (CUTIMAGE_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
		    	
		    	if (data != null) {
		    	    // Android 6.0 及以上，头像的裁剪结果写入临时文件
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) {
		    			String path = getTempDir() + "user_new_head.jpg";
		    			File file = new File( path );
		    			if (file.exists()) {
		    				SNSDelegate.getInstance().setUserAvatarByDir(path);
		    			}
		    			return;
		    		}
		    		
		            // Otherwise the cropped bitmap comes from the "data" extra, because
		            // startPhotoZoom requested return-data.
		            Bundle extras = data.getExtras();   
		            if (extras != null) {
		                Bitmap photo = extras.getParcelable("data");
		                if (photo == null) {
		                	com.alritra.framework.util.Log.e(TAG, "\u83b7\u53d6\u81ea\u5b9a\u4e49\u56fe\u7247\u6570\u636e\u6709\u8bef");
		                	Toast.makeText(this, IR.string.cut_image_error, Toast.LENGTH_SHORT).show();
		                }else {
		                	// setUserCustomAvatar and pickAndResavePhoto each set the purpose.
		                	if (pickImagePurpose_ == PICK_IMG_SDK_CUSTOM_AVATAR) { // 设置自定义头像
			                	SNSDelegate.getInstance().setUserAvatarByFile(photo);
			                } else {
			                	// resaveBitmap returns an empty string on failure, which is
			                	// reported to the game as success false.
			                	String savePath = resaveBitmap(pickSavePath_, photo);
			                	finishPickSave(savePath.length() > 0, savePath);
			                }
		                }            
		            }
		    	}else {
		    		com.alritra.framework.util.Log.e(TAG, "\u526a\u88c1\u56fe\u7247\u6709\u8bef");
		    		Toast.makeText(this, IR.string.cut_image_cancel, Toast.LENGTH_SHORT).show();
		    	}
		        
	    } else {
			// Any other code, or a non-OK result for the pick, crop and post codes, is passed to
			// SDKAPI unchanged.
			SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    /**
     * Open camera.
     */
    public void openCamera(String saveFilePath) {
		com.alritra.framework.util.Log.d(TAG, "open camera in game activity");
		// Stored before the capture starts, because onActivityResult reads it back to choose the
		// save folder.
		imgFilePath_ = saveFilePath;
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		 // If no camera app resolves the intent, nothing starts and the game receives no callback.
		 if (intent.resolveActivity(GameActivity.this.getPackageManager()) != null)
		      startActivityForResult(intent, OPEN_CAMERA_CODE); 
    }
    
    private void finishPickSaveInternal(final boolean success, final String path) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.onFinishPickResave(success, path);
			}
		});
    }
    
    /**
     * Waits 100 ms, then posts the result to the UI thread through finishPickSaveInternal;
     * finishOpenCamera does the same for camera results.
     */
    private void finishPickSave(final boolean success, final String path) {
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	finishPickSaveInternal(success, path);
            }
        }, 100);
    }
    
    private void finishOpenCameraInternal(final boolean success, final String path) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameworkHelper.onFinishOpenCamera(success, path);
			}
		});
    }
    
    private void finishOpenCamera(final boolean success, final String path) {
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	finishOpenCameraInternal(success, path);
            }
        }, 100);
    }
    
    /**
     * resave image
     */
	private String resaveBitmap(String savePath, Bitmap bitmap){
		// The name has the form savePath/IMG_yyyyMMdd_HHmmss.png, in US locale digits. Two saves
		// within the same second produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
		String timeStamp = dateFormat.format(new Date());
		String imgName = savePath + File.separator + "IMG_" + timeStamp +  ".png";
		FileManager.getInstance().setContext(this);
		boolean retFile = FileManager.getInstance().createFile(imgName);
		// If FileManager cannot create the file, the method returns "" before any bitmap data is
		// written.
		if (retFile == false) {
			return "";
		}
		
		FileOutputStream fos = null;
    	try {
			fos = new FileOutputStream(imgName);
			// PNG is lossless, so the quality value 90 is ignored by compress.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e){
			// Any failure while opening or writing the file returns "". A failed flush is only
			// logged, and the path is still returned.
			imgName = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imgName;
	}
    
	public void postLifePic(){
		Intent innerIntent = new Intent(); 

		innerIntent.setType("image/*");
    	innerIntent.setAction(Intent.ACTION_GET_CONTENT);
    	// The result is handled in the USER_POST_LIFE_PIC branch of onActivityResult, which posts
    	// the picture by its file path.
    	startActivityForResult( innerIntent , USER_POST_LIFE_PIC );
	}
    
    // 提供自定义头像
  	public void setUserCustomAvatar() {
  		// Only the purpose is set here; pickSavePath_ keeps whatever value it had before.
  		pickImagePurpose_ = PICK_IMG_SDK_CUSTOM_AVATAR;
  		
  		Intent intentFromGallery = new Intent();  
      	intentFromGallery.setType("image/*"); // 设置文件类型
      	intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);       	
      	startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
      	
	}


    private Uri getSelectedPicUri(Intent data) {
    	Uri uri = data.getData();    	
		// On KitKat and later, a content URI is turned into a file URI via its real path. The
		// method returns null when no path is found and keeps the original URI when the path does
		// not exist. Earlier versions return the data URI unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String path = PicUriUtil.getPath(this, uri);
			if (Validator.isValidString(path) == false) {
				com.alritra.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is null");
				return null;
			}
			
    	    com.alritra.framework.util.Log.d(TAG, "In Android 4.4, photo(upload) real path is " + path);
    	    
    	    File realFile = new File(path);
    	    if (realFile.exists() == false) {
    	    	com.alritra.framework.util.Log.e(TAG, "In Android 4.4, photo(upload)'s real path is not right!!!!!");
    	    } else{
    	    	uri = Uri.fromFile(realFile);
    	    }
        } 		 
		
		return uri;
    }
    
    /**  
     * 打开截图界面  
     *   
     * @param uri  
     */  
    public void startPhotoZoom(Uri uri) {  
        com.alritra.framework.util.Log.d(TAG, "startPhotoZoom: pic uri is "+ uri.toString());
        // Requests a square 1:1 crop scaled to 128 by 128 pixels and returned as a bitmap. On 6.0
        // and later, the crop is also written to the temp file that the avatar branch of
        // onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");  
  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
  
        // outputX, outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 128); 
        intent.putExtra("outputY", 128);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        }
        startActivityForResult(intent, CUTIMAGE_REQUEST_CODE);  
    }
    
    /**
     * The folder of the crop's temp file, made when missing; callers append the file name, so the
     * crop writes and the result reads the same path.
     */
    private String getTempDir() {
    	SystemInfo.getInstance().getGameConfigJson();
		String sdCardPath = FileManager.getInstance().getWritablePath(true);
	    // The folder is the writable path from FileManager plus "/fish/", and it is created if
	    // missing.
	    String tmpDirPath =  sdCardPath + "/" + "fish" + "/";
	    
	    FileManager.getInstance().createDir(tmpDirPath);
		return tmpDirPath;
    }
    
    private Uri getTempUri() {
    	// Builds the same file path that the crop branch of onActivityResult checks, so the crop
    	// writes and the result reads one file.
    	String path = getTempDir() + "user_new_head.jpg";  		
		File file = new File( path );
		Uri uri = Uri.fromFile(file); //ANDROID 6.0版本专用URI/
    		
		return uri;
    }
    
    /**
     * Holds the application info with its meta-data bundle; null when the lookup in
     * getApplicationXml fails.
     */
    private ApplicationInfo info_ = null;
    
    private void getApplicationXml(){
    	
    	try {
    		info_ = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    	} catch (Exception e){
    		info_ = null;
    		e.printStackTrace();
    	}
    	
    }
    
    public String getMetaData(String key){
    	
    	if(info_!=null){
    		
    		// Returns "" when the info, the meta-data bundle or the key is missing. Any other
    		// value is converted with toString, so a boolean true becomes "true".
    		if (info_.metaData == null || info_.metaData.get(key) == null) {
    			return "";
    		}
    		return info_.metaData.get(key).toString();
    		
    	}
    	
    	return "";
    }

	public void hideSplashView() {

	}
	

	
}
