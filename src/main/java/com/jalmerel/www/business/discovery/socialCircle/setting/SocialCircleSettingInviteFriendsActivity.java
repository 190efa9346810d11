/*
 * Lets a user pick friends and invite them into a group. initData reads the intent extras and
 * creates and initialises an InviteFriendModel that reports back to this activity; the list,
 * sidebar and gallery are wired only in getFriendsDataBaseInfoSuccess. Checking a row (the
 * adapter's back callback) or tapping the gallery rebuilds chooseList from the checked flags on
 * the model's entities, then refreshes the gallery, the list and the count in the right title
 * button. Tapping that button sends the chosen user ids as a JSON int array; success returns
 * RESULT_CODE and closes the screen, failure only shows a toast.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.friend.ImageAdapter;
import com.jalmerel.www.business.discovery.socialCircle.friend.InviteFriendContactAdapter;
import com.jalmerel.www.business.discovery.socialCircle.friend.model.IInviteFriendModel;
import com.jalmerel.www.business.discovery.socialCircle.friend.model.InviteFriendModel;
import com.jalmerel.www.business.mine.friend.view.Sidebar;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 邀请好友加入圈子
 */
public class SocialCircleSettingInviteFriendsActivity extends BaseActivity implements IInviteFriendModel,
        InviteFriendContactAdapter.CallBack {
    /**
     * The string under this key is handed to model.deleteHasGroupUser, not used as the group id.
     */
    public final static String TAG_GROUP_USERS_ENTITY = "list";
    public final static String TAG_GROUP_ID = "groupId";
    public final static int RESULT_CODE = 201;
    public final static int REQUEST_CODE = 202;
    private Sidebar sb_cursor_invite;
    private ListView lv_contacts_group;
    private String groupIdStr;
    private TextView tv_show_font;
    private InviteFriendContactAdapter mInviteAdapter;
    private Gallery gallery_friends_group;
    /**
     * Derived state: cleared and refilled from the model's checked entities by refreshChooseList,
     * holding the same entity objects as the model's list.
     */
    private List<GroupUserEntity> chooseList = new ArrayList<>();
    private InviteFriendModel model;
    private String groupId;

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
        tv_show_font = (TextView) findViewById(R.id.tv_show_font);
    }

    @Override
    protected void onPublicRightClick() {
        super.onPublicRightClick();
        // Without a group id extra the button only closes the screen.
        if (groupId != null) {
            if (MyTextUtils.isEmpty(chooseList)) {
                mToast.showToast(getString(R.string.group_setting_invite_no_friends), Toast.LENGTH_SHORT);
            } else {
                showLoadDialog(getString(R.string.common_qr_waiting));
                // Each userId string must parse as an int; for ids "12" and "7" this builds {12,
                // 7}, which JSONUtils.toJSON turns into the string sent to the model.
                int[] jsonArray = new int[chooseList.size()];
                for (int i = 0; i < chooseList.size(); i++) {
                    jsonArray[i] = Integer.parseInt(chooseList.get(i).getUserId());
                }
                String jsonStr = JSONUtils.toJSON(jsonArray);
                // The outcome arrives through inviteFriendsSuccess or inviteFriendsFailed, each of
                // which dismisses this loading dialog.
                model.requestInviteFriendsIntoGroupByAdmin(groupId, jsonStr);
            }
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.group_invite_title);
        // The label starts with a count of 0; refreshChooseList updates it after each change in
        // the selection.
        enableTitleRightText2(true, getString(R.string.group_invite_confirm) + "(0)");
        groupIdStr = getIntent().getStringExtra(TAG_GROUP_USERS_ENTITY);
        groupId = getIntent().getStringExtra(TAG_GROUP_ID);
        // The activity is passed twice and implements IInviteFriendModel, so the model's callbacks
        // land in the methods below.
        model = new InviteFriendModel(this, this);
        model.init();
    }

    @Override
    public void getFriendsDataBaseInfoSuccess() {
        // This call on the model's entity list comes before the adapter is built from
        // model.getGroupUserEntities(), so any change it makes shows up in the rows.
        model.deleteHasGroupUser(groupIdStr);
        mInviteAdapter = new InviteFriendContactAdapter(mActivity, R.layout.item_friend_contacts_n, model.getGroupUserEntities(), this);
        lv_contacts_group.setAdapter(mInviteAdapter);
        mInviteAdapter.setInviteState(true);
        sb_cursor_invite.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

            public void onTouchingLetterChanged(String s) {
                // The touched letter maps to the first row of that section; -1 means no row has
                // it, so the list stays where it is.
                int position = mInviteAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_contacts_group.setSelection(position);
                }
            }
        });
        sb_cursor_invite.setTextView(tv_show_font);

        gallery_friends_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickGalleryItem(position);
            }
        });
    }

    @Override
    public void inviteFriendsSuccess() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_invite_success), Toast.LENGTH_SHORT);
        Intent intent = new Intent();
        // The result intent is empty; the caller learns of success only from RESULT_CODE.
        setResult(RESULT_CODE, intent);
        finish();
    }

    @Override
    public void inviteFriendsFailed() {
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_setting_invite_failed), Toast.LENGTH_SHORT);
    }

    @Override
    public void back(int pos, boolean isChecked) {
        // Position and state are ignored because the whole selection is rebuilt from the checked
        // flags.
        refreshChooseList();
    }

    private void onClickGalleryItem(int pos) {
        List<GroupUserEntity> friends = model.getGroupUserEntities();
        for (int i = 0; i < friends.size(); i++) {
            // Finds the model entity with the tapped chip's userId and sets its flag to the
            // inverse of that chip's flag; since chooseList holds only checked entities, a tapped
            // chip is normally unchecked and dropped from the gallery on refresh.
            if (chooseList.get(pos).getUserId().equals(friends.get(i).getUserId())) {
                friends.get(i).setIsChecked(!chooseList.get(pos).getIsChecked());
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
        // A new ImageAdapter is set on each refresh, and the list adapter is notified so its rows
        // match the checked flags.
        gallery_friends_group.setAdapter(new ImageAdapter(this, chooseList, gallery_friends_group));
        mInviteAdapter.notifyDataSetChanged();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With three friends chosen the button reads the confirm text followed by "(3)".
                tv_menu.setText(getString(R.string.group_invite_confirm) + "(" + chooseList.size() + ")");
            }
        });

    }

    private void enableTitleRightText2(boolean bl, String str) {
        if (bl) {
            if (!TextUtils.isEmpty(str)) {
                tv_menu.setText(str);
            } else {
                // An empty label falls back to the default right title text.
                tv_menu.setText(R.string.public_title_right_text_default);
            }
            tv_menu.setVisibility(View.VISIBLE);
            // The activity itself becomes the click listener for the right title button.
            tv_menu.setOnClickListener(this);
        } else {
            tv_menu.setVisibility(View.INVISIBLE);
        }
    }
}
