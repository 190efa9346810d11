/*
 * Lists GPS running records from a model that reads them from the local database and fetches more
 * from the server. As the model's callback, each local or remote success runs notifyDataChanged,
 * which hands the model's annotated list to the adapter and then shows or hides the exception and
 * not-uploaded banners. Pull-down refresh and load-more share one remote fetch. Tapping a row
 * opens one of two detail screens, keyed by the record's start time.
 */
package com.jalmerel.www.business.gps.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.detail.GPSRecordDetailActivity;
import com.jalmerel.www.business.gps.record.detail.GPSRecordListAdapter;
import com.jalmerel.www.business.gps.record.shoeDetail.GPSShoeRecordDetailActivity;
import com.jalmerel.www.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class GPSRecordListActivity extends BaseActivity implements
		IGPSRecordListModel, CustomListView.OnRefreshListener {

	private List<GPSRunningRecordEntity> gpsRecordArray = new ArrayList<GPSRunningRecordEntity>();
	private GPSRecordListAdapter adapter;
	private GPSRecordListModel model;
	private CustomListView listView;
	private RelativeLayout rl_exception;
	private ImageView iv_exception_close;
	private RelativeLayout rl_unupdate;
	private ImageView iv_unupdate_close;

	private ImageView iv_exception_icon;
	private ImageView iv_unupdate_icon;

	@Override
	public int getLayoutId() {
		return R.layout.activity_gps_record_list;
	}

	@Override
	public void init() {
		super.init();
		adapter = new GPSRecordListAdapter(this);
		model = new GPSRecordListModel(this);
	}

	@Override
	public void initView() {
		super.initView();
		listView = (CustomListView) findViewById(R.id.listView);

		rl_exception = (RelativeLayout) findViewById(R.id.rl_exception);
		iv_exception_close = (ImageView) findViewById(R.id.iv_exception_close);
		rl_unupdate = (RelativeLayout) findViewById(R.id.rl_unupdate);
		iv_unupdate_close = (ImageView) findViewById(R.id.iv_unupdate_close);
		iv_exception_icon = (ImageView) findViewById(R.id.iv_exception);
		iv_unupdate_icon = (ImageView) findViewById(R.id.iv_unupdate);

	}

	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnRefreshListener(this);
		// 列表项选中背景
		listView.setSelector(mActivity.getResources().getDrawable(
				R.drawable.gps_record_list_sel));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id < 0) {
					return;
				}
				// = 是正常状态
				if (listView.headerView.getPaddingTop() == -listView.headerViewHeight) {
					// The list position is reduced by one to index the record list, so position 1
					// maps to the first record.
					GPSRunningRecordEntity gpsRecordEntity = gpsRecordArray
							.get(position - 1);
					// Run type 2 opens the shoe detail screen; any other type opens the ordinary
					// GPS detail screen.
					if (gpsRecordEntity.getRunType() == 2) {
						jumpToGPSShoeDetailActivity(gpsRecordEntity);
					} else {
						jumpToGPSDetailActivity(gpsRecordEntity);
					}

				}
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(R.string.gps_record_list_title);
		listView.setAdapter(adapter);
		// The local read runs first so the model's list is set before the remote call reads its
		// last entry as the paging cursor.
		model.getGPSRecordList();
		model.getGPSRecordListRemote();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground re-reads only the local database, with no network request.
		model.getGPSRecordList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Closing a banner only hides it; the next notifyDataChanged shows it again if its count
		// is still above zero.
		if (v.getId() == R.id.iv_exception_close) {
			rl_exception.setVisibility(View.GONE);
		} else if (v.getId() == R.id.iv_unupdate_close) {
			rl_unupdate.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDownPullRefresh() {
		model.getGPSRecordListRemote();
	}

	@Override
	public void onLoadingMore() {
		// Load-more uses the same request as pull-down refresh, and the model pages by the start
		// time of the current last record.
		model.getGPSRecordListRemote();
	}

	@Override
	public void getGPSRecordListSuccess(GPSRecordListModel model) {
		notifyDataChanged();
	}

	@Override
	public void getGPSRecordListFail(GPSRecordListModel model) {

	}

	@Override
	public void getGPSRecordListRemoteSuccess(GPSRecordListModel model) {
		listView.hideHeaderView();
		listView.hideFooterView();
		notifyDataChanged();
	}

	@Override
	public void getGPSRecordListRemoteFail(GPSRecordListModel model) {
		// A failure only dismisses the refresh header and the loading footer, so the displayed
		// list is unchanged.
		listView.hideHeaderView();
		listView.hideFooterView();
	}

	// ///////// other/////////////
	private void jumpToGPSDetailActivity(GPSRunningRecordEntity recordEntity) {
		Intent intent = new Intent(mActivity, GPSRecordDetailActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the record's start time and this class's name under the keys
		// startTime and from.
		bundle.putString("startTime", recordEntity.getStartTime());
		bundle.putString("from", GPSRecordListActivity.class.getName());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/**
	 * GPS的鞋子详情
	 */
	private void jumpToGPSShoeDetailActivity(
			GPSRunningRecordEntity recordEntity) {
		Intent intent = new Intent(mActivity, GPSShoeRecordDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("startTime", recordEntity.getStartTime());
		bundle.putString("from", GPSRecordListActivity.class.getName());
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	private void notifyDataChanged() {
		// getGpsRecordArray also recomputes the exception and not-uploaded counts, so it must run
		// before showTips reads them.
		gpsRecordArray = model.getGpsRecordArray();
		adapter.setGpsRecordArray(gpsRecordArray);
		showTips();
	}

	private void showTips() {
		if (model.getExceptionCount() > 0) {
			rl_exception.setVisibility(View.VISIBLE);
			iv_exception_close.setOnClickListener(this);
		} else {
			rl_exception.setVisibility(View.GONE);
		}
		if (model.getUnUpdateCount() > 0) {
			rl_unupdate.setVisibility(View.VISIBLE);
			iv_unupdate_close.setOnClickListener(this);
		} else {
			rl_unupdate.setVisibility(View.GONE);
		}
	}
}
