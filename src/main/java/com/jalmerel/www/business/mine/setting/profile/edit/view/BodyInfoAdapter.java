/*
 * Shows a list of integers as text, one per item, in the tv_value view of item_body_info. Rows are
 * inflated only when no recycled view is passed in, and each call rewrites the text for the
 * current position.
 */
package com.jalmerel.www.business.mine.setting.profile.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmerel.www.business.R;

import java.util.List;

/**
 * TextGallery 的数值项(年份、体重、身高、步长)，每项的 TextView 是 tv_value，
 * 选中项的文字由 TextGallery 着色，保存时读回它的文字。
 */
public class BodyInfoAdapter extends ArrayAdapter<Integer> {

    public BodyInfoAdapter(Context context, List<Integer> values) {
        super(context, R.layout.item_body_info, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_body_info, parent, false);
        }
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
        // String.valueOf on the boxed value gives "null" for a null entry instead of throwing.
        tv_value.setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
