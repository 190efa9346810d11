/*
 * Lets the user pick friends to invite to a group and returns the picks to the calling screen.
 * initData creates the InviteFriendModel, and when the model reports the friends loaded from the
 * database, the list adapter, letter sidebar and gallery listener are set up. The checked flag on
 * each friend entity is the single record of the choice: list taps and gallery taps flip it, and
 * refreshChooseList rebuilds the chosen gallery and the count on the confirm label from it. The
 * confirm click returns the chosen friends with RESULT_CODE.
 */
package com.jalmerel.www.business.discovery.socialCircle.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.friend.model.IInviteFriendModel;
import com.jalmerel.www.business.discovery.socialCircle.friend.model.InviteFriendModel;
import com.jalmerel.www.business.mine.friend.view.Sidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */

public class SocialCircleInviteFriendsActivity extends BaseActivity implements IInviteFriendModel, InviteFriendContactAdapter.CallBack {

    // 邀请成功
    public static final int RESULT_CODE = 201;
    public static final int REQUEST_CODE = 202;

    private InviteFriendModel model;
    private Gallery gallery_friends_group;
    private ListView lv_contacts_group;
    private Sidebar sb_cursor_invite;
    private InviteFriendContactAdapter mInviteAdapter;
    /**
     * Holds the same entity objects as the model's list, in model order, rebuilt from the checked
     * flags on every change.
     */
    private List<GroupUserEntity> chooseList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_inviter_friends;
    }

    @Override
    public void initView() {
        super.initView();

        gallery_friends_group = (Gallery) findViewById(R.id.gallery_friends_group);
        lv_contacts_group = (ListView) findViewById(R.id.lv_contacts_group);
        sb_cursor_invite = (Sidebar) findViewById(R.id.sb_cursor_invite);

    }

    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ArrayList list = new ArrayList();
        list.add(chooseList);
        // The "list" extra is a one-element list whose only element is chooseList itself.
        bundle.putParcelableArrayList("list", list);
        intent.putExtras(bundle);
        setResult(RESULT_CODE, intent);
        finish();

    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.group_invite_title);
        // The count starts at 0 and refreshChooseList rewrites it after each change.
        enableTitleRightText2(true, getString(R.string.group_invite_confirm) + "(0)");
        model = new InviteFriendModel(this, this);
        model.init();
    }

    /**
     * 获取在db中的friends
     */
    @Override
    public void getFriendsDataBaseInfoSuccess() {
        mInviteAdapter = new InviteFriendContactAdapter(mActivity, R.layout.item_friend_contacts_n, model.getGroupUserEntities(), this);
        lv_contacts_group.setAdapter(mInviteAdapter);
        // Invite mode makes every row show its check icon.
        mInviteAdapter.setInviteState(true);
        sb_cursor_invite.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The sidebar letter is matched by char code against each row's cached initial; -1
                // leaves the list where it is.
                int position = mInviteAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_contacts_group.setSelection(position);
                }
            }
        });
        gallery_friends_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                onClickGalleryItem(position);
            }
        });
    }

    @Override
    public void inviteFriendsSuccess() {

    }

    @Override
    public void inviteFriendsFailed() {

    }

    @Override
    public void back(int pos, boolean isChecked) {
        // The adapter has already flipped the entity's flag, so the chosen list is rebuilt from
        // all flags instead of being patched from pos and isChecked.
        refreshChooseList();
    }

    private void onClickGalleryItem(int pos) {
        List<GroupUserEntity> friends = model.getGroupUserEntities();
        for (int i = 0; i < friends.size(); i++) {
            // Gallery positions index chooseList; the matching friend is found by user id and its
            // flag set to the opposite of the chosen entry's, which was checked at the last
            // rebuild, so a tap drops that friend from the choice.
            if (chooseList.get(pos).getUserId().equals(friends.get(i).getUserId())) {
                friends.get(i).setIsChecked(!(chooseList.get(pos).getIsChecked()));
                refreshChooseList();
                break;
            }
        }
    }

    private void refreshChooseList() {
        chooseList.clear();
        List<GroupUserEntity> friends = model.getGroupUserEntities();
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getIsChecked()) {
                chooseList.add(friends.get(i));
            }
        }

        // A new user-mode ImageAdapter is made on each rebuild so the gallery shows exactly the
        // current picks.
        gallery_friends_group.setAdapter(new ImageAdapter(this, chooseList, gallery_friends_group));
        // Redraws the friend list so the check icons match the updated flags.
        mInviteAdapter.notifyDataSetChanged();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_menu.setText(getString(R.string.group_invite_confirm) + "(" + chooseList.size() + ")");
            }
        });
    }

    /**
     * @param enable 是否显示
     * @param str    显示的字符串
     *               <p>
     *               显示title 右边的文字，（如：共用 取消 等）
     */
    private void enableTitleRightText2(boolean enable, String str) {
        if (enable) {
            if (!TextUtils.isEmpty(str)) {
                tv_menu.setText(str);
            } else {
                tv_menu.setText(R.string.public_title_right_text_default);
            }
            tv_menu.setVisibility(View.VISIBLE);
            tv_menu.setOnClickListener(this);
        } else {
            tv_menu.setVisibility(View.INVISIBLE);
        }
    }
}
