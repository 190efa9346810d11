/*
 * Backs a member list in which each row shows an avatar, a nickname and, when needed, a letter
 * header, plus an edit mode for picking members to remove. getView takes each row's initial from
 * the first character of the nickname and stores it on the entity. It then compares that initial
 * with the previous row's stored initial to decide whether to show a header, so headers are only
 * right when the list is already ordered by initial. In edit mode, a tap on the toggle flips the
 * entity's checked flag and keeps delList in step with it. Callers read the selection through
 * getDeleteUserList and reset it with clearDelList.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Context;
import android.os.Handler;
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
import com.jalmerel.www.business.mine.friend.FriendContactAdapter;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists group members grouped by first letter. A letter header is drawn on the first row of each
 * letter.
 */
public class SocialCircleUserAdapter extends ArrayAdapter implements SectionIndexer {

    private final String TAG = FriendContactAdapter.class.getSimpleName().toString();
    Context context;
    private int res;
    private LayoutInflater layoutInflater;
    /**
     * True while rows show the delete toggle; changed through setEditState, which also redraws.
     */
    private boolean isEdit;
    /**
     * Entities currently ticked for removal; getDeleteUserList hands out this same instance, so
     * callers see later toggles.
     */
    private List<GroupUserEntity> delList = new ArrayList<GroupUserEntity>();
    List<GroupUserEntity> listData;
    /**
     * Current user id from CustomConfig, read once at construction; the row with this id gets no
     * delete toggle.
     */
    String mUserId;
    DisplayImageOptions mDisplayImageOptions;

    private String mFristPY = "";
    private Map<String, Integer> KeyMap = new HashMap<String, Integer>();
    private Handler handler;

    private OnClickItemGroupListener listener;

    /**
     * Receives the row position when a row's item layout is tapped.
     */
    public interface OnClickItemGroupListener {
        void onItemRankClick(int position);
    }

    /**
     * listData keeps the caller's list itself; getItem and getCount read listData rather than
     * ArrayAdapter's own storage, so a list passed to setData is what gets drawn.
     */
    public SocialCircleUserAdapter(Context context, int resource, List<GroupUserEntity> objects) {
        super(context, resource, objects);
        this.context = context;
        res = resource;
        layoutInflater = LayoutInflater.from(context);
        listData = objects;
        mUserId = CustomConfig.INSTANCE.getUserId();
    }
    @Override
    public GroupUserEntity getItem(int position) {
        return listData.get(position);
    }

    /**
     * Headers follow from the rows themselves, so a new list needs only a redraw.
     */
    public void setData(List<GroupUserEntity> list) {
        this.listData = list;
        clearkeyMap();
        notifyDataSetChanged();
    }


    /**
     * 加载服务器图片
     */
    private void loadServiceImg(ImageView img, String imgUrl) {
        // The options are rebuilt on every call, with the default avatar drawable in both drawable
        // slots and a 5 dp value converted to pixels for the device.
        mDisplayImageOptions = new ImageUtils().getWholeOptions(R.drawable.common_def_avator,
                R.drawable.common_def_avator, DensityUtil.dip2px(context, 5.0f));
        ImageLoader.getInstance().displayImage(imgUrl, img, mDisplayImageOptions);
    }

    /**
     * 判断一个字符串是否含有中文
     */
    public boolean isChineseChar(String str) {
        // True if any character lies in the CJK ideograph range U+4E00 to U+9FA5; getView passes
        // one character, so it tests just that one. The pattern is compiled on each call.
        boolean temp = false;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    public boolean isEnglish(String str) {
        // True if the string holds at least one ASCII letter; for getView's one-character input,
        // that character is a-z or A-Z.
        boolean temp = false;
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views come back with their old state, so every branch below sets visibility and
        // images again, or a row would show another member's toggle or avatar.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_contacts_n, null);
        }

        LinearLayout li_item_group = (LinearLayout) BaseViewHolder.get(convertView, R.id.li_item_group);
        // Binds the tap to this position; when no listener is set, nothing is attached.
        setItemViewClick(position, li_item_group);

        LinearLayout ll_hint = (LinearLayout) BaseViewHolder.get(convertView, R.id.ll_hint);
        TextView tv_hint = (TextView) BaseViewHolder.get(convertView, R.id.tv_hint);
        final ImageView iv_delContacts = (ImageView) BaseViewHolder.get(convertView, R.id.iv_delContacts);
        ImageView iv_avator = (ImageView) BaseViewHolder.get(convertView, R.id.iv_avator);
        TextView tv_nickname = (TextView) BaseViewHolder.get(convertView, R.id.tv_nickname);
        final GroupUserEntity entity = listData.get(position);

        if (isEdit) {
            iv_delContacts.setVisibility(View.VISIBLE);
            iv_delContacts.setImageResource(entity.getIsChecked() ? R.drawable.group_invite_img_one
                    : R.drawable.friend_invite_img_two);
            iv_delContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The entity's flag decides the new state, and delList is added to or removed
                    // from in step so the two always agree.
                    if (listData.get(position).getIsChecked()) {
                        iv_delContacts.setImageResource(R.drawable.friend_invite_img_two);
                        listData.get(position).setIsChecked(false);
                        delList.remove(entity);
                    } else {
                        iv_delContacts.setImageResource(R.drawable.group_invite_img_one);
                        listData.get(position).setIsChecked(true);
                        delList.add(entity);
                    }
                }
            });
            /**
             * 管理员不能删除自己
             */
            if (mUserId.equals(entity.getUserId())) {
                // INVISIBLE rather than GONE keeps this row's layout the same width as the rows
                // that show a toggle.
                iv_delContacts.setVisibility(View.INVISIBLE);
            } else {
                iv_delContacts.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside edit mode the toggle is hidden but still takes up space, so row layout does
            // not shift when edit mode changes.
            iv_delContacts.setVisibility(View.INVISIBLE);
        }

        tv_nickname.setText(entity.getNickName());
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            loadServiceImg(iv_avator, entity.getImageUrl());
        } else {
            // Cancels any pending network load for this recycled ImageView, so it cannot overwrite
            // the local drawable set next.
            ImageLoader.getInstance().cancelDisplayTask(iv_avator);
            // With no URL, the avatar is a bundled drawable looked up by the entity's image name.
            iv_avator.setImageResource(ImageGalleryAdapter.getResId(entity.getImageName()));
        }
        // The initial is worked out once per entity and stored on it, so later draws and the
        // section lookups skip the pinyin conversion.
        String firstPY = entity.getFristPY();
        if (MyTextUtils.isEmpty(firstPY)) {

            if (MyTextUtils.isEmpty(entity.getNickName())) {
                // An empty nickname puts the member under the '#' group.
                firstPY = "#";
                entity.setFristPY(firstPY);
            } else {
                // Only the first character decides the group: 'alice' gives 'A', a name starting
                // with a Chinese character gives the uppercased pinyin abbreviation of that
                // character, and '9lives' gives '#'.
                String tempFriString = entity.getNickName().substring(0, 1);
                if (isChineseChar(tempFriString)) {
                    firstPY = PinYin2Abbreviation.cn2py(tempFriString).toUpperCase();
                } else if (isEnglish(tempFriString)) {
                    firstPY = tempFriString.toUpperCase();
                } else {
                    firstPY = "#";
                }
                entity.setFristPY(firstPY);
            }
        }

        Log.e(TAG, "firstPY:" + firstPY);

        // A row whose letter differs from the previous row's shows the header, however the list
        // was scrolled. The lists come sorted by CNToLetter, which caches every row's letter.
        if (position == 0 || !firstPY.equals(listData.get(position - 1).getFristPY())) {
            ll_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(firstPY);
        } else {
            ll_hint.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object[] getSections() {
        // No section labels are given; indexing works through the char codes of the initials
        // below.
        return null;
    }

    /**
     * 根据列表中的位置，返回首字母的字符值
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the row's stored initial, for example 'B' gives 66 and
        // '#' gives 35; the initial must already be set and non-empty.
        return listData.get(position).getFristPY().charAt(0);
    }

    /**
     * 根据字符串，返回在字符串列表中的指定位置
     */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan returns the first row whose initial has the char code section, or -1 if no
        // row has that letter. With rows ordered by initial, this is the top of that letter's
        // block: section 66 finds the first 'B' row.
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
        KeyMap.clear();
    }

    public void setEditState(boolean isEdit) {
        // The redraw makes every visible row show or hide its delete toggle.
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    public void clearDelList() {
        // Each selected entity is unticked before the list is emptied, so rows drawn later show
        // the unchecked icon.
        for (GroupUserEntity entity : delList) {
            entity.setIsChecked(false);
        }
        delList.clear();
    }

    public List<GroupUserEntity> getDeleteUserList() {
        // Returns the live selection list, not a copy.
        return delList;
    }

    public void setOnClickItemGroupListener(OnClickItemGroupListener listener) {
        this.listener = listener;
    }

    /**
     * pos is captured on each draw, so a recycled view reports the position it was last bound to.
     */
    private void setItemViewClick(final int pos, LinearLayout item) {
        if (listener == null) {
            return;
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemRankClick(pos);
            }
        });
    }

}
