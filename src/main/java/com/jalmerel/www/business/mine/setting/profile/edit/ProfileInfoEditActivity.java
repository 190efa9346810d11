/*
 * Screen where the user picks birth year, weight, height and step length from scrolling number
 * lists that are prefilled from ProfileInfoEditModel. initData loads the model, builds each list
 * and selects the stored value. Save reads the focused text of each gallery, parses it as an int
 * and returns the four numbers to the launching activity under the TAG_ keys. The sex icons only
 * display the stored value and are not returned.
 */
package com.jalmerel.www.business.mine.setting.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.setting.profile.edit.model.ProfileInfoEditModel;
import com.jalmerel.www.business.mine.setting.profile.edit.view.BodyInfoAdapter;
import com.jalmerel.www.business.mine.setting.profile.edit.view.TextGallery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProfileInfoEditActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_man;
	private ImageView iv_women;
	private TextGallery tg_height;
	private TextGallery tg_weight;
	private TextGallery tg_step_size;
	private TextGallery tg_year;
	private Button bt_save;
	/**
	 * Bundle keys for the result; the activity that reads the result must use the same names.
	 */
	public static final String TAG_WEIGHT = "weight";
	public static final String TAG_STEP_LENGTH = "stepLength";
	public static final String TAG_HEIGHT = "height";
	public static final String TAG_BIRTH_YEAR = "birthYear";

	@Override
	public int getLayoutId() {
		return R.layout.activity_profile_edit_n;
	}

	@Override
	public void initView() {
		super.initView();
		iv_man = (ImageView) findView(R.id.iv_man);
		iv_women = (ImageView) findView(R.id.iv_women);
		tg_height = (TextGallery) findView(R.id.tg_height);
		tg_year = (TextGallery) findView(R.id.tg_year);
		tg_weight = (TextGallery) findView(R.id.tg_weight);
		tg_step_size = (TextGallery) findView(R.id.tg_step_size);
		bt_save = (Button) findView(R.id.btn_save);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		bt_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		tv_title.setText(getString(R.string.profile_edit_title));
		ProfileInfoEditModel model = new ProfileInfoEditModel();
		model.getUserInfo();

		// A year of 0 means none is stored, so the current year is used; Date.getYear counts from
		// 1900, hence the +1900.
		if (model.getYear() == 0) {
			initYear(new Date().getYear() + 1900);
		} else {
			initYear(model.getYear());
		}

		initWeight(model.getWeight());
		initHeight(model.getHeight());
		initStepSize(model.getStepLength());

		String sex = model.getSex();

		// "0" or no value shows the male icon as selected
		if (TextUtils.isEmpty(sex) || "0".compareTo(sex) == 0) {
			iv_man.setImageResource(R.drawable.profile_edit_man_pressed);
			iv_women.setImageResource(R.drawable.profile_edit_women_normal);
		} else {
			iv_man.setImageResource(R.drawable.profile_edit_man_normal);
			iv_women.setImageResource(R.drawable.profile_edit_women_pressed);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_save) {
			// Each value is parsed from the focused item's text, which works because every list
			// holds only integers.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// 将选中的体重，步长，生日，身高发送到个人信息里去
			bundle.putInt(TAG_BIRTH_YEAR,
					Integer.parseInt(tg_year.focusView.getText().toString()));
			bundle.putInt(TAG_WEIGHT,
					Integer.parseInt(tg_weight.focusView.getText().toString()));
			bundle.putInt(TAG_HEIGHT,
					Integer.parseInt(tg_height.focusView.getText().toString()));
			bundle.putInt(
					TAG_STEP_LENGTH,
					Integer.parseInt(tg_step_size.focusView.getText()
							.toString()));
			intent.putExtras(bundle);
			// Returns the Bundle to the starting activity's result handler and closes this screen.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The list runs from 1900 through the current year, so the index is year minus 1900, e.g. 1990
	 * gives index 90. Math.abs mirrors earlier years, so 1890 gives index 10, which is 1910.
	 */
	private void initYear(int initYear) {
		Calendar cal = Calendar.getInstance();
		int nowYear = cal.get(Calendar.YEAR);
		List<Integer> years = new ArrayList<Integer>();
		for (int i = 1900; i < nowYear + 1; i++) {
			years.add(i);
		}
		tg_year.setAdapter(new BodyInfoAdapter(this, years));
		tg_year.setSelection(Math.abs(initYear - 1900));
	}

	/**
	 * The list runs from 20 to 300, so 65 selects index 45. Values below 20, including an unset 0,
	 * clamp to index 0, which is 20.
	 */
	private void initWeight(int weight) {
		List<Integer> onClickLeftWeights = new ArrayList<Integer>();
		for (int i = 20; i < 301; i++) {
			onClickLeftWeights.add(i);
		}
		tg_weight.setAdapter(new BodyInfoAdapter(this, onClickLeftWeights));
		tg_weight.setSelection(Math.max(0, weight - 20));
	}

	/**
	 * The list runs from 10 to 300, so 70 selects index 60, and anything below 10 clamps to the
	 * first item.
	 */
	private void initStepSize(int stepSize) {
		List<Integer> leftStepSizes = new ArrayList<Integer>();
		for (int i = 10; i < 301; i++) {
			leftStepSizes.add(i);
		}
		tg_step_size.setAdapter(new BodyInfoAdapter(this, leftStepSizes));
		tg_step_size.setSelection(Math.max(0, stepSize - 10));
	}

	/**
	 * The list runs from 50 to 300, so 170 selects index 120, and anything below 50 clamps to the
	 * first item.
	 */
	private void initHeight(int height) {
		List<Integer> rightHeights = new ArrayList<Integer>();
		for (int i = 50; i < 301; i++) {
			rightHeights.add(i);
		}
		tg_height.setAdapter(new BodyInfoAdapter(this, rightHeights));
		tg_height.setSelection(Math.max(0, height - 50));
	}
}
