/*
 * Shows one page of blogs in a grid backed by a GridViewAdapter built from the full blog list in
 * DatabaseImpl. onCreate sets context, which onCreateView then needs for BlogInfos and the
 * database read. The grid view is found before the adapter is built, because the adapter takes it
 * as an argument. curPage is shared between the adapter setup and click handling; a click opens
 * PersonalNewSingleBlogActivity with the blog's extras, or BloggersActivity for an empty cell on
 * the last page.
 */
package com.torralor.blog.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torralor.blog.BloggersActivity;
import com.torralor.blog.PersonalNewSingleBlogActivity;
import com.torralor.blog.R;
import com.torralor.blog.adapter.GridViewAdapter;
import com.torralor.blog.bean.BlogInfo;
import com.torralor.blog.bean.BlogInfos;
import com.torralor.blog.db.BlogInfoBean;
import com.torralor.blog.db.Database;
import com.torralor.blog.db.DatabaseImpl;

import java.util.ArrayList;

public class BlogFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public final static String TAG = "BlogFragment";
	private View blogFragmentView;
	private GridViewAdapter gridViewAdapter;
	private ArrayList<BlogInfo> blogInfosList;
	private BlogInfos blogInfos;
	private GridView gridViewblogs;
	private Context context;
	/**
	 * Zero-based page index; pages hold six blogs each, so page 2 starts at blog index 12.
	 */
	private int curPage;

	/**
	 * Leaves curPage at 0, the first page.
	 */
	public BlogFragment() {
		super();
	}

	public BlogFragment(int curPage) {
		super();
		this.curPage = curPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		blogFragmentView = inflater.inflate(R.layout.item_viewpager, container, false);
		blogInfosList = new ArrayList<BlogInfo>();
		blogInfos = new BlogInfos(context);
		// showView must run before registerListener, since it sets gridViewblogs, which the
		// listeners are attached to.
		showView();
		registerListener();
		return blogFragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Spin until the fragment is attached to its activity
		while (context == null) {
			if (getActivity() != null) {
				// Setting context here, before onCreateView runs, lets that method pass it to
				// BlogInfos and DatabaseImpl.
				context = getActivity();
			}
		}
	}

	private void showView() {
		gridViewblogs = (GridView) blogFragmentView.findViewById(R.id.gridView_blogs);
		initList();
		gridViewblogs.setAdapter(gridViewAdapter);
	}

	private void registerListener() {
		gridViewblogs.setOnItemClickListener(this);
		gridViewblogs.setOnItemLongClickListener(this);
	}

	/**
	 * Only redraws from the adapter's current data; before onCreateView has built the adapter,
	 * this does nothing.
	 */
	public void updateGridView() {
		if (gridViewAdapter != null) {
			gridViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Delegates to the adapter, so it needs onCreateView to have run first.
	 */
	public void deleteItem(String name, String id, String domainName)
	{
		gridViewAdapter.deleteItem(name, id, domainName);
	}

	private void initList() {
		// Each call opens the database again and hands the whole blog list, together with curPage,
		// to a new adapter.
		Database getBlogsDB = new DatabaseImpl(context, null, null, 0);
		gridViewAdapter = new GridViewAdapter(context, curPage, getBlogsDB.getBlogInfos(), gridViewblogs);
	}

	public void updateGridView(int curPage) {
		this.curPage = curPage;
		if (blogInfosList != null) {
			blogInfosList.clear();
		} else {
			blogInfosList = new ArrayList<BlogInfo>();
		}
		// BlogInfos is recreated only when one already exists, so before onCreateView it stays
		// null.
		if (blogInfos != null) {
			blogInfos = new BlogInfos(context);
		}
		initList();
		// initList made a new adapter for the page, so the grid is given it.
		gridViewblogs.setAdapter(gridViewAdapter);
		gridViewAdapter.notifyDataSetChanged();
	}

	public void notifyAllViews(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// blogIndex maps a grid position into the whole list: on page 1, position 2 gives 1*6+2 =
		// 8.
		int blogIndex = 0;
		String blogName = "";
		String blogDomainName = "";
		String BloggerID = "";
		String BlogAppearTime = "";
		Intent intent;
		// Six blogs per page
		blogIndex = this.curPage * 6 + position;
		Database getBlogInfosDB = new DatabaseImpl(context, null, null, 0);
		ArrayList<BlogInfoBean> blogInfoBeans = getBlogInfosDB.getBlogInfos();
		// This second read is used only for the total count of blogs.
		Database getBlogsDB = new DatabaseImpl(context, null, null, 0);
		int blogsCount = getBlogsDB.getBlogInfos().size();
		// Detects the last page: with 14 blogs, page 2 gives 18 >= 14 and counts as last, while
		// page 1 gives 12 < 14 and does not.
		if((curPage+1)*6>=blogsCount)
		{
			// On the last page, a cell whose name is empty opens BloggersActivity instead of a
			// blog.
			if ("".equals(blogInfosList.get(position).getBlogName())) {
				intent = new Intent();
				intent.setClass(context, BloggersActivity.class);
				intent.putExtra("curPage", curPage);
				// Started through the activity, so the result is delivered to the activity's
				// onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(intent, 0);
			} else {
				blogName = blogInfoBeans.get(blogIndex).getBlogName();
				blogDomainName = blogInfoBeans.get(blogIndex).getBlogDomainName();
				BloggerID = blogInfoBeans.get(blogIndex).getBloggerID();
				BlogAppearTime = blogInfoBeans.get(blogIndex).getBlogTime();
				intent = new Intent();
				intent.setClass(context, PersonalNewSingleBlogActivity.class);
				intent.putExtra("bloggerName", blogName);
				intent.putExtra("bloggerDomainName", blogDomainName);
				intent.putExtra("personalBlogID", BloggerID);
				intent.putExtra("BlogAppearTime", BlogAppearTime);
				startActivity(intent);
			}
		}
		
		else {
			// Pages before the last always open the blog at blogIndex.
			blogName = blogInfoBeans.get(blogIndex).getBlogName();
			blogDomainName = blogInfoBeans.get(blogIndex).getBlogDomainName();
			BloggerID = blogInfoBeans.get(blogIndex).getBloggerID();
			BlogAppearTime = blogInfoBeans.get(blogIndex).getBlogTime();
			intent = new Intent();
			intent.setClass(context, PersonalNewSingleBlogActivity.class);
			intent.putExtra("bloggerName", blogName);
			intent.putExtra("bloggerDomainName", blogDomainName);
			intent.putExtra("personalBlogID", BloggerID);
			intent.putExtra("BlogAppearTime", BlogAppearTime);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		blogInfosList.get(position).getBlogName().equals("");
		// Returning false reports the long click as not handled.
		return false;
	}

}
