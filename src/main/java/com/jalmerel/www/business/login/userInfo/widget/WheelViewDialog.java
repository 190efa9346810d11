/*
 * A bottom PopupWindow with three linked WheelViews for picking an area. The constructor inflates
 * the layout, parses the raw area JSON, and fills the province wheel. It then listens to the
 * province and city wheels and calls updateCities, which also fills the districts. A province
 * change rebuilds cities and then districts, and a city change rebuilds districts. cityNames and
 * districtNames are replaced on each rebuild, and onClick reads them with the wheels' current
 * indexes to build the result string.
 */
package com.jalmerel.www.business.login.userInfo.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.widget.view.OnWheelChangedListener;
import com.jalmerel.www.business.login.userInfo.widget.view.WheelView;
import com.jalmerel.www.business.login.userInfo.widget.view.adapter.WheelViewAdapter;
import com.jalmerel.www.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择框：从底部弹出省、市、区三个滚轮，省变了换市，市变了换区。
 * 点确定时把 "省 市 区"（空格隔开）交给 OnAreaChangedListener。地区数据在 res/raw/area_data。
 */
public class WheelViewDialog extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {

    /**
     * 选定地区的回调，area 为 "省 市 区"
     */
    public interface OnAreaChangedListener {
        void back(String area);
    }

    private Context context;
    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_district;
    /** 省列表：每个省 {name, city:[{name, area:[区名]}]} */
    private JSONArray provinces;
    /** 三个滚轮当前显示的名称 */
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> cityNames;
    private List<String> districtNames;
    private OnAreaChangedListener onAreaChangedListener;

    public WheelViewDialog(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_area_wheel, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));

        wv_province = (WheelView) view.findViewById(R.id.wv_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_city);
        wv_district = (WheelView) view.findViewById(R.id.wv_district);
        view.findViewById(R.id.tv_area_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_area_cancel).setOnClickListener(this);

        provinces = loadAreas();
        for (int i = 0; i < provinces.size(); i++) {
            // Each province object's "name" field, in file order, so list index i matches
            // provinces index i.
            provinceNames.add(provinces.getJSONObject(i).getString("name"));
        }
        wv_province.setViewAdapter(new AreaAdapter(provinceNames));
        // The district wheel gets no listener because no other list depends on it.
        wv_province.addChangingListener(this);
        wv_city.addChangingListener(this);
        // The province wheel was just given an adapter, which resets it to index 0, so the first
        // province's cities are loaded.
        updateCities();
    }

    /**
     * 在 parent 所在窗口的底部弹出
     */
    public void showPopWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnAreaChangedListener(OnAreaChangedListener onAreaChangedListener) {
        this.onAreaChangedListener = onAreaChangedListener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wv_province) {
            updateCities();
        } else if (wheel == wv_city) {
            updateDistricts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_area_ok) {
            if (onAreaChangedListener != null) {
                // The three selected names are joined with single spaces; for example, names A, B
                // and C give "A B C".
                onAreaChangedListener.back(provinceNames.get(wv_province.getCurrentItem()) + " "
                        + cityNames.get(wv_city.getCurrentItem()) + " "
                        + districtNames.get(wv_district.getCurrentItem()));
            }
            dismiss();
        } else if (v.getId() == R.id.tv_area_cancel) {
            dismiss();
        }
    }

    private JSONArray cities() {
        // The "city" array of the province at the wheel's current index.
        return provinces.getJSONObject(wv_province.getCurrentItem()).getJSONArray("city");
    }

    /** 换成当前省的市，选第一个 */
    private void updateCities() {
        JSONArray cities = cities();
        cityNames = new ArrayList<String>();
        for (int i = 0; i < cities.size(); i++) {
            cityNames.add(cities.getJSONObject(i).getString("name"));
        }
        // setViewAdapter moves the city wheel to index 0 without firing onChanged, so districts
        // must be refreshed explicitly on the next line.
        wv_city.setViewAdapter(new AreaAdapter(cityNames));
        updateDistricts();
    }

    /** 换成当前市的区，选第一个 */
    private void updateDistricts() {
        // The "area" array of the current city, holding plain district name strings that become
        // the district list.
        JSONArray areas = cities().getJSONObject(wv_city.getCurrentItem()).getJSONArray("area");
        districtNames = areas.toJavaList(String.class);
        wv_district.setViewAdapter(new AreaAdapter(districtNames));
    }

    private JSONArray loadAreas() {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.area_data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole resource in 4KB chunks; read returns -1 at the end, which stops the
            // loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return JSON.parseArray(out.toString("UTF-8"));
        } catch (Exception e) {
            DebugLog.e("area data: " + e);
            // Any read or parse error is logged and yields an empty array in place of area data.
            return new JSONArray();
        }
    }

    /**
     * 文字项目的滚轮适配器
     */
    private class AreaAdapter implements WheelViewAdapter {
        private List<String> items;
        /**
         * WheelView registers its observer here, but nothing in this adapter notifies it; each
         * list change builds a new adapter instead.
         */
        private DataSetObservable observable = new DataSetObservable();

        AreaAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Filled rows pass through getEmptyItem first, so creating and reusing views happens
            // in one place.
            TextView tv = getEmptyItem(convertView, parent);
            tv.setText(items.get(index));
            return tv;
        }

        @Override
        public TextView getEmptyItem(View convertView, ViewGroup parent) {
            // A recycled row from WheelView is reused when there is one, and inflated from
            // item_area_wheel otherwise.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_area_wheel, parent, false);
            }
            tv.setText("");
            return tv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
