/*
 * A profile page offering two choices whose selected state holds the answer; tapping either one
 * records the choice and moves to the next page through the model in the arguments.
 */
package com.jalmerel.www.business.login.userInfo.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.ImproveUserInfoModel;

public class GenderFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mMan;
    private RelativeLayout mWoman;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gender_n;
    }

    @Override
    protected void init() {
        mMan = (RelativeLayout) findView(R.id.man);
        mWoman = (RelativeLayout) findView(R.id.woman);
        mMan.setOnClickListener(this);
        mWoman.setOnClickListener(this);
        // Man is preselected, so getSex returns 0 before any tap.
        mMan.setSelected(true);
    }

    @Override
    protected void lazyLoad2() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.man) {
            mWoman.setSelected(false);
            mMan.setSelected(true);
        }else if (v.getId() == R.id.woman) {
            mWoman.setSelected(true);
            mMan.setSelected(false);
        }

        ImproveUserInfoModel model = (ImproveUserInfoModel) getArguments().get("model");
        model.nextPage();

    }

    public int getSex(){
        // 0 when the man option is selected, 1 otherwise.
        return mMan.isSelected() ? 0 : 1;
    }
}
