package com.norlevo.adapter;

/**
 * A pager adapter that can give an icon for each page (0 = none).
 */
public interface IconPagerAdapter {
    int getIconResId(int index);
}
