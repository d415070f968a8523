/*
 * Shows favourite blog articles as rows of title, relative date, author and comment count. Each
 * article is a HashMap keyed by ITEM_TITLE, ITEM_DATE, ITEM_AUTHOR and ITEM_COMMENTCOUNT. getView
 * inflates item_listview_my_favorite_blog only for new rows, caches its TextViews in a
 * MyFavourite_Holder and colours them for night or day. It then fills them from the map at that
 * position.
 */
package com.torralor.blog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralor.blog.R;
import com.torralor.blog.util.GlobalVariable;
import com.torralor.blog.util.TimeTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏文章适配器
 */
public class Blogger_ListViewFavouriteAdapter extends BaseAdapter {

	private LayoutInflater myInflater = null;
	/**
	 * The empty initial list is replaced by the constructor's list. The adapter keeps the caller's
	 * reference, so later changes to that list appear after notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
	Context context = null;
	private int mResource;
	private float xNew;
	private float xOld;

	public Blogger_ListViewFavouriteAdapter(Context context,
			ArrayList<HashMap<String, Object>> list, int resource) {
		super();
		listitem = list;
		this.context = context;
		mResource = resource;
		myInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listitem.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> item = getItem(position);

		final MyFavourite_Holder holder;
		if (convertView == null) {
			holder = new MyFavourite_Holder();
			convertView = myInflater.inflate(R.layout.item_listview_my_favorite_blog, null);
			holder.item_allLayout = (LinearLayout) convertView
					.findViewById(R.id.listview_item_favourite);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_favorite_title);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_favorite_time);
			holder.item_author = (TextView) convertView.findViewById(R.id.item_favorite_author);
			holder.item_summary = (TextView) convertView.findViewById(R.id.item_favorite_summary);
			// The palette is chosen only at inflation, so recycled rows keep the mode they were
			// created in. Night uses fixed colours. Day uses ColorStateLists from selector
			// resources, so the text colour follows the view's state.
			if (GlobalVariable.isNight) {
				holder.item_allLayout.setBackgroundColor(context.getResources() .getColor(R.color.blogsub_layoutbg_night));
				holder.item_title.setTextColor(context.getResources().getColor(R.color.font_night));
				holder.item_date.setTextColor(context.getResources().getColor(R.color.font_night));
				holder.item_author.setTextColor(context.getResources().getColor(R.color.font_night));
				holder.item_summary.setTextColor(context.getResources().getColor(R.color.font_night));

			} else { // 日间
				holder.item_allLayout.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
				holder.item_title.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_name));
				holder.item_date.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_time));
				holder.item_author.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_time));
				holder.item_summary.setTextColor(context.getResources().getColorStateList(R.drawable.selector_bg_text_blog_content));
			}
			convertView.setTag(holder);
		} else {
			holder = (MyFavourite_Holder) convertView.getTag();
		}
		// Each of the four keys must map to a non-null value; a missing key makes toString throw
		// NullPointerException.
		if (item != null) {
			holder.item_title.setText(item.get("ITEM_TITLE").toString());
			// The stored date's string form is converted by TimeTool.getTimeDiff into relative
			// text.
			holder.item_date.setText(TimeTool.getTimeDiff(item.get("ITEM_DATE").toString()));
			holder.item_author.setText(item.get("ITEM_AUTHOR").toString());
			// For example, an ITEM_COMMENTCOUNT of 12 displays as "评论数： 12".
			holder.item_summary.setText("评论数： "
					+ item.get("ITEM_COMMENTCOUNT").toString());
		}
		return convertView;
	}

}
