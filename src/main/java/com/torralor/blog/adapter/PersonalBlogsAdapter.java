/*
 * Lists PersonalBlog entries, showing each one's title, appear time and comment count. Rows are
 * reused through a ViewHolder kept in the view's tag, and every bind reapplies day or night
 * colours from GlobalVariable.isNight. changeData swaps in a new list and asks the list to redraw.
 */
package com.torralor.blog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralor.blog.R;
import com.torralor.blog.bean.PersonalBlog;
import com.torralor.blog.util.GlobalVariable;

import java.util.ArrayList;

public class PersonalBlogsAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PersonalBlog> personalBlogs;
	/**
	 * 内部类ViewHolder，保存控件引用
	 */
	private class ViewHolder
	{
		private RelativeLayout layoutPersonalBlogItem;
		private TextView personalBlogTitle;
		private TextView personalBlogAppearTime;
		private TextView personalBlogSummary;
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null list
	 * is kept by reference, so the caller's later edits show up after notifyDataSetChanged.
	 */
	private void setInfos(ArrayList<PersonalBlog> personalBlogs){
		if(personalBlogs!=null)
			this.personalBlogs = personalBlogs;
		else
			this.personalBlogs=new ArrayList<PersonalBlog>();
	}
	
	//构造方法
	public PersonalBlogsAdapter(Context context, ArrayList<PersonalBlog> personalBlogs)
	{
		//传递所存储条目信息的数组
		setInfos(personalBlogs);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 改变数据
	 * @param personalBlogs 需要改变的数据
	 */
	public void changeData(ArrayList<PersonalBlog> personalBlogs){
		//刷新列表
		setInfos(personalBlogs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return personalBlogs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return personalBlogs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	// 每一个个体项的布局
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only new rows are inflated and looked up; a recycled row gets its holder back from the
		// tag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			//没有可复用的view时才新建
			convertView = inflater.inflate(R.layout.item_listview_personal_blog, null);
			//获取控件
			holder.layoutPersonalBlogItem = (RelativeLayout) convertView.findViewById(R.id.layout_personal_blog_item);
			holder.personalBlogTitle = (TextView) convertView.findViewById(R.id.text_blog_name);
			holder.personalBlogAppearTime = (TextView) convertView.findViewById(R.id.text_blog_time);
			holder.personalBlogSummary = (TextView) convertView.findViewById(R.id.text_blog_content);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		//设置白天和黑夜模式
		if(GlobalVariable.isNight)
		{
			// Both branches set every colour because a recycled row still carries the style from
			// its last bind. The night branch uses a pressed selector, while the day branch uses a
			// flat colour.
			holder.layoutPersonalBlogItem.setBackgroundResource(R.drawable.selector_pressed_bg_night);
			holder.personalBlogTitle.setTextColor(context.getResources().getColor(R.color.font_night));
			holder.personalBlogAppearTime.setTextColor(context.getResources().getColor(R.color.font_night));
			holder.personalBlogSummary.setTextColor(context.getResources().getColor(R.color.font_night));
		}
		else
		{
			holder.layoutPersonalBlogItem.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
			holder.personalBlogTitle.setTextColor(context.getResources().getColor(R.color.text_normal));
			holder.personalBlogAppearTime.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_time));
			holder.personalBlogSummary.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_content));
		}
		PersonalBlog personalBlog = personalBlogs.get(position);
		holder.personalBlogTitle.setText(personalBlog.getPersonalBlogTitle());
		holder.personalBlogAppearTime.setText(personalBlog.getPersonalBlogAppearTime());
		String blogCommentNumber = personalBlog.getBlogCommentNumber();
		// Any count containing "-", such as "-1", is shown as 0, which gives the text "评论  0".
		if(blogCommentNumber.contains("-"))
		{
			blogCommentNumber = "0";
		}
		holder.personalBlogSummary.setText("评论  " + blogCommentNumber);
		return convertView;
	}

}
