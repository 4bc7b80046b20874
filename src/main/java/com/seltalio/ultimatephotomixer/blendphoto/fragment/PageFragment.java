/*
 * Builds a horizontally scrolling RecyclerView in code for one sticker category. newInstance puts
 * the category id and page type into the arguments bundle. onCreateView reads the category id
 * back, gets that category's items from OnlineCatalogue.stickers and hands them, with the hosting
 * activity, to OnlineSubCategory.
 */
package com.seltalio.ultimatephotomixer.blendphoto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltalio.ultimatephotomixer.blendphoto.OnlineCatalogue;
import com.seltalio.ultimatephotomixer.blendphoto.adapter.OnlineSubCategory;

/**
 * One page of the editor's online stickers: the stickers of one category in a row. A tap adds
 * the sticker to the picture (OnlineSubCategory hands it to MainActivity.loadImageUrl).
 */
public class PageFragment extends Fragment {
    private static final String CAT_ID = "cat_id";
    private static final String PAGE_TYPE = "page_type";

    /**
     * The values go into arguments rather than fields because the framework recreates fragments
     * through the no-argument constructor and restores only the arguments bundle.
     */
    public static PageFragment newInstance(String catId, int pageType) {
        Bundle arguments = new Bundle();
        arguments.putString(CAT_ID, catId);
        arguments.putInt(PAGE_TYPE, pageType);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // requireArguments throws IllegalStateException when no arguments were set, so instances
        // must come from newInstance.
        recyclerView.setAdapter(new OnlineSubCategory(OnlineCatalogue.stickers(requireContext(), requireArguments().getString(CAT_ID)), requireActivity()));
        return recyclerView;
    }
}
