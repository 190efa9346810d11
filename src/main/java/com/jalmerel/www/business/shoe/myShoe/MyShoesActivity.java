/*
 * Lists the user's shoes: each resume first shows the devices already stored locally, then asks
 * the model to refresh them from the server. The model reports back through IMyShoeModel
 * callbacks, which rebuild the list adapter, and tapping a row opens the detail screen for that
 * device.
 */
package com.jalmerel.www.business.shoe.myShoe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.myShoe.detail.MyShoeDetailActivity;
import com.jalmerel.www.business.shoe.myShoe.model.IMyShoeModel;
import com.jalmerel.www.business.shoe.myShoe.model.MyShoeModel;

import java.util.ArrayList;

public class MyShoesActivity extends BaseActivity implements MyShoesAdapter.IMyShoesAdapterLisner, IMyShoeModel {
    private ListView lv_shoes;
    private MyShoeModel model;

    @Override
    protected void onResume() {
        super.onResume();
        // Local data is shown first so the list appears before the server round trip; a successful
        // sync reloads it through getDeviceListSuccess.
        model.getAllDevices();//获取数据
        model.getAllDeviceList();//服务器数据同步到本地
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shoes_n;
    }

    @Override
    public void init() {
        super.init();
        // onResume uses the model created here.
        model = new MyShoeModel(mActivity, this);
    }

    @Override
    public void initView() {
        super.initView();
        lv_shoes = findView(R.id.lv_device);
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void initData() {
        super.initData();
        tv_title.setText(getString(R.string.my_device_title));
    }

    @Override
    public void onClickItem(MyDevice device) {
        // The detail screen receives only the device id, under the key device_id.
        Intent innt = new Intent(mActivity, MyShoeDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("device_id",device.getDeviceId());
        innt.putExtras(bundle);
        startActivity(innt);
    }

    @Override
    public void getAllDeviceSuccess(MyShoeModel model) {
        MyShoesAdapter adapter = new MyShoesAdapter(MyShoesActivity.this, model.getDevices(), this);
        lv_shoes.setAdapter(adapter);
    }

    @Override
    public void getAllDeviceFail(MyShoeModel model) {
        // A failed load shows an empty list instead of keeping the previous adapter.
        MyShoesAdapter adapter = new MyShoesAdapter(MyShoesActivity.this, new ArrayList<MyDevice>(), this);
        lv_shoes.setAdapter(adapter);
    }

    /**
     * A failed server sync changes nothing, so the locally loaded list stays on screen.
     */
    @Override
    public void getDeviceListFail(MyShoeModel model) {

    }

    @Override
    public void getDeviceListSuccess(MyShoeModel model) {
        model.getAllDevices();
    }
}
