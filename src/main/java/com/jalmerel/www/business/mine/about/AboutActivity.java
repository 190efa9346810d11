/*
 * Shows the about screen: the app's icon, label and version read from the package manager, plus
 * two rows that open the usage guide and the version notes. initView looks up the views, initEvent
 * makes this activity the click listener for the back image and both rows, and initData fills in
 * the texts. initView must run before the other two, because both use the fields it sets. onClick
 * routes each click by view id.
 */
package com.jalmerel.www.business.mine.about;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.about.useGuid.UseGuidActivity;
import com.jalmerel.www.business.mine.about.version.VersionInfoActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_appIcon;
    private TextView tv_appName;
    private TextView tv_appVersion;
    private RelativeLayout rl_useGuide;
    private RelativeLayout rl_versionInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_about_n;
    }

    @Override
    public void initView() {
        super.initView();
        iv_back = (ImageView) findViewById(R.id.public_iv_title_goback);
        tv_title = (TextView) findViewById(R.id.public_tv_title_text);
        iv_appIcon = (ImageView) findViewById(R.id.imageView_icon);
        tv_appName = (TextView) findViewById(R.id.textView_appName);
        tv_appVersion = (TextView) findViewById(R.id.textView_version);
        rl_useGuide = (RelativeLayout) findViewById(R.id.rl_use_guid);
        rl_versionInfo = (RelativeLayout) findViewById(R.id.rl_version_info);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
        rl_useGuide.setOnClickListener(this);
        rl_versionInfo.setOnClickListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(getString(R.string.about_title));
        // Every lookup names this app's own package. On NameNotFoundException the trace is
        // printed, the steps after the failing call are skipped, and texts set earlier stay in
        // place.
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(getPackageName(), 0);
            //应用图标
            Drawable drawable = applicationInfo.loadIcon(packageManager);
            iv_appIcon.setBackground(drawable);
            //应用名称
            String appName = applicationInfo.loadLabel(packageManager).toString();
            tv_appName.setText(appName);
            //应用版本号
                // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            // The plain version name is set before the meta-data lookup, so it stays on screen if
            // that second lookup throws.
            tv_appVersion.setText(version);
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // APP_BUILD_CODE is read from the manifest meta-data, and a missing key gives 0.
            int verCodeGraden = appInfo.metaData.getInt("APP_BUILD_CODE", 0);
            // Debug builds append the build code in brackets, e.g. name 2.1.0 and code 57 give
            // 2.1.0(57); other builds show the name alone.
            if (CustomConfig.INSTANCE.isDebugVersion()) {
                tv_appVersion.setText(version + "(" + verCodeGraden + ")");
            } else {
                tv_appVersion.setText(version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Ids not listed below are ignored.
        int id = v.getId();
        if (id == R.id.public_iv_title_goback) {
            finish();
        } else if (id == R.id.rl_use_guid) {
            startActivity(new Intent(AboutActivity.this, UseGuidActivity.class));
        } else if (id == R.id.rl_version_info) {
            startActivity(new Intent(AboutActivity.this, VersionInfoActivity.class));
        }
    }
}
