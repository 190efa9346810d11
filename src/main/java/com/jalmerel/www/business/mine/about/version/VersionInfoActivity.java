/*
 * Shows the version notes as a list: initData gathers the note strings from resources, wraps them
 * in VersionInfoItemAdapter and attaches it to the ListView, while the back image closes the
 * screen. initView finds the views and must come before initEvent and initData.
 */
package com.jalmerel.www.business.mine.about.version;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

import java.util.ArrayList;

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvVersion;
    private TextView tvTitle;
    private ImageView ivBack;


    @Override
    public int getLayoutId() {
        return R.layout.activity_version_info_n;
    }

    @Override
    public void initView() {
        super.initView();
        lvVersion = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.public_tv_title_text);
        ivBack = (ImageView) findViewById(R.id.public_iv_title_goback);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ivBack.setOnClickListener(this);
    }


    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(getString(R.string.version_info_title));

        // Each note is one string resource, so adding a row means adding another getString call
        // here; the list holds one entry.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.version_info_bug1));

        VersionInfoItemAdapter adapter = new VersionInfoItemAdapter(this, list);
        lvVersion.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.public_iv_title_goback) {
            finish();
        }
    }
}
