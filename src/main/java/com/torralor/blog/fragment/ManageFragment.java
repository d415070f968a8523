/*
 * Builds a menu panel of six rows (home, user, night mode, font size, feedback, about), paints its
 * buttons, divider lines and icons in a day or night scheme, and routes taps on the rows to the
 * host activity or to other screens. The scheme comes from the SKIN_NIGHT key in the TORRALOR_BLOG
 * preferences when the view is created. It is repainted from the shared GlobalVariable.isNight
 * flag on every resume, and flipped and saved by the night-mode row. The user row reads ISLOGIN,
 * NAME and PHOTO from the USER_INFO preferences; login is started for a result and the row is
 * refreshed in onActivityResult. View lookup must run before listeners are registered or any
 * repaint happens, since both loop over the filled view arrays.
 */
package com.torralor.blog.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torralor.blog.BlogAboutActivity;
import com.torralor.blog.BlogCenterFontSetActivity;
import com.torralor.blog.BlogFeedBackActivity;
import com.torralor.blog.LoginActivity;
import com.torralor.blog.MainFragmentActivity;
import com.torralor.blog.R;
import com.torralor.blog.UserInfoActivity;
import com.torralor.blog.util.AnimationUtil;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.MyImageLoader;

/**
 * Handles its own clicks: registerListener makes this fragment the listener of all six buttons,
 * and onClick dispatches on the tapped view's id.
 */
public class ManageFragment extends Fragment implements View.OnClickListener{
	
	private View manageView;
	private LinearLayout layout_Null;//整个屏幕
	private Button center_main,center_login,center_night,center_font,center_suggest,center_about;
	/**
	 * Opened in findView: this one is the TORRALOR_BLOG file holding SKIN_NIGHT, while preferences
	 * below is USER_INFO holding ISLOGIN, NAME and PHOTO.
	 */
	private SharedPreferences sharedPreferences=null;
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	/**
	 * Last PHOTO value read from USER_INFO, overwritten on every repaint of the user row; an empty
	 * string means the default user icon is shown instead of a loaded photo.
	 */
	private String photo_url;
	private View line_center_1,line_center_2,line_center_3,line_center_4,line_center_5,line_center_6;
	private RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3,relativeLayout4,relativeLayout5,relativeLayout6;
	/**
	 * The array is built from the named fields while they are still null, so findView writes the
	 * found buttons into the array slots only; the named fields stay null and all code goes
	 * through the array. Slot order follows buttonIds: 0 home, 1 user, 2 night mode, 3 font, 4
	 * feedback, 5 about.
	 */
	private Button[] buttons={center_main,center_login,center_night,center_font,center_suggest,center_about};
	/**
	 * Parallel to buttons: buttonIds[i] is the id looked up for buttons[i], so the two arrays must
	 * keep the same length and order, as must lines/lineIds, rLayouts/relativeIds and imgs/imgIds.
	 */
	private int[] buttonIds={R.id.center_main,R.id.center_login,R.id.center_night,
			R.id.center_font,R.id.center_suggest,R.id.center_about};
	private View[] lines={line_center_1,line_center_2,line_center_3,line_center_4,
			line_center_5,line_center_6};
	private int[] lineIds={R.id.line_center1,R.id.line_center2,R.id.line_center3,R.id.line_center4,
			R.id.line_center5,R.id.line_center6};
	private int[] relativeIds={R.id.relative1,R.id.relative2,R.id.relative3,R.id.relative4,
			R.id.relative5,R.id.relative6};
	private RelativeLayout[] rLayouts={relativeLayout1,relativeLayout2,relativeLayout3,
			relativeLayout4,relativeLayout5,relativeLayout6};
	private ImageView imgMain,imgUser,imgNight,imgFont,imgSug,imgAbout;
	private int[] imgIds={R.id.center_mainimg,R.id.center_loginimg,R.id.center_nightimg,R.id.center_fontimg,
			R.id.center_suggestimg,R.id.center_aboutimg};
	private Context context;
	private ImageView head_bg;
	/**
	 * Row icons, filled from imgIds in the same slot order; slot 1 gets a bitmap or a loaded photo
	 * as its image, while the other slots only get background resources.
	 */
	private ImageView[] imgs={imgMain,imgUser,imgNight,imgFont,imgSug,imgAbout};
	/**
	 * This must match the check in onActivityResult.
	 */
	private int loginRequestCode = 100;//登陆requestCode
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * context is taken from the container before findView runs, because findView opens both
	 * preference files through it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		manageView=inflater.inflate(R.layout.activity_manage, null);
		context=container.getContext();
		// Order matters: findView fills the view arrays and paints the stored scheme, and
		// registerListener then loops over buttons, which would still hold nulls if it ran first.
		findView(manageView);
		registerListener();
		return manageView;
	}
	
	/**
	 * Fills the parallel view arrays, opens both preference files, then applies the stored
	 * SKIN_NIGHT value; head_bg and the preferences are assigned before changeNight runs because
	 * its user-row branch reads them.
	 */
	private void findView(View v)
	{
		layout_Null=(LinearLayout)v.findViewById(R.id.layout_null);
		for (int i = 0; i < buttons.length; i++) 
		{
			buttons[i]=(Button)v.findViewById(buttonIds[i]);
		}
		for (int i = 0; i < lines.length; i++) 
		{
			lines[i]=v.findViewById(lineIds[i]);
		}
		for (int i = 0; i < rLayouts.length; i++) 
		{
			rLayouts[i]=(RelativeLayout)v.findViewById(relativeIds[i]);
		}
		for (int i = 0; i < imgs.length; i++) 
		{
			imgs[i]=(ImageView)v.findViewById(imgIds[i]);
		}
		
		
		sharedPreferences=context.getSharedPreferences("TORRALOR_BLOG", Context.MODE_PRIVATE);
		preferences=context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		edit=preferences.edit();
		head_bg=(ImageView)v.findViewById(R.id.imageView1);
		
		// Defaults to day mode when the key has never been written, so a first launch shows the
		// day scheme.
		boolean nightSetStatus = sharedPreferences.getBoolean("SKIN_NIGHT", false);
		
		changeNight(nightSetStatus);
	}
	
	//注册监听
	private void registerListener()
	{
		for (int i = 0; i < buttons.length; i++) 
		{
			buttons[i].setOnClickListener(this);
		}
	}
	
	//夜间和白天模式设置
	private void toggleNightMode(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		GlobalVariable.isNight = !GlobalVariable.isNight;
		if(GlobalVariable.isNight){
			//夜间
			layout_Null.setBackgroundColor(this.getResources().getColor(R.color.bodybg_night));
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_listview_item_new_night);
				buttons[i].setTextColor(this.getResources().getColor(R.color.center_font_night));
			}
			// In night mode the mode button offers the switch back, so its label and icon name the
			// opposite scheme.
			buttons[2].setText("日间模式");// 样式切换为日间模式
			imgs[2].setBackgroundResource(R.drawable.y_menuday);
			for (int i = 0; i < lines.length; i++) 
			{
				//控制下划线的颜色
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.linespacing_night));
			}
			
			//主页的图标
			imgs[0].setBackgroundResource(R.drawable.y_menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				// An empty NAME keeps whatever label the button already shows.
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser);
				if(!photo_url.equals("")){
					// With a non-empty PHOTO URL the icon is left to MyImageLoader and the decoded
					// default bitmap is not applied.
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser));
				buttons[1].setText("未登录");
			}
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.y_menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.y_menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.y_menuabout);
			//保存设置
			editor.putBoolean("SKIN_NIGHT", true);
			GlobalVariable.isNight = true;
		}else{
			// 日间
			layout_Null.setBackgroundResource(R.drawable.menubg);
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_pressed_bg);
				// Day text color is a color state list from a selector, so it can change with the
				// button's state; the night branch sets one fixed color.
				buttons[i].setTextColor(getResources().getColorStateList(R.drawable.selector_center_font_color));
			}
			for (int i = 0; i < lines.length; i++) 
			{
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.line_bg));
			}
			//主页图标
			imgs[0].setBackgroundResource(R.drawable.menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.menuuser);
				if(!photo_url.equals("")){
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menuuser));
				buttons[1].setText("未登录");
			}
			//设置图标
			imgs[2].setBackgroundResource(R.drawable.menunight);
			buttons[2].setText("夜间模式");// 样式切换为夜间模式
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.menuabout);
			//保存设置
			editor.putBoolean("SKIN_NIGHT", false);
			GlobalVariable.isNight = false;
		}
		// commit writes synchronously, so a later changeNight from findView reads the new
		// SKIN_NIGHT value.
		editor.commit();
		// The host is told after the preference is saved; changeNightStatus receives true in both
		// branches, and updateAdapter is called right after it.
		MainFragmentActivity activity=(MainFragmentActivity)getActivity();
		if (activity instanceof MainFragmentActivity) 
		{
			activity.changeNightStatus(true);
			activity.updateAdapter();
		}
	}
	
	//根据SharedPreferences的值切换夜间和白天模式标志
	private void changeNight(boolean nightSetStatus) {
		if (nightSetStatus) {
			// 夜间模式
			layout_Null.setBackgroundColor(this.getResources().getColor(R.color.bodybg_night));
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_listview_item_new_night);
				buttons[i].setTextColor(this.getResources().getColor(R.color.center_font_night));
			}
			for (int i = 0; i < lines.length; i++) 
			{
				//控制下划线的颜色
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.linespacing_night));
			}
			
			//主页的图标
			imgs[0].setBackgroundResource(R.drawable.y_menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser);
				if(!photo_url.equals("")){
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser));
				buttons[1].setText("未登录");
			}
			//设置图标
			imgs[2].setBackgroundResource(R.drawable.y_menuday);
			buttons[2].setText("日间模式");// 样式切换为日间模式
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.y_menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.y_menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.y_menuabout);
			GlobalVariable.isNight = true;
		} else {
			//日间模式
			layout_Null.setBackgroundResource(R.drawable.menubg);
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_pressed_bg);
				buttons[i].setTextColor(getResources().getColorStateList(R.drawable.selector_center_font_color));
			}
			for (int i = 0; i < lines.length; i++) 
			{
				//控制下划线的颜色
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.line_bg));
			}
			//主页图标
			imgs[0].setBackgroundResource(R.drawable.menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.menuuser);
				if(!photo_url.equals("")){
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menuuser));
				buttons[1].setText("未登录");
			}
			//设置图标
			imgs[2].setBackgroundResource(R.drawable.menunight);
			buttons[2].setText("夜间模式");// 样式切换为夜间模式
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.menuabout);
			GlobalVariable.isNight = false;
		}
	}
	
	/**
	 * Repaints from GlobalVariable.isNight rather than from preferences, so a change to the shared
	 * flag made while this fragment was paused shows on return; it leaves the flag and SKIN_NIGHT
	 * unchanged. The user row is reread from USER_INFO each time as well.
	 */
	@Override
	public void onResume() {
		
		if(GlobalVariable.isNight){
			//夜间
			layout_Null.setBackgroundColor(this.getResources().getColor(R.color.bodybg_night));
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_listview_item_new_night);
				buttons[i].setTextColor(this.getResources().getColor(R.color.center_font_night));
			}
			for (int i = 0; i < lines.length; i++) 
			{
				//控制下划线的颜色
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.linespacing_night));
			}
			
			//主页的图标
			imgs[0].setBackgroundResource(R.drawable.y_menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser);
				if(!photo_url.equals("")){
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.y_menuuser));
				buttons[1].setText("未登录");
			}
			//设置图标
			imgs[2].setBackgroundResource(R.drawable.y_menuday);
			buttons[2].setText("日间模式");// 样式切换为日间模式
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.y_menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.y_menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.y_menuabout);
		}else{
			//日间模式
			layout_Null.setBackgroundResource(R.drawable.menubg);
			for (int i = 0; i < buttons.length; i++) 
			{
				//控制按键的背景
				buttons[i].setBackgroundResource(R.drawable.selector_pressed_bg);
				buttons[i].setTextColor(getResources().getColorStateList(R.drawable.selector_center_font_color));
			}
			for (int i = 0; i < lines.length; i++) 
			{
				//控制下划线的颜色
				lines[i].setBackgroundColor(this.getResources().getColor(R.color.line_bg));
			}
			//主页图标
			imgs[0].setBackgroundResource(R.drawable.menuhome);
			//用户图标
			if(preferences.getBoolean("ISLOGIN", false)){
				head_bg.setVisibility(View.VISIBLE);
				String name=preferences.getString("NAME", "");
				if(!name.equals(""))buttons[1].setText(name);
				
				photo_url=preferences.getString("PHOTO", "");
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.menuuser);
				if(!photo_url.equals("")){
					MyImageLoader.loadImage(imgs[1], photo_url);
				}else{
					imgs[1].setImageBitmap(bm);
				}
			}else{
				head_bg.setVisibility(View.INVISIBLE);
				imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menuuser));
				buttons[1].setText("未登录");
			}
			//设置图标
			imgs[2].setBackgroundResource(R.drawable.menunight);
			buttons[2].setText("夜间模式");// 样式切换为夜间模式
			//字号图标
			imgs[3].setBackgroundResource(R.drawable.menufont);
			//反馈图标
			imgs[4].setBackgroundResource(R.drawable.menuemail);
			//关于图标
			imgs[5].setBackgroundResource(R.drawable.menuabout);
		}
		super.onResume();
	}
	
	/**
	 * Dispatches on resultCode first: 200 refreshes the user row only when the request was
	 * loginRequestCode and the result carries a true login extra; 199 shows a failure toast
	 * whatever the request code; any other result is ignored. For example, resultCode 200,
	 * requestCode 100 and login=true rebuild the user row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 200:
			if (requestCode == loginRequestCode) {
				boolean flag = data.getBooleanExtra("login", false);
				if (flag) {
					// The row is rebuilt from USER_INFO, not from the returned intent, so if
					// ISLOGIN is still false there the row shows the logged-out state despite the
					// true login extra. Unlike the repaint methods, the label is set here even
					// when NAME is empty.
					if(preferences.getBoolean("ISLOGIN", false)){
						head_bg.setVisibility(View.VISIBLE);
						buttons[1].setText(preferences.getString("NAME", ""));
						
						photo_url=preferences.getString("PHOTO", "");
						Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.menuuser);
						if(!photo_url.equals("")){
							MyImageLoader.loadImage(imgs[1], photo_url);
						}else{
							imgs[1].setImageBitmap(bm);
						}
					}else{
						head_bg.setVisibility(View.INVISIBLE);
						imgs[1].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.menuuser));
						buttons[1].setText("未登录");
					}

				}
			}
			break;
		case 199:
			// Uses the context captured in onCreateView.
			Toast.makeText(context, "用户登陆失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// One intent is shared by the three cases that open a screen; the home, login and
		// night-mode cases do not use it.
		Intent intent=new Intent();
		switch (v.getId()) 
		{
		case R.id.center_main:// 主页
			// The home row only asks the host to toggle its sliding menu; with any other host
			// activity the tap does nothing.
			FragmentActivity fragmentActivity = getActivity();
			if (fragmentActivity instanceof MainFragmentActivity) 
			{
				MainFragmentActivity mainActivity = (MainFragmentActivity) getActivity();
				mainActivity.toggleSlidingMenu();
			}
			break;
		case R.id.center_login:// 登陆
			// A logged-in user opens the profile screen without waiting for a result. Otherwise
			// login is started from this fragment, so its result comes back to this fragment's
			// onActivityResult under loginRequestCode.
			if(preferences.getBoolean("ISLOGIN", false)){
				getActivity().startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}else{
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(loginIntent, loginRequestCode);
			}
			break;
		case R.id.center_night:// 设置-模式
			// The whole repaint, save and host notification happen in toggleNightMode, so a tap
			// takes effect without leaving this screen.
			toggleNightMode();
			
			break;
		case R.id.center_font:// 字体
			intent.setClass(getActivity(), BlogCenterFontSetActivity.class);
			startActivity(intent);
			// Called after startActivity, passing the right-to-left enter and exit animation ids
			// to AnimationUtil; the feedback and about cases pass the same pair.
			AnimationUtil.setLayout(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.center_suggest:// 反馈
			intent.setClass(getActivity(), BlogFeedBackActivity.class);
			startActivity(intent);
			AnimationUtil.setLayout(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		case R.id.center_about:// 关于
			intent.setClass(getActivity(), BlogAboutActivity.class);
			startActivity(intent);
			AnimationUtil.setLayout(R.anim.in_righttoleft, R.anim.out_righttoleft);
			break;
		}
	}
	/**
	 * Returns true as soon as any network listed by ConnectivityManager reports connected, and
	 * false when the service or its list is null or none is connected; for instance, Wi-Fi
	 * disconnected with mobile data connected gives true.
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
}
