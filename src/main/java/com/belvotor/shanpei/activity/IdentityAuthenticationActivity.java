/*
 * Drives an identity-verification form: on start it requests location updates, fetches an upload
 * token, loads any saved verification data from the server, and fills the form with it. A photo
 * picked through the popup is shown, then a worker thread uploads it with storage credentials
 * fetched from the server, and the returned URL is kept in uploadUrl. The submit button validates
 * the fields and posts a signed form body. All requests share the hcb callback, which uses the
 * request tag to choose the handler. The pickers return through onActivityResult by request code.
 */
package com.belvotor.shanpei.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.belvotor.shanpei.Constants;
import com.belvotor.shanpei.R;
import com.belvotor.shanpei.bean.AliYunBean;
import com.belvotor.shanpei.bean.AuthInfoResponse;
import com.belvotor.shanpei.ui.LoadDialog;
import com.belvotor.shanpei.ui.MyPicker.TimePickerDialog;
import com.belvotor.shanpei.ui.MyProgrssDialog;
import com.belvotor.shanpei.util.BitmapUtils;
import com.belvotor.shanpei.util.HttpUtil;
import com.belvotor.shanpei.util.MD5Util;
import com.belvotor.shanpei.util.SPUtil;
import com.belvotor.shanpei.util.ToastUtil;
import com.belvotor.shanpei.util.UploadHelper;
import com.belvotor.shanpei.util.UploadUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener for every form control and the AMap location listener. The
 * location callback is empty, so location updates are requested but their results are never used.
 */
public class IdentityAuthenticationActivity extends Activity implements View.OnClickListener
       , AMapLocationListener {

    /**
     * Name and id of the chosen site, filled from the saved data or the site picker; a non-empty
     * id is required before submit.
     */
    private String name;
    private String id;
    /**
     * company_id is sent to the site picker and company_name gates both site selection and submit;
     * opening the company picker clears company_name until a result arrives.
     */
    private String company_name;
    private String company_id;


		private Button bt_auth;
		private LinearLayout ll_site;
		private TextView tv_site;
		private ImageView iv_photo;
		private LinearLayout ll_start_time;
		private LinearLayout ll_end_time;
		private TextView tv_start_time;
		private TextView tv_end_time;
		private TextView tv_start_time1;
		private TextView tv_end_time1;
		private ImageView iv_delete;
		private EditText card_name;
		private EditText editText_number;
		private TextView tv_company;
		private LinearLayout ll_company;
		private LoadDialog loading;

        /**
         * Request codes for startActivityForResult; the PictureSelector chooser uses the literal
         * 188 instead, which onActivityResult matches.
         */
        private static final int REQUEST_CODE_PICK_IMAGE = 1;
		private static final int REQUEST_CODE_CAPTURE_CAMERA = 2;
		private static final int REQUEST_CODE_PICK_COMPANY = 3;
        private static final int REQUEST_CODE_PICK_SITE = 4;
		/**
		 * Header map holding Sign and Authorization; each request method replaces it with a new
		 * map just before sending.
		 */
		private HashMap<String, String> map;

	private Bitmap bitmap;// 拿到的图片

	/**
	 * Tags passed to HttpUtil and echoed back to hcb, which uses them to choose the response
	 * handler. CAMERA_TAG also serves as a permission request code.
	 */
	private static final int QI_LIU_TOKEN_TAG =4;
	private static final int AUTH_TAG =3;
	private static final int AUTH_INFO_TAG =5;
	private static final int CAMERA_TAG =5;
	private static final int LOCATION_TAG =6;
	/**
	 * Upload token read from the response to the token request sent in init; upLoadPhoto passes it
	 * to UploadManager.
	 */
	private String token;
	// 0开头 1结尾
	private int timeType = -1;

	private String sendStartTime;
	private String sendEndTime;
	private String realName;
	private String idCardNumber;
	private String content;
	private Dialog timeDialog;
	private PopupWindow pop;
	private MyProgrssDialog myProgrssDialog;
	/**
	 * Taken from the launching intent's "status" extra, default -1; the value 3 gives the submit
	 * button its highlighted look and the confirm-submit label at start.
	 */
	private int status;
	// popupwindow显示的位置，默认底部
	private enum Location {
		BOTTOM
	}

	/**
	 * Stays 0, which equals Location.BOTTOM.ordinal(), so initPopupWindow always builds and shows
	 * the full-width bottom variant.
	 */
	private int from = 0;
	// PopupWindow对象
	private PopupWindow popupWindow;
	private File file = null;
	/**
	 * Storage key of the photo: the server URL with the fixed host prefix removed, or the key
	 * returned by upLoadPhoto. The delete and photo clicks reset it to null.
	 */
	private String icon_id;
	/**
	 * Shared response callback for every request in this activity, dispatched on the request tag.
	 * Only ALI_PIC is handled on failure, and onWrong does nothing.
	 */
	private HttpUtil.HttpCallback hcb = new HttpUtil.HttpCallback() {
		@Override
		public void onSuccess(String contentJson,int requestTag) {
			// Credentials response: the security token and access key pair are stored through
			// SPUtil, and the upload starts on a new thread because doSendMsg uploads
			// synchronously.
			if(requestTag==ALI_PIC){
				AliYunBean aliBean = new Gson().fromJson(contentJson, AliYunBean.class);
				SPUtil.put(IdentityAuthenticationActivity.this,"SecurityToken",aliBean.getSecurityToken());
				SPUtil.put(IdentityAuthenticationActivity.this,"AccessKeyId",aliBean.getAccessKeyId());
				SPUtil.put(IdentityAuthenticationActivity.this,"AccessKeySecret",aliBean.getAccessKeySecret());
// The worker reads list, filled by onActivityResult before getAliyunId sent this request.
new Thread(){
	
	@Override
	public void run() {
		super.run();
		doSendMsg();
		}
	}.start();

			}
			if (requestTag==QI_LIU_TOKEN_TAG) {
				try {
					JSONObject jsonObject=new JSONObject(contentJson);
					token=jsonObject.optString("token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (requestTag==AUTH_TAG) {
				// Submit response: the string "true" in result opens SubmitActivity and closes
				// this screen; anything else shows the server's reason text.
				try {
					JSONObject jsonObject=new JSONObject(contentJson);
					String result=jsonObject.optString("result");
					if("true".equals(result)) {
						Intent intent = new Intent(IdentityAuthenticationActivity.this,SubmitActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtil.toast(IdentityAuthenticationActivity.this, jsonObject.optString("reason"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (requestTag==AUTH_INFO_TAG) {

				// Saved-data response. A non-empty message sends the user to LoginActivity with
				// "login" stored as true and the stored password blanked, and nothing else is
				// filled in.
				AuthInfoResponse authInfoResponse = new Gson().fromJson(contentJson,AuthInfoResponse.class);
				if (!TextUtils.isEmpty(authInfoResponse.getMessage())){
					ToastUtil.toast(getApplicationContext(),authInfoResponse.getMessage());
					Intent intent = new Intent(IdentityAuthenticationActivity.this,LoginActivity.class);
					SPUtil.put(IdentityAuthenticationActivity.this,"login",true);
					SPUtil.put(IdentityAuthenticationActivity.this,"password","");
					startActivity(intent);
					finish();
					return;
					}

				AuthInfoResponse.CompanyBean companyBean = authInfoResponse.getCompany();
					// A company with a non-empty name fills the company field and both company
					// fields; otherwise the label is blanked and company_name set to null, which
					// blocks site selection.
					if(companyBean != null && !TextUtils.isEmpty(companyBean.getName())) {
				String company = companyBean.getName();
				tv_company.setText(company);
				company_name = company;
				company_id=companyBean.getId();
				tv_company.setTextColor(Color.BLACK);

			}else{
				tv_company.setText("");
				 company_name = null;
						tv_company.setHint("选择所属的快递公司");
			}
					AuthInfoResponse.DataBean dataBean = authInfoResponse.getData();
				     // Only a result of "true" copies the saved name, ID number, times and site
				     // into the form; the site id and name are taken whenever an agency is
				     // present, even with an empty name.
				     if (authInfoResponse.getResult().equals("true")) {
					card_name.setText(dataBean.getRealName());
					editText_number.setText(dataBean.getIdCardNumber());
					tv_start_time.setText(dataBean.getSendStartTime());
					tv_end_time.setText(dataBean.getSendEndTime());

					AuthInfoResponse.DataBean.AgencyBean agency = dataBean.getAgency();

					if (agency != null) {
						String agencyName = agency.getName();

						if (!TextUtils.isEmpty(agencyName)) {
							tv_site.setTextColor(Color.BLACK);
							tv_site.setText(agencyName);
						}
						id = dataBean.getAgency().getId();
						name = dataBean.getAgency().getName();
					}

					// A non-empty saved photo URL becomes firstPath, which lets submit pass
					// without a new upload; postToAuth then sends it as imgPros.
					String url = dataBean.getIdCardPhotoPros();
					if (!TextUtils.isEmpty(url)) {
						firstPath = url;
					}
					// With no saved URL and no key, the delete icon is hidden and the method stops
					// before Glide is called.
					if (TextUtils.isEmpty(url)) {
						if (icon_id == null) {
							iv_delete.setVisibility(View.GONE);
							return;
						}
						// With no saved URL but a known key, the full image URL is rebuilt by
						// prefixing the key with the fixed image host; the else branch strips the
						// same prefix to recover the key.
						url = "http://images.example/" + icon_id;
					}else {
						icon_id = url.replaceFirst("http://images.example/", "");
					}
					iv_delete.setVisibility(View.VISIBLE);
					Glide.with(IdentityAuthenticationActivity.this).load(url).into(iv_photo);

				} else{
					ToastUtil.toast(IdentityAuthenticationActivity.this, authInfoResponse.getReason());
				}
			}
		}
		@Override
		public void onFailed(String contentJson,int requestTag) {
			if (requestTag==ALI_PIC) {
				dismissDialog();
				ToastUtil.toast(IdentityAuthenticationActivity.this, "上传失败");
			}
		}
		@Override
		public void onWrong(String contentJson, int requestTag) {
			
		}

	};
	/**
	 * URL returned by the worker-thread upload; empty after delete, and postToAuth replaces an
	 * empty value with firstPath before building the body.
	 */
	private String uploadUrl;
	private static final int ALI_PIC = 11;

	/**
	 * Order matters: status must be read before init styles the button, and init must bind the
	 * views before the saved-data response fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_authentication);
		status = getIntent().getIntExtra("status", -1);
		checkAMapPermission();
		init();// 初始化布局
		getAuthInfo();//获取个人信息页面
		verifyStoragePermissions(this);
	}

    /**
     *相机权限
     */
    private void cameraPermission() {
	    // Asks for the camera permission only when it is not already granted; the result comes
	    // back in onRequestPermissionsResult under CAMERA_TAG.
	    if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
			    !=PackageManager.PERMISSION_GRANTED){
				   ActivityCompat.requestPermissions(this,new String[]{
						   Manifest.permission.CAMERA,

				   },CAMERA_TAG);
	    }
    }
	/**
	 * Builds a high-accuracy client that repeats every 5*60*1000 = 300000 ms (five minutes),
	 * accepts mock locations and waits at most 30000 ms per network request, then starts it.
	 * onStop stops the client and onDestroy releases it.
	 */
	private void configAMapGetLocation() {
			AMapLocationClientOption option = null;
			mLocationClient = new AMapLocationClient(getApplicationContext());
			option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setInterval(5*60*1000);
			option.setMockEnable(true);
			option.setHttpTimeOut(30000);
			mLocationClient.setLocationOption(option);

			mLocationClient.setLocationListener(this);
			mLocationClient.startLocation();
	}

    /**
     * 检查高德地图的权限
     */
    private void checkAMapPermission() {
	    // From Android 6.0 on, location starts only if all five permissions are already granted;
	    // otherwise they are requested under LOCATION_TAG. That result is not handled, so location
	    // waits for the next launch.
	    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
	    	if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED                 && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
				    && ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				    && ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				    && ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			   configAMapGetLocation();
		    } else {
			    ActivityCompat.requestPermissions(this, new String[]{
					    Manifest.permission.ACCESS_COARSE_LOCATION,
					    Manifest.permission.ACCESS_FINE_LOCATION,
					    Manifest.permission.WRITE_EXTERNAL_STORAGE,
					    Manifest.permission.READ_EXTERNAL_STORAGE,
					    Manifest.permission.READ_PHONE_STATE
			    }, LOCATION_TAG);
		    }
	    }else{
		    configAMapGetLocation();
	    }
    }

    /**
     * Only the camera request code is handled: a denied first permission shows a no-permission
     * toast; location and storage results get no reaction.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	   if(requestCode==CAMERA_TAG){
		   if(grantResults.length>0&&grantResults[0]!=PackageManager.PERMISSION_GRANTED){
			       ToastUtil.toast(IdentityAuthenticationActivity.this,"无权限");
		   }
	   }

    }

	/**
	 * Storage permissions requested by verifyStoragePermissions under code 333.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
        private static final int REQUEST_EXTERNAL_STORAGE = 333;
	/**
	 * Binds the views and sets click listeners, then requests the upload token. tv_start_time1 and
	 * tv_end_time1 are bound to the same ids as tv_start_time and tv_end_time, so each pair refers
	 * to one view.
	 */
	private void init() {
		//从服务器获取的照片地址
		firstPath = "";
		findViewById(R.id.toDraw_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_auth = findViewById(R.id.bt_Authentication);
		if(status == 3) {
		bt_auth.setBackground(getResources().getDrawable(R.drawable.btn));
		bt_auth.setText("确认提交");
	}
		tv_company = findViewById(R.id.tv_company); // 公司名字
		ll_company = findViewById(R.id.ll_company);//所属公司
		tv_site = findViewById(R.id.tv_site);// 所选站点
		ll_site = findViewById(R.id.ll_site);// 所选站点
		ll_start_time = findViewById(R.id.ll_start_time);
		ll_end_time = findViewById(R.id.ll_end_time);
		tv_start_time = findViewById(R.id.tv_start_time);// 开放服务开始时间
		tv_end_time = findViewById(R.id.tv_end_time);// 开放服务结束时间
		iv_photo = findViewById(R.id.iv_photo);// 手持身份证照
		iv_delete = findViewById(R.id.iv_delete);//删除按钮
		card_name = findViewById(R.id.card_name);
		editText_number = findViewById(R.id.card_number);
		tv_start_time1 = findViewById(R.id.tv_start_time);
		tv_end_time1 = findViewById(R.id.tv_end_time);
		ll_company.setOnClickListener(this);
		tv_company.setOnClickListener(this);
		ll_site.setOnClickListener(this);
		tv_site.setOnClickListener(this);
		ll_start_time.setOnClickListener(this);
		ll_end_time.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time1.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		bt_auth.setOnClickListener(this);
		// Signing scheme shared by the requests here: the query string, for example "_t=123", is
		// hashed with MD5, a fixed key is appended, and the result is hashed again into the Sign
		// header.
		String _t = String.valueOf(System.currentTimeMillis());
		String request_url = "_t="+ _t;
		String _s= MD5Util.encrypt(MD5Util.encrypt(request_url)+"YOUR_SIGN_KEY");
		map = new HashMap<String, String>();
		map.put("Sign", _s);
		map.put("Authorization",SPUtil.getString(IdentityAuthenticationActivity.this,"token_type")+" "+SPUtil.getString(IdentityAuthenticationActivity.this,"token"));
		HttpUtil.getInstance().getAndReceive(Constants.Url.QI_NIU_TOKEN+"?"+request_url, hcb,QI_LIU_TOKEN_TAG,map);
	}

	/**
	 * Routes every form click; the submit case validates in a fixed order and shows only the first
	 * failing message.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_Authentication: // 提交按钮
			// Input is trimmed before validation, so a field holding only spaces counts as empty.
			realName=card_name.getText().toString().trim();
			idCardNumber=editText_number.getText().toString().trim();
			sendStartTime=tv_start_time1.getText().toString().trim();
			sendEndTime=tv_end_time.getText().toString().trim();
			// Accepts 18 characters: a non-zero digit and five more digits, a year starting 18,
			// 19, 2x or 3x, a month from 01 to 12, a day pattern, three digits, then a digit or
			// X/x. A 15-digit number fails.
			Pattern p=Pattern.compile("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$");
			Matcher m=p.matcher(idCardNumber);
			if(TextUtils.isEmpty(realName)){
				ToastUtil.toast(getApplicationContext(), "请输入真实姓名!");
			}else if (TextUtils.isEmpty(idCardNumber)) {
				ToastUtil.toast(getApplicationContext(), "请输入身份证号!");
			}else if (!m.matches()) {
				ToastUtil.toast(getApplicationContext(), "请输入正确的身份证号");
			}else if (TextUtils.isEmpty(sendStartTime)) {
				ToastUtil.toast(getApplicationContext(), "请选择开始时间！");
			}else if (TextUtils.isEmpty(sendEndTime)) {
				ToastUtil.toast(getApplicationContext(), "请选择结束时间！");
			}else if (TextUtils.isEmpty(company_name)) {
				ToastUtil.toast(getApplicationContext(), "请选择所属公司!");
			}else if (TextUtils.isEmpty(id)) {
				ToastUtil.toast(getApplicationContext(), "请选择开放服务的站点!");
			}
			else {
                // A photo is required: either a new upload URL or the saved server URL in
                // firstPath; the delete click clears both.
                if (TextUtils.isEmpty(uploadUrl) && firstPath.length() <= 0) {
                    ToastUtil.toast(getApplicationContext(), "请上传手持身份证照片!");
					break;
                }
                postToAuth(icon_id);

			}
			break;
		case R.id.ll_site:
		case R.id.tv_site://选择开放服务的站点
			// The site picker needs a company id to filter on, so it is blocked until both company
			// fields are set.
			if (company_name==null||company_id==null){
				ToastUtil.toast(IdentityAuthenticationActivity.this,"请先选择所属公司！");
				break;
			}
			intent = new Intent(IdentityAuthenticationActivity.this, SiteActivity.class);
			intent.putExtra("COMPANY_ID", company_id);
			startActivityForResult(intent,REQUEST_CODE_PICK_SITE);
			break;
   case R.id.tv_company:// 选择公司
	case R.id.ll_company:
		 intent = new Intent(IdentityAuthenticationActivity.this,
				CompanyActivity.class);
		// The previous choice goes to the picker, then company_name and the site id are cleared.
		// If the picker returns no data, both stay cleared and must be chosen again.
		intent.putExtra("LAST_CHOOSE", company_name);
		company_name = null;
		id = null;
		startActivityForResult(intent, REQUEST_CODE_PICK_COMPANY);
		break;
		
   case R.id.ll_start_time:
	case R.id.tv_start_time:
		// timeType tells the shared time dialog which label to write; 0 means start and 1 means
		// end.
		timeType = 0;
		showTimePick();
		break;
   case R.id.ll_end_time:
   	case R.id.tv_end_time:
		timeType = 1;
		showTimePick();
		break;
	case R.id.iv_delete:// 删除刚选定的照片
		// Clears every photo reference (key, saved URL, uploaded URL) so the submit check asks for
		// a new picture.
		icon_id = null;
		firstPath = "";
		iv_photo.setBackgroundResource(0);
		iv_photo.setImageResource(R.drawable.pic_upload_photo);
		uploadUrl="";
		// 隐藏删除按钮
		iv_delete.setVisibility(View.INVISIBLE);
		break;
	case R.id.iv_photo:
		icon_id = null;

			// The ID number must be entered before the photo chooser opens; the camera permission
			// is requested at the same time the popup appears.
			if (TextUtils.isEmpty(editText_number.getText().toString())){
				ToastUtil.toast(getApplicationContext(),"请先输入身份证号");
				return;
			}
			cameraPermission();
			showPop();
			break;
	}
	}

	/**
	 * 
	 * 加载进度条的方法
	 * 
	 */
	public void loading() {
		// Creates the dialog once; if it is already showing it is dismissed and shown again
		// instead of stacking a second one.
		if (loading == null) {
			loading = new LoadDialog(this);
		}
		if (loading.isShowing()) {
			loading.dismiss();
		}
		loading.show();
	}
	/**
	 * 进度条消失
	 * 
	 */
	public void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	/**
	 * Photo URL from the saved data; init sets it to "" before any response arrives, so the length
	 * check in onClick never sees null.
	 */
	private String firstPath;// 上次网上的图片地址
	private String num ;
	/**
	 * Three random decimal digits, for example "042", giving 1000 possible suffixes with leading
	 * zeros kept.
	 */
	public static String getNum(){
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		for(int i=0;i<3;i++){
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
	/**
	 * Uploads a file under the key "<ID number>/<three digits>.png" with the stored token, for
	 * example "110.../042.png". On status 200 it saves the returned key and submits at once;
	 * otherwise it hides the delete icon.
	 */
	private void upLoadPhoto(String path) {

		num = getNum();
		UploadManager uploadManager = UploadUtil.getUploadManager();
		uploadManager.put(path, editText_number.getText().toString()+"/"+ num+".png", token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.statusCode == 200) {
					try {
						icon_id = response.getString("key");
						dismissLoading();
						postToAuth(icon_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.toast(IdentityAuthenticationActivity.this, "上传失败");
					iv_delete.setVisibility(View.GONE);
					dismissLoading();
				}

			}
		}, null);
	}
/**
 * 获取认证的详细信息
 */
	private void getAuthInfo() {
		// The saved-data request has no query parameters, so the Sign hash is computed over an
		// empty query with the same scheme.
		String _s = MD5Util.encrypt(MD5Util.encrypt("")+"YOUR_SIGN_KEY");
		map = new HashMap<String, String>();
		map.put("Sign", _s);
		map.put("Authorization", SPUtil.getString(IdentityAuthenticationActivity.this,"token_type")+" "+SPUtil.getString(IdentityAuthenticationActivity.this,"token"));
		HttpUtil.getInstance().getAndReceive(Constants.Url.authinfo, hcb,AUTH_INFO_TAG,map);
	}
	/**
	 * Builds the form body with fields in alphabetical order and signs that exact string. The
	 * string is sent as is, so values containing & or = change the body. The argument is not read;
	 * imgPros comes from uploadUrl.
	 */
	private void postToAuth(String imgpros) {
		if (TextUtils.isEmpty(uploadUrl)) {
			uploadUrl = firstPath;
		}
		// The signed string and the posted content are built from the same fields, so changing one
		// without the other breaks the signature match.
		String request_url = "agencyId="+id+"&idCardNumber="+idCardNumber+"&imgPros="+uploadUrl+"&realName="+realName+"&sendEndTime="+sendEndTime+"&sendStartTime="+sendStartTime;
		String _s = MD5Util.encrypt(MD5Util.encrypt(request_url)+"YOUR_SIGN_KEY");
		content ="agencyId="+id+"&idCardNumber="+idCardNumber+"&imgPros="+uploadUrl+"&realName="+realName+"&sendEndTime="+sendEndTime+"&sendStartTime="+sendStartTime;
		map = new HashMap<String, String>();
		map.put("Sign", _s);
		map.put("Authorization",SPUtil.getString(IdentityAuthenticationActivity.this,"token_type")+" "+SPUtil.getString(IdentityAuthenticationActivity.this,"token"));
		HttpUtil.getInstance().postContent(Constants.Url.auth, content, hcb,AUTH_TAG,map);

	}
	/**
	 * 初始化选择照片的PopupWindow
	 */
	protected void initPopupWindow() {
		// Builds a focusable camera/album/cancel popup, dims the window to half opacity and
		// restores it through popupDismissListener when the popup closes.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null);
		// 创建PopupWindow实例,LayoutParams分别是宽度和高度
		if (Location.BOTTOM.ordinal() == from) {
			this.popupWindow = new PopupWindow(popupWindow_view,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		} else {
			this.popupWindow = new PopupWindow(popupWindow_view,
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
		}
		if (Location.BOTTOM.ordinal() == from) {
			popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
		}
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		popupWindow.setBackgroundDrawable(dw);
		if (Location.BOTTOM.ordinal() == from) {
			// A fresh, unattached view from another layout is passed as the anchor; showAtLocation
			// only uses it to reach a window token.
			View parent = getLayoutInflater().inflate(
					R.layout.activity_sign, null);
			popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		backgroundAlpha(0.5f);// 0.0-1.0
		popupWindow.setOnDismissListener(new popupDismissListener());

		Button carema_btn = (Button) popupWindow_view
				.findViewById(R.id.pop_carema);
		Button Photo_btn = (Button) popupWindow_view.findViewById(R.id.pop_photo);
		Button cancel_btn = (Button) popupWindow_view
				.findViewById(R.id.pop_cancel);

		carema_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getImageFromCamera();
				popupWindow.dismiss();
			}
		});
		Photo_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getImageFromAlbum();
				popupWindow.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}
	/**
	 * Asks the camera app to write the picture to the given file; the result comes back under the
	 * given request code.
	 */
	public void startActionCapture(File file,int requestcode) {//开启相机
	    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    Uri uri = getUriForFile(file);
	    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
	    captureIntent.putExtra("orientation",0);
	    startActivityForResult(captureIntent,requestcode);
    }
    private Uri getUriForFile(File file){
		Uri imageUri = null;
		try{
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//判断版本号是否大于等于7.0
			imageUri = FileProvider.getUriForFile(getApplicationContext(),"com.belvotor.shanpei.fileprovider",file);
    }else{
    	imageUri = Uri.fromFile(file);
			}
		}catch (Exception e){
	        e.printStackTrace();
		}
		return  imageUri;
	}
	
	/**
	 * 从相机获取
	 */
	protected void getImageFromCamera() {
		// The capture goes to save.jpg at the external storage root only when that storage is
		// mounted; the camera result branch and onDestroy use the same path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String pathPhoto = Environment.getExternalStorageDirectory().getAbsolutePath()+
					File.separator+"save.jpg";
			File f = new File(pathPhoto);
			startActionCapture(f,REQUEST_CODE_CAPTURE_CAMERA);

		} else     {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 从相册获取
	 */
	protected void getImageFromAlbum() {
		// Opens any app that can pick an image; the chosen URI comes back under
		// REQUEST_CODE_PICK_IMAGE.
		Intent getImage = new Intent(Intent.ACTION_PICK);
		getImage.setType("image/*");
		startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
	}
	// 设置屏幕背景透明效果
	public void backgroundAlpha(float bgAlpha) {
		// Sets the whole activity window's alpha; 0.5 dims it behind a popup and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	// 当popuowindow关闭时，恢复屏幕效果
	private class popupDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Undoes the 0.5 dimming applied when initPopupWindow showed the popup.
		 */
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/**
	 * Only the PictureSelector branch checks RESULT_OK; the later branches handle a cancelled
	 * result through their null checks or caught exceptions.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
		    // The photo picked by PictureSelector is previewed from its local path, the progress
		    // dialog opens, and the credentials request starts; that response starts the upload,
		    // and the dialog closes through mHandler or onFailed.
		    if(requestCode==188){
		    	showDialog();
			    list = PictureSelector.obtainMultipleResult(data);
				if(list.size()>0)
					iv_delete.setVisibility(View.VISIBLE);
				Glide.with(IdentityAuthenticationActivity.this).load(list.get(0).getPath()).into(iv_photo);
				getAliyunId();

		    }
        }
	    // 相册选择图库
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			// 获取返回的图片
			if (data == null) {
				return;
			}
			// Album result: the image is shown from its URI and re-encoded into the private cache
			// file; decode or write errors are only printed.
			Uri selectedURI = data.getData();
			if (selectedURI == null) {
				return;
			}

			// 获取返回的图片地址
                iv_photo.setImageURI(selectedURI);
                iv_delete.setVisibility(View.VISIBLE);
				try {
					 bitmap = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), selectedURI);
					// 吧拿到的图片转换成file
					file = saveBitmapFile(bitmap);

				} catch (Exception e) {
					e.printStackTrace();

				}
			// 拍照选择
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMERA) {
			// Camera result: the capture at the external path is copied into the media store and
			// shown, re-encoded into the cache file, and the external copy deleted; if the file is
			// missing the exception is caught and printed.
			File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"save.jpg");
			try {
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(),null,null));
				if (uri==null){
					return;
				}
					iv_photo.setImageURI(uri);
					iv_delete.setVisibility(View.VISIBLE);
				// 吧拿到的图片转换成file
				this.file = saveBitmapFile(android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
				if (file.exists()){
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 选择站点
		} else if (requestCode == REQUEST_CODE_PICK_SITE){
            if (data == null) {
				return;
			}

			// Site id and name come from the picker. The button takes its highlighted look once
			// start time, end time, ID number and name are all filled.
			id = data.getStringExtra("id");
			name = data.getStringExtra("name");
			tv_site.setText(name);
	if(!TextUtils.isEmpty(tv_start_time.getText().toString())&& !TextUtils.isEmpty(tv_end_time.getText().toString())
	   && !TextUtils.isEmpty(editText_number.getText().toString())
	&&!TextUtils.isEmpty(card_name.getText().toString()))
    {
			bt_auth.setBackground(getResources().getDrawable(R.drawable.btn));
	}

			tv_site.setTextColor(Color.BLACK);

			// 选择所属的公司
		} else if (requestCode == REQUEST_CODE_PICK_COMPANY) {
			if (data == null) {
				return;
			}

			String company = data.getStringExtra("RESULT_COMPANY_NAME");
			// 未选择新公司直接返回时没有 id，保留原公司的 id
			if (data.getStringExtra("RESULT_COMPANY_ID") != null) {
				// An unchanged choice returns no id, so the earlier company id is kept and only
				// replaced when the picker sends one.
				company_id =	data.getStringExtra("RESULT_COMPANY_ID");
			}
			// Changing company blanks the site label; the site id was already cleared when the
			// picker opened, so a site must be chosen again before submit.
			tv_company.setText(company);
			company_name = company;
			tv_company.setTextColor(Color.BLACK);
			//公司切换后以前的站点数据删除，需要重新选择站点
			tv_site.setText("");
			tv_site.setHint("选择所属的派件站点");
		}
	}
	/**
	 * Requests both storage permissions under code 333 when writing is not granted. The check and
	 * request are wrapped so any exception is only printed.
	 */
	public static void verifyStoragePermissions(Activity activity) {

		try {
			int permission = ActivityCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				ActivityCompat.requestPermissions(activity,
						PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将bitmap转换为file
	 * @param bitmap
	 */
	public File saveBitmapFile(Bitmap bitmap){
		// Overwrites the same cache file with a JPEG at quality 50. The file is returned even
		// after an IOException, so it may be incomplete.
		File file=getPrivatePhotoFile();//将要保存图片的路径
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);//50表示压缩质量
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * The private copy lives in the app cache under a fixed name, so each new photo replaces the
	 * previous one; onDestroy deletes it.
	 */
	private File getPrivatePhotoFile() {
		return new File(getCacheDir(), "save.jpg");
	}

	private void showTimePick() {
		// The dialog and its listener are built once and reused; the listener reads timeType at
		// selection time, so whichever label was clicked last gets the value.
		if (timeDialog == null) {

			timeDialog = new TimePickerDialog.Builder(this)
					.setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
						@Override
						public void onTimeSelected(String[] times) {
							// times[0] and times[1] are joined with a colon, for example "08" and
							// "30" give "08:30". Setting the start highlights the button when end,
							// site, ID number and name are filled.
							if (timeType == 0) {
								tv_start_time.setText(times[0] + ":" + times[1]);
								boolean flag=!TextUtils.isEmpty(tv_end_time.getText().toString())&& !TextUtils.isEmpty(tv_site.getText().toString())
										&&!TextUtils.isEmpty(editText_number.getText().toString())
										&&!TextUtils.isEmpty(card_name.getText().toString());
								if(flag)
								{
									bt_auth.setBackground(getResources().getDrawable(R.drawable.btn));
								}
							}
							if (timeType == 1) {
								tv_end_time.setText(times[0] + ":" + times[1]);
								// Setting the end highlights the button when only the start time
								// and site are filled, a shorter check than the start case.
								boolean flag=!TextUtils.isEmpty(tv_start_time.getText().toString())&& !TextUtils.isEmpty(tv_site.getText().toString());
								if (flag) {
									bt_auth.setBackground(getResources().getDrawable(R.drawable.btn));
								}
							}
						}
					})
					.create();
		}
		timeDialog.show();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
	}
	// 声明mLocationClient对象
	public AMapLocationClient mLocationClient = null;
	/**
	 * Stops location updates whenever the screen leaves view; the client is only created in
	 * configAMapGetLocation, hence the null check.
	 */
	@Override
	protected void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myProgrssDialog != null) {
			myProgrssDialog.dismiss();
		}
		if (mLocationClient != null) {
		mLocationClient.onDestroy();// 销毁定位客户端，同时销毁本地定位服务。
		}
		// Both photo files are deleted on exit: the camera output on external storage and the
		// re-encoded cache copy.
		File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"save.jpg");//将要保存图片的路径
		if (file.exists()){
			file.delete();
		}
		File privateFile=getPrivatePhotoFile();
		if (privateFile.exists()){
			privateFile.delete();
		}
	}
	
/**
 * Shows the bottom album/camera chooser with the window dimmed to 0.5 until it is dismissed. Both
 * options launch PictureSelector with request code 188, which onActivityResult handles.
 */
private void showPop() {
	// 1.加载弹出图标布局
	View popWindowView = View.inflate(this, R.layout.layout_bottom_dialog, null);
	//2.实例化布局中的控件
	TextView tvAlbum = popWindowView.findViewById(R.id.tv_album);
	TextView tvCamera = popWindowView.findViewById(R.id.tv_camera);
	TextView tvCancel = popWindowView.findViewById(R.id.tv_cancel);
	//3.实例化popupwindow
	pop = new PopupWindow(popWindowView, ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
	//4.对焦----pop.setFocus -----pop.setOutsideTouch--
	pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
	pop.setFocusable(true);
	// This popup dims the window through its own listener instead of popupDismissListener, so the
	// alpha goes back to 1 on any dismissal, including outside touches.
	WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	layoutParams.alpha = 0.5f;
	getWindow().setAttributes(layoutParams);
	pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);

					}
			});
	pop.setAnimationStyle(R.style.main_menu_photo_anim);
	pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	tvAlbum.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {

				// Switches on the clicked view's id so the same body works in both listeners: the
				// album option allows exactly one image and the camera option compresses the shot.
				switch (v.getId()){
					case R.id.tv_album:
						PictureSelector.create(IdentityAuthenticationActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).minSelectNum(1)
								.imageSpanCount(4).selectionMode(PictureConfig.MULTIPLE).forResult(188);
						break;
					case R.id.tv_camera:
						PictureSelector.create(IdentityAuthenticationActivity.this).openCamera(PictureMimeType.ofImage()).compress(true).forResult(188);
						break;

				}
				closePopupWindow();


		}
	});
	tvCamera.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.tv_album:
					PictureSelector.create(IdentityAuthenticationActivity.this).openGallery(PictureMimeType.ofImage()).maxSelectNum(1).minSelectNum(1)
							.imageSpanCount(4).selectionMode(PictureConfig.MULTIPLE).forResult(188);
					break;
				case R.id.tv_camera:
					PictureSelector.create(IdentityAuthenticationActivity.this).openCamera(PictureMimeType.ofImage()).compress(true).forResult(188);
					break;

			}
			closePopupWindow();

		}
	});
	tvCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			closePopupWindow();
		}
	});

}
/**
 * Drops the reference after dismissing, so each showPop call builds a new popup.
 */
public void closePopupWindow() {
	if (pop != null && pop.isShowing()) {
		pop.dismiss();
		pop = null;
	}
}


	/**
	 * Runs on the worker thread started by the credentials response: compresses the first picked
	 * image, uploads it synchronously and stores the URL, then posts to mHandler so the dialog is
	 * closed on the main thread.
	 */
	private void doSendMsg() {
		Message msg = Message.obtain();
		msg.what = 1;
	UploadHelper helper = new UploadHelper(this);
		// list must hold at least one item here; it is filled by onActivityResult before
		// getAliyunId is called.
		String url = helper.uploadPortrait(BitmapUtils.compressImageUpload(list.get(0).getPath()));
		uploadUrl=url;
		mHandler.sendMessage(msg);
	}


	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread; every message just closes the progress dialog, whatever its what value.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog();
		}
	};
	/**
	 * Selection returned by PictureSelector; only its first entry is previewed and uploaded.
	 */
	private List<LocalMedia> list;
	/***
	 * 获取aliyun交互的id,秘钥等
	 *
	 */
	private void getAliyunId() {
		// Requests temporary storage credentials with the same timestamp signing as the token
		// request; the response is handled under ALI_PIC in hcb.
		String _t = String.valueOf(System.currentTimeMillis());
		String request_url = "_t="+ _t;
		String _s= MD5Util.encrypt(MD5Util.encrypt(request_url)+"YOUR_SIGN_KEY");
		map = new HashMap<String, String>();
		map.put("Sign", _s);
		map.put("Authorization",SPUtil.getString(IdentityAuthenticationActivity.this,"token_type")+" "+SPUtil.getString(IdentityAuthenticationActivity.this,"token"));
		HttpUtil.getInstance().getAndReceive(Constants.Url.ALI_PIC+"?"+request_url,hcb,ALI_PIC,map);
	}
/**
 * Creates the progress dialog once and reuses it; onDestroy closes it if it is still open.
 */
private void showDialog() {
	if (myProgrssDialog == null) {
		myProgrssDialog = new MyProgrssDialog(IdentityAuthenticationActivity.this);
	}
	myProgrssDialog.showDialog();
}
/**
 * Called from the ALI_PIC failure path and from mHandler after the upload.
 */
private void dismissDialog() {
	if (myProgrssDialog != null) {
		myProgrssDialog.dismiss();
	}
}

}
