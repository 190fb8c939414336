/*
 * Supplies the pager with one page per link_id_single in the list given at construction, building
 * each page through fragments_img.newInstance from that entry's fields plus the fixed from_where
 * and db_frm. The list is held by reference, so entries the caller adds later are counted by
 * getCount once the pager is notified.
 */
package com.dalrolor.ad.wallpaper_android_mohammedalaazaki.show_image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrolor.ad.wallpaper_android_mohammedalaazaki.link_id_single;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
	private List<link_id_single> link_id_singles;
	private final int from_where;
	private final int db_frm;

	public MyPagerAdapter(FragmentManager fragmentManager,final List<link_id_single> link_id_singles,final int from_where,final int db_frm) {
		super(fragmentManager);
		this.link_id_singles =link_id_singles;
		this.from_where=from_where;
		this.db_frm=db_frm;
	}

	@Override
	public int getCount() {
		return link_id_singles.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Position indexes the list directly and is always below getCount; every page gets the
		// same from_where and db_frm.
		return fragments_img.newInstance(position,link_id_singles.get(position).getId(),link_id_singles.get(position).getLink(),link_id_singles.get(position).getDawnloaded(),link_id_singles.get(position).getViews(),link_id_singles.get(position).getType(),link_id_singles.get(position).getCat(),from_where,db_frm);
	}
}
