/*
 * Binds a list of bloggers to rows that show name, subscriber count, avatar and a subscribe
 * toggle, in colours picked from GlobalVariable.isNight. The constructor reads the subscribed IDs
 * from the local database into selectedMaps, and getView uses that map to pick each row's toggle
 * icon. A tap reads the icon now drawn to decide the direction. It then updates the shared
 * Utils.addIds and Utils.deleteIds maps, selectedMaps and the database, and sends a follow or
 * unfollow request through addAttention on a background task.
 */
package com.torralor.blog.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.blog.R;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.ImageLoader;
import com.torralor.blog.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists bloggers with a subscribe toggle per row. Subscription state is held in selectedMaps,
 * which is loaded from the local subscription table and kept in step on each toggle.
 */
public class BloggersAdapter extends BaseAdapter{
	
	protected static final String TAG = "BloggersAdapter";
	private boolean mBusy=false;
	private ImageLoader imageLoader;
	private ArrayList<BloggerInfoBean> bloggerInfos;
	private Context context;
	private LayoutInflater inflater;
	private ListView lvBloggers;
	private com.torralor.blog.util.AsyncImageLoader.Callback callback;
	private AsyncImageLoader loader;
	private Database db;
	private HashMap<String, String> selectedMaps;
	private SharedPreferences preferences;
	private StringBuilder builderIDs;
	private StringBuilder builderNames;
	private StringBuilder builderDomainNames;
	/**
	 * 给adapter中传数据。如果传入的数据为空，做个非空判断。
	 * @param bloggerInfos 博主信息集合
	 */
	private void setInfos(ArrayList<BloggerInfoBean> bloggerInfos){
		if(bloggerInfos!=null){
			this.bloggerInfos = bloggerInfos;
		}else{
			this.bloggerInfos = new ArrayList<BloggerInfoBean>();
		}
	}

	public BloggersAdapter(final Context context, ArrayList<BloggerInfoBean> bloggerInfos, ListView lvBloggers){
		imageLoader=new ImageLoader(context);
		setInfos(bloggerInfos);
		this.context = context;
		// Context is assigned on the line above because checkSelected opens the database with it;
		// called any earlier, it would pass a null context.
		checkSelected();
		this.inflater = LayoutInflater.from(context);
		this.lvBloggers = lvBloggers;
		loader = new AsyncImageLoader();
		callback = new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String path, Bitmap bm) {
				// Rows are recycled, so getView tags each avatar view with its current path. Only
				// a view still carrying this path gets the bitmap; when none does, findViewWithTag
				// returns null and nothing is set.
				ImageView iv = (ImageView) lvBloggers.findViewWithTag(path);
				if(iv!=null){
					iv.setImageBitmap(bm);
				}
			}
		};
		db = new DatabaseImpl(context, null, null, 0);
	}
	public void setFlagBusy(boolean flag){
		this.mBusy=flag;
	}
	/**
	 * Releases what the ImageLoader built in the constructor holds, then asks the runtime for a
	 * garbage collection.
	 */
	public void recycle(){
		imageLoader.recycle();
		java.lang.System.gc();
	}
	/**
	 * Rebuilds the map from scratch, keyed by each stored blog ID with the same ID as value; only
	 * keys are read later, and duplicates collapse into one entry. getView looks keys up with
	 * BloggerInfoBean.getBloggerID, so a row shows as subscribed only when the two IDs are equal
	 * strings.
	 */
	public void checkSelected(){
		Database db = new DatabaseImpl(context,null,null,0);
		ArrayList<BlogInfoBean> blogInfos = db.getBlogInfos();
		selectedMaps = new HashMap<String, String>();
		for(BlogInfoBean blogInfoBean : blogInfos){
			selectedMaps.put(blogInfoBean.getBlogID(), blogInfoBean.getBlogID());
		}
	}
	/*
	 * 用于修改适配器内数据
	 * @param bloggerInfos 博主信息集合
	 */
	public void changeData(ArrayList<BloggerInfoBean> bloggerInfos){
		// This neither reloads selectedMaps nor notifies the list.
		setInfos(bloggerInfos);
	}
	@Override
	public int getCount() {
		return bloggerInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return bloggerInfos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// The row backgrounds below are set only at inflation, so a recycled row keeps the
			// background chosen for the night flag at that time; the colours further down are
			// reset on every bind.
			convertView = inflater.inflate(R.layout.item_listview_bloggers, null, false);
			RelativeLayout relativeLayout=(RelativeLayout) convertView.findViewById(R.id.listview_item_bg);
			RelativeLayout relativeSmall=(RelativeLayout) convertView.findViewById(R.id.listView_small);
			if (GlobalVariable.isNight) {
				relativeLayout.setBackgroundResource(R.drawable.selector_pressed_bg_night);
				relativeSmall.setBackgroundResource(R.drawable.y_userbg);
			}else{
				relativeLayout.setBackgroundResource(R.drawable.item_listview_layout);
				relativeSmall.setBackgroundResource(R.drawable.userbg);
			}
			holder.layoutAdd = (RelativeLayout) convertView.findViewById(R.id.layout_add_blogger);
			holder.bloggerHead = (ImageView) convertView.findViewById(R.id.img_blogger_head);
			holder.bloggerName = (TextView) convertView.findViewById(R.id.text_blogger_name);
			holder.bloggerAttention = (TextView) convertView.findViewById(R.id.text_blogger_attention);
			holder.bloggerAdd = (ImageView) convertView.findViewById(R.id.img_add_blogger);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.VISIBLE);
		final BloggerInfoBean bloggerInfo = bloggerInfos.get(position);
		if (GlobalVariable.isNight) {
			holder.bloggerName.setTextColor(context.getResources().getColor(R.color.text_normal_night));
			holder.bloggerAttention.setTextColor(context.getResources().getColor(R.color.text_is_read));
			holder.layoutAdd.setBackgroundResource(R.drawable.item_listview_add_night);
		}else{
			holder.bloggerName.setTextColor(context.getResources().getColor(R.color.text_normal));
			holder.bloggerAttention.setTextColor(context.getResources().getColor(R.color.listview_item_author));
			holder.layoutAdd.setBackgroundResource(R.drawable.item_listview_add);
		}
		holder.bloggerName.setText(bloggerInfo.getBloggerName());
		holder.bloggerAttention.setText(bloggerInfo.getCount()+" 订阅");
		if (selectedMaps.containsKey(bloggerInfo.getBloggerID())) {
			holder.bloggerAdd.setBackgroundResource(R.drawable.iconuok);
		}else{
			holder.bloggerAdd.setBackgroundResource(R.drawable.iconuadd);
		}
		// Copied into finals so the listener, replaced on each bind of a recycled row, works on
		// this position's count and views.
		final String count=bloggerInfo.getCount();
		final ViewHolder rowHolder=holder;
		holder.layoutAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Utils.isFastDoubleClick()){
					int num;
					try {
						// Parsing comes before any change, so a count that is not a whole number
						// throws into the empty catch and the tap does nothing.
						num = Integer.parseInt(count);	
						// Compares the drawn icon's constant state with that of a freshly loaded
						// add icon; a match means not subscribed, so this branch subscribes. An
						// icon matching neither drawable leaves the tap without effect.
						if(rowHolder.bloggerAdd.getBackground().getCurrent().getConstantState() == context.getResources().getDrawable(R.drawable.iconuadd).getConstantState()){
							rowHolder.bloggerAdd.setBackgroundResource(R.drawable.iconuok);
							// The value joins ID, name and domain with hyphens, so ID 7, name a
							// and domain b give "7-a-b". Removing the ID from deleteIds leaves the
							// blogger in only one of the two maps after the tap.
							Utils.addIds.put(bloggerInfo.getBloggerID(),(bloggerInfo.getBloggerID()+"-"+bloggerInfo.getBloggerName()+"-"+bloggerInfo.getBloggerDomainName()));	
							Utils.deleteIds.remove(bloggerInfo.getBloggerID());
							selectedMaps.put(bloggerInfo.getBloggerID(), bloggerInfo.getBloggerID());
							// Set before addToSubscription so the stored record carries the flag;
							// the unsubscribe branch resets it to 0.
							bloggerInfo.setIsUpload("1");
							boolean addToSubscription = db.addToSubscription(bloggerInfo);
							GlobalVariable.LOG(TAG,addToSubscription+"=====");
							// Command type 0 follows and 1 unfollows; the request starts after the
							// local changes, and its reply is only logged.
							addAttention("0", bloggerInfo.getMemberID());
							// Both branches work from the bean's unchanged count, so for count 12
							// a subscribe shows 13 and an unsubscribe shows 12, however many taps
							// there are.
							rowHolder.bloggerAttention.setText((num+1)+" 订阅");
							GlobalVariable.LOG(TAG, num+"当前订阅数");
						}else if(rowHolder.bloggerAdd.getBackground().getCurrent().getConstantState() == context.getResources().getDrawable(R.drawable.iconuok).getConstantState()){
							rowHolder.bloggerAdd.setBackgroundResource(R.drawable.iconuadd);
							Utils.deleteIds.put(bloggerInfo.getBloggerID(),(bloggerInfo.getBloggerID()+"-"+bloggerInfo.getBloggerName()+"-"+bloggerInfo.getBloggerDomainName()));
							Utils.addIds.remove(bloggerInfo.getBloggerID());
							selectedMaps.remove(bloggerInfo.getBloggerID());
							bloggerInfo.setIsUpload("0");
							db.removeFromSubscription(bloggerInfo.getBloggerID());
							addAttention("1", bloggerInfo.getMemberID());
							rowHolder.bloggerAttention.setText(count+" 订阅");
							GlobalVariable.LOG(TAG, num+"当前订阅数");
						}
					} catch (Exception e) {
					}
				}
			}
		});
		holder.bloggerHead.setTag(bloggerInfo.getBloggerHeadPath());
		// This fixed path gets the bundled man drawable at once, with no load.
		if (bloggerInfo.getBloggerHeadPath().equals("http://avatars.example/man.png")) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.man);
			holder.bloggerHead.setImageBitmap(bitmap);
		}else{
			// When loadImage gives null, the man drawable stands in until the callback, if called,
			// sets the real bitmap through the tag.
			Bitmap bm = loader.loadImage(bloggerInfo.getBloggerHeadPath(), callback);
			if(bm == null ){
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.man);
			}
			holder.bloggerHead.setImageBitmap(bm);
			
		}
		return convertView;
	}
	
	private class ViewHolder{
		private RelativeLayout layoutAdd;
		private ImageView bloggerHead,bloggerAdd;
		private TextView bloggerName,bloggerAttention;
	}
	

	//网络是否可用
		public boolean isNetworkAvailable(Context context) {
			// Returns true as soon as any network reports connected; a missing ConnectivityManager
			// or network list gives false.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;

			} else {

			
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].isConnected()) {
							return true;
						}
					}
				}

			}
			return false;
		}
	/**
	 * Posts mid, account, cmdtype and type 1 on a background thread, then handles the reply on the
	 * main thread; with no network the result stays null and the reply step does nothing.
	 */
	private void addAttention(String cmdType,String midString){

		new AsyncTask<String, Integer, String>() {
			 String mid = midString;
			 String account = null;
			 String cmdtype = cmdType;
			@Override
			protected String doInBackground(String... params) {
				String result = null;
				
				
				if(isNetworkAvailable(context)){
					
					 preferences=context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
					 String access_token = preferences.getString("ACCESS_TOKEN", "");
					// getString falls back to empty when no token is stored, and that case sends
					// the account as "unknown".
					if(access_token.equals("")){
						account = "unknown";
					}else{
						account = access_token;
					}
					NameValuePair pair0 = new BasicNameValuePair("mid",mid);
					NameValuePair pair1 = new BasicNameValuePair("account",account);
					NameValuePair pair2 = new BasicNameValuePair("cmdtype",cmdtype);
					NameValuePair pair3 = new BasicNameValuePair("type","1");
					List<NameValuePair>pairs = new ArrayList<NameValuePair>();
					pairs.add(pair0);
					pairs.add(pair1);
					pairs.add(pair2);
					pairs.add(pair3);
					result =  GetDataFromNetWork.httpClientPostAttention(pairs);
					}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(String result) {
						
				if(result!=null){
					JSONObject json;
					try {
						// A reply that is not JSON or lacks an info key throws JSONException,
						// which is printed and otherwise ignored.
						json = new JSONObject(result);
						String info = json.getString("info");
						GlobalVariable.LOG(TAG,info);
					} catch (JSONException e) {
						e.printStackTrace();
					}			
				}
				super.onPostExecute(result);
			}

		

			
		}.execute();
		
	}

}
