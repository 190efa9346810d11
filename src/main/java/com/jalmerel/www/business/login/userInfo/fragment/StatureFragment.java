/*
 * A step of the user-info pages that lets the user pick a stature from a number picker and moves
 * between pages through the ImproveUserInfoModel passed in the fragment arguments. The picked
 * value is read back as text through getStature.
 */
package com.jalmerel.www.business.login.userInfo.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoModel;

import net.simonvt.numberpicker.NumberPicker;

public class StatureFragment extends BaseFragment implements View.OnClickListener {

	private NumberPicker np;

	private TextView mNext;

	private TextView mPrevious;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_stature_n;
	}

	@Override
	protected void init() {
		np = (NumberPicker) findView(R.id.numberPicker);
		// The allowed range is 50 to 221, and it starts at 160. So getStature returns "160" if the
		// user never touches the wheel.
		np.setMinValue(50);
		np.setMaxValue(221);
		np.setValue(160);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		mNext = (TextView) findView(R.id.next);
		mPrevious = (TextView) findView(R.id.previous);
		mNext.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
	}

	@Override
	protected void lazyLoad2() {
	}

	@Override
	public void onClick(View v) {
		// The model is fetched from the arguments on every click, so the fragment must be created
		// with a Bundle holding "model". Otherwise getArguments() returns null and this line
		// throws.
		ImproveUserInfoModel model = (ImproveUserInfoModel) getArguments().get("model");
		if (v.getId() == R.id.next) {
			model.nextPage();
		} else if (v.getId() == R.id.previous) {
			model.prevPage();
		}
	}

	public String getStature() {
		return String.valueOf(np.getValue());
	}
}
