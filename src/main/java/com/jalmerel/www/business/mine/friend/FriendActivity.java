/*
 * Shows the friend list with search, a letter sidebar for jumping to a group, a badge counting
 * pending friend requests, and entry points to add friends, review new requests and open a
 * friend's profile. FriendModel does the loading and the requests; this activity implements
 * IFriendModel, and its callback methods build the adapter, refresh the list, update the badge or
 * show toasts. init must run before initView, because initView registers listeners on the views
 * that init looks up. initModel must run before anything touches model.
 */
package com.jalmerel.www.business.mine.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.addFriend.AddFriendActivity;
import com.jalmerel.www.business.mine.friend.model.FriendModel;
import com.jalmerel.www.business.mine.friend.model.IFriendModel;
import com.jalmerel.www.business.mine.friend.newFriend.MyNewFriendsActivity;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.business.mine.friend.view.Sidebar;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.CommonUtils;

public class FriendActivity extends BaseActivity implements IFriendModel,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Request code for the new-friends screen. onActivityResult does not check it, so any
     * RESULT_OK result reloads the list and the badge.
     */
    private final int CODE_RESULT_BACK = 4;

    private EditText et_search_friend;// 搜索框
    private ImageView iv_search_friend;// 搜索按钮
    private ListView lv_contacts_friend;// 好友列表
    private RelativeLayout rl_item_new_friend;// 新的好友
    private FrameLayout fl_sign_friend;// 新的好友条目后显示提示未处理好友的背景
    private TextView tv_sign_no_friend;// 新的好友条目后显示提示未处理好友的个数
    private TextView tv_show_font;// 右侧Sidebar提示数据
    private Sidebar sb_choose_friend;// 快速导航
    private ToastUtils toast;

    private FriendModel model;
    private FriendContactAdapter mContactAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_n;
    }

    @Override
    public void init() {
        super.init();
        et_search_friend = (EditText) findViewById(R.id.et_search_friend);
        iv_search_friend = (ImageView) findViewById(R.id.iv_search_friend);
        lv_contacts_friend = (ListView) findViewById(R.id.lv_contacts_friend);
        rl_item_new_friend = (RelativeLayout) findViewById(R.id.rl_item_new_friend);
        sb_choose_friend = (Sidebar) findViewById(R.id.sb_choose_friend);

        fl_sign_friend = (FrameLayout) findViewById(R.id.fl_sign_friend);
        tv_sign_no_friend = (TextView) findViewById(R.id.tv_sign_no_friend);
        tv_show_font = (TextView) findViewById(R.id.tv_show_font);
    }

    @Override
    public void initView() {
        super.initView();

        this.setTitleText(R.string.friend_title);
        this.enableTitleRightImage(true, R.drawable.friend_title_right_img);
        et_search_friend.addTextChangedListener(this);
        rl_item_new_friend.setOnClickListener(this);
        iv_search_friend.setOnClickListener(this);

        sb_choose_friend.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Until getFriendsBaseInfoSuccess has built the adapter, touches do nothing. A
                // result of -1 means no friend's key starts with that letter, so the list stays
                // where it is.
                if (mContactAdapter != null) {
                    // The letter's first char is passed as its char code, e.g. 'M' as 77.
                    int position = mContactAdapter.getPositionForSection(s
                            .charAt(0));
                    if (position != -1) {
                        lv_contacts_friend.setSelection(position);
                    }
                }
            }
        });
        sb_choose_friend.setTextView(tv_show_font);
    }

    @Override
    public void initData() {
        super.initData();
        // The model is created first because refreshNewFriendsNum below uses it. toast must exist
        // before any delete callback shows a message.
        initModel();

        toast = new ToastUtils(this);

        // 初始话新好友请求数量
        model.refreshNewFriendsNum();
    }

    // 获取好友基本信息成功
    @Override
    public void getFriendsBaseInfoSuccess() {
        // The adapter keeps a reference to the list the model returns, so later changes go through
        // refreshFriendListUI's notify instead of a new adapter. Item click listeners are attached
        // only once data exists.
        mContactAdapter = new FriendContactAdapter(this,
                R.layout.item_friend_contacts_n, model.getGroupUserEntities());
        lv_contacts_friend.setAdapter(mContactAdapter);
        lv_contacts_friend.setVisibility(View.VISIBLE);
        lv_contacts_friend.setOnItemLongClickListener(this);
        lv_contacts_friend.setOnItemClickListener(this);

    }

    // 获取好友基本信息失败
    @Override
    public void getFriendsBaseInfoFailed() {
    }

    // 刷新未处理的新好友数目
    @Override
    public void refreshNewFriendsNum(int num) {
        // A count of zero or less hides the badge; the shown text comes from
        // CommonUtils.getTotalNum.
        if (num > 0) {
            fl_sign_friend.setVisibility(View.VISIBLE);
            tv_sign_no_friend.setText(CommonUtils.getTotalNum(num));
        } else {
            fl_sign_friend.setVisibility(View.GONE);
        }
    }

    // 刷新列表
    @Override
    public void refreshFriendListUI() {
        // 不用重新new Adapter
        if (mContactAdapter != null) {
            // This only redraws, so changes appear only if the model altered the same list object
            // the adapter was given.
            mContactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteFriendSuccess() {
        toast.showToast(R.string.friend_del_success);
    }

    // 删除好友失败
    @Override
    public void deleteFriendFailed(FriendModel.Failed failedType) {
        // Other failure types show no message.
        if (FriendModel.Failed.SERVER_ERROR == failedType) {
            toast.showToast(R.string.friend_del_server_failed);
        } else if (FriendModel.Failed.NET_ERROR == failedType) {
            toast.showToast(R.string.friend_del_net_failed);
        }
    }

    private void initModel() {
        // This activity is passed for both constructor arguments; it is the context and also an
        // IFriendModel.
        model = new FriendModel(this, this);
        model.init();
    }

    /**
     * 搜索结果图标显示方法
     *
     * @param s
     */
    private void setIvSearchVisible(CharSequence s) {
        // Null, empty or whitespace-only text, e.g. "  ", greys out and disables the search
        // button, so an empty search cannot be sent. Any other text enables it.
        if (s == null || s.toString().trim().equals("")
                || s.toString().length() == 0) {
            iv_search_friend.setImageResource(R.drawable.friend_add_search_whilte);
            iv_search_friend.setEnabled(false);
        } else {
            iv_search_friend.setImageResource(R.drawable.friend_add_group_search);
            iv_search_friend.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setIvSearchVisible(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty box triggers refreshUIByUpdateDb. Typing never searches by itself; the
        // search button does that.
        if (s.toString().length() == 0) {
            model.refreshUIByUpdateDb();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // A negative id marks a row not backed by the adapter, such as a header or footer;
        // ArrayAdapter rows use their position as id.
        if (id >= 0) {
            final GroupUserEntity entity = mContactAdapter
                    .getItem(position);
            final MessageDialogNew mdn = new MessageDialogNew(mActivity);
            mdn.setTitleText(getString(R.string.friend_tips));
            mdn.setContentText(getString(R.string.friend_confirm_delete)
                    + entity.getNickName() + "？");
            mdn.setIsTwoButton(true);
            mdn.setDoubleButtonText(getString(R.string.friend_ok),
                    getString(R.string.friend_cancel));
            mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes right after the request is made, without waiting for its
                    // outcome.
                    model.requestDeleteFriend(entity.getUserId());
                    mdn.dismiss();
                }
            });
            mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mdn.dismiss();
                }
            });
            mdn.show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire, even when no
        // dialog was shown.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (id >= 0) {
            GroupUserEntity entity = mContactAdapter.getItem(position);
            Bundle bundle = new Bundle();
            // userId is sent as a string, and the isFriend extra marks the profile as opened for
            // an existing friend.
            bundle.putString("userId", "" + entity.getUserId());
            bundle.putString("isFriend", "isFriend");// 是否是好友
            Intent intent = new Intent(this, PersonalHomeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void hideSoftKeyBroad() {
        // 隐藏虚拟键盘
        et_search_friend.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search_friend.getWindowToken(), 0);
    }

    /**
     * The activity only receives touches that no view consumed, so tapping empty space hides the
     * keyboard before the default handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏虚拟键盘
        hideSoftKeyBroad();
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.public_iv_right) {
            Intent intent = new Intent(this, AddFriendActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_item_new_friend) {
            Intent intent = new Intent(this, MyNewFriendsActivity.class);
            // Started for a result so that returning with RESULT_OK refreshes the list and the
            // pending-request badge.
            startActivityForResult(intent, CODE_RESULT_BACK);
        } else if (id == R.id.iv_search_friend) {
            // Searches with the box's raw text; the button is enabled only when that text has
            // non-space characters.
            model.refreshSearchFriendsByName(et_search_friend.getText()
                    .toString());
            hideSoftKeyBroad();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the list and the badge as they are.
        if (resultCode == RESULT_OK) {
            model.refreshUIByUpdateDb();
            model.refreshNewFriendsNum();
        }
    }
}
