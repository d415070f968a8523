/*
 * Builds one page of at most six tiles for a GridView from a longer BlogInfoBean list, adding a
 * null entry that is drawn as a "+" tile when the page reaches the end of the list. A shared
 * "EditMode" string in the "TorralorBlog" preferences picks the mode: "编辑" is normal use and "完成"
 * shows delete buttons; a long press on a tile writes "完成". getView inflates a new tile on each
 * call, sizes it from the container's height, colours it from GlobalVariable.isNight and wires its
 * clicks. The "+" tile opens BloggersActivity for a result, a blog tile opens
 * PersonalNewSingleBlogActivity, and the delete button runs deleteItem.
 */
package com.torralor.blog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torralor.blog.BloggersActivity;
import com.torralor.blog.PersonalNewSingleBlogActivity;
import com.torralor.blog.R;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;
import com.torralor.blog.util.GlobalVariable;

import java.util.ArrayList;

/**
 * 关注博客页，顶部使用的GridView的适配器
 * */
public class GridViewAdapter extends BaseAdapter
{
	public static final String TAG = "GridViewAdapter";
	private Context context;
	private SharedPreferences preferences;
	/**
	 * Its current height is read in getView to size every tile.
	 */
	private GridView container;
	//装有从数据库中检索出的BlogInfoBean信息
	ArrayList<BlogInfoBean> gridInfo;
	
	//内部类ViewHolder，保存控件引用
	private class ViewHolder
	{
		private RelativeLayout layoutBlog;
		private ImageButton imgBtnDeleteItem;
		private TextView textBlogName;
		private TextView textBlogTitle;
		private TextView textBlogTime;
	}
	
	//构造方法
	public GridViewAdapter(Context context , int page , ArrayList<BlogInfoBean> listInfo , GridView container)
	{
		this.context = context;
		preferences = context.getSharedPreferences("TorralorBlog", Context.MODE_PRIVATE);
		gridInfo = new ArrayList<BlogInfoBean>();
		// Copies indexes page*6 to page*6+5. For example, page 1 of an 8-entry list copies indexes
		// 6 and 7, then reaches i == 8 == size, adds the null "+" entry and stops, giving 3 tiles.
		// A page that fills all six slots gets no "+" entry.
		for(int i = page*6 ; i < (page*6+6) ; i++)
		{
			//到达列表末尾时添加一个空项，显示为+号
			if(i == listInfo.size())
			{
				gridInfo.add(null);
				break;
			}
			gridInfo.add(listInfo.get(i));
		}
		this.container = container;
	}

	@Override
	public int getCount()
	{
		return gridInfo==null ? 0:gridInfo.size();
	}

	@Override
	public Object getItem(int position)
	{
		return gridInfo == null ? null : gridInfo.get(position);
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
		// convertView is ignored, so every call inflates and binds a new tile, and the holder is
		// never stored as a tag.
		View view = View.inflate(context, R.layout.item_grid_view, null);
		ViewHolder holder = new ViewHolder();
		
		//获取控件
		holder.layoutBlog = (RelativeLayout) view.findViewById(R.id.layout_blog);
		holder.imgBtnDeleteItem = (ImageButton) view.findViewById(R.id.img_btn_del_item);
		holder.textBlogName = (TextView) view.findViewById(R.id.text_blog_name);
		holder.textBlogTitle = (TextView) view.findViewById(R.id.text_blog_title);
		holder.textBlogTime = (TextView) view.findViewById(R.id.text_blog_time);
		
		//设置按钮的是否显示
		if("完成".equals(preferences.getString("EditMode", null)))
		{
			// If EditMode is unset, neither branch runs and the button keeps the visibility set in
			// the layout.
			holder.imgBtnDeleteItem.setVisibility(View.VISIBLE);
		}
		else if("编辑".equals(preferences.getString("EditMode", null)))
		{
			holder.imgBtnDeleteItem.setVisibility(View.GONE);
		}

		//设置白天和夜间模式
		if(GlobalVariable.isNight)
		{
			view.setBackgroundColor(0xff2B2C30);
			holder.textBlogName.setTextColor(Color.WHITE);
			holder.textBlogTitle.setTextColor(Color.GRAY);
			holder.textBlogTime.setTextColor(Color.GRAY);
		}
		else
		{
			view.setBackgroundColor(0xff999999);
			holder.textBlogName.setTextColor(Color.BLACK);
			holder.textBlogTitle.setTextColor(Color.GRAY);
			holder.textBlogTime.setTextColor(Color.GRAY);
		}
		
		//动态设置View的大小
		AbsListView.LayoutParams params;
		// Integer division happens before scaling: a 600 px container gives 600/3 = 200, times
		// 0.95 is 190 px, so three rows fill about 95% of the grid. A container that has not been
		// laid out yet reports height 0, which gives a 0 px tile.
		params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(container.getHeight()/3*0.95));
		view.setLayoutParams(params);
		
		//对于+没有获取相关的BlogInfoBean，即从数据库中获取的内容
		final BlogInfoBean blogInfo = gridInfo.get(position);
		if(blogInfo == null)
		{
			// The "+" tile never shows a delete button and starts with the plain "+" background.
			// The branch below then picks the final background; when EditMode is unset, its
			// default "编辑" selects the normal "+" image.
			holder.imgBtnDeleteItem.setVisibility(View.GONE);
			holder.layoutBlog.setClickable(false);
			holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog);
			//设置删除后的图标底色
			if("完成".equals(preferences.getString("EditMode", null)))
			{
				if(GlobalVariable.isNight)
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog_delete_night);
				}
				else
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog_delete);
				}
			}
			//设置+的底色
			else if("编辑".equals(preferences.getString("EditMode", "编辑")))
			{
				if(GlobalVariable.isNight)
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog_night);
				}
				else
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog);
				}
			}
		}
		else
		{
			//设置博客Item的内容
			holder.textBlogName.setText(blogInfo.getBlogName());
			holder.textBlogTitle.setText(blogInfo.getBlogTitle());
			//适配器里完成对网络时间的处理,截取第5到16位字符
			if(!"".equals(blogInfo.getBlogTime()))
			{
				// For a time string in "yyyy-MM-dd HH:mm:ss" form this keeps "MM-dd HH:mm". An
				// empty time is shown as it is.
				holder.textBlogTime.setText(blogInfo.getBlogTime().substring(5, 16));
			}
			else
			{
				holder.textBlogTime.setText(blogInfo.getBlogTime());
			}
			
			//如果底层只存入了博客名而没有存入数据,设置标题和Icon的显示
			String blogNameText = holder.textBlogName.getText().toString();
			// The name is read back from the TextView. A blog with no stored name is drawn with
			// the same image as the "+" tile.
			if(blogNameText.equals(""))
			{
				holder.layoutBlog.setBackgroundColor(0xFFFBFBFB);
				if(GlobalVariable.isNight)
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog_night);
				}
				else
				{
					holder.layoutBlog.setBackgroundResource(R.drawable.btn_add_more_blog);
				}
			}
			else
			{
				if(GlobalVariable.isNight)
				{
					holder.layoutBlog.setBackgroundColor(0xff3B3C41);
				}
				else
				{
					holder.layoutBlog.setBackgroundColor(0xFFFBFBFB);
				}
			}
			// The placeholder text below appears only when a name exists but the title is empty.
			String blogTitleText = holder.textBlogTitle.getText().toString();
			//暂时没有获取到信息
			if(!blogNameText.equals("") && blogTitleText.equals(""))
			{
				//如果有博客名称却没有获取到博客相关信息,则给出提示
				holder.textBlogTitle.setText("未获取到博客信息,请刷新获取");
			}
			//删除按钮事件
			holder.imgBtnDeleteItem.setOnClickListener(new View.OnClickListener()
			{
				// Deletion matches on getBlogID; the click handler further down reads getBloggerID
				// instead.
				@Override
				public void onClick(View v)
				{
					// 删除数据库相关内容 
					deleteItem(blogInfo.getBlogName(), blogInfo.getBlogID(), blogInfo.getBlogDomainName());
				}
			});
		}
		
		// The "+" tile always opens BloggersActivity. A blog tile responds only in "编辑" mode, so
		// while in "完成" mode clicks on blog tiles do nothing.
		holder.layoutBlog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//点击的是+号
				if(blogInfo == null)
				{
					Intent intent = new Intent();
					intent.setClass(context, BloggersActivity.class);
					// Started for a result with request code 0, so the hosting Activity receives
					// the outcome; context must be an Activity for this cast.
					intent.putExtra("curPage","0");
					((Activity)context).startActivityForResult(intent, 0);
				}
				//点击的不是+号
				else
				{
					if("编辑".equals(preferences.getString("EditMode", "编辑")))
					{
						String bloggerName=blogInfo.getBlogName();
						String bloggerDomainName=blogInfo.getBlogDomainName();
						String bloggerID=blogInfo.getBloggerID();
						String bloggerAppearTime=blogInfo.getBlogTime();
						// A blog whose blogger ID has not been fetched yet cannot open its page;
						// the user is asked to refresh instead.
						if(bloggerID != null && !"".equals(bloggerID))
						{
							Intent intent=new Intent();
							intent.setClass(context, PersonalNewSingleBlogActivity.class);
							intent.putExtra("bloggerName", bloggerName);
							intent.putExtra("bloggerDomainName", bloggerDomainName);
							intent.putExtra("personalBlogID", bloggerID);
							intent.putExtra("BlogAppearTime", bloggerAppearTime);
							intent.putExtra("BlogFlag", "0");  //单个博客
							context.startActivity(intent);				
						}
						else
						{				
							Toast.makeText(context, "请点击刷新按钮,刷新数据", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		holder.layoutBlog.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// A long press only moves from "编辑" to "完成". Returning true consumes the event, so
				// no click fires after it. commit writes the change before returning.
				if("编辑".equals(preferences.getString("EditMode", "编辑")))
				{
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("EditMode", "完成");
					editor.commit();
				}
				return true;
			}
		});
		
		return view;
	}

	/**
	 * Removes the database rows for blogID, and its tiles from gridInfo and the grid.
	 */
	public void deleteItem(String blogName, String blogID, String blogDomainName)
	{
		//删除数据库相关表的信息
		Database deleteDB = new DatabaseImpl(context, null, null, 0);
		deleteDB.deleteBlogInfoById(blogID);
		deleteDB = new DatabaseImpl(context, null, null, 0);
		// Walks backwards so that a removal does not shift indexes that are still to be checked.
		// The null "+" entry is skipped, and every tile whose ID matches is removed.
		for(int i = gridInfo.size() - 1; i >= 0; i--)
		{
			if(gridInfo.get(i) != null && blogID.equals(gridInfo.get(i).getBlogID()))
			{
				gridInfo.remove(i);
			}
		}
		// Makes the GridView call getCount and getView again, so the page redraws with fewer
		// tiles.
		notifyDataSetChanged();
	}
}
