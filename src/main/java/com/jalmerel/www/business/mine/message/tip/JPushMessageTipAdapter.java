/*
 * List adapter that shows each push message as a row with its formatted time, its name as the
 * title, and its text. Rows reuse recycled views through a holder kept in the view's tag. The
 * adapter reads straight from the list it was given, so callers change that list and then call
 * notifyDataSetChanged.
 */
package com.jalmerel.www.business.mine.message.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.www.business.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JPushMessageTipAdapter extends BaseAdapter {

    private Context mContext;
    private List<JPushMessage> mJPushMessageList;
    private LayoutInflater inflater;

    public JPushMessageTipAdapter(Context mContext, List<JPushMessage> mJPushMessageList) {
        this.mContext = mContext;
        this.mJPushMessageList = mJPushMessageList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mJPushMessageList == null ? 0 : mJPushMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        return mJPushMessageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when nothing can be recycled. Passing false lets the
            // ListView attach the row itself.
            convertView = inflater.inflate(R.layout.item_jpush_tips_system, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JPushMessage msg = mJPushMessageList.get(i);
        holder.tv_time_tip.setText(getDate(msg.getTimestamp()));
        holder.tv_title_tip.setText(msg.getName());
        holder.tv_content_tip.setText(msg.getMsg());
        return convertView;
    }
    /**
     * The timestamp is read as decimal milliseconds since the epoch and formatted in the device's
     * time zone; "0" in UTC gives "1970/01/01 00:00:00". Null or non-numeric text gives an empty
     * string, because the exception is swallowed.
     */
    private String getDate(String timestamp) {
        String s = "";
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            s = sdf.format(new Date(Long.parseLong(timestamp)));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Holds the three text views, found once for each inflated row, so recycled rows skip the
     * lookups.
     */
    private static class ViewHolder {
        TextView tv_time_tip;
        TextView tv_title_tip;
        TextView tv_content_tip;
        ViewHolder(View convertView){
            tv_time_tip = (TextView) convertView.findViewById(R.id.tv_time_tip);
            tv_title_tip = (TextView) convertView.findViewById(R.id.tv_title_tip);
            tv_content_tip = (TextView) convertView.findViewById(R.id.tv_content_tip);
        }
    }
}
