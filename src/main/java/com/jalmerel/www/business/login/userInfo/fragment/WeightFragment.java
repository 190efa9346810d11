/*
 * A step of the user-info pages that lets the user pick a weight from a number picker and moves
 * between pages through the ImproveUserInfoModel passed in the fragment arguments. The picked
 * value is read back as text through getWeight.
 */
package com.jalmerel.www.business.login.userInfo.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoModel;

import net.simonvt.numberpicker.NumberPicker;

public class WeightFragment extends BaseFragment implements View.OnClickListener {

	private NumberPicker np;

	private TextView mNext;

	private TextView mPrevious;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_weight_n;
	}

	@Override
	protected void init() {
		np = (NumberPicker) findView(R.id.numberPicker);
		// The allowed range is 10 to 300, and it starts at 50. So getWeight returns "50" if the
		// wheel is never moved.
		np.setMinValue(10);
		np.setMaxValue(300);
		np.setValue(50);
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
		// The model is looked up on each click and needs a Bundle argument under "model". Both
		// buttons share this listener and are told apart by view id.
		ImproveUserInfoModel model = (ImproveUserInfoModel) getArguments().get("model");
		if (v.getId() == R.id.previous) {
			model.prevPage();
		} else if (v.getId() == R.id.next) {
			model.nextPage();
		}
	}

	public String getWeight() {
		return String.valueOf(np.getValue());
	}
}
