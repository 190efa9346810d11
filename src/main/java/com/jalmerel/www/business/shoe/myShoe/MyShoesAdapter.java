/*
 * Binds each stored device to a shoe list row, showing a marker on the default device, the shoe
 * image or a placeholder, the name, activation date and use time. Rows are recycled through a
 * ViewHolder kept in the view tag, and tapping a row passes its device to the listener supplied by
 * the screen.
 */
package com.jalmerel.www.business.shoe.myShoe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.www.business.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyShoesAdapter extends BaseAdapter {

    /**
     * Kept by reference and must not be null; getCount and every bind read it directly.
     */
    private List<MyDevice> devices;
    private Context context;
    private IMyShoesAdapterLisner lisner;

    public MyShoesAdapter(Context context, List<MyDevice> devices,
                          IMyShoesAdapterLisner lisner) {
        this.context = context;
        this.devices = devices;
        this.lisner = lisner;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than devices.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_my_shoes_n, parent, false);
            holder = new ViewHolder();
            holder.tv_using = (TextView) convertView.findViewById(R.id.tv_using);
            holder.iv_shoe = (ImageView) convertView.findViewById(R.id.iv_shoe);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
            holder.tv_shoes_name = (TextView) convertView.findViewById(R.id.tv_shoes_name);
            holder.tv_shoes_time = (TextView) convertView.findViewById(R.id.tv_shoes_time);
            holder.tv_shoes_us_time = (TextView) convertView.findViewById(R.id.tv_shoes_us_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
        if (devices.get(position).getIsDefault()) {
            holder.tv_using.setVisibility(View.VISIBLE);
        } else {
            holder.tv_using.setVisibility(View.INVISIBLE);
        }
        // With no image, any pending load into this recycled view is cancelled so an earlier row's
        // picture cannot land here, then the placeholder becomes the background; with an image,
        // the background is cleared first so the placeholder does not show behind it.
        if (TextUtils.isEmpty(devices.get(position).getShoesImage())) {
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_shoe);
            holder.iv_shoe.setImageDrawable(null);
            holder.iv_shoe.setBackgroundResource(R.drawable.my_device_detail_default_shoe);
        } else {
            holder.iv_shoe.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(devices.get(position).getShoesImage(), holder.iv_shoe);
        }

        // A new listener is set on every bind so a recycled row reports its current position, not
        // the one it was created for.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisner != null)
                    lisner.onClickItem(devices.get(position));
            }
        });
        if (TextUtils.isEmpty(devices.get(position).getShoesName()))
            holder.tv_shoes_name.setText(R.string.my_device_detail_default_shoe_name);
        else
            holder.tv_shoes_name.setText(devices.get(position).getShoesName());

        // An empty activation time shows the label alone.
        if (TextUtils.isEmpty(devices.get(position).getActivateTime()))
            holder.tv_shoes_time.setText(context.getString(R.string.my_device_Active_Time));
        else {
            String time = devices.get(position).getActivateTime();
            // Keeps text up to two characters past the last '-', so yyyy-MM-dd HH:mm:ss becomes
            // yyyy-MM-dd (last '-' at index 7, cut at 10); with no '-' only the first two
            // characters remain, and a string shorter than the cut throws.
            time = time.substring(0, time.lastIndexOf("-") + 3);
            holder.tv_shoes_time.setText(context.getString(R.string.my_device_Active_Time) + time);

        }
        // useTime is divided by 60 with integer division, so 125 shows as 2 before the unit
        // string.
        holder.tv_shoes_us_time.setText(context.getString(R.string.my_device_time) + devices.get(position).getUseTime() / 60 + context.getString(R.string.my_device_hour));
        return convertView;
    }

    class ViewHolder {
        public TextView tv_using;
        public ImageView iv_shoe;
        public LinearLayout ll_all;
        public TextView tv_shoes_name;
        public TextView tv_shoes_time;
        public TextView tv_shoes_us_time;
    }

    public interface IMyShoesAdapterLisner {

        public void onClickItem(MyDevice device);
    }
}
