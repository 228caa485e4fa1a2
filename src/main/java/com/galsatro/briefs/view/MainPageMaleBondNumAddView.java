/*
 * A screen for entering a bonded number. Its finish button writes the input to the default shared
 * preferences under "bondNumber", then asks the host, cast to CommonTools, to show
 * MainPageMaleBondNumView with the code BondNumberActivity.RESULT.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.BondNumberActivity;
import com.galsatro.briefs.commons.CommonTools;

/**
 * 描述：para_more_call_add
 */

public class MainPageMaleBondNumAddView extends LinearLayout {
    EditText input;
    TextView number;
    Context context;
    public MainPageMaleBondNumAddView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.main_page_male_more_call_add, this);

        number = (TextView) findViewById(R.id.main_page_male_more_call_number);
        input = (EditText) findViewById(R.id.main_page_male_more_call_number_edit);

        TextView finish = (TextView) findViewById(R.id.main_page_male_more_call_add_finish);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stores an empty string. apply writes to disk in the background,
                // but later reads in this process already see the new value.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("bondNumber", input.getText().toString()).apply();
                ((CommonTools) context).C_startActivitys(new MainPageMaleBondNumView(context), BondNumberActivity.RESULT);
            }
        });
    }
}
