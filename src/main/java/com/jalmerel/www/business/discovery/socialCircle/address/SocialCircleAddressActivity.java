/*
 * Lets the user pick a place for a social circle through AMap POI search. The search button builds
 * a one-page query from the keyword and city fields and runs it asynchronously. onPoiSearched
 * refills two parallel lists, items and display text, that back a plain ArrayAdapter. Tapping a
 * row packs that item's city, title and coordinates into a GroupEntity, returns it and closes the
 * page.
 */
package com.jalmerel.www.business.discovery.socialCircle.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择圈子据点：按城市和关键字搜索地点，点击一个地点后把城市、地址和经纬度
 * 放在GroupEntity里以"gEntity"返回，结果码为RESULT_CODE。
 */
public class SocialCircleAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener {

    /**
     * Callers compare the returned result code with this value, not with RESULT_OK.
     */
    public static final int RESULT_CODE = 101;
    private static final String TAG_GROUP_ENTITY = "gEntity";
    /**
     * Only the first page of up to 20 results is requested, and no later page is fetched.
     */
    private static final int PAGE_SIZE = 20;

    private EditText et_city;
    private EditText et_keyword;
    private TextView tv_search;
    private ListView lv_address;

    /**
     * poiItems and poiNames stay index-aligned, so a row position picks the item at the same
     * index.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private List<String> poiNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_address;
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.group_address_title);
        et_city = findView(R.id.et_city);
        et_keyword = findView(R.id.et_keyword);
        tv_search = findView(R.id.tv_search);
        lv_address = findView(R.id.lv_address);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_search.setOnClickListener(this);
        lv_address.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter wraps poiNames itself, so a refresh clears and refills that list and then
        // calls notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, poiNames);
        lv_address.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            String keyword = et_keyword.getText().toString().trim();
            // A blank keyword, including one of spaces only, shows a hint and sends no request.
            if (TextUtils.isEmpty(keyword)) {
                mToast.showToast(getString(R.string.group_address_input));
                return;
            }
            // onPoiSearched dismisses this dialog whatever the outcome.
            showLoadDialog(getString(R.string.group_address_searching));
            // 城市为空时全国搜索
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", et_city.getText().toString().trim());
            query.setPageSize(PAGE_SIZE);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissLoadDialog();
        // Old results are cleared before the code is checked, so a failed search leaves an empty
        // list and the not-found hint.
        poiItems.clear();
        poiNames.clear();
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                poiItems.add(item);
                // Each row shows the title, then on a second line the city name followed by the
                // snippet.
                poiNames.add(item.getTitle() + "\n" + item.getCityName() + item.getSnippet());
            }
        }
        mAdapter.notifyDataSetChanged();
        if (poiItems.isEmpty()) {
            mToast.showToast(getString(R.string.group_address_not_found));
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so position indexes poiItems directly.
        PoiItem item = poiItems.get(position);
        GroupEntity entity = new GroupEntity();
        entity.setCity(item.getCityName());
        // The item's title becomes the address field.
        entity.setAddress(item.getTitle());
        // Coordinates are narrowed from double to float for the entity.
        entity.setAddrLon((float) item.getLatLonPoint().getLongitude());
        entity.setAddrLat((float) item.getLatLonPoint().getLatitude());
        Intent intent = new Intent();
        intent.putExtra(TAG_GROUP_ENTITY, entity);
        setResult(RESULT_CODE, intent);
        finish();
    }
}
