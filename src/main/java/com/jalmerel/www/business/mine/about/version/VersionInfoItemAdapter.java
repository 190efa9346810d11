/*
 * Shows a list of strings, one per row: each row comes from item_version_info, and its
 * tv_version_info text is set to the string at that position.
 */
package com.jalmerel.www.business.mine.about.version;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmerel.www.business.R;

import java.util.ArrayList;

/**
 * 版本说明列表，每行一条说明文字。
 */
public class VersionInfoItemAdapter extends ArrayAdapter<String> {

    public VersionInfoItemAdapter(Context context, ArrayList<String> list) {
        super(context, R.layout.item_version_info, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Only a new row is inflated, with attachToRoot false
        // because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_version_info, parent, false);
        }
        TextView tv_version_info = (TextView) convertView.findViewById(R.id.tv_version_info);
        tv_version_info.setText(getItem(position));
        return convertView;
    }
}
