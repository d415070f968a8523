/*
 * Backs a ListView of subscribed bloggers: each row shows a BloggerInfoBean's name and avatar, and
 * a swipe reveals a delete button for that row. getView reuses rows through a ViewHolder, applies
 * the night or day palette from GlobalVariable.isNight on every bind, and installs a touch
 * listener that compares the ACTION_DOWN x position, kept in the shared xOld field, with later
 * moves. Pressing delete calls db.removeFromSubscription and sends addAttention in the background,
 * and only when the local removal succeeds does it drop the row from arrayList and refresh the
 * list. Avatars come from AsyncImageLoader, whose callback finds the ImageView inside lvBloggers
 * by its URL tag.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.BlogSubActivity;
import com.torralor.blog.R;
import com.torralor.blog.bean.BloggerInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.network.GetDataFromNetWork;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  订阅博主适配器
 */
public class BlogSubAdapter extends BaseAdapter {
	private static final String TAG = "BlogSubAdapter";
	private SharedPreferences preferences;
	class ViewHolder {
		LinearLayout linearLayout;
		RelativeLayout relativeLayout;
		TextView textView;
		ImageView imageView;
		Button del_btn;
	}

	private DatabaseImpl db;
	/**
	 * Row button currently shown by a left swipe. It starts as an empty placeholder View so the
	 * first swipe can hide "the previous" button without a null check.
	 */
	private View shownDeleteButton;
	private ArrayList<BloggerInfoBean> arrayList;
	private LayoutInflater inflater;
	/**
	 * X coordinate of the latest ACTION_DOWN on any row. Because it is shared, every move is
	 * measured from wherever the last press started.
	 */
	private float xOld;
	private Context context;
	private ListView lvBloggers;
	private AsyncImageLoader loader;
	private AsyncImageLoader.Callback callback;

	public BlogSubAdapter(Context context,
			ArrayList<BloggerInfoBean> arrayList, ListView listView) {

		db = new DatabaseImpl(context, null, null, 0);
		shownDeleteButton = new View(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
		this.lvBloggers = listView;
		loader = new AsyncImageLoader();
		// 回调图像加载,下拉图像并显示
		callback = new AsyncImageLoader.Callback() {
			@Override
			public void imageLoaded(String url, Bitmap bitmap) {
				// Rows are recycled, so the view that asked for this URL may now show another
				// blogger. Looking the view up by tag finds only a view still tagged with this
				// URL, and null means no such row is on screen.
				ImageView image = (ImageView) lvBloggers.findViewWithTag(url);
				if (image != null) {
					image.setImageBitmap(bitmap);
				}

			}

		};
	
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the bean, so callers that need the
		// blogger must index arrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_subscription,
					null);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.LinearLayout1);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout1);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.del_btn = (Button) convertView.findViewById(R.id.del_btn);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// 设置夜间，日间模式
		if (GlobalVariable.isNight) { // 夜间
			holder.linearLayout.setBackgroundResource(R.drawable.y_userbg);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.blogsub_item_night));
			holder.relativeLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.blogsub_layoutbg_night));

		} else { // 日间
			holder.linearLayout.setBackgroundResource(R.drawable.userbg);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.blogsub_item_normal));
			holder.relativeLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.userinfo_layout_bg_normal));

		}

		// A new listener is installed on each bind, capturing this bind's position and holder.
		holder.del_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local removal runs first. The server request below is sent whatever it returns,
				// while the list and the button change only if it returned true.
				boolean removed = db.removeFromSubscription(arrayList
						.get(position).getBloggerID());
				// 向服务器发送取消关注请求
				addAttention("1", arrayList.get(position).getMemberID());
				// 删除成功之后刷新adapter的数据
				if (removed) {
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
					// Removing shifts every later bean down one index. notifyDataSetChanged
					// rebinds the visible rows, so their new listeners capture the shifted
					// positions.
					arrayList.remove(position);
					notifyDataSetChanged();
					holder.del_btn.setVisibility(View.GONE);
				}

			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {
			private float xNew;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Worked example: press at x=300 and drag to 180, so xOld - xNew = 120 > 100 and
				// this row's button shows while the last shown one hides. Dragging to 420 is 120
				// to the right and finishes the activity. Dragging to 250 stays within 100 and
				// hides the button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xOld = event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					xNew = event.getX();
					// 向左滑动，显示删除按钮
					if (xOld - xNew > 100) {
						// 先删除上一个显示删除按钮的父布局的按钮，再显示当前布局的删除按钮
						shownDeleteButton.setVisibility(View.GONE);
						holder.del_btn.setVisibility(View.VISIBLE);
						shownDeleteButton = holder.del_btn;
					} 
					// 向右滑动，结束当前页面
					else if (xNew - xOld > 100) {
						// Requires the adapter's context to be a BlogSubActivity; any other
						// Context throws ClassCastException on a right swipe.
						BlogSubActivity activity = (BlogSubActivity) context;
						activity.finishView();
						holder.del_btn.setVisibility(View.GONE);
					}
					else {
						// 隐藏删除按钮
						holder.del_btn.setVisibility(View.GONE);
					}
					break;

				}
				// Returning true consumes every event, ACTION_UP included, so the row's own
				// onTouchEvent never runs.
				return true;
			}
		});
		BloggerInfoBean bloggerInfoBean = arrayList.get(position);
		holder.textView.setText(bloggerInfoBean.getBloggerName());
		// The tag is set before loading starts, so the loader callback can locate this ImageView
		// by URL.
		holder.imageView.setTag(bloggerInfoBean.getBloggerHeadPath());
		// A head path equal to this fixed URL literal gets the bundled man drawable directly, with
		// no download.
		if(bloggerInfoBean.getBloggerHeadPath().equals("http://head.cnfolimg.com/man.png")){
			Bitmap userHead = BitmapFactory.decodeResource(context.getResources(), R.drawable.man);
			holder.imageView.setImageBitmap(userHead);
		}else{
			Bitmap bitmap = loader.loadImage(bloggerInfoBean.getBloggerHeadPath(), callback);
			// A null return means the image is not available yet; the placeholder stays until the
			// callback replaces it.
			if (bitmap == null) {
				// 从本地读取文件显示
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.man);
			}
			holder.imageView.setImageBitmap(bitmap);
		}

		return convertView;

	}

	/**
	 * Posts the attention command for member midString, with the cmdType chosen by the caller. The
	 * network call runs in AsyncTask's background thread, and onPostExecute handles the reply on
	 * the UI thread.
	 */
	private void addAttention(final String cmdType, final String midString) {

		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String httpClientPost = null;

				// Offline, the task returns null and onPostExecute does nothing.
				if (isNetworkAvailable(context)) {
					preferences = context.getSharedPreferences("USER_INFO",
							Context.MODE_PRIVATE);
					String access_token = preferences.getString("ACCESS_TOKEN",
							"");

					// An empty or missing stored token becomes "unknown", so the account parameter
					// is never empty.
					if (access_token.equals("")) {
						access_token = "unknown";
					}

					NameValuePair _mid = new BasicNameValuePair("mid", midString);
					NameValuePair _account = new BasicNameValuePair("account", access_token);
					NameValuePair _cmdType = new BasicNameValuePair("cmdtype", cmdType);
					NameValuePair _type = new BasicNameValuePair("type", "1");

					List<NameValuePair> postParamaters = new ArrayList<NameValuePair>();
					postParamaters.add(_mid);
					postParamaters.add(_account);
					postParamaters.add(_cmdType);
					postParamaters.add(_type);

					// 得到添加是否成功的结果
					httpClientPost = GetDataFromNetWork.httpClientPostAttention(postParamaters);

				}
				return httpClientPost;
			}

			@Override
			protected void onPostExecute(String result) {

				// Only logs the reply's info field. A reply that is not JSON or lacks info raises
				// JSONException, which is printed and otherwise ignored.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String info = jsonObject.getString("info");
						GlobalVariable.LOG(TAG, info);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}.execute();
	}

	/**
	 * Returns true at the first network that reports isConnected. It returns false when there is
	 * no ConnectivityManager, no info array, or no connected entry.
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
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
