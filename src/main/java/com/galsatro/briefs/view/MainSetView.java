/*
 * Builds the settings screen: a themed title, a list of entries, and bind, logout and exit
 * buttons. Logout and exit share one lazily built ComfirmDialog. The b_exit flag records which
 * button opened it, and the dialog's OK handler reads that flag to either finish through
 * CommonTools or open LoginActivity. The first list entry opens an AlertDialog built by
 * asGalsatroDialog. Its cancel and copy buttons send clicks back to this view's onClick and use
 * the ad field.
 */
package com.galsatro.briefs.view;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galsatro.R;
import com.galsatro.briefs.BindActivity;
import com.galsatro.briefs.FeedbackActivity;
import com.galsatro.briefs.LoginActivity;
import com.galsatro.briefs.commons.CommonTools;
import com.galsatro.briefs.commons.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSetView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Read by the confirm dialog's OK handler: true finishes through CommonTools, false opens
     * LoginActivity. onClick sets it before every comfirm call, so the shared dialog always acts
     * on the button last pressed.
     */
    private boolean b_exit = true;

    /**
     * Text placed on the clipboard by the copy button of the dialog from asGalsatroDialog.
     */
    private String officialAccount = "demo_account";
    /**
     * Null until asGalsatroDialog runs. The cancel and copy buttons exist only in that dialog, which
     * is shown after this field is assigned, so their clicks find it set.
     */
    private AlertDialog ad;
    Context context;
    /**
     * Entry order in the set_name array gives the positions onItemClick switches on.
     */
    String setNmage[];
    ComfirmDialog dialog; // 登出、退出弹出框

    CommonTools mCommonTools;

    private RelativeLayout main_set_firmware;

    public MainSetView(Context context) {
        super(context);

        // The Context must implement CommonTools, or this cast throws ClassCastException.
        mCommonTools = (CommonTools) context;
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.main_set, this);

        // 绑定信息
        RelativeLayout bond = (RelativeLayout) findViewById(R.id.main_set_bond);
        bond.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.main_set_title);

        main_set_firmware = (RelativeLayout) findViewById(R.id.main_set_firmware);
        // The firmware row is hidden from the start, so the listener attached to the same view
        // further down only takes effect if it is made visible again.
        main_set_firmware.setVisibility(View.GONE);
        View v_heng = findViewById(R.id.v_heng);
        if (Constants.sexuality == 0) { // 女脸
            title.setBackgroundColor(context.getResources().getColor(
                    R.color.main_bg_pink_dark_colora));
        } else {
            title.setBackgroundColor(context.getResources().getColor(
                    R.color.theme_color));
        }
        // This check runs after the theme colour is set, so for page type 2 with the value 0 it
        // overrides the pink title and also hides the v_heng divider.
        if (Constants.pageType == 2 && Constants.sexuality == 0) {
            title.setBackgroundColor(
                    context.getResources().getColor(R.color.bra_main_title_bg));
            v_heng.setVisibility(View.GONE);
        }


        // 升级
        RelativeLayout firmware = (RelativeLayout) findViewById(R.id.main_set_firmware);
        firmware.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.main_set_list);
        List<Map<String, Object>> item = new ArrayList<Map<String, Object>>();

        // Each entry becomes one row with the same arrow image; an empty array leaves the list
        // empty.
        setNmage = context.getResources().getStringArray(R.array.set_name);
        for (int i = 0; i < setNmage.length; i++) {
            Map<String, Object> items = new HashMap<String, Object>();
            items.put("name", setNmage[i]);
            items.put("image", R.drawable.main_page_rght_gray_in_);
            item.add(items);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, item,
                R.layout.listitem_set, new String[]{"name", "image"},
                new int[]{R.id.set_name, R.id.set_image});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(this);

        // 登出

        TextView logout = (TextView) findViewById(R.id.main_set_logout);
        logout.setOnClickListener(this);

        // 退出

        TextView exit = (TextView) findViewById(R.id.main_set_exit);
        exit.setOnClickListener(this);
    }

    /**
     * The first call builds the dialog, so its theme colour and title are fixed then; later calls
     * only replace the message and show it again.
     */
    private void comfirm(String msg) {
        if (dialog == null) {
            int themeColor;
            if (Constants.sexuality == 0) { // 女色
                themeColor = R.color.main_bg_pink_dark_color;
            } else {
                themeColor = R.color.theme_color;
            }
            String title = context.getResources().getString(
                    R.string.main_mine_logout_comfirm_hint);

            dialog = new ComfirmDialog(context, themeColor, title, msg,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses on any button, and acts only when the clicked view's tag
                            // is the dialog's OK marker.
                            dialog.dismiss();

                            if (v.getTag() == dialog.OK) { // 确定
                                // b_exit is read at click time, not when the dialog is built, so
                                // one listener serves both logout and exit.
                                if (b_exit) {
                                    mCommonTools.C_finishActivity();
                                } else {
                                    context.startActivity(new Intent(context,
                                            LoginActivity.class));
                                }
                            }
                        }
                    });
        } else {
            dialog.setMsg(msg);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_set_bond: // 绑定账号
                context.startActivity(new Intent(context, BindActivity.class));
                break;
            case R.id.main_set_logout: // 注销登录
                // The flag must be set before comfirm, because the dialog reads it only when OK is
                // pressed.
                b_exit = false;
                comfirm(getResources().getString(
                        R.string.main_mine_logout_comfirm_hint_msg));
                break;

            case R.id.main_set_exit: // 退出
                b_exit = true;
                comfirm(getResources().getString(
                        R.string.main_mine_exit_comfirm_hint_msg));
                break;
            // These two ids come from the dialog built in asGalsatroDialog, which sets this view
            // as their click listener.
            case R.id.tv_asmofei_cancel:
                ad.dismiss();
                break;
            case R.id.tv_asmofei_copy:
                ClipboardManager c = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(officialAccount);
                ad.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only positions 0 and 1 do anything; extra rows in set_name are ignored.
        switch (position) {

            case 0: // 公众号
                asGalsatroDialog();
                break;
            case 1: // 意见反馈
                Intent intent = new Intent(context, FeedbackActivity.class);
                context.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化view中控件的内容并显示对话框
     */
    public void asGalsatroDialog() {

        LayoutInflater minflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the AlertDialog becomes the holder of this view once setView
        // is called.
        View view = minflater.inflate(R.layout.alert_asmofei, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView tv_asmofei_cancel = (TextView) view
                .findViewById(R.id.tv_asmofei_cancel);
        tv_asmofei_cancel.setOnClickListener(this);

        TextView tv_asmofei_copy = (TextView) view
                .findViewById(R.id.tv_asmofei_copy);
        tv_asmofei_copy.setOnClickListener(this);

        View v_main_set_s = view.findViewById(R.id.v_main_set_s);
        if (Constants.sexuality == 1) { // 男脸
            v_main_set_s.setBackgroundResource(R.color.theme_color);
        }

        builder.setView(view);
        // Each call builds a new dialog and replaces ad, so cancel and copy act on the most
        // recently shown one.
        ad = builder.create();

        ad.show();
    }
}
