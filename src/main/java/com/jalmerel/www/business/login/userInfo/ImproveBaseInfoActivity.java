/*
 * Walks the user through five pager pages (gender, birthday, stature, weight, optional extra
 * information) around one ImproveUserInfoModel whose listener is this activity. init creates the
 * model; initData puts it into each fragment's arguments and builds the pager with a cube rotation
 * effect. nextPage and previousPage move between pages, and nextPage on the last page saves. Both
 * save paths read answers back from the fragments by list position into the activity's model
 * before calling it. A successful save returns to MainActivity and closes this screen. The model's
 * failure codes are mapped to toasts or a re-send dialog.
 */
package com.jalmerel.www.business.login.userInfo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalmerel.www.base.ActivityManager;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.MainActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.userInfo.fragment.BirthdayFragment;
import com.jalmerel.www.business.login.userInfo.fragment.GenderFragment;
import com.jalmerel.www.business.login.userInfo.fragment.OptInformationFragment;
import com.jalmerel.www.business.login.userInfo.fragment.StatureFragment;
import com.jalmerel.www.business.login.userInfo.fragment.WeightFragment;
import com.jalmerel.www.widget.FragmentPagerAdapter;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * @Description <p>完善基本信息</p>
 * @Package com.jalmerel.www.business.login.userInfo
 * @FileName ImproveBaseInfoActivity 
 */
public class ImproveBaseInfoActivity extends BaseActivity implements IImproveUserInfoModel {
	/**
	 * Bundle key under which every fragment receives the model.
	 */
	public static final String TAG_MODEL = "model";
	private ViewPager mViewPager;
	private ImproveUserInfoModel model;
	/**
	 * List order fixes the page indices 0 to 4. saveUserInfo and saveUserMoreInfo cast by those
	 * indices, so reordering the adds below breaks those casts.
	 */
	private ArrayList<BaseFragment> mFragments;
	private FragmentPagerAdapter mAdapter;
	private GenderFragment mGenderFragment;
	private BirthdayFragment mBirthdayFragment;
	private StatureFragment mStatureFragment;
	private WeightFragment mWeightFragment;
	private OptInformationFragment mOptInformationFragment;

	@Override
	public int getLayoutId() {
		return R.layout.activity_improve_base_info_n;
	}

	@Override
	public void init() {
		super.init();
		model = new ImproveUserInfoModel(this, mActivity);
	}

	@Override
	public void initView() {
		super.initView();
		mViewPager = (ViewPager) this.findView(R.id.view_pager);
	}

	@Override
	public void initEvent() {
		super.initEvent();

	}

	@Override
	public void initData() {
		super.initData();
		mFragments = new ArrayList<BaseFragment>();
		// Each fragment is created only if it does not exist yet, and each gets its own Bundle
		// carrying the same model reference under TAG_MODEL.
		if (mGenderFragment == null) {
			mGenderFragment = new GenderFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(TAG_MODEL, model);
			mGenderFragment.setArguments(bundle);
			mFragments.add(mGenderFragment);
		}
		if (mBirthdayFragment == null) {
			mBirthdayFragment = new BirthdayFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(TAG_MODEL, model);
			mBirthdayFragment.setArguments(bundle);
			mFragments.add(mBirthdayFragment);
		}
		if (mStatureFragment == null) {
			mStatureFragment = new StatureFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(TAG_MODEL, model);
			mStatureFragment.setArguments(bundle);
			mFragments.add(mStatureFragment);
		}
		if (mWeightFragment == null) {
			mWeightFragment = new WeightFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(TAG_MODEL, model);
			mWeightFragment.setArguments(bundle);
			mFragments.add(mWeightFragment);
		}
		if (mOptInformationFragment == null) {
			mOptInformationFragment = new OptInformationFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable(TAG_MODEL, model);
			mOptInformationFragment.setArguments(bundle);
			mFragments.add(mOptInformationFragment);
		}
		// Needs mViewPager from initView and the filled list. The adapter tracks the current index
		// that nextPage and previousPage use.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),mViewPager, mFragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0, true);
		// The true argument draws pages in reverse order, which the cube transformer relies on so
		// the rotating faces overlap correctly.
		mViewPager.setPageTransformer(true, new CubeTransformer());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.dismissLoadDialog();
	}

	public void nextPage() {
		// Index 4 is the optional-information page, the last of five. There nextPage saves instead
		// of moving; for example, from index 2 it only moves to 3.
		if (this.mAdapter.getCurrentPageIndex() == 4) {
			this.saveUserInfo();
		} else {
			mViewPager.setCurrentItem(mAdapter.getCurrentPageIndex() + 1,true);
		}
	}

	public void confirmMore(boolean isPhoneLogin){
		saveUserMoreInfo(isPhoneLogin);
	}
	
	public void previousPage() {
		// At index 0 this asks for -1, which ViewPager clamps to 0, so the pager stays on the
		// first page.
		mViewPager.setCurrentItem(mAdapter.getCurrentPageIndex() - 1, true);
	}

	private void saveUserInfo() {
		// Reads only the four required answers; the optional-information page is ignored on this
		// path.
		model.setSex(((GenderFragment) mFragments.get(0)).getSex());
		model.setBirthYear(((BirthdayFragment) mFragments.get(1)).getYear());
		model.setHeight(((StatureFragment) mFragments.get(2)).getStature());
		model.setWeight(((WeightFragment) mFragments.get(3)).getWeight());
		model.saveUserInfo(false);
	}

	private void saveUserMoreInfo(boolean isPhoneLogin){
		model.setSex(((GenderFragment) mFragments.get(0)).getSex());
		model.setBirthYear(((BirthdayFragment) mFragments.get(1)).getYear());
		model.setHeight(((StatureFragment) mFragments.get(2)).getStature());
		model.setWeight(((WeightFragment) mFragments.get(3)).getWeight());
		// The optional page supplies phone, address, email and verification code. The flag is
		// passed through unchanged to saveUserInfoMore.
		model.setmPhone(((OptInformationFragment) mFragments.get(4)).getPhone());
		model.setmAddress(((OptInformationFragment) mFragments.get(4)).getAddress());
		model.setmEmail(((OptInformationFragment) mFragments.get(4)).getEmail());
		model.setVerification(((OptInformationFragment) mFragments.get(4)).getVerification());
		model.saveUserInfoMore(isPhoneLogin);
	}
	@Override
	public void saveUserInfoSuccess(ImproveUserInfoModel model) {
		dismissLoadDialog();
		// Pops the back stack to MainActivity, then finishes this activity as well.
		ActivityManager.getInstance().popToActivity(MainActivity.class);
		finish();
	}

	@Override
	public void saveUserInfoFail(ImproveUserInfoModel model) {
		dismissLoadDialog();
		// Only 100 and 101 get a toast. Any other code just closes the loading dialog.
		switch (model.getErrCode()) {
			case 100:
				mToast.showToast(getString(R.string.improve_user_info_sys_err));// 服务器错误
				break;
			case 101:
				mToast.showToast(getString(R.string.improve_user_info_other_err));// 服务器其他错误
				break;
		}
	}

	@Override
	public void getRemoteCodeSuccess(ImproveUserInfoModel model) {
		mActivity.dismissLoadDialog();
		((BaseActivity) mActivity).mToast.showToast(getString(R.string.verification_send_success));
	}

	@Override
	public void getRemoteCodeFail(final ImproveUserInfoModel model) {
		mActivity.dismissLoadDialog();
		// 400/500 and 401/501 share a system and an "other" message. Every handled case, 402
		// included, calls setRepeatView(true, 0) on the optional page first.
		switch (model.getErrCode()) {
			case 400:
			case 500:
				((BaseActivity) mActivity).mToast.showToast(getString(R.string.verification_err_system));
				if (mOptInformationFragment != null) {
					mOptInformationFragment.setRepeatView(true, 0);
				}
				break;
			case 401:
			case 501:
				((BaseActivity) mActivity).mToast.showToast(getString(R.string.verification_err_other));
				if (mOptInformationFragment != null) {
					mOptInformationFragment.setRepeatView(true, 0);
				}
				break;
			case 402:
				if (mOptInformationFragment != null) {
					mOptInformationFragment.setRepeatView(true, 0);
				}
				// For 402 the dialog's confirm button requests a new code from the model and then
				// calls sendGetCode(false) on the optional page. Cancel only closes the dialog.
				showAlertDialog(R.string.user_info_verification_blinded, R.string.user_info_verification_content,
						R.string.verification_dialog_cancel, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissAlertDialog();
							}
						}, R.string.verification_dialog_ok, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								model.getVerificationCode();
								dismissAlertDialog();
								mOptInformationFragment.sendGetCode(false);
							}
						}, false);
			break;
		}
	}

	@Override
	public void checkCodeFail(ImproveUserInfoModel model) {
		dismissLoadDialog();
		// 600, 601 and 602 each map to a toast. Other codes just close the loading dialog.
		switch (model.getErrCode()) {
			case 600:
				mToast.showToast(getString(R.string.verification_err_system));
				break;
			case 601:
				mToast.showToast(getString(R.string.verification_check_err_other));
				break;
			case 602:
				mToast.showToast(getString(R.string.verification_check_err_un_equal));
				break;

		}
	}

	@Override
	public void getImageListSuccess(ImproveUserInfoModel model) {

	}

	@Override
	public void getImageListFail(ImproveUserInfoModel model) {

	}

	@Override
	public void getUserInfoSuccess(ImproveUserInfoModel model) {
		// Fills the loaded phone number into the optional-information page, if that page exists.
		String phone=model.getPhone();
		if(mOptInformationFragment!=null){
			mOptInformationFragment.setPhone(phone);
		}
	}

	@Override
	public void getUserInfoFail(ImproveUserInfoModel model) {

	}

	/**
	 * Pages on the left half of a swipe (position -1 to 0) pivot on their right edge, and pages on
	 * the right (0 to 1) pivot on their left edge. Rotation is 90 degrees times position. Example:
	 * at -0.5 a page turns -45 degrees about its right edge, and its neighbour at 0.5 turns 45
	 * degrees about its left edge, forming a cube corner.
	 */
	public class CubeTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			// Pages fully off screen (beyond -1 or 1) are left untouched and keep the last
			// rotation they were given.
			if (position < -1) {

			} else if (position <= 0) {
				ViewHelper.setPivotX(view, view.getMeasuredWidth());
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
				ViewHelper.setRotationY(view, 90f * position);
			} else if (position <= 1) {
				ViewHelper.setPivotX(view, 0);
				ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
				ViewHelper.setRotationY(view, 90f * position);
			} else {

			}
		}
	}
}
