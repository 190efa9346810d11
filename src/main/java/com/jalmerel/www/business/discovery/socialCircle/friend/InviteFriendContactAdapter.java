/*
 * Shows the friend list for inviting people to a group, with a letter header above the first
 * friend of each initial and, in invite mode, a check icon on every row. Each row's initial is
 * derived from the nickname the first time the row is drawn and cached in the entity; the section
 * methods later match rows by that cached initial, which is how the letter sidebar jumps to a
 * position. Tapping a check icon flips the entity's checked flag and reports the row to the
 * CallBack, whose owner is expected to redraw the list.
 */
package com.jalmerel.www.business.discovery.socialCircle.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalmerel.config.CustomConfig;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.shoespedometer.utils.PinYin2Abbreviation;
import com.jalmerel.www.base.BaseViewHolder;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邀请好友
 * <p>
 * 好友列表页面
 */

public class InviteFriendContactAdapter extends ArrayAdapter implements SectionIndexer {
    private final String TAG = InviteFriendContactAdapter.class.getSimpleName().toString();
    /**
     * Rows are read from this list rather than from ArrayAdapter's own array, so setData can swap
     * it.
     */
    List<GroupUserEntity> listData;
    Context context;
    private LayoutInflater layoutInflater;
    private int res;
    String mUserId;
    private CallBack mCallBack;
    private String mFristPY = "";
    DisplayImageOptions mDisplayImageOptions;

    /**
     * No longer read: a row's header follows from the row above it (see getView).
     */
    private Map<String, Integer> keyMap = new HashMap<>();// 记录首字母的位置

    private boolean isEdit = false;
    private boolean isInvite = false;

    public interface CallBack {
         /**
          * Called after the row's checked flag has already been changed, with the new value.
          */
         public void back(int position, boolean isChecked);
    }

    public InviteFriendContactAdapter(Context context, int resource, List<GroupUserEntity> objects, CallBack callBack) {
        super(context, resource, objects);
        this.context = context;
        this.res = resource;
        layoutInflater = LayoutInflater.from(context);
        listData = objects;
        mUserId = CustomConfig.INSTANCE.getUserId();
        this.mCallBack = callBack;
    }

    @Override
    public GroupUserEntity getItem(int position) {
        return listData.get(position);
    }

    /**
     * The swap takes effect because getCount, getItem and getView all read listData.
     */
    public void setData(List<GroupUserEntity> list) {
        listData = list;
        this.notifyDataSetChanged();
    }

    private void loadServiceImg(ImageView img, String imgUrl) {

        // Options are rebuilt on every load from the default avatar and a 5 dp value converted to
        // pixels.
        mDisplayImageOptions = new ImageUtils().getWholeOptions(R.drawable.common_def_avator, R.drawable.common_def_avator,
                DensityUtil.dip2px(context, 5));
        ImageLoader.getInstance().displayImage(imgUrl, img,
                mDisplayImageOptions);

    }

    // 是否为中文
    public boolean isChineseChar(String str) {
        boolean temp = false;
        // True when any character of str lies in the common CJK range U+4E00 to U+9FA5; callers
        // here pass a single character.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find())
            temp = true;
        return temp;
    }

    /**
     * 判断一个字符串是否包含英文字母
     *
     * @param str
     * @return
     */
    public boolean isEnglish(String str) {
        boolean temp = false;
        // Matches an ASCII letter anywhere in str, so both "a1" and "1a" count.
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(str);
        if (m.find())
            temp = true;
        return temp;
    }

    public void setEditState(boolean _isEdit) {
        isEdit = _isEdit;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so that each shows or hides its check icon.
     */
    public void setInviteState(boolean _isInvite) {
        isInvite = _isInvite;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_contacts_n, null);
        }
        LinearLayout ll_hint = (LinearLayout) BaseViewHolder.get(convertView, R.id.ll_hint);
        TextView tv_hint = (TextView) BaseViewHolder.get(convertView, R.id.tv_hint);
        ImageView iv_delContacts = (ImageView) BaseViewHolder.get(convertView, R.id.iv_delContacts);
        ImageView iv_avator = (ImageView) BaseViewHolder.get(convertView, R.id.iv_avator);
        TextView tv_nickname = (TextView) BaseViewHolder.get(convertView, R.id.tv_nickname);

        GroupUserEntity entity = listData.get(position);
        // Reset to INVISIBLE because a recycled row may have been shown in invite mode; the invite
        // branch below turns it back on.
        iv_delContacts.setVisibility(View.INVISIBLE);
        tv_nickname.setText(entity.getNickName());
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            loadServiceImg(iv_avator, entity.getImageUrl());
        } else {
            // Cancels any pending URL load on this recycled view so a picture from an earlier row
            // cannot replace the local avatar picked from the image name.
            ImageLoader.getInstance().cancelDisplayTask(iv_avator);
            iv_avator.setImageResource(ImageGalleryAdapter.getResId(entity.getImageName()));
        }
        if (isInvite) {
            iv_delContacts.setVisibility(View.VISIBLE);
            iv_delContacts.setImageResource(R.drawable.group_invite_img_two);
            // The first icon marks a checked friend, the second an unchecked one.
            if (listData.get(position).getIsChecked()) {
                iv_delContacts.setImageResource(R.drawable.group_invite_img_one);
            } else {
                iv_delContacts.setImageResource(R.drawable.group_invite_img_two);
            }
            // The listener does not change the icon itself; it relies on the CallBack owner
            // calling notifyDataSetChanged. position is captured per row, and setting a new
            // listener replaces the old one on a recycled view.
            iv_delContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (listData.get(position).getIsChecked()) {
                        listData.get(position).setIsChecked(false);
                        mCallBack.back(position, false);

                    } else {
                        listData.get(position).setIsChecked(true);
                        mCallBack.back(position, true);
                    }
                }
            });
        }
        // A nickname starting with a Chinese character gives that character's pinyin abbreviation
        // in upper case, "bob" gives "B", and "7up" or an empty nickname gives "#"; the value is
        // stored on the entity so later draws and the section lookups reuse it.
        String firstPY = entity.getFristPY();
        if (MyTextUtils.isEmpty(firstPY)) {
            if (MyTextUtils.isEmpty(entity.getNickName())) {
                firstPY = "#";
                entity.setFristPY(firstPY);
            } else {
                String tempFriString = entity.getNickName().substring(0, 1);
                if (isChineseChar(tempFriString)) {
                    firstPY = PinYin2Abbreviation.cn2py(tempFriString).toUpperCase();
                } else {
                    if (isEnglish(tempFriString)) {
                        firstPY = tempFriString.toUpperCase();
                    } else {
                        firstPY = "#";
                    }
                }
                entity.setFristPY(firstPY);
            }
        }
        Log.e(TAG, "firstPY:" + firstPY);
        // A row whose initial differs from the previous row's becomes a header row. This only groups
        // correctly when rows with the same initial are next to each other.
        if (position == 0 || !firstPY.equals(initialOf(listData.get(position - 1)))) {
            ll_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(firstPY);
        } else {
            ll_hint.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's cached initial, for example 66 for "B"; it needs
        // getFristPY to be set, which getView does when the row is first drawn.
        return listData.get(position).getFristPY().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose cached initial starts with the section char; -1
        // means no row has that letter. Rows must have been drawn once for their initial to be
        // cached.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listData.get(i).getFristPY();
            char firstChar = sortStr.toCharArray()[0];
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public void clearkeyMap() {
        keyMap.clear();
    }

    /**
     * Same derivation as in getView, but nothing is written back to the entity; it is used only to
     * compare with the row above.
     */
    private String initialOf(GroupUserEntity entity) {
        String py = entity.getFristPY();
        if (!MyTextUtils.isEmpty(py)) {
            return py;
        }
        String name = entity.getNickName();
        if (MyTextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, 1);
        if (isChineseChar(first)) {
            return PinYin2Abbreviation.cn2py(first).toUpperCase();
        }
        return isEnglish(first) ? first.toUpperCase() : "#";
    }
}
