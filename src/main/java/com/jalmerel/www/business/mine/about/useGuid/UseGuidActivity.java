/*
 * Displays the usage guide: initData sets the title and loads the address held in the
 * use_guide_url string resource into the WebView, and clicking the back image closes the activity.
 * initView must run first, since initEvent and initData use the views it finds.
 */
package com.jalmerel.www.business.mine.about.useGuid;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

public class UseGuidActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_use_guid_n;
    }

    @Override
    public void initView() {
        super.initView();
        iv_back = (ImageView) findViewById(R.id.public_iv_title_goback);
        tv_title = (TextView) findViewById(R.id.public_tv_title_text);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(getString(R.string.use_guide_title));
        webView.loadUrl(getString(R.string.use_guide_url));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back image is registered for clicks, so this is the only id handled.
        if (id == R.id.public_iv_title_goback) {
            finish();
        }
    }
}
