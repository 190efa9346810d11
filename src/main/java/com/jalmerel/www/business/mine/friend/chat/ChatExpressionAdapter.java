/*
 * Shows expression images where each item is a drawable resource name. The image is looked up by
 * that name each time a row is shown, and a tap on the row passes the name to the
 * ImageOnClickListener given to the constructor. The textViewResourceId only reaches ArrayAdapter;
 * rows are always inflated from row_expression.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalmerel.www.business.R;

import java.util.List;

/**
 * 表情面板的适配器：每一项是一张表情图片的名字(common_smile_ee_N，最后一项是删除键)，
 * 点击时把这个名字交给 ImageOnClickListener。
 */
public class ChatExpressionAdapter extends ArrayAdapter<String> {

    private ImageOnClickListener listener;

    public ChatExpressionAdapter(Context context, int textViewResourceId, List<String> objects,
                                 ImageOnClickListener listener) {
        super(context, textViewResourceId, objects);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_expression, parent, false);
        }
        ImageView iv_expression = (ImageView) convertView.findViewById(R.id.iv_expression);
        final String filename = getItem(position);
        // 图片按名字取
        int resId = getContext().getResources().getIdentifier(filename, "drawable",
                getContext().getPackageName());
        iv_expression.setImageResource(resId);
        // A new listener is set on every getView call, so a recycled row always reports the name
        // of the item it now shows, not the first one it showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCLick(filename);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the drawable name of the tapped item.
     */
    public interface ImageOnClickListener {
        void onCLick(String str);
    }
}
