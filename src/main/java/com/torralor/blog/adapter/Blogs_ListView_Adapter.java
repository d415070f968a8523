/*
 * Binds blog posts to rows showing title, blog name, comment count, a publish time shortened
 * against the current time, and a picture when the post has an http URL. A tap on the title or
 * picture goes through skipToArticle, which marks the post read, saves it, redraws the list and
 * opens the single-post screen; a tap on the name opens the blogger's post list. That screen also
 * gets four comma-joined strings built by getDataFromAdapter, so the caller must run it on the
 * current rows before a tap. Pictures load through AsyncImageLoader, whose callback finds the view
 * by its URL tag.
 */
package com.torralor.blog.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralor.blog.PersonalBlogsActivity;
import com.torralor.blog.PersonalNewSingleBlogActivity;
import com.torralor.blog.R;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Blogs_ListView_Adapter extends BaseAdapter {

	ArrayList<BlogInfoBean> gridInfo;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; the listeners below capture position and blogInfoBean,
	 * never this field.
	 */
	ViewHolder holder;
	private Context context;
	private DatabaseImpl db;
	//保存所取出的博客ID的StringBuffer
	private StringBuffer BlogIdS = new StringBuffer();
	//保存所取出的博客URL的StringBuffer
	private StringBuffer bloggerDomainNameS = new StringBuffer();
	//保存所取出的博客名的StringBuffer
	private StringBuffer bloggerNameS = new StringBuffer();
	//保存所取出的博客发表时间的StringBuffer
	private StringBuffer blogPublishTime = new StringBuffer();
	private AsyncImageLoader loader;
	private XListView listView;
	private AsyncImageLoader.Callback callback;

	public Blogs_ListView_Adapter(final Context context,
			ArrayList<BlogInfoBean> gridInfo,final XListView listView) {
		this.context = context;
		// Kept as given, even null; getCount and getItem then return 0 and null, while changeData
		// swaps null for an empty list.
		this.gridInfo = gridInfo;
		this.inflater = LayoutInflater.from(context);
		db = new DatabaseImpl(context, null, null, 0);
		this.listView = listView;
		loader = new AsyncImageLoader();
		callback = new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String path, Bitmap bm) {
				// Showing the view matters because getView hides it while the picture is still
				// loading.
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if(iv!=null){
					iv.setImageBitmap(bm);
					iv.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * The strings are built anew on every call, so entry i matches row i of the list. Each value is
	 * followed by a comma. For example, IDs 11 and 12 give "11,12,". The four strings stay
	 * index-aligned only if every value is free of commas.
	 */
	public void getDataFromAdapter(ArrayList<BlogInfoBean> gridInfo){
		BlogIdS.setLength(0);
		bloggerDomainNameS.setLength(0);
		bloggerNameS.setLength(0);
		blogPublishTime.setLength(0);
		for(int i = 0; i < gridInfo.size(); i++){
			BlogIdS.append(gridInfo.get(i).getBloggerID());
			BlogIdS.append(",");
			bloggerDomainNameS.append(gridInfo.get(i).getBlogDomainName());
			bloggerDomainNameS.append(",");
			bloggerNameS.append(gridInfo.get(i).getBlogName());
			bloggerNameS.append(",");
			blogPublishTime.append(gridInfo.get(i).getBlogTime());
			blogPublishTime.append(",");
		}
	}
	
	/*
	 * 用于修改适配器内数据
	 * 
	 * @param blogInfos 用于改变后的数据
	 */
	public void changeData(ArrayList<BlogInfoBean> blogInfos) {
		setInfos(blogInfos);
	}

	private void setInfos(ArrayList<BlogInfoBean> blogInfos) {
		if (blogInfos != null) {
			this.gridInfo = blogInfos;
		} else {
			gridInfo = new ArrayList<BlogInfoBean>();
		}
	}

	@Override
	public int getCount() {

		return gridInfo == null ? 0 : gridInfo.size();
	}

	@Override
	public Object getItem(int position) {

		return gridInfo == null ? null : gridInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_blogs, null);
			holder.blog_title = (TextView) convertView
					.findViewById(R.id.blog_title);
			holder.blog_name = (TextView) convertView
					.findViewById(R.id.blog_name);
			holder.blog_content = (TextView) convertView
					.findViewById(R.id.blog_content);
			holder.blog_time = (TextView) convertView
					.findViewById(R.id.blog_time);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.list_item_linear);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The read flag is compared with the string "true", so any other value counts as unread.
		final BlogInfoBean blogInfoBean = gridInfo.get(position);
		if (GlobalVariable.isNight) {
			if (blogInfoBean.getIsRead().equals("true")) {
				holder.blog_title.setTextColor(context.getResources().getColor(R.color.font_night));
			}else{
				holder.blog_title.setTextColor(context.getResources().getColor(R.color.text_normal_night));
			}
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.listview_item_night_bg));
			holder.blog_time.setTextColor(context.getResources().getColor(R.color.font_night));
			holder.blog_name.setTextColor(context.getResources().getColor(R.color.font_night));
			holder.blog_content.setTextColor(context.getResources().getColor(R.color.font_night));
		}else{
			if (blogInfoBean.getIsRead().equals("true")) {
				holder.blog_title.setTextColor(context.getResources().getColor(R.color.text_is_read));
			}else{
				holder.blog_title.setTextColor(context.getResources().getColor(R.color.text_normal));
			}
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
			holder.blog_time.setTextColor(context.getResources().getColor(R.color.text_is_read));
			holder.blog_name.setTextColor(context.getResources().getColor(R.color.text_is_read));
			holder.blog_content.setTextColor(context.getResources().getColor(R.color.text_is_read));
		}
		holder.blog_title.setText(blogInfoBean.getBlogTitle());
		holder.blog_name.setText(blogInfoBean.getBlogName());
		holder.blog_content.setText("评论数："+blogInfoBean.getCommentNumber());
		// Both times must read year-month-day, a space, then hours:minutes:seconds, since fields
		// are cut at fixed positions; another shape throws, and the catch leaves blog_time with
		// the text it held before.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String currentTime = dateFormat.format(new Date());
		String publicTime = blogInfoBean.getBlogTime();
		if (!publicTime.equals("")) {
			try {
				String[] curTime = currentTime.split(" ");
				String[] pubTime = publicTime.split(" ");
				// Characters 0 to 3 give the year, 5 and 6 the month, and 8 to the end the day.
				String curYear = curTime[0].substring(0, 4);
				String pubYear = pubTime[0].substring(0, 4);
				String curM = curTime[0].substring(5, 7);
				String pubM = pubTime[0].substring(5, 7);
				String curD = curTime[0]
						.substring(8, curTime[0].length());
				String pubD = pubTime[0].substring(8, pubTime[0]
						.length());
				// Cutting at the last colon drops the seconds, so 08:15:30 shows as 08:15.
				int lastIndexOf = pubTime[1].lastIndexOf(":");
				String showTime = pubTime[1].substring(0, lastIndexOf);
				// A later current year or month shows only the post's date part. Otherwise a day
				// gap of exactly 1 shows 昨天 before the time, and any other gap, today included,
				// shows the time alone. For example, with today the 15th, a post at 08:15:30 on
				// the 14th of the same month shows "昨天 08:15", and one on the 13th shows "08:15".
				if (Integer.parseInt(curYear) > Integer.parseInt(pubYear)
						|| Integer.parseInt(curM) > Integer
								.parseInt(pubM)) {
					holder.blog_time.setText(pubTime[0]);
				} else {
					int dayInterval = Integer.parseInt(curD)
							- Integer.parseInt(pubD);
					if (dayInterval == 1) {
						holder.blog_time
								.setText("昨天 " + showTime);
					} else {
						holder.blog_time.setText(showTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			// An empty publish time is set as is, which clears the time view.
			holder.blog_time.setText(publicTime);
		}
		holder.blog_title
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToArticle(position, blogInfoBean);

					}
				});
		// Reads name, domain and blog ID from gridInfo at the moment of the tap, so a list swapped
		// by changeData after binding supplies its own entry at this position.
		holder.blog_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(context,
							PersonalBlogsActivity.class);
					intent.putExtra("bloggerName",
							gridInfo.get(position).getBlogName());
					intent.putExtra("bloggerDomainName",
							gridInfo.get(position).getBlogDomainName());
					
					intent.putExtra("bloggerId",
							gridInfo.get(position).getBlogID());
					
					context.startActivity(intent);
				}
			}
		});
		// A picture is shown only for a URL that is non-empty, not "0" and starts with http; the
		// URL becomes the view's tag so the callback can find it.
		if(blogInfoBean.getPicurl().equals("")||blogInfoBean.getPicurl().equals("0")||!blogInfoBean.getPicurl().startsWith("http")){			
			holder.imageView.setVisibility(android.view.View.GONE);
		}else{
			holder.imageView.setVisibility(android.view.View.VISIBLE);
			holder.imageView.setTag(blogInfoBean.getPicurl());
			// Same path as a title tap.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					skipToArticle(position,blogInfoBean);
				}
			});
			try {
				Bitmap bm = loader.loadImage(blogInfoBean.getPicurl(), callback);
				// Null hides the image until the callback sets the bitmap and shows it.
				if(bm == null ){
					bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.man);
					holder.imageView.setVisibility(android.view.View.GONE);
				}
				holder.imageView.setImageBitmap(bm);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}



		return convertView;
	}

	class ViewHolder {
		TextView blog_title;
		TextView blog_name;
		TextView blog_content;
		TextView blog_time; 
		ImageView imageView;
		LinearLayout linearLayout;
	}
	
	/**
	 * Taps that Utils.isFastDoubleClick flags as too quick are ignored, so one tap opens one
	 * screen.
	 */
	private void skipToArticle(final int position,final BlogInfoBean blogInfoBean){
		if(!Utils.isFastDoubleClick()){
			// Saved through updateBlogInfo before the redraw, so the database and the drawn row
			// agree on the read state.
			blogInfoBean.setRead("true");
			db.updateBlogInfo(blogInfoBean);
			
			// The rows are bound again, so the clicked row, not the last bound one, shows read.
			if (blogInfoBean.getIsRead().equals("true")) {
				notifyDataSetChanged();
			}
			String bloggerName = null, bloggerDomainName = null, bloggerID = null, bloggerAppearTime = null;
			bloggerName = blogInfoBean.getBlogName();
			bloggerDomainName = blogInfoBean.getBlogDomainName();
			bloggerID = blogInfoBean.getBloggerID();
			bloggerAppearTime = blogInfoBean.getBlogTime();
			Intent intent = new Intent();
			intent.setClass(context,
					PersonalNewSingleBlogActivity.class);
			// Besides this post's own fields, the joined strings and position let the next screen
			// take entry i of each string for row i; position 1 with BlogIdS "11,12," points to
			// 12.
			intent.putExtra("BlogFlag", "0");
			intent.putExtra("bloggerName", bloggerName);
			intent.putExtra("bloggerDomainName", bloggerDomainName);
			intent.putExtra("personalBlogID", bloggerID);
			intent.putExtra("BlogAppearTime", bloggerAppearTime);
			intent.putExtra("blogTitle", gridInfo.get(position).getBlogTitle());
			// This "bloggerId" extra holds the blog ID (the blogger's UserID), as does the one on
			// blog_name clicks.
			intent.putExtra("bloggerId", gridInfo.get(position).getBlogID());
			// These are the strings from the last getDataFromAdapter call; without one they are
			// empty.
			intent.putExtra("BlogIdS", BlogIdS.toString());
			intent.putExtra("bloggerDomainNameS", bloggerDomainNameS.toString());
			intent.putExtra("bloggerNameS", bloggerNameS.toString());
			intent.putExtra("blogPublishTime", blogPublishTime.toString());
			intent.putExtra("position", position);
			GlobalVariable.LOG("PersonNewSingleBlogActivity", "适配器中："+BlogIdS.toString()+"===="+bloggerDomainNameS.toString());
			context.startActivity(intent);
		}
	}
}
