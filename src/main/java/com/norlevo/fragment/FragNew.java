/*
 * Same grid as `FragHomeBanner`, but it loads the "moi" category and logs its views as `FragNew`.
 */
package com.norlevo.fragment;

public class FragNew extends FragHomeBanner {
	@Override
	public void initCategory() {
		category = "moi";
		tag = "FragNew";
		randomIndexStart();
	}
}
