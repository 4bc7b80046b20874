/*
 * Feeds a fragment pager with one PageFragment per category, titling each tab with the category
 * title. Each page is built from its category id and the adapter's current pageType. The list
 * starts null, so setCategories must run before the pager asks for the count or a title.
 */
package com.seltalio.ultimatephotomixer.blendphoto.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltalio.ultimatephotomixer.blendphoto.fragment.PageFragment;
import com.seltalio.ultimatephotomixer.blendphoto.model.CategoryModel;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<CategoryModel> categories;
    /**
     * Only pages created after a change see the new value; pages already built keep the type they
     * were given.
     */
    private int pageType = 0;

    public TabsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.categories.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager when it needs a page that it has not kept.
        return PageFragment.newInstance(this.categories.get(position).getCat_id(), this.pageType);
    }

    public void setCategories(ArrayList<CategoryModel> categories) {
        // The previous list is emptied in place before the reference is replaced, unless it is the
        // list handed in.
        if (this.categories != null && this.categories != categories && this.categories.size() > 0) {
            // Any other code still holding the old list sees it empty after this.
            this.categories.clear();
        }
        this.categories = categories;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}
