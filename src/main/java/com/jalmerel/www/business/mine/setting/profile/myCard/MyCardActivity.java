/*
 * Shows the logged-in user's card: avatar, gender icon, nickname, signature, user number, today's
 * and goal steps with a progress bar, and lifetime steps, distance and calories. initView binds
 * the views, initEvent wires the back icon, and initData sets a fixed background and title, then
 * starts two requests on one MyCardModel. The model calls onQueryComplete after each request
 * succeeds, and each call rewrites every field from the model, so values owned by a request that
 * has not finished yet show as empty text or zero.
 */
package com.jalmerel.www.business.mine.setting.profile.myCard;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.setting.profile.myCard.model.IMyCardModel;
import com.jalmerel.www.business.mine.setting.profile.myCard.model.MyCardModel;
import com.jalmerel.www.business.mine.setting.profile.myCard.view.CircleView;
import com.jalmerel.www.business.mine.setting.profile.myCard.view.ProgressBarView;
import com.jalmerel.www.log.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class MyCardActivity extends BaseActivity implements View.OnClickListener, IMyCardModel {

    private TextView tv_title, tv_todayStep, tv_goalStep, tv_totalStep, tv_totalDistance,
            tv_totalCal, tv_nickName, tv_userNum, tv_sign;
    private ImageView iv_background, iv_back, iv_sex;
    private CircleView mCircleView;
    private ProgressBarView mProgressBarView;

    private final static int DEFAULT_BG = R.drawable.bg_4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_card_n;
    }

    @Override
    public void initView() {
        super.initView();
        iv_background = (ImageView) findViewById(R.id.imageView_background);
        iv_back = (ImageView) findViewById(R.id.imageView_back);
        tv_title = (TextView) findViewById(R.id.textView_title);
        mCircleView = (CircleView) findViewById(R.id.figure);
        iv_sex = (ImageView) findViewById(R.id.gender);
        tv_nickName = (TextView) findViewById(R.id.nickname);
        tv_sign = (TextView) findViewById(R.id.description);
        tv_userNum = (TextView) findViewById(R.id.userNum_num);

        tv_todayStep = (TextView) findViewById(R.id.step_today);
        tv_goalStep = (TextView) findViewById(R.id.step_goal);
        tv_totalStep = (TextView) findViewById(R.id.step);
        tv_totalDistance = (TextView) findViewById(R.id.total_distance);
        tv_totalCal = (TextView) findViewById(R.id.total_kcal);
        mProgressBarView = (ProgressBarView) findViewById(R.id.progressBarView);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        //设置背景
        iv_background.setBackgroundResource(DEFAULT_BG);
        tv_title.setText(getString(R.string.my_card_title));

        // The activity is the model's listener; sharing one model means the second callback sees
        // the results of both requests.
        MyCardModel model = new MyCardModel(this);
        model.getUserInfo();
        model.loadUserTotalData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the back icon is registered with this listener; it closes the card.
        if (R.id.imageView_back == id) {
            //关闭
            finish();
        }
    }

    @Override
    public void onQueryComplete(MyCardModel model) {
        // The avatar loads asynchronously and is shown only when a bitmap arrives; a failed load
        // leaves the previous image in place.
        ImageLoader.getInstance().loadImage(model.getHeadUrl(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    DebugLog.e("用户头像请求加载回来了");
                    mCircleView.setImageBitmap(loadedImage);
                } else {
                    DebugLog.e("用户头像请求加载失败");
                }
            }
        });

        String sex = model.getSex();
        // Null occurs only before profile data arrives, because the model maps an empty sex to
        // "0"; both cases get the man icon.
        if (sex == null || sex.equals("0")) {
            //男
            iv_sex.setBackgroundResource(R.drawable.my_card_gender_man);
        } else {
            iv_sex.setBackgroundResource(R.drawable.my_card_gender_woman);
        }
        tv_nickName.setText(model.getNickName());
        tv_sign.setText(model.getSign());
        tv_userNum.setText(model.getUserNum());

        tv_todayStep.setText(String.valueOf(model.getTodayStep()));
        tv_goalStep.setText(String.valueOf(model.getGoalStep()));
        // The guard avoids dividing by zero; e.g. 6000 of 8000 steps gives 0.75. With no goal the
        // bar is left untouched.
        if (model.getGoalStep() > 0) {
            mProgressBarView.setPercentage(((float) model.getTodayStep()) / (float) model.getGoalStep());
        }

        // Total steps are shown in ten-thousands, e.g. 123456 becomes "12.35"; the decimal
        // separator follows the default locale.
        tv_totalStep.setText(String.format("%.2f", model.getTotalStep() / 10000.0f));
        tv_totalDistance.setText(String.format("%.2f", model.getTotalDistance()));
        tv_totalCal.setText(String.format("%.0f", model.getTotalCal()));
    }
}
