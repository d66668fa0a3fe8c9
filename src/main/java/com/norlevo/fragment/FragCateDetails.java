/*
 * Shows one category's content by reusing FragHomeBanner's view setup with its own layout.
 * initCategory takes the category ID from GlobalInstance, and a title bar shows the stored
 * category title.
 */
package com.norlevo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;

public class FragCateDetails extends FragHomeBanner {
    public String tag = "FragCateDetails";

    @Override
    public void initCategory() {
        category = GlobalInstance.getInstance().getIDcategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cate_details, container, false);
        initViewStart(view);
        TextView tvTitle = view.findViewById(R.id.frag_cate_details_tv_title);
        tvTitle.setText(GlobalInstance.getInstance().getTitleCate());
        // Tapping the title acts like the back button; the cast requires the host activity to be
        // AtMain.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtMain) getActivity()).onBackPressed();
            }
        });
        return view;
    }
}
