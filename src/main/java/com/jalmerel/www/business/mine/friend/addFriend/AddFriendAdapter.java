/*
 * Fills each row of the add-friend list from one map: the "icon" entry sets the image, and the
 * "title" and "content" entries set the two texts. Rows are inflated only when no recycled view is
 * passed in, and the three views are looked up through BaseViewHolder.get on the row.
 */
package com.jalmerel.www.business.mine.friend.addFriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseViewHolder;
import com.jalmerel.www.business.R;

import java.util.List;
import java.util.Map;

/**
 * 添加好友方式列表：每行的 map 含 "icon"(图片id)、"title"、"content"。
 */
public class AddFriendAdapter extends ArrayAdapter<Map<String, Object>> {

    public AddFriendAdapter(Context context, List<Map<String, Object>> list) {
        super(context, R.layout.item_friend_add_way, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_add_way, parent, false);
        }
        ImageView iv_icon = BaseViewHolder.get(convertView, R.id.iv_friend_add_way_icon);
        TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_friend_add_way_title);
        TextView tv_content = BaseViewHolder.get(convertView, R.id.tv_friend_add_way_content);
        Map<String, Object> map = getItem(position);
        // The "icon" value must be an Integer resource id, because a missing key unboxes null and
        // throws. A missing title or content shows as the text "null" through String.valueOf.
        iv_icon.setImageResource((Integer) map.get("icon"));
        tv_title.setText(String.valueOf(map.get("title")));
        tv_content.setText(String.valueOf(map.get("content")));
        return convertView;
    }
}
