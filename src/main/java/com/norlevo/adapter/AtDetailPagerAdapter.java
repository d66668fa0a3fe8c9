/*
 * Feeds a two-page detail pager. The detail fragment and the movie-list fragment are built once in
 * the constructor and returned by position, while app config decides how many pages show.
 * clickPlayMovie passes straight through to the list fragment.
 */
package com.norlevo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norlevo.constants.GlobalInstance;
import com.norlevo.fragment.BaseMainFragment;
import com.norlevo.fragment.FragDetailInfo;
import com.norlevo.fragment.FragDetailListMovie;

public class AtDetailPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private FragDetailInfo detailFragment;
	private FragDetailListMovie listMovieFragment;
	private int countItem = 2;
	private Context mContext;

	public AtDetailPagerAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		this.mContext = mContext;
		// Both fragments are created here and reused, so getItem hands back the same instances
		// each time.
		detailFragment = new FragDetailInfo();
		listMovieFragment = new FragDetailListMovie();
	}

	@Override
	public Fragment getItem(int position) {

		BaseMainFragment fragment = null;
		switch (position) {
		case 0:
			fragment = detailFragment;
			break;
		case 1:
			fragment = listMovieFragment;
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return "hello";
	}

	@Override
	public int getCount() {

		// In trailer mode only page 0, the detail fragment, is shown whatever countItem holds;
		// otherwise countItem (2 unless setCountItem changed it) is the page count.
		return GlobalInstance.getInstance().getConfigObjApp(mContext).isTrailer() ? 1 : countItem;

	}

	public void setCountItem(int countItem) {
		this.countItem = countItem;
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	public void clickPlayMovie() {
		listMovieFragment.clickPlayMovie();
	}

}
