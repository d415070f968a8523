/*
 * Supplies a ViewPager with a list of BlogFragment pages. Because getItemPosition always returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager treat every page as changed, so it
 * rebuilds them after setInfos swaps the list.
 */
package com.torralor.blog.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torralor.blog.fragment.BlogFragment;

import java.util.ArrayList;

public class MainFragmentPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * 主页各个分页的Fragment
	 */
	private ArrayList<BlogFragment> fragments;
	/**
	 * Copies the caller's fragments into this adapter's own list, clearing it first, so a later
	 * change to the caller's list does not change the pages.
	 */
	public void setInfos(ArrayList<BlogFragment> infos){
		if(fragments!=null){
			fragments.clear();
		} else {
			fragments=new ArrayList<BlogFragment>();
		}
		fragments.addAll(infos);
	}
	/**
	 * With this constructor fragments stays null, so setInfos must be called before the pager asks
	 * for the count or an item.
	 */
	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	public MainFragmentPagerAdapter(FragmentManager fm,ArrayList<BlogFragment> fragments){
		super(fm);
		setInfos(fragments);
	}

	@Override
	public Fragment getItem(int position)
	{
		return fragments.get(position);
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}
	
    @Override  
    public int getItemPosition(Object object)  
    {  
         return POSITION_NONE;
    }

}
