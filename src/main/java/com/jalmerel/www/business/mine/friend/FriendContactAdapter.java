/*
 * Binds friend entries to list rows and lets a letter sidebar find rows by their first letter.
 * getFristPY computes an uppercase sort key for each entry on first use and caches it on the
 * entity. getView uses that key to show a letter header on the first row of each group, and
 * getPositionForSection scans for the first row whose key starts with a given char code. Rows are
 * read from listData, which setData can replace, not from ArrayAdapter's own list.
 */
package com.jalmerel.www.business.mine.friend;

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
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 好友列表适配器
 */
public class FriendContactAdapter extends ArrayAdapter<GroupUserEntity>
        implements SectionIndexer {
    private final String TAG = FriendContactAdapter.class.getSimpleName()
            .toString();

    private String mFristPY = "";
    private Handler handler;
    Context context;
    private LayoutInflater layoutInflater;
    List<GroupUserEntity> listData;
    private int res;
    DisplayImageOptions mDisplayImageOptions;
    String mUserId;

    public FriendContactAdapter(Context context, int resource,
                                List<GroupUserEntity> objects) {
        super(context, resource, objects);
        this.context = context;
        this.res = resource;
        layoutInflater = LayoutInflater.from(context);
        this.listData = objects;
        this.mUserId = CustomConfig.INSTANCE.getUserId();
    }

    /**
     * getItem, getCount and getView all read listData, so after setData they follow the new list.
     */
    @Override
    public GroupUserEntity getItem(int position) {
        return listData.get(position);
    }

    public void setData(List<GroupUserEntity> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    /**
     * The avatar options are rebuilt on every call, passing the default avatar for both image
     * arguments and a 5 dp corner radius converted to pixels for the screen.
     */
    private void loadServiceImg(ImageView img, String imgUrl) {
        // 头像默认圆角处理
        mDisplayImageOptions = new ImageUtils().getWholeOptions(
                R.drawable.common_def_avator, R.drawable.common_def_avator,
                DensityUtil.dip2px(context, 5));
        ImageLoader.getInstance().displayImage(imgUrl, img, mDisplayImageOptions);
    }

    /**
     * True when any char of str falls in the common CJK ideograph range; getFristPY passes it a
     * single char.
     */
    public boolean isChineseChar(String str) {
        boolean temp = false;
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    /**
     * True when str contains at least one ASCII letter.
     */
    public boolean isEnglish(String str) {
        boolean temp = false;
        Pattern p = Pattern.compile("[a-zA-Z]+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            temp = true;
        }
        return temp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each bind, including the header's
        // visibility in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_friend_contacts_n, null);
        }

        LinearLayout ll_hint = BaseViewHolder
                .get(convertView, R.id.ll_hint);
        TextView tv_hint = BaseViewHolder
                .get(convertView, R.id.tv_hint);

        ImageView iv_delContacts = BaseViewHolder
                .get(convertView, R.id.iv_delContacts);
        ImageView iv_avator = BaseViewHolder
                .get(convertView, R.id.iv_avator);
        TextView tv_nickname = BaseViewHolder
                .get(convertView, R.id.tv_nickname);

        final GroupUserEntity entity = listData.get(position);
        iv_delContacts.setVisibility(View.INVISIBLE);// 删除好友按钮不显示

        tv_nickname.setText(entity.getNickName());
        // A remote image URL takes priority; without one, the avatar is a bundled drawable looked
        // up by the entity's image name.
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            loadServiceImg(iv_avator, entity.getImageUrl());
        } else {
            iv_avator
                    .setImageResource(ImageGalleryAdapter.getResId(entity
                            .getImageName()));
        }

        String firstPY = getFristPY(entity);
        Log.e(TAG, "firstPY:" + firstPY);
        // 字母提示显示：每个首字母第一次出现的位置（首字母与上一行不同）
        if (position == 0 || !firstPY.equals(getFristPY(listData.get(position - 1)))) {
            // Example: keys A, A, B on rows 0 to 2 show headers on rows 0 and 2. Each letter gets
            // a single header only when listData is ordered by key.
            ll_hint.setVisibility(View.VISIBLE);
            tv_hint.setText(firstPY);
        } else {
            ll_hint.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Computes the key once and stores it on the entity, so a later nickname change keeps the old
     * key. An empty nickname, or a first char that is neither Chinese nor a letter, gives #; e.g.
     * 7up gives #. A Chinese first char goes through PinYin2Abbreviation.cn2py and is uppercased,
     * and a letter is uppercased, e.g. zhang gives Z.
     */
    private String getFristPY(GroupUserEntity entity) {
        String firstPY = entity.getFristPY();
        if (MyTextUtils.isEmpty(firstPY)) {
            if (MyTextUtils.isEmpty(entity.getNickName())) {
                firstPY = "#";
                entity.setFristPY(firstPY);
            } else {
                String tempFriString = entity.getNickName().substring(0, 1);
                if (isChineseChar(tempFriString)) {
                    firstPY = PinYin2Abbreviation.cn2py(tempFriString)
                            .toUpperCase();
                } else if (isEnglish(tempFriString)) {
                    firstPY = tempFriString.toUpperCase();
                } else {
                    firstPY = "#";
                }
                entity.setFristPY(firstPY);
            }
        }
        return firstPY;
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
        // Returns the key's first char code, e.g. B gives 66, the same value getPositionForSection
        // compares against.
        return listData.get(position).getFristPY().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose key starts with the section character.
        // Rows not drawn yet get their key here.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getFristPY(listData.get(i));
            // 得到第一个首字母的ASCII
            int firstLetter = sortStr.toCharArray()[0];
            // 得到对应section值所对应的index
            if (firstLetter == section) {
                return i;
            }
        }
        // A result of -1 means no row's key starts with section, and the activity's sidebar
        // listener then leaves the list in place.
        return -1;
    }
}
