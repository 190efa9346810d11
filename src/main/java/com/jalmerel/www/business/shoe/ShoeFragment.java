/*
 * Shows the currently bound smart shoe on a tab page and routes taps to the device screens.
 * ShoeModel does the fetching and BLE work and reports back through the IShoeModel callbacks
 * implemented here, which fill in the name, picture, last sync time, battery and use time. The
 * model is initialised in onStart and onVisible and stopped in onInVisible; on start it is also
 * handed the BLE service and asked to connect the device. Most entries refuse to open while
 * MainActivity reports a data sync in progress.
 */
package com.jalmerel.www.business.shoe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.shoe.addShoe.AddDeviceActivity;
import com.jalmerel.www.business.shoe.calibration.CalibrationActivity;
import com.jalmerel.www.business.shoe.model.IShoeModel;
import com.jalmerel.www.business.shoe.model.ShoeModel;
import com.jalmerel.www.business.shoe.myShoe.MyShoesActivity;
import com.jalmerel.www.business.shoe.myShoe.detail.MyShoeDetailActivity;
import com.jalmerel.www.business.shoe.normalMovementDetect.NormalMovementsDetectActivity;
import com.jalmerel.www.business.shoe.professionRunningDetect.ProfessionRunningDetectActivity;
import com.jalmerel.www.business.shoe.runMovementDetect.RunMovementDetactActivity;
import com.jalmerel.www.business.shoe.upgrade.FirmwareUpgradeActivity;
import com.jalmerel.www.tool.utils.TimeUtils;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 智能鞋UI类
 */
public class ShoeFragment extends BaseFragment implements View.OnClickListener,
		IShoeModel {


	/* 智能鞋fragmentUI */
	private TextView tv_devName;// 设备名称
	private TextView tv_synTime;// 上次同步时间
	private ImageView iv_shoes;// 设备图
	private ImageView iv_power;// 电池电量
	private TextView tv_power_text;// 电池电量文本
	private TextView tv_shoes_time;//智能鞋使用时长
	private RelativeLayout rl_add;// 添加设备
	private RelativeLayout rl_allDev;// 全部设备
	private RelativeLayout rl_oad;//OAD升级
	private RelativeLayout rl_normal_movements_status;//常规运动状态
	private RelativeLayout rl_professional_movements_status;//专业跑步状态
	private RelativeLayout rl_calibrateion;//智能鞋校准
	
	
	/* 智能鞋Model */
	private ShoeModel model;

	
	// 2秒静置校准弹窗
	public static final String SP_NEED_SHOW_2S_PUT_DIALOG = "SP_NEED_SHOW_2S_PUT_DIALOG";


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shoe_n;
	}

	@Override
	protected void init() {
		// The model is built with this fragment as its IShoeModel listener, so its results come
		// back to the get...Success and get...Fail methods below.
		model = new ShoeModel(getActivity(), this);
		tv_devName = (TextView) findView(R.id.tv_devName);
		tv_synTime = (TextView) findView(R.id.tv_synTime);
		iv_shoes = (ImageView) findView(R.id.iv_shoes);
		iv_power = (ImageView) findView(R.id.iv_power);
		tv_power_text = (TextView) findView(R.id.tv_power_text);
		tv_shoes_time = (TextView) findView(R.id.tv_shoes_time);
		rl_add = (RelativeLayout) findView(R.id.rl_add);
		rl_allDev = (RelativeLayout) findView(R.id.rl_allDev);
		rl_oad = (RelativeLayout) findView(R.id.rl_oad);
		rl_oad.setOnClickListener(this);
		rl_normal_movements_status = (RelativeLayout)findView(R.id.rl_normal_movements_status);
		rl_professional_movements_status = (RelativeLayout)findView(R.id.rl_professional_movements_status);
		rl_calibrateion = (RelativeLayout)findView(R.id.rl_calibration);
		rl_calibrateion.setOnClickListener(this);
		iv_shoes.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		rl_allDev.setOnClickListener(this);
		rl_oad.setOnClickListener(this);
		rl_normal_movements_status.setOnClickListener(this);
		rl_professional_movements_status.setOnClickListener(this);
	}

	/**
	 * Both requests go out here, and getDeviceListSuccess asks for the base info again, so a
	 * single load requests the base info twice.
	 */
	@Override
	protected void lazyLoad2() {
		// 获取当前设备的基本信息
		model.getDeviceBaseInfo();
		// 获取全部设备列表
		model.getAllDeviceList();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch except adding a device first asks MainActivity whether a sync is running,
		// and shows only the busy toast if so; the cast assumes the host activity is MainActivity.
		if (R.id.iv_shoes == id) {
			// 智能鞋详细界面
			if (((MainActivity) getActivity()).isSyncingData()) {
				bleServiceBusy();
			} else {
				model.startActivity(MyShoeDetailActivity.class, true);
			}
		} else if (R.id.rl_add == id) {
			// 添加设备
			model.startActivity(AddDeviceActivity.class, false);
		} else if (R.id.rl_allDev == id) {
			// 所有设备列表
			if (((MainActivity) getActivity()).isSyncingData()) {
				bleServiceBusy();
			} else {
				model.startActivity(MyShoesActivity.class, false);
			}
		} else if (R.id.rl_oad == id) {
			// OAD升级
			if (((MainActivity) getActivity()).isSyncingData()) {
				bleServiceBusy();
				return;
			}
			model.startActivity(FirmwareUpgradeActivity.class, true);
		} else if (R.id.rl_normal_movements_status == id) {
			//常规运动状态
			if (((MainActivity)getActivity()).isSyncingData()) {
				bleServiceBusy();
				return;
			}
			model.startActivity(NormalMovementsDetectActivity.class, true);
		} else if (R.id.rl_professional_movements_status == id) {
			//专业跑步状态
			if (((MainActivity)getActivity()).isSyncingData()) {
				bleServiceBusy();
				return;
			}
			
			// Professional running needs a bound shoe: with no MAC id known, a dialog asks the
			// user to bind one and no screen opens.
			if (model.getMacId() == null) {
				needBindDevice();
				return;
			}
			
			// The chip name picks the screen, ignoring case: "nordic" or "DU3612S" opens
			// RunMovementDetactActivity, and any other value opens
			// ProfessionRunningDetectActivity.
			String chip = model.getChip();
			if (chip.equalsIgnoreCase("NORDIC") || chip.equalsIgnoreCase("DU3612S")) {
				//NORDIC与DU3612S芯片进入运动检测界面
				model.startActivity(RunMovementDetactActivity.class, true);
			} else {
				model.startActivity(ProfessionRunningDetectActivity.class, true);
			}
		} else if (R.id.rl_calibration == id) {
			//校准界面
			if (((MainActivity)getActivity()).isSyncingData()) {
				bleServiceBusy();
				return;
			}
			model.startActivity(CalibrationActivity.class, true);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The model is initialised, then given the BLE service from the base fragment, and only
		// after that asked to connect the device.
		model.init();
		// 开启服务
		model.serviceUp(getBleService());
		//连接设备
		model.connectDevice();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Empty body with no super call, so nothing is written to outState here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onInVisible() {
		super.onInVisible();
		// Leaving the page stops the model; onVisible runs model.init again when the page returns.
		model.onStop();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		model.init();
	}

	@Override
	public void getDeviceBaseInfoSuccess(ShoeModel model) {
		// 设置智能鞋名字
		tv_devName.setText(model.getShoeName());

		// 设置智能鞋图片
		ImageLoader.getInstance().displayImage(model.getShoeImageUrl(),
				iv_shoes);

		// 获取上次同步时间
		Date lastUpdate = model.getUpdateDate();
		// Elapsed time runs from the stored update date to now, and is formatted with the
		// localized day, hour and minute unit strings.
		Date now = new Date();
		// 转换为[MM天HH时mm分]
		String lastUpdateMsg = TimeUtils.minutesBetweenMsg(now, lastUpdate,
				getString(R.string.shoe_day), getString(R.string.shoe_hour),
				getString(R.string.shoe_min));
		tv_synTime.setText(String.format(
				getString(R.string.shoe_last_sync_format), lastUpdateMsg));

		// 显示电池电量
		tv_power_text.setVisibility(View.VISIBLE);
		iv_power.setVisibility(View.VISIBLE);
		// 重新获取一次电量, 已确保界面显示新的电量
		updateBatteryUI(model.getBattleLevel());

		// Dividing by 60 with integer division drops the remainder: a use time of 150 gives 2,
		// shown with the hour label.
		long useTimeM = model.getUseTimes();
		long useTimeH = useTimeM / 60;
		tv_shoes_time
				.setText(useTimeH + getString(R.string.shoe_hour));

	}
	
	/**更新电量
	 * @param battleLevel
	 */
	private void updateBatteryUI(ShoeModel.BattleLevel battleLevel) {
		// A null level leaves the icon and text as they were.
		if(null==battleLevel){
		}else {
			// Levels F to B each pick their own icon and show the normal battery text; only A
			// swaps the text for the low-battery message.
			switch (battleLevel) {
            case BATTLE_LEVEL_F:
                iv_power.setImageResource(R.drawable.shoe_power_f);
                tv_power_text.setText(getString(R.string.shoe_battle_level));
                break;
            case BATTLE_LEVEL_E:
                iv_power.setImageResource(R.drawable.shoe_power_e);
                tv_power_text.setText(getString(R.string.shoe_battle_level));
                break;
            case BATTLE_LEVEL_D:
                iv_power.setImageResource(R.drawable.shoe_power_d);
                tv_power_text.setText(getString(R.string.shoe_battle_level));
                break;
            case BATTLE_LEVEL_C:
                iv_power.setImageResource(R.drawable.shoe_power_c);
                tv_power_text.setText(getString(R.string.shoe_battle_level));
                break;
            case BATTLE_LEVEL_B:
                iv_power.setImageResource(R.drawable.shoe_power_b);
                tv_power_text.setText(getString(R.string.shoe_battle_level));
                break;
            case BATTLE_LEVEL_A:
                iv_power.setImageResource(R.drawable.shoe_power_a);
                tv_power_text.setText(getString(R.string.shoe_low_level));
                break;
        }
		}
	}

	/**
	 * Resets the header to its unbound defaults and hides the battery icon and text that the
	 * success path made visible.
	 */
	@Override
	public void getDeviceBaseInfoFail(ShoeModel model) {
		// 设置设备名称为未绑定
		tv_devName.setText(getString(R.string.shoe_default_shoe_name));

		// 默认图片
		iv_shoes.setImageResource(R.drawable.shoe_unbound);

		// 设置默认上次同步时间
		tv_synTime.setText(getString(R.string.shoe_default_last_DS));
		
		// 隐藏电池电量
		iv_power.setVisibility(View.INVISIBLE);
		
		// 隐藏电池电量
		tv_power_text.setVisibility(View.INVISIBLE);

		// 零次运行时间
		tv_shoes_time.setText("0"
				+ getString(R.string.shoe_hour));

	}
	/**
	 * Running info results and the list failure below cause no UI change on this page.
	 */
	@Override
	public void getDeviceRunningInfoSuccess(ShoeModel model) {
	}

	@Override
	public void getDeviceRunningInfoFail(ShoeModel model) {
	}

	@Override
	public void getDeviceListSuccess(ShoeModel model) {
		// 获取当前设备的基本信息
		model.getDeviceBaseInfo();
	}

	@Override
	public void getDeviceListFail(ShoeModel model) {
	}

	@Override
	public void queryDeviceBatterySuccess(ShoeModel model) {
		// 重新获取一次电量, 已确保界面显示新的电量
        updateBatteryUI(model.getBattleLevel());
	}

	@Override
	public void queryDeviceBatteryFail(ShoeModel model) {
	}

	@Override
	public void bleServiceBusy() {
		// Used by onClick, and through IShoeModel by the model, so every busy refusal shows the
		// same short toast.
		new ToastUtils(getActivity()).showToast(
				getString(R.string.my_device_ble_busy), Toast.LENGTH_SHORT);
	}

	@Override
	public void needBindDevice() {
		// The OK listener only dismisses the dialog, so the user stays on this page.
		showAlertDialog(
				R.string.calibration_no_bind_device,
				R.string.calibration_need_bind_device_first,
				R.string.calibration_ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissAlertDialog();
					}
				}, 0, null, false);
	}

	@Override
	public boolean isSyncingData() {
		// Lets the model check the host's sync state; like onClick, it assumes the host is
		// MainActivity.
		return ((MainActivity)getActivity()).isSyncingData();
	}
}
