/*
 * A screen for replacing the bonded number. It shows the value stored under "bondNumber" in the
 * default shared preferences, which is empty if none is stored, after the bonded label. On finish
 * it overwrites that key with the input and returns to MainPageMaleBondNumView with the code
 * BondNumberActivity.RESULT.
 */
package com.galsatro.briefs.view;

import android.content.Context;
import android.content.SharedPreferences;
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
 * 描述：para_more_call_change
 */

public class MainPageMaleBondNumChangeView extends LinearLayout {
    TextView bonded;
    EditText input;
    Context context;
    public MainPageMaleBondNumChangeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.main_page_male_more_call_change, this);

        bonded = (TextView) findViewById(R.id.main_page_male_more_call_change_bonded_num);
        input = (EditText) findViewById(R.id.main_page_male_more_call_change_edit);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The label is read once here, so it does not change while this view is open.
        bonded.setText(context.getString(R.string.bonded) + " " + preferences.getString("bondNumber", ""));

        TextView finish = (TextView) findViewById(R.id.main_page_male_more_call_change_finish);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same key that MainPageMaleBondNumAddView writes, so add and change
                // store into one shared value.
                preferences.edit().putString("bondNumber", input.getText().toString()).apply();
                ((CommonTools) context).C_startActivitys(new MainPageMaleBondNumView(context), BondNumberActivity.RESULT);
            }
        });
    }
}
