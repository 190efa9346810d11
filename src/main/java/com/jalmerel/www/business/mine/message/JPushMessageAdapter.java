package com.jalmerel.www.business.mine.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.message.model.JPushMessageModel;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the list reference taken at construction. A list the model later replaces is not seen;
 * only in-place changes followed by notifyDataSetChanged are shown.
 */
public class JPushMessageAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<JPushMessage> mJPushMessageList;

    private DisplayImageOptions mDisplayImageOptions;

    private JPushMessageModel model;


    public JPushMessageAdapter(Context context, JPushMessageModel messageModel) {
        this.mContext = context;
        this.model = messageModel;
        inflater = LayoutInflater.from(context);
        mJPushMessageList = messageModel.getJPushMessages();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return mJPushMessageList == null ? 0 : mJPushMessageList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mJPushMessageList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so they are not stable across reloads.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder kept in the tag avoids repeated view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_jpush_message_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JPushMessage message = mJPushMessageList.get(position);

        holder.tv_message.setText(message.getMsg());
        // The count badge is shown on every row, whatever the message type.
        holder.fl_sign.setVisibility(View.VISIBLE);

        holder.tv_sign_no_push.setText(CommonUtils.getTotalNum(message.getmTotalNum()));

        holder.tv_time.setText(getDate(message.getTimestamp()));
        // Group, friend and chat rows use the message's own image and name. Care, weekly and all
        // other codes get a fixed icon and label.
        if (message.isGroupCode()) {
            if (!MyTextUtils.isEmpty(message.getImageUrl())) {
                loadServiceImg(holder.iv_avatar, message.getImageUrl());

            }
            holder.tv_name.setText(message.getName());
        } else if (message.isFriendCode()||message.isChatCode()) {
            if (!MyTextUtils.isEmpty(message.getImageUrl())) {
                loadServiceImg(holder.iv_avatar, message.getImageUrl());
            }
            holder.tv_name.setText(message.getName());
        } else if (message.isIcomCareCode()) {
            holder.iv_avatar.setImageResource(R.drawable.jpush_xiao_tie_shi);
            holder.tv_name.setText(mContext.getString(R.string.j_push_message_icom_care));
        } else if (message.isWeeklyCode()) {
            holder.iv_avatar.setImageResource(R.drawable.jpush_system_msg);
            holder.tv_name.setText(mContext.getString(R.string.j_push_message_weekly));
        } else {
            holder.iv_avatar.setImageResource(R.drawable.jpush_system_msg);
            holder.tv_name.setText(mContext.getString(R.string.j_push_message_system));
        }
        return convertView;
    }


    private void loadServiceImg(ImageView img, String imgUrl) {
        // Options are rebuilt on every call and overwrite the field.
        mDisplayImageOptions = new ImageUtils().getWholeOptions(R.drawable.common_def_avator, R.drawable.common_def_avator,
                DensityUtil.dip2px(mContext, 5));
        ImageLoader.getInstance().displayImage(imgUrl, img, mDisplayImageOptions);
    }

    private String getDate(String timestamp) {
        // The timestamp is read as epoch milliseconds and shown in the device time zone. A null or
        // non-numeric value leaves an empty string.
        String s = "";
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe to share.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            s = sdf.format(new Date(Long.parseLong(timestamp)));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Caches row views. iv_small_dian, list_item_layout and msgState are looked up but never set
     * by getView.
     */
    private static class ViewHolder {

        TextView tv_name;
        TextView tv_message;
        TextView tv_time;
        TextView tv_sign_no_push;
        ImageView iv_avatar;
        ImageView iv_small_dian;
        FrameLayout fl_sign;
        RelativeLayout list_item_layout;
        /**
         * 信息状态，比如是否已读，发送失败。
         */
        View msgState;


        ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name_push);
            fl_sign = (FrameLayout) convertView.findViewById(R.id.fl_sign_push);
            tv_sign_no_push = (TextView) convertView.findViewById(R.id.tv_sign_no_push);// 未读消息
            tv_message = (TextView) convertView.findViewById(R.id.tv_message_push);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time_push);
            iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar_push);
            msgState = convertView.findViewById(R.id.iv_msg_state_push);
            list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout_push);
            iv_small_dian = (ImageView) convertView.findViewById(R.id.iv_small_dian_push);

        }

    }
}
