/*
 * Lets the user search for circles by typed text, lists the results, and lets them apply to join a
 * circle or open one. The Enter key and the search icon both go through checkInput and then
 * model.requestSearchGroup. The model answers through getGroupSuccess or getGroupFailed, and both
 * of these redraw the list from the model's list. Join taps from the adapter arrive in
 * onJoinClick, which shows a loading dialog that either join callback closes. Tapping a row opens
 * a data or detail screen and then finishes this activity. The model is created in initData, so a
 * search works only after that has run.
 */
package com.jalmerel.www.business.discovery.socialCircle.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.SocialCircleAdapter;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;
import com.jalmerel.www.business.discovery.socialCircle.search.model.ISearchSocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.search.model.SearchSocialCircleModel;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.List;

/**
 * 搜索群组
 */
public class SearchSocialCircleActivity extends BaseActivity implements
        View.OnKeyListener, ISearchSocialCircleModel, SocialCircleAdapter.OnJoinStatusListenner {

    /**
     * Created in initData. It holds the last search results, which initListView shows.
     */
    SearchSocialCircleModel model;
    // 接收群组刷新的广播
    public static final String TAG_RECICEVE_ACTION = "action_is_refresh";
    public static final String TAG_RECEIVER_MY_GROUP = "myGroup";
    public static final String TAG_RECEIVER_HOT_GROUP = "hotGroup";
    SocialCircleAdapter mSocialCircleAdapter;
    /**
     * Receives the delayed message posted by requestJoinGroupSuccess, so the join status view
     * hides about 500 ms after it was shown.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showJoinStatus(false);
        }
    };
    private EditText et_input;
    private ImageView iv_search;
    private ListView lv_group;
    private RelativeLayout rl_top;
    /**
     * Status view made visible when a join request leaves a circle pending, and hidden again by
     * mHandler.
     */
    private View inc_toast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_search;
    }

    @Override
    public void initView() {
        super.initView();

        et_input = (EditText) findView(R.id.et_input);
        iv_search = (ImageView) findView(R.id.iv_search);
        lv_group = (ListView) findView(R.id.lv_group);
        inc_toast = findView(R.id.inc_toast);
    }

    @Override
    public void initEvent() {
        super.initEvent();

        iv_search.setOnClickListener(this);
        et_input.setOnKeyListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.group_search);

        model = new SearchSocialCircleModel(this, this);
    }

    /**
     * Only Enter with non-empty input is consumed and starts a search. Every other key, and Enter
     * on empty input, returns false, so the EditText handles it as usual.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: // 回车键
                if (checkInput()) {
                    model.requestSearchGroup(et_input.getText().toString()); // 请求搜索
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Starts the same search as the Enter key, but from the search icon.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (R.id.iv_search == viewId) {
            if (checkInput()) {
                model.requestSearchGroup(et_input.getText().toString()); // 请求搜索
            }
        }
    }

    private void showJoinStatus(boolean show) {
        inc_toast.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * When the input is empty, it shows a toast 120dp below the top and returns false.
     * TextUtils.isEmpty checks only the length, so input made only of spaces passes and is
     * searched.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            mToast.showToast(getString(R.string.group_input_code), Gravity.TOP,
                    0, DensityUtil.dip2px(mActivity, 120));
            return false;
        }
        return true;
    }

    /**
     * The model has already parsed and stored the results before it calls this, so the list is fed
     * from the model rather than from a parameter.
     */
    @Override
    public void getGroupSuccess() {
        initListView(model.getListGroup());
    }

    /**
     * A row whose status is 2 shows a waiting toast and opens the data screen with IS_IN_GROUP set
     * to false, using request code 52. Any other row opens the detail screen with request code 51.
     * In both cases the tapped GroupEntity goes in the "groupEntity" extra, and this activity
     * finishes right after.
     */
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            GroupEntity entity = (GroupEntity) mSocialCircleAdapter.getItem(position);
            if (entity.getStatus().intValue() == 2) {
                mToast.showToast(getString(R.string.group_please_waiting),
                        Gravity.CENTER, 0, 0);
                // 未申请通过的群组，跳转到SocialCircleDataActivity，此时isInGroup为false
                Intent intent = new Intent(SearchSocialCircleActivity.this,
                        SocialCircleDataActivity.class);
                intent.putExtra("groupEntity", entity);
                intent.putExtra(SocialCircleDataActivity.IS_IN_GROUP, false);
                startActivityForResult(intent, 52);
            } else {
                Intent intent = new Intent(SearchSocialCircleActivity.this,
                        SocialCircleDetailActivity.class);
                intent.putExtra("groupEntity", entity);
                startActivityForResult(intent, 51);
            }
            finish();
        }
    };

    /**
     * 初始化列表
     *
     * @param listData
     */
    public void initListView(List<GroupEntity> listData) {
        // listData is copied into the model only when the model's list is empty and listData is
        // not, so a list the model already holds is never replaced here.
        if (MyTextUtils.isEmpty(model.getListGroup()) && !MyTextUtils.isEmpty(listData)) {
            model.setListGroup(listData);
        }
        // The adapter and both listeners are set up once, on the first call. Later calls only swap
        // the data, so the click and join listeners stay bound.
        if (mSocialCircleAdapter == null) {
            mSocialCircleAdapter = new SocialCircleAdapter(mActivity, listData);
            mSocialCircleAdapter.setJoinStatusListenner(this);
            lv_group.setAdapter(mSocialCircleAdapter);
            lv_group.setOnItemClickListener(mItemClick);
        } else {
            mSocialCircleAdapter.setData(listData);
        }
    }

    /**
     * 发送刷新群组的广播
     */
    public void sendReceiver() {
        // Sends TAG_RECICEVE_ACTION with both flags set to true, asking local receivers to reload
        // both the user's circles and the hot circles.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(this);
        Intent intentMyGroup = new Intent();
        intentMyGroup.setAction(TAG_RECICEVE_ACTION);
        // 是否刷新我的群组、热门群组
        intentMyGroup.putExtra(TAG_RECEIVER_MY_GROUP, true);
        intentMyGroup.putExtra(TAG_RECEIVER_HOT_GROUP, true);
        mLocalBroadcastManager.sendBroadcast(intentMyGroup);
    }

    /**
     * type is 0 when the model marked the circle check_pending (not an open circle), and 1 when an
     * open circle was joined. Only 0 shows the status view for 500 ms and redraws the list, so the
     * row picks up the new status.
     */
    @Override
    public void requestJoinGroupSuccess(int type) {
        dismissLoadDialog();
        if (type == 0) {
            showJoinStatus(true);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), 500);
            initListView(model.getListGroup());
        }
    }

    // 扫码进入群成功
    @Override
    public void requestGroupByQrSuccess() {
    }

    /**
     * The list is redrawn even on failure. On NO_DATA the model has already replaced its list with
     * the empty or null parse result, so old rows go away. On NET_ERROR and SERVER_ERROR the
     * earlier results stay. SERVER_ERROR falls to the default case and shows no toast.
     */
    @Override
    public void getGroupFailed(SearchSocialCircleModel.State state) {
        initListView(model.getListGroup());

        switch (state) {
            case NET_ERROR:
                mToast.showToast(getString(R.string.common_net_erro),
                        Gravity.TOP, 0, DensityUtil.dip2px(mActivity, 120));
                break;
            case NO_DATA:
                mToast.showToast(getString(R.string.group_not_found_qun),
                        Gravity.TOP, 0, DensityUtil.dip2px(mActivity, 120));
                break;
            default:
                break;
        }
    }

    /**
     * Every state, including SERVER_ERROR, gets the same network-failure toast after the loading
     * dialog closes.
     */
    @Override
    public void requestJoinGroupFailed(SearchSocialCircleModel.State state) {
        dismissLoadDialog();
        switch (state) {
            default:
                mToast.showToast("网络请求失败！", Gravity.TOP, 0,
                        DensityUtil.dip2px(mActivity, 120));
                break;
        }
    }

    // 扫码进入群失败
    @Override
    public void requestGroupByQrFailed(SearchSocialCircleModel.State state, GroupEntity mEntity) {

    }

    @Override
    public void alreadyInGroup(GroupEntity mEntity) {

    }


    @Override
    public void scanQrFailed(SearchSocialCircleModel.State state) {
    }

    /**
     * Called by the adapter's join button. The dialog opened here stays up until
     * requestJoinGroupSuccess or requestJoinGroupFailed dismisses it.
     */
    @Override
    public void onJoinClick(GroupEntity entity) {
        showLoadDialog(getString(R.string.group_try_add_qun));

        model.requestJoinGroup(entity);
    }

    @Override
    public void onGotoDetail(GroupEntity entity) {

    }

}
