/*
 * Adapts a list of BlogArticleInfoBean comments to an XListView, showing the commenter's nickname,
 * relative time, text and avatar in each row. getView inflates the caller-supplied layout only
 * when no view is recycled, keeps the looked-up children in a ViewHolder tag, then binds the bean
 * at that position. Avatars load through AsyncImageLoader: each head ImageView is tagged with its
 * URL, so the shared callback can find it in xListView when a load finishes, and it skips rows now
 * tagged with another URL.
 */
package com.torralor.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.blog.R;
import com.torralor.blog.bean.BlogArticleInfoBean;
import com.torralor.blog.custom.listview.XListView;
import com.torralor.blog.util.AsyncImageLoader;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.TimeTool;

import java.util.ArrayList;

/**
 * 博客评论列表适配器
 * 
 */
public class Blogger_ListViewCommentsAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	ArrayList<BlogArticleInfoBean> listitem = null;
	Activity myContext = null;
	private int mResource;
	private AsyncImageLoader loader;
	private AsyncImageLoader.Callback callback;
	private XListView xListView;
	

	/**
	 * xListView must be the list this adapter fills, because the image callback searches only
	 * inside it.
	 */
	public Blogger_ListViewCommentsAdapter(Activity context,ArrayList<BlogArticleInfoBean> comments, int resource,XListView xListView) {
		listitem = comments;
		myContext = context;
		mResource = resource;
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loader = new AsyncImageLoader();		
		this.xListView = xListView;
		// 回调图像加载,下拉图像并显示
		callback = new AsyncImageLoader.Callback() {
			@Override
			public void imageLoaded(String url, Bitmap bitmap) {
				// findViewWithTag matches the tag by equals. Null means the requesting row has
				// scrolled away or been rebound to another URL, so the bitmap is dropped.
				ImageView image =(ImageView) Blogger_ListViewCommentsAdapter.this.xListView.findViewWithTag(url);
				
				if(image != null) {
					image.setImageBitmap(bitmap);
				}								
			}
		};
	
	}

	@Override
	public int getCount() {
		return listitem.size();
	}

	@Override
	public BlogArticleInfoBean getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlogArticleInfoBean item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout passed as resource must contain every id looked up below.
			convertView = myInflater.inflate(mResource, null);

			holder.headView = (ImageView) convertView
					.findViewById(R.id.img_blogger_head);		
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.listView_small);
			holder.commentsName = (TextView) convertView
					.findViewById(R.id.item_comments_name);
			holder.commentsDate = (TextView) convertView
					.findViewById(R.id.item_comments_time);
			holder.commentsContent = (TextView) convertView
					.findViewById(R.id.item_comments_content);
			holder.line_list = convertView.findViewById(R.id.line_list);
			
			// Colours are set only when a row is first inflated. Recycled rows keep the palette
			// they were created with, so a change to isNight reaches only newly inflated rows.
			if(GlobalVariable.isNight){
				holder.relativeLayout.setBackgroundResource(R.drawable.y_userbg);
				holder.line_list.setBackgroundResource(R.drawable.linespacing);
				holder.commentsName.setTextColor(myContext.getResources().getColor(R.color.font));
				holder.commentsDate.setTextColor(myContext.getResources().getColor(R.color.font));
				holder.commentsContent.setTextColor(myContext.getResources().getColor(R.color.font));
			}
			else {
				holder.relativeLayout.setBackgroundResource(R.drawable.userbg);
				holder.line_list.setBackgroundResource(R.drawable.linespacing);
				holder.commentsName.setTextColor(myContext.getResources().getColor(R.color.center_font_normal));
				holder.commentsDate.setTextColor(myContext.getResources().getColor(R.color.lightgrey));
				holder.commentsContent.setTextColor(myContext.getResources().getColor(R.color.font));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry in the list leaves the recycled row showing its previous content.
		if (item != null) {
			holder.commentsName.setText(item.getNickName());
			String commentsTime = item.getCommentAppearTime().toString();
			// The appear time's string form goes through TimeTool.getTimeDiff, and the resulting
			// relative text is displayed rather than the raw timestamp.
			String timeDiff = TimeTool.getTimeDiff(commentsTime);
			holder.commentsDate.setText(timeDiff);
			holder.commentsContent.setText(item.getContent());

			// The tag is set before the load, so the callback can find this view by URL.
			holder.headView.setTag(item.getHead());
			
			// A head equal to this fixed URL literal uses the bundled man drawable without loading
			// anything.
			if(item.getHead().equals("http://head.cnfolimg.com/man.png")){
				Bitmap userHead = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.man);
				holder.headView.setImageBitmap(userHead);
			}else{
				Bitmap bitmap = loader.loadImage(item.getHead(), callback);
				// A null return means the avatar is not loaded yet; the placeholder shows until
				// the callback sets the real bitmap.
				if (bitmap == null) {
					// 从本地读取文件显示
					bitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.man);
				}
				holder.headView.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private class ViewHolder {
		private ImageView headView;
		private TextView commentsName;
		private TextView commentsDate;
		private TextView commentsContent;
		private RelativeLayout relativeLayout;
		private View line_list;

	}

}
