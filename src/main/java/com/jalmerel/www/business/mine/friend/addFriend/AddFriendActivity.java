/*
 * Lets the user find a friend to add, either by typing an ID and pressing search or by opening the
 * QR scanner or their own QR card. The activity builds an AddFriendModel with itself as the
 * IAddFriendModel callback. It fills the own-ID label and the list of add methods from that model,
 * then hands typed IDs back to it. The model answers through showLoadingDialog,
 * searchFriendSuccess or searchFriendFailed, and each answer decides whether the loading dialog
 * closes and whether the screen finishes. Text changes in the input control whether the search
 * icon is enabled.
 */
package com.jalmerel.www.business.mine.friend.addFriend;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.addFriend.model.AddFriendModel;
import com.jalmerel.www.business.mine.friend.addFriend.model.IAddFriendModel;
import com.jalmerel.www.business.mine.friend.personal.PersonalHomeActivity;
import com.jalmerel.www.tool.utils.ToastUtils;

/**
 * @Description: 添加好友首页
 */
public class AddFriendActivity extends BaseActivity implements IAddFriendModel,
        TextWatcher, AdapterView.OnItemClickListener {

    private ListView lv_friend_add_ways;
    private EditText et_friend_add_input;
    private ImageView iv_friend_add_search;
    private AddFriendAdapter mAddFriendAdapter;
    public ToastUtils mToast;
    private AddFriendModel model;
    private TextView tv_friend_add_my_user_id;
    private LinearLayout li_friend_my_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_add;
    }

    @Override
    public void init() {
        super.init();
        et_friend_add_input = (EditText) findViewById(R.id.et_friend_add_input);
        iv_friend_add_search = (ImageView) findViewById(R.id.iv_friend_add_search);
        tv_friend_add_my_user_id = (TextView) findViewById(R.id.tv_friend_add_my_user_id);
        lv_friend_add_ways = (ListView) findViewById(R.id.lv_friend_add_ways);
        li_friend_my_id = (LinearLayout) findViewById(R.id.li_friend_my_id);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.friend_add_title);
        // Starts disabled because the input is empty; setIvSearchVisible turns it on once
        // non-blank text arrives.
        iv_friend_add_search.setEnabled(false);
        et_friend_add_input.addTextChangedListener(this);
        // Clicks on the search icon and on the own-ID row both land in onClick below, which tells
        // them apart by view id.
        iv_friend_add_search.setOnClickListener(this);
        li_friend_my_id.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        mToast = new ToastUtils(this);
        // The model must exist before setDataToUI, which reads the user number and the list data
        // from it.
        initModel();
        setDataToUI();
    }

    private void initModel() {
        model = new AddFriendModel(this, this);
        model.init(false);
    }

    private void setDataToUI() {
        tv_friend_add_my_user_id.setText(model.findUserInfoNumByDb());
        setListView();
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

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the QR scanner, since position and id are not checked, so adding a row
        // with a different purpose needs a branch here.
        startActivity(new Intent(this,
                AddFriendScanQrActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_friend_add_search) {
            // The text is sent as typed, without trimming; the icon is only enabled for non-blank
            // text, so whitespace-only input does not reach this point through a click.
            String friendNum = et_friend_add_input.getText().toString();
            showLoadDialog("\u641c\u7d22\u597d\u53cb");
            model.findFriendFromNetByNum(friendNum);
        } else if (viewId == R.id.li_friend_my_id) {
            startActivity(new Intent(this, FriendQrCodeActivity.class));
        }
    }

    /**
     * Enables the search button only when the input contains non-blank text.
     */
    private void setIvSearchVisible(CharSequence s) {
        // Trimming makes whitespace-only input count as empty: "   " trims to "" and keeps the
        // white image with the icon disabled, while " 12 " enables it.
        if (s == null || s.toString().trim().equals("")
                || s.toString().length() == 0) {
            iv_friend_add_search.setImageResource(R.drawable.friend_add_search_whilte);
            iv_friend_add_search.setEnabled(false);
        } else {
            iv_friend_add_search.setImageResource(R.drawable.friend_add_group_search);
            iv_friend_add_search.setEnabled(true);
        }

    }

    private void setListView() {
        mAddFriendAdapter = new AddFriendAdapter(this, model.getListData());
        lv_friend_add_ways.setAdapter(mAddFriendAdapter);
        lv_friend_add_ways.setOnItemClickListener(this);
    }

    @Override
    public void showLoadingDialog(String msg) {
        showLoadDialog(msg);
    }

    public void refreshSearch() {

    }

    @Override
    public void searchFriendSuccess(String userId) {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.friend_search_send_success));
        // The found user id travels as the "userId" extra, and finish removes this screen so back
        // does not return to the search.
        Intent intent = new Intent(this, PersonalHomeActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
    }

    @Override
    public void searchFriendFailed(AddFriendModel.State state) {
        // MYSELF and ALREADY_EXIST show a toast and close this screen. NET_ERROR and MAKE_NO_EXIST
        // close only the loading dialog and keep the input, so the user can retry or try another
        // ID. Any other state is ignored.
        switch (state) {
            case MYSELF:
                mToast.showToast(getString(R.string.friend_add_can_not_self));
                finish();
                break;
            case ALREADY_EXIST:
                mToast.showToast(getString(R.string.friend_add_can_not_repeat));
                finish();
                break;
            case NET_ERROR:
                dismissLoadDialog();
                mToast.showToast(getString(R.string.common_net_erro));
                break;
            case MAKE_NO_EXIST:
                dismissLoadDialog();
                mToast.showToast(getString(R.string.friend_add_sending_id_not_exist));
                break;
            default:
                break;
        }

    }

}
