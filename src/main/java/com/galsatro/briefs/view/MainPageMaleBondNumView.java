/*
 * A menu screen for the bonded number with two rows. The add row opens MainPageMaleBondNumAddView
 * with BondNumberActivity.ADD and the change row opens MainPageMaleBondNumChangeView with
 * BondNumberActivity.CHANGE, both through the host context cast to CommonTools. Both of those
 * screens come back to this one with RESULT after saving.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsatro.R;
import com.galsatro.briefs.BondNumberActivity;
import com.galsatro.briefs.commons.CommonTools;

public class MainPageMaleBondNumView extends LinearLayout implements View.OnClickListener{
    Context context;
    CommonTools mCommonTools;
    public MainPageMaleBondNumView(Context context) {
        super(context);
        this.context = context;
        // Throws ClassCastException unless the host implements CommonTools, which every click
        // below needs.
        mCommonTools = (CommonTools) context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.main_page_male_more_call_msg, this);

        RelativeLayout add = (RelativeLayout) findViewById(R.id.main_page_male_more_call_add_number);
        add.setOnClickListener(this);

        RelativeLayout change = (RelativeLayout) findViewById(R.id.main_page_male_more_call_change_number);
        change.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // A new view instance is built on each click, so the change screen always reads the
        // current stored number again.
        switch (view.getId()){
            case R.id.main_page_male_more_call_add_number:
                mCommonTools.C_startActivitys(new MainPageMaleBondNumAddView(context), BondNumberActivity.ADD);
                break;
            case R.id.main_page_male_more_call_change_number:
                mCommonTools.C_startActivitys(new MainPageMaleBondNumChangeView(context), BondNumberActivity.CHANGE);
                break;
        }
    }
}
