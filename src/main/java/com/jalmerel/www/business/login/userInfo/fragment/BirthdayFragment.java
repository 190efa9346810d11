/*
 * One page of the profile form: a year picker plus next and previous buttons that pass paging to
 * the model stored in the arguments under "model", while the host reads the chosen year through
 * getYear.
 */
package com.jalmerel.www.business.login.userInfo.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoModel;

import net.simonvt.numberpicker.NumberPicker;

public class BirthdayFragment extends BaseFragment implements View.OnClickListener {

    private TextView mNext;
    private TextView mPrevious;
    private NumberPicker np;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_birthday_n;
    }

    @Override
    protected void init() {



        np = (NumberPicker)findView(R.id.numberPicker);
        // Years range from 1900 to 2016 and start at 1980, so getYear returns a value in that
        // range.
        np.setMinValue(1900);
        np.setMaxValue(2016);
        np.setValue(1980);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);

        mNext= (TextView) findView(R.id.next);
        mPrevious= (TextView) findView(R.id.previous);
        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);

    }

    @Override
    protected void lazyLoad2() {

    }

    @Override
    public void onClick(View v) {

        // The model is fetched from the arguments on each click rather than kept in a field.
        ImproveUserInfoModel model = (ImproveUserInfoModel) getArguments().get("model");
        if (v.getId() == R.id.next) {
            model.nextPage();
        } else if (v.getId() == R.id.previous) {
            model.prevPage();
        }

    }

    public String getYear(){
        return String.valueOf(np.getValue());
    }

}
