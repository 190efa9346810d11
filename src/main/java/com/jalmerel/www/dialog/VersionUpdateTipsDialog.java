/*
 * Version update prompt showing the new version name, the update notes, an update button and a
 * "next time" button. The version and notes are only stored by their setters and copied into the
 * views in onCreate, which Dialog runs once on first show. They must therefore be set before the
 * first show, because later calls don't refresh the text. isForce decides whether the user can
 * skip the update.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.MyTextUtils;

public class VersionUpdateTipsDialog extends Dialog {

    private TextView tv_version_name;
    private TextView tv_update_context;
    private TextView tv_go_update_button;
    private TextView tv_next_time;

    /**
     * Defaults used when the setters are never called or receive input MyTextUtils.isEmpty
     * accepts. An empty name still displays "V".
     */
    private String versionName = "";
    private String updateContext = "";

    public VersionUpdateTipsDialog(Context context) {
        super(context, R.style.healthHintDialog_b);
        setContentView(R.layout.dialog_version_update_tips);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_update_context = (TextView) findViewById(R.id.tv_update_context);
        tv_go_update_button = (TextView) findViewById(R.id.tv_go_update_button);
        tv_next_time = (TextView) findViewById(R.id.tv_next_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Runs from onCreate only, after the constructor has already found the views.
     */
    private void initData() {
        tv_version_name.setText("V" + versionName);
        tv_update_context.setText(updateContext);
    }

    /**
     * true hides "next time" and makes the dialog non-cancelable. false shows the button again but
     * does not call setCancelable, so an earlier forced state stays non-cancelable.
     */
    public void isForce(boolean isForce) {
        if (isForce) {
            tv_next_time.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            tv_next_time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置新的版本名称
     */
    public void setVersionName(String versionName) {
        if (MyTextUtils.isEmpty(versionName)) {
            this.versionName = "";
        } else {
            this.versionName = versionName;
        }
    }

    /**
     * 设置更新内容
     */
    public void setUpdateContext(String updateContext) {
        if (MyTextUtils.isEmpty(updateContext)) {
            this.updateContext = "";
        } else {
            this.updateContext = updateContext;
        }
    }

    /**
     * 现在就更新
     */
    public void setGoUpdateOnClickListener(View.OnClickListener onClickListener) {
        tv_go_update_button.setOnClickListener(onClickListener);
    }

    /**
     * 下次再说
     */
    public void setNextTimeOnClickListener(View.OnClickListener onClickListener) {
        tv_next_time.setOnClickListener(onClickListener);
    }

}
