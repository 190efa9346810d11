/*
 * Shows the user's own page: a header with avatar, nickname, number and signature, running totals,
 * and ten menu rows with unread badges. MineModel is created in init with this fragment as its
 * listener, and all data comes back through the IMineModel callbacks, each of which redraws one
 * section. init must therefore run before lazyLoad2, onResume or the broadcast receiver use the
 * model. A local "MESSAGE_RECEIVED" broadcast, registered in init and removed in onDestroyView,
 * triggers a recount of unread messages. Clicks on the avatar or a row open the matching activity
 * or a web page.
 */
package com.jalmerel.www.business.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.webview.WebViewCommActivity;
import com.jalmerel.www.business.home.record.RecordActivity;
import com.jalmerel.www.business.mine.about.AboutActivity;
import com.jalmerel.www.business.mine.friend.FriendActivity;
import com.jalmerel.www.business.mine.friend.faceback.FaceBackActivity;
import com.jalmerel.www.business.mine.message.JPushMessageActivity;
import com.jalmerel.www.business.mine.myGold.MyGoldActivity;
import com.jalmerel.www.business.mine.phoneCheck.PhoneCheckActivity;
import com.jalmerel.www.business.mine.setting.SettingActivity;
import com.jalmerel.www.business.mine.setting.profile.ProfileActivity;
import com.jalmerel.www.message.JPushManager;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MineFragment extends BaseFragment implements IMineModel, View.OnClickListener {

    /**
     * Created in init. Every load goes through it, and its fields are read back in the callbacks
     * below.
     */
    private MineModel model;

    private RoundImageView iv_head;

    private TextView tv_nickname;
    private TextView tv_userNum;
    private TextView tv_autograph;
    private TextView tv_distance;
    private TextView tv_step;
    private TextView tv_calorie;
    /**
     * This view is not looked up in init. initItemMenu assigns it while building the gold row,
     * which init does before getMessageNum can use it.
     */
    private TextView tv_gold_count;

    public MineFragment() {
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_mine_n;
    }

    @Override
    protected void init() {
        model = new MineModel(this);
        iv_head = (RoundImageView) findViewById(R.id.iv_avator);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_userNum = (TextView) findViewById(R.id.tv_userNum);
        tv_autograph = (TextView) findViewById(R.id.tv_autograph);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_calorie = (TextView) findViewById(R.id.tv_calorie);

        iv_head.setOnClickListener(this);
        // Every row starts with its badge hidden (count NO_NUM). getMessageNum later calls
        // initItemMenu again for the message, friend and gift rows with real counts.
        initItemMenu(R.id.item_my_gold, R.drawable.mine_menu_my_gold, R.string.mine_menu_my_gold, NO_NUM);
        initItemMenu(R.id.item_message_center, R.drawable.mine_menu_msg, R.string.mine_menu_message, NO_NUM);
        initItemMenu(R.id.item_my_friend, R.drawable.mine_menu_friends, R.string.mine_menu_my_friend, NO_NUM);
        initItemMenu(R.id.item_my_record, R.drawable.mine_menu_record, R.string.mine_menu_my_record, NO_NUM);
        initItemMenu(R.id.item_my_gift, R.drawable.mine_menu_gift, R.string.mine_menu_my_gift, NO_NUM);
        initItemMenu(R.id.item_my_medals, R.drawable.mine_menu_medals, R.string.mine_menu_my_medals, NO_NUM);
        initItemMenu(R.id.item_feedback, R.drawable.mine_menu_feedback, R.string.mine_menu_feedback, NO_NUM);
        initItemMenu(R.id.item_setting, R.drawable.mine_menu_setting, R.string.mine_menu_setting, NO_NUM);
        initItemMenu(R.id.item_phone_compatibility, R.drawable.mine_menu_phone_compability, R.string.mine_menu_phone_check, NO_NUM);
        initItemMenu(R.id.item_about, R.drawable.mine_menu_about, R.string.mine_menu_about, NO_NUM);
        // This registers on the application context's LocalBroadcastManager, the same instance
        // that onDestroyView unregisters from, so the two calls stay paired.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(br, new IntentFilter("MESSAGE_RECEIVED"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(br);
    }

    // 收到推送消息广播时刷新菜单上的消息数量
    private BroadcastReceiver br = new BroadcastReceiver() {

        // Posts to the UI thread because refreshMessageNum calls back getMessageNum synchronously,
        // and that callback changes views.
        @Override
        public void onReceive(Context context, final Intent intent) {

            // update menu message num
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    model.refreshMessageNum();
                }
            });
        }

    };

    @Override
    protected void lazyLoad2() {
        // getUserInfo and refreshMessageNum read local data and call back before returning.
        // getTotalData waits for a network reply, so its totals are drawn later.
        model.getUserInfo();
        model.getTotalData();
        model.refreshMessageNum();
    }

    @Override
    public void getUserInfoSuccess(MineModel model) {
        initUserInfoData();
    }

    /**
     * Nothing is redrawn on failure, so the header keeps whatever it showed before.
     */
    @Override
    public void getUserInfoFail(MineModel model) {
    }

    @Override
    public void getTotalDataSuccess(MineModel model) {
        initTotalData();
    }

    @Override
    public void getTotalDataFail(MineModel model) {
    }

    @Override
    public void getMessageNum(MineModel model) {
        // Rebuilding a row also resets its icon, title and click listener, but only the badge
        // actually changes. For example, a count of 0 hides the badge, and a count of 5 shows
        // CommonUtils.getTotalNum(5).
        initItemMenu(R.id.item_message_center, R.drawable.mine_menu_msg, R.string.mine_menu_message, model.getMyMessageCount());
        initItemMenu(R.id.item_my_friend, R.drawable.mine_menu_friends, R.string.mine_menu_my_friend, model.getFriendMessageCount());
        initItemMenu(R.id.item_my_gift, R.drawable.mine_menu_gift, R.string.mine_menu_my_gift, model.getGiftMessageCount());
        // The gold count is read from local storage here and again in the check below. It is shown
        // only when it is not 0.
        tv_gold_count.setText(String.valueOf(model.getMyGoldCount()));

        if (model.getMyGoldCount() != NO_NUM) {
            tv_gold_count.setVisibility(View.VISIBLE);
        }else {
            tv_gold_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void goChatActivity() {


    }

    /**
     * 0 means "nothing to show". It hides both the menu badges and the gold count.
     */
    private final int NO_NUM = 0;

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The avatar and every menu row share this listener, set in init and in initItemMenu, and
        // are told apart by id. An unknown id does nothing.
        if (R.id.iv_avator == viewId) {
            startActivity(new Intent(mActivity, ProfileActivity.class));
        } else if (R.id.item_my_gold == viewId) {
            startActivity(new Intent(mActivity, MyGoldActivity.class));
        } else if (R.id.item_message_center == viewId) {
            startActivity(new Intent(mActivity, JPushMessageActivity.class));
        } else if (R.id.item_my_friend == viewId) {
            startActivity(new Intent(mActivity, FriendActivity.class));
        } else if (R.id.item_my_gift == viewId) {
            // The gift and medals rows both open the same WebView activity and differ only in the
            // "title" and "url" extras.
            Intent intent = new Intent(mActivity, WebViewCommActivity.class);
            intent.putExtra("title", getString(R.string.mine_menu_my_gift));
            intent.putExtra("url", BusinessConfig.getGifUrl());
            startActivity(intent);
            // 打开礼物页后将礼物消息标为已读
            JPushManager.setJPushMessageIsReadedByCode(getActivity(), 10001);
        } else if (R.id.item_my_medals == viewId) {
            Intent intent = new Intent(mActivity, WebViewCommActivity.class);
            intent.putExtra("title", getString(R.string.mine_menu_my_medals));
            intent.putExtra("url", BusinessConfig.getMedalsUrl());
            startActivity(intent);
        } else if (R.id.item_my_record == viewId) {
            startActivity(new Intent(mActivity, RecordActivity.class));
        } else if (R.id.item_feedback == viewId) {
            startActivity(new Intent(mActivity, FaceBackActivity.class));
        } else if (R.id.item_setting == viewId) {
            startActivity(new Intent(mActivity, SettingActivity.class));
        } else if (R.id.item_phone_compatibility == viewId) {
            startActivity(new Intent(mActivity, PhoneCheckActivity.class));
        } else if (R.id.item_about == viewId) {
            startActivity(new Intent(mActivity, AboutActivity.class));
        }
    }

    @Override
    public void onResume() {
        // This runs on every resume, including returns from ProfileActivity, so the header is
        // fetched from the server again. The result arrives later through getUserInfoSuccess.
        super.onResume();
        // 这里重新获取用户信息
        model.refreshUserInfoFromServer();
    }

    /**
     * 初始化菜单项
     *
     * @param resourceId
     * @param imgResId
     * @param titleResId
     * @param count      小红点显示数量
     */
    private void initItemMenu(int resourceId, int imgResId, int titleResId, int count) {
        // Each menu row is a layout with the same child ids (fl_sign, textView_signNo, iv_logo,
        // tv_name), so the children are looked up inside the row, not the whole fragment.
        View v = findViewById(resourceId);
        FrameLayout fl_sign = (FrameLayout) v.findViewById(R.id.fl_sign);
        if (count == NO_NUM) {
            fl_sign.setVisibility(View.GONE);
        } else {
            fl_sign.setVisibility(View.VISIBLE);
            TextView tv_signNo = (TextView) v.findViewById(R.id.textView_signNo);
            tv_signNo.setText(CommonUtils.getTotalNum(count));
        }
        ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        iv_logo.setImageResource(imgResId);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(getString(titleResId));
        v.setOnClickListener(this);
        // Only the gold row has its extra count view kept, for getMessageNum to fill.
        if (R.id.item_my_gold == resourceId) {
            tv_gold_count = (TextView) v.findViewById(R.id.tv_sport_log_count);
        }
    }

    /**
     * 初始化界面上用户信息
     */
    private void initUserInfoData() {
        // The image loads asynchronously from the stored head URL into the round avatar view.
        ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_head);

        tv_nickname.setText(model.getNickName());
        tv_userNum.setText(model.getUserNum());
        tv_autograph.setText(model.getSign());
    }

    /**
     * 初始化数据
     */
    private void initTotalData() {
        tv_calorie.setText(String.valueOf(model.getTotalCal()));
        // Steps are shown in units of ten thousand with two decimals in the default locale. For
        // example, 12345 becomes 1.2345, shown as "1.23".
        tv_step.setText(String.format("%.2f", model.getTotalStep() / 10000.0));
        // The mileage is shown with two decimals. For example, 3.456 becomes "3.46".
        tv_distance.setText(String.format("%.2f", model.getTotalDistance()));
    }

}
