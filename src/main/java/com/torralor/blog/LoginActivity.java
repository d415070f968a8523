/*
 * Lets the user sign in through QQ or Sina Weibo, or skip sign-in, and records the outcome for the
 * rest of the app. A sign-in runs as a chain of callbacks. The provider's authorization returns a
 * token, a profile request fills the name, city, gender, msg and photo fields, and checkUserInfo
 * posts these to the blog server in the background. The server's "flag" decides whether the
 * profile or blank values are saved in the USER_INFO preferences and whether result code 200 or
 * 199 is set. UserInfoActivity then opens and this screen finishes. Button colours follow
 * GlobalVariable.isNight.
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
 * 登陆界面
 */
public class LoginActivity extends Activity implements OnClickListener {

	private static final String TAG = "LoginActivity";
	private String access_token;
	public static final String APP_ID = "YOUR_QQ_APP_ID";//应用的APPID
	public static final String SCOPE = "get_simple_userinfo";// 应用需要获得哪些API的权限，由“，”分隔。
	private Context context;
	public Tencent tencent;
	public UserInfo userInfo;
	private Button qqLogin;
	private Button skipLogin;
	private Button disBtn;
	private Button sinaLogin;
	/**
	 * Profile fields are filled by the provider callback that ran last and read later in
	 * checkUserInfo's onPostExecute, so they must be set before checkUserInfo is called.
	 */
	private String name;
	private String city;
	private String gender;
	private String msg;
	private String photo;
	/**
	 * In the QQ path this is 1 for "男" and 0 otherwise; in the Sina path it is the parsed gender
	 * number itself.
	 */
	private int sex;
	private SharedPreferences preferences;
	private Editor edit;
	//UMENG第三方登录、分享
	private UMSocialService mController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		/**
         * Sina的平台配置信息
         */
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        /**
         * 关闭友盟的Toast提示
         */
        mController.getConfig().closeToast();
        
		
		context = this;
		// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
		//其中APP_ID是分配给第三方应用的appid，类型为String。
		tencent = Tencent.createInstance(APP_ID,context.getApplicationContext());
		//SharedPreferences 单例
		preferences = context.getSharedPreferences("USER_INFO", MODE_PRIVATE);
		// One Editor is created here and reused by checkUserInfo for every write, each batch
		// ending in commit.
		edit = preferences.edit();
		
		qqLogin = (Button) findViewById(R.id.qq_login);
		qqLogin.setOnClickListener(this);
		skipLogin = (Button) findViewById(R.id.skip_login);
		skipLogin.setOnClickListener(this);
		disBtn = (Button) findViewById(R.id.dis_btn);
		disBtn.setOnClickListener(this);
		sinaLogin = (Button) findViewById(R.id.login_button_test);
		// The Sina button is handled by its own listener instead of the shared onClick, and the
		// screen stays open while Umeng authorizes.
		sinaLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 开放平台获取Authorize
				 * @param act
				 * @param platform 所要授权的平台
				 * @param listener 独立授权回调
				 */
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
					
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// A non-empty uid counts as successful authorization. The profile arrives
						// later through the listener, and checkUserInfo sets the result and
						// finishes the screen.
						if(value != null && !TextUtils.isEmpty(value.getString("uid"))) {
							//UID不为空，获取用户信息
							getUserInfoFromSina();
						}else {
							// A missing bundle or empty uid only shows a toast; no result is set
							// and the screen stays open for another try.
							Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
						}					
					}
					
					@Override
					public void onCancel(SHARE_MEDIA platform) {
						
					}
					
					@Override
					public void onStart(SHARE_MEDIA platform) {
						
					}
				});
			}
		});
		// onResume repeats this block, and because it also runs when the user returns, a
		// night-mode change made on another screen is picked up then.
		if (GlobalVariable.isNight) {
			sinaLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			qqLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			skipLogin.setTextColor(this.getResources().getColor(R.color.skip_login_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_night);
			qqLogin.setBackgroundResource(R.drawable.login_btn_night);
		} else {
			sinaLogin.setTextColor(this.getResources().getColor(R.color.white));
			qqLogin.setTextColor(this.getResources().getColor(R.color.white));
			skipLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_normal);
			qqLogin.setBackgroundResource(R.drawable.login_btn_normal);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (GlobalVariable.isNight) {
			sinaLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			qqLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			skipLogin.setTextColor(this.getResources().getColor(R.color.skip_login_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_night);
			qqLogin.setBackgroundResource(R.drawable.login_btn_night);
		} else {
			sinaLogin.setTextColor(this.getResources().getColor(R.color.white));
			qqLogin.setTextColor(this.getResources().getColor(R.color.white));
			skipLogin.setTextColor(this.getResources().getColor(R.color.font_night));
			sinaLogin.setBackgroundResource(R.drawable.login_btn_normal);
			qqLogin.setBackgroundResource(R.drawable.login_btn_normal);
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 **/
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_login:
			qqLogin();
			// The screen stays open for the sign-in; checkUserInfo sets the result and finishes it.
			return;
		// Skipping sets no result, so the caller gets the default cancelled result, and no
		// preferences are written.
		case R.id.skip_login:
			Intent intent = new Intent(LoginActivity.this,UserInfoActivity.class);
			startActivity(intent);
			break;
		}
		// Skip and dismiss close the screen at once.
		finish();
	}
	/**
	 * 获取新浪授权用户的信息
	 */
	private void getUserInfoFromSina() {
		mController.getPlatformInfo(context, SHARE_MEDIA.SINA, new UMDataListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Any status other than 200, or a null map, is only logged, and the screen stays
				// open.
				if(status == 200 && info != null) {
				    StringBuilder sb = new StringBuilder();
				    Set<String> keys = info.keySet();
				    // Keys that are absent leave their fields holding whatever they held before,
				    // for example values from an earlier attempt.
				    for(String key : keys) {
				        sb.append(key+"="+info.get(key).toString()+"\r\n");
				        if(key.equals("screen_name")){
				        	name = info.get(key).toString();
				        }
				        if(key.equals("description")){
				        	msg = info.get(key).toString();
				        }
				        if(key.equals("location")){
				        	city = info.get(key).toString();
				        }
				        if (key.equals("gender")) {
				        	// Gender arrives as a number: 0 gives 女 and any other value, such as
				        	// 1, gives 男, while sex keeps the number itself.
				        	sex = Integer.parseInt(info.get(key).toString());
				        	if (sex == 0) {
								gender = "女";
							}else {
								gender = "男";
							}
						}
				        if (key.equals("profile_image_url")) {
				        	photo = info.get(key).toString();
						}
				        if (key.equals("access_token")) {
				        	access_token = info.get(key).toString();
						}
				    }
				    // Both provider paths build the request with UploadUserInfo.uploadUser and
				    // post it to BASEURL + URLPERSONINFO.
				    HashMap<String, String> uploadUser = UploadUserInfo.uploadUser(access_token, name, 1,sex, photo, msg, city);
				    String url = UploadUserInfo.BASEURL + UploadUserInfo.URLPERSONINFO;				    
				     //校验登陆信息是否正确 
				    checkUserInfo(access_token, url, uploadUser);
				} else {
					GlobalVariable.LOG(TAG, "发生错误："+ status);
				}
			}
		});
	}

	/**
	 * 腾讯QQ登录接口
	 */
	public void qqLogin() {
		//判断是否登录过,登录过就注销登录
		if (!tencent.isSessionValid()) {
			 /**
	        * SDK授权登录接口 
	        * 第一个参数：调用qq登陆Activity
	        * 第二个参数：SCOPE
	        * 第三个参数：BaseUiListener 类，继承IUiListener接口的类
	        */
			tencent.login((Activity)context, SCOPE, new BaseUIListener() {
				@Override
				protected void doComplete(JSONObject obj) {
					TencentQQToken token = new TencentQQToken();
					String access_token = "";
					// If any of the three keys is missing, the exception is printed and the flow
					// continues anyway. The partly filled token is saved, and the profile request
					// gets whatever access_token was read, possibly the empty string.
					try {
						token.setOpenid(obj.getString("openid"));
						 access_token = obj.getString("access_token");
						token.setAccess_token(access_token);
						token.setExpires_in(obj.getString("expires_in"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//保存用户的授权信息到SharedPreferences中
					QQTokenKeeper.writeAccessToken(context, token);
					//根据Tencent对象实例化UserInfo对象
					userInfo=new UserInfo(context, tencent.getQQToken());
					//获取用户的详细信息
					getUserInfoFromQQ(access_token);
				}
			});
		} else {
			tencent.logout(context);
		}
	}
	
	/**
	 * 获取QQ授权用户的资料
	 * @param access_token
	 */
	public void getUserInfoFromQQ(final String access_token) {
		 /**
		 * 获取用户信息接口
		  * 第一个参数：BaseUiListener 类，继承IUiListener接口的类
		  */
		userInfo.getUserInfo(new BaseUIListener() {
			@Override
			protected void doComplete(JSONObject obj) {
				String url= "";
				try {
					// nickname is required: if it is missing, getString throws, the exception is
					// printed and checkUserInfo is never reached. The other keys use optString,
					// which yields an empty string when a key is absent.
					name = obj.getString("nickname");
					city = obj.optString("city");
					gender = obj.optString("gender");
					msg = obj.optString("msg");
					photo = obj.optString("figureurl_qq_2");
					// QQ gender "男" maps to sex 1 and anything else to 0, as the Sina mapping
					// above does.
					if (gender.equals("男")){
						sex = 1;
					}else {
						sex = 0;
					}
					// An empty QQ msg is replaced with placeholder text, so that value is what
					// gets posted and saved.
					if (msg.equals("")){
						msg = "          无";
					}
					HashMap<String, String> map = UploadUserInfo.uploadUser(access_token,name, 1,sex, photo, msg, city);
					url = UploadUserInfo.BASEURL + UploadUserInfo.URLPERSONINFO;
					//校验登陆信息是否正确
					checkUserInfo(access_token,url,map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 *校验登陆信息是否正确 
	 * @param access_token
	 * @param url
	 */
	public void checkUserInfo(final String access_token, final String url,
			final HashMap<String, String> map) {
		// The post runs in doInBackground, off the main thread. onPostExecute runs on the main
		// thread and writes preferences, sets the result and starts activities. The params
		// argument is unused, since url and map come from the enclosing call.
		AsyncTask<String, Void, Boolean> loginTask = new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				String result;
				GlobalVariable.LOG(TAG, "登录数据===" + url);
				HttpUtil httpUtil = new HttpUtil();
				result = httpUtil.post(url, map);
				GlobalVariable.LOG(TAG, "登录服务器返回===" + result);
				// Success needs a non-null reply whose JSON flag is exactly "00". A null reply,
				// flag "01", any other flag or unparsable JSON all give false.
				if (result == null) {
					return false;
				} else {
					try {
						JSONObject json = new JSONObject(result);
						String flag = json.optString("flag");
						if (flag.equals("00")) {
							return true;
						}
						if (flag.equals("01")) {
							return false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Intent intent = new Intent(context,
						UserInfoActivity.class);
				// The "login" extra is true in both branches, so callers must read the result
				// code, 200 on success and 199 on failure.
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
					edit.commit();
					setResult(200, intentForResult);
					context.startActivity(intent);
				} else {
					// 不是登陆用户时,全部空着
					edit.putString("NAME", "");
					edit.putString("ADDRESS", "");
					edit.putString("SEX", "");
					edit.putString("MSG", "");
					edit.putBoolean("ISLOGIN", false);
					edit.putString("PHOTO", "");
					edit.putString("ACCESS_TOKEN", access_token);
					edit.commit();
					setResult(199, intentForResult);
					Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
					context.startActivity(intent);
				}
				// Both outcomes open UserInfoActivity and finish this screen, so a completed check
				// always closes it.
				finish();
			}

		};
		loginTask.execute();
	}
	/**
	  * BaseUiListner实例化，继承IUiListener接口
	  * 
	  */
	public class BaseUIListener implements IUiListener {

	        /**
	         * Subclasses override only doComplete. onComplete casts the SDK response to JSONObject
	         * before delegating, and the default doComplete does nothing.
	         */
	        @Override
	        public void onComplete(Object response) {
	        	doComplete((JSONObject)response);
			}
	        
	        protected void doComplete(JSONObject values){
	        	
	        }

			/**
			 * Errors and cancellations only show a toast, with no result set, so the screen stays
			 * open.
			 */
			@Override
			public void onError(UiError e) {
				Toast.makeText(context, "错误提示" + e.errorMessage,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "取消操作", Toast.LENGTH_SHORT).show();
			}
	    };

}
