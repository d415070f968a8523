/*
 * Signs a user in through Sina Weibo (Umeng social SDK) or QQ (Tencent SDK), posts the profile to
 * the blog server and records the outcome in the "USER_INFO" preferences. The Sina path runs from
 * the button's doOauthVerify through getUserInfoFromSina; the QQ path runs from onClick through
 * login and getUserInfo. Both end in checkUserInfo, which finishes the screen. The profile fields
 * are shared state: the SDK callbacks write them and onPostExecute reads them. onActivityResult
 * must pass results on to the Sina SSO handler for its authorization callback to run.
 */
package com.torralor.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.torralor.blog.login.QQTokenKeeper;
import com.torralor.blog.login.TencentQQToken;
import com.torralor.blog.network.HttpUtil;
import com.torralor.blog.network.UploadUserInfo;
import com.torralor.blog.util.GlobalVariable;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginInUserActivity
 * @Description: 三方登录用户
 */
public class LoginInUserActivity extends Activity implements OnClickListener {

	
	/**
	 * Application id given to Tencent.createInstance in onCreate.
	 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Permission scope requested from QQ by tencent.login.
	 */
	public static final String SCOPE ="get_simple_userinfo";
	
	private Button qqLogin;
	private Context context;
	private Button disBtn;
	private Button sinaLogin;

	/**
	 * The profile fields below are never reset, so a key missing from one response keeps the value
	 * from an earlier attempt.
	 */
	private String name;
	private String gender;
	private String msg;
	private String city;
	private String photo;
	private String access_token;
	
	/**
	 * Numeric gender sent to the server. Sina supplies it directly; getUserInfo derives it from
	 * the QQ gender string.
	 */
	private int sex;

	private SharedPreferences preferences;
	/**
	 * Editor shared by both branches of onPostExecute and opened once in onCreate.
	 */
	private Editor edit;

	private UMSocialService mController;

	public Tencent tencent;

	public UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_in_user);
		context = this;

		// onActivityResult later looks up the Sina SSO handler through this controller's config.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login",
				RequestType.SOCIAL);
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 关闭toast信息
		mController.getConfig().closeToast();

		// 创建一个Tencent对象
		tencent = Tencent.createInstance(APP_ID,getApplicationContext()); 

		preferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		edit = preferences.edit();

		qqLogin = (Button) findViewById(R.id.qq_login);
		qqLogin.setOnClickListener(this);

		disBtn = (Button) findViewById(R.id.dis_btn);
		disBtn.setOnClickListener(this);

		sinaLogin = (Button) findViewById(R.id.login_button_test);
		sinaLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mController.doOauthVerify(LoginInUserActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// A non-empty "uid" counts as a successful authorization. onStart, onError
						// and onCancel are empty, so failures and cancels give no feedback.
						if(value != null && !TextUtils.isEmpty(value.getString("uid"))){
							getUserInfoFromSina();
						}else{
							Toast.makeText(LoginInUserActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
			}
		});
		
		// The same styling runs again in onResume, which also picks up a change to
		// GlobalVariable.isNight made while the screen was hidden.
		if(GlobalVariable.isNight){
			sinaLogin.setTextColor(getResources().getColor(R.color.font_night));
			qqLogin.setTextColor(getResources().getColor(R.color.font_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_night);
			qqLogin.setBackgroundResource(R.drawable.login_btn_night);
		}else{
			sinaLogin.setTextColor(getResources().getColor(R.color.white));
			qqLogin.setTextColor(getResources().getColor(R.color.white));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_normal);
			qqLogin.setBackgroundResource(R.drawable.login_btn_normal);
		}
	}
	
	/**
	 * Fetches the Sina profile and copies the known keys into the fields. Any other keys are
	 * ignored.
	 */
	private void getUserInfoFromSina() {
		mController.getPlatformInfo(context, SHARE_MEDIA.SINA, new UMDataListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Any other status, or a null map, is only logged and nothing is uploaded.
				if(status == 200 && info != null){
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for(String key : keys){
						sb.append(key+ "=" +info.get(key).toString() + "\r\n");
						if(key.equals("screen_name")){
							name = info.get(key).toString();
						}
						if(key.equals("description")){
							msg = info.get(key).toString();
						}
						if(key.equals("location")){
							city = info.get(key).toString();
						}
						if(key.equals("gender")){
							// The value is parsed as an int: "0" gives gender "女", and any other
							// number, such as "1", gives "男".
							sex = Integer.parseInt(info.get(key).toString());
							if(sex == 0){
								gender = "女";
							}else{
								gender = "男";
							}
						}
						if(key.equals("profile_image_url")){
							photo = info.get(key).toString();
						}
						if(key.equals("access_token")){
							access_token = info.get(key).toString();
						}
					}
					// The fields gathered above, including the token, go to the person-info
					// endpoint through checkUserInfo.
					HashMap<String, String> uploadUser = UploadUserInfo.uploadUser(access_token, name, 1, sex, photo, msg, city);
					String url = UploadUserInfo.BASEURL + UploadUserInfo.URLPERSONINFO;
					checkUserInfo(access_token, url, uploadUser);
				}else{
					GlobalVariable.LOG("LoginInUserActivity", "发生错误："+status); 
				}
			}
		});
	}
	/**
	 * Posts the map on a background thread and reads "flag" from the JSON reply: "00" means logged
	 * in. A null reply, unparseable JSON or any other flag gives false. The access_token parameter
	 * shadows the field, so this value is the one stored.
	 */
	public void checkUserInfo(final String access_token, final String url, final HashMap<String, String> map) {
		AsyncTask<String , Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {
			
			// params is unused, since execute() below passes no arguments.
			protected Boolean doInBackground( String... params ) {
				String result = new HttpUtil().post(url, map);
				System.out.println(result);
				boolean isLogin = false;
				if (result == null) {
					isLogin = false;
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// optString returns "" when "flag" is absent, so the comparisons never see
						// null.
						String flag = json.optString("flag");
						if (flag.equals("00")) {
							return true;
						}else if(flag.equals("01")){
							return false;
						}
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
				}
				return isLogin;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// Both outcomes return RESULT_OK with the extra "login" = true and close the
				// screen. Only the stored USER_INFO values differ between them.
				Intent intentForResult = new Intent();
				intentForResult.putExtra("login", true);
				if (result) {
					edit.putString("NAME", name);
					edit.putString("ADDRESS", city);
					edit.putString("SEX", gender);
					edit.putString("MSG", msg);
					edit.putBoolean("ISLOGIN", true);
					edit.putString("PHOTO", photo);
					edit.putString("ACCESS_TOKEN", access_token);
					// commit writes synchronously, so the preferences are saved before finish()
					// returns control to the caller.
					edit.commit();
					LoginInUserActivity.this.setResult(RESULT_OK, intentForResult);
					LoginInUserActivity.this.finish();
				}else{
					edit.putString("NAME", "");
					edit.putString("ADDRESS", "");
					edit.putString("SEX", "");
					edit.putString("MSG", "");
					edit.putBoolean("ISLOGIN", false);
					edit.putString("PHOTO", "");
					// On failure the token is still stored, while the profile strings are blanked
					// and ISLOGIN is set to false.
					edit.putString("ACCESS_TOKEN", access_token);
					edit.commit();
					LoginInUserActivity.this.setResult(RESULT_OK, intentForResult);
					LoginInUserActivity.this.finish();
				}
			}
			
		};
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(GlobalVariable.isNight){
			sinaLogin.setTextColor(getResources().getColor(R.color.font_night));
			qqLogin.setTextColor(getResources().getColor(R.color.font_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_night);
			qqLogin.setBackgroundResource(R.drawable.login_btn_night);
		}else{
			sinaLogin.setTextColor(getResources().getColor(R.color.white));
			qqLogin.setTextColor(getResources().getColor(R.color.white));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_normal);
			qqLogin.setBackgroundResource(R.drawable.login_btn_normal);
		}
	}

	
	/**
	 * Only the close and QQ buttons route here; the Sina button has its own listener.
	 */
	public void onClick(View view ) {
		switch (view.getId()) {
		case R.id.dis_btn:
			this.finish();
			break;
		case R.id.qq_login:
			login();
			break;
		}
	}
	public void login() {
		// A valid session makes the click log out instead, so the following click starts a fresh
		// login.
		if (!tencent.isSessionValid()) { // 进行自动验证，true则有效，false则无效
			tencent.login(this, SCOPE, new BaseUIListener() { // 调用QQ登录的Activity
						@Override
						protected void doComplete( JSONObject obj) {
				             TencentQQToken token = new TencentQQToken();
				             try {
								// If any of these keys is missing, the remaining setters are
								// skipped. The token is still saved with whatever was set, and
								// access_token may keep an earlier value.
								token.setOpenid(obj.getString("openid"));
								 access_token = obj.getString("access_token");
							token.setAccess_token(access_token);
							token.setExpires_in(obj.getString("expires_in"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
				             // 保存QQ授权信息
				             QQTokenKeeper.writeAccessToken(LoginInUserActivity.this, token); 
				             // Must be built before getUserInfo, which reads this field.
				             userInfo = new UserInfo(LoginInUserActivity.this, tencent.getQQToken()); 
							 getUserInfo();
						}
					});
		}else {
			tencent.logout(this);
		}
	}

	/**
	 * Requires userInfo to have been set by login.
	 */
	public void getUserInfo() { 
		userInfo.getUserInfo(new BaseUIListener() { 
			protected void doComplete(JSONObject obj ) { 
				try {
					// getString throws when "nickname" is missing. The empty catch below then
					// swallows it and nothing is uploaded. The other keys use optString and
					// default to "".
					name = obj.getString("nickname");
					city = obj.optString("city");
					gender = obj.optString("gender");
					msg = obj.optString("msg");
					photo = obj.optString("figureurl_qq_2");
					// "男" is sex 1 and anything else 0, as in the Sina path above.
					if(gender.equals("男")){
						sex = 1;
					}else {
						sex = 0;
					}
					// An empty signature is replaced by a padded "无" before upload.
					if(msg.equals("")){
						msg="          无";
					}
					HashMap<String, String> uploadUser = UploadUserInfo.uploadUser(access_token, name, 1, sex, photo, msg, city);
					System.out.println(uploadUser.toString()); 
					String url = UploadUserInfo.BASEURL+UploadUserInfo.URLPERSONINFO;
					checkUserInfo(access_token, url, uploadUser);
				} catch (Exception e) {
				}
			} 
		}); 
	}

	/**
	 * Adapter for Tencent callbacks: onComplete casts the response to JSONObject and hands it to
	 * doComplete, which subclasses override. Errors and cancels show a toast.
	 */
	public class BaseUIListener implements IUiListener {

		public void onComplete( Object response) {
			doComplete((JSONObject)response);
		}

		protected void doComplete(JSONObject obj) {
			System.out.println("这是用户认证完成时的数据信息"+obj.toString());
		}

		public void onError(UiError e ) {
			Toast.makeText(LoginInUserActivity.this, "错误提示"+e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		public void onCancel() {
			Toast.makeText(LoginInUserActivity.this, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes that map to a registered SSO handler, such as the Sina one set in
		// onCreate, are passed on. This lets doOauthVerify's listener be called.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
