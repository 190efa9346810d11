/*
 * Shows a list of pace entries, one row each with its number, a bar scaled to the largest time,
 * and the time as minutes and seconds. setPace copies the entries and finds the index of the
 * smallest time and the value of the largest. With isRefresh it posts message 101, which rebuilds
 * the adapter; that posts message 100, which redraws the list and swaps between the list header
 * and the empty-state texts. The root view is inflated once and reused when the fragment's view is
 * created again.
 */
package com.jalmerel.www.business.gps.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.run.model.PaceArrayEntity;
import com.jalmerel.www.widget.RectangleView;

import java.util.ArrayList;
import java.util.List;

public class GPSPaceFragment extends Fragment {

    private List<PaceArrayEntity> peisuArr = new ArrayList<>();
    private View rootView;
    private ListView listView_pace;
    private int minPaceIndex = 0;
    private int maxPaceNum = 0;
    private MyListViewAdapter adapter;
    private TextView tv_top;

    /**
     * Created in onCreate, so setPace called before then only stores the data; onCreateView's
     * initData shows it later.
     */
    private Handler h;

    private TextView tv_pace_text_a;
    private TextView tv_pace_text_b;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 100 redraws the list and the empty-state texts, 101 rebuilds the adapter from
                // the current entries.
                if (msg.what == 100) {
                    isShowText();
                }
                if (msg.what == 101) {
                    initData();
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cached root may still be attached to the container of an earlier view, and a view
        // can have only one parent, so it is detached before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gps_pace, null);
            initView();
            initData();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        tv_top = (TextView) rootView.findViewById(R.id.tv_top);
        listView_pace = (ListView) rootView.findViewById(R.id.listView_pace);

        tv_pace_text_a = (TextView) rootView.findViewById(R.id.tv_pace_text_a);
        tv_pace_text_b = (TextView) rootView.findViewById(R.id.tv_pace_text_b);
    }

    private void initData() {

        adapter = new MyListViewAdapter();
        listView_pace.setAdapter(adapter);
        // Posted rather than called directly, so the redraw runs as a separate message after the
        // adapter is set.
        h.sendEmptyMessage(100);

    }

    private void isShowText() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty list shows the two hint texts and hides the header above the list.
        if (peisuArr.size() == 0) {
            tv_pace_text_a.setVisibility(View.VISIBLE);
            tv_pace_text_b.setVisibility(View.VISIBLE);
            tv_top.setVisibility(View.GONE);
        } else {
            tv_pace_text_a.setVisibility(View.GONE);
            tv_pace_text_b.setVisibility(View.GONE);
            tv_top.setVisibility(View.VISIBLE);
        }
    }

    class MyListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return peisuArr.size();
        }

        @Override
        public Object getItem(int position) {
            return peisuArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_gps_pace_view, parent, false);
                holder = new ViewHolder();
                //初始化控件
                holder.tv_pace_number = (TextView) convertView.findViewById(R.id.tv_pace_number);
                holder.rectangleView = (RectangleView) convertView.findViewById(R.id.rectangleView);
                holder.tv_pace_time = (TextView) convertView.findViewById(R.id.tv_pace_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值

            holder.tv_pace_number.setText("" + peisuArr.get(position).num);

            // Highlights the row with the smallest time. Example: times 300, 280, 320 give
            // minPaceIndex 1 and maxPaceNum 320, so row 1 gets the highlight colour and a bar of
            // 280/320 = 0.875.
            if (minPaceIndex == position) {
                holder.rectangleView.setRectangleBackgroundColor(getResources().getColor(R.color.gps_running_text_color));
                holder.tv_pace_time.setTextColor(getResources().getColor(R.color.gps_running_text_color));
                holder.rectangleView.setPercent(peisuArr.get(position).time / (float) (maxPaceNum), true);
            } else {
                holder.rectangleView.setRectangleBackgroundColor(getResources().getColor(R.color.gps_running_pace_color));
                holder.tv_pace_time.setTextColor(getResources().getColor(R.color.gps_running_pace_color));
                holder.rectangleView.setPercent(peisuArr.get(position).time / (float) (maxPaceNum), false);
            }
            holder.rectangleView.refreshView();

            // Time is split into minutes and seconds; 345 gives 345/60 = 5 and 345%60 = 45, shown
            // as 05'45".
            holder.tv_pace_time.setText(
                    String.format("%02d\'%02d\"", peisuArr.get(position).time / 60, peisuArr.get(position).time % 60));

            return convertView;
        }

        //装载数据的holder
        class ViewHolder {
            RectangleView rectangleView;
            TextView tv_pace_number;
            TextView tv_pace_time;
        }
    }


    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list do
     * not show. An empty list leaves minPaceIndex and maxPaceNum at 0. With equal smallest times
     * the first one wins because the comparison is strict.
     */
    public void setPace(List<PaceArrayEntity> peisuArr, boolean isRefresh) {
        this.peisuArr.clear();
        this.peisuArr.addAll(peisuArr);
        minPaceIndex = 0;
        maxPaceNum = 0;
        // Starts at the largest int so the first entry always becomes the current minimum.
        int pei = Integer.MAX_VALUE;
        for (int i = 0; i < peisuArr.size(); i++) {
            if (peisuArr.get(i).time < pei) {
                pei = peisuArr.get(i).time;
                minPaceIndex = i;
            }
            if (peisuArr.get(i).time > maxPaceNum) {
                maxPaceNum = peisuArr.get(i).time;
            }
        }

        // With isRefresh false, or before onCreate has made the handler, the new data waits for
        // the next initData.
        if (isRefresh && h != null) {
            h.sendEmptyMessage(101);
        }
    }
}
