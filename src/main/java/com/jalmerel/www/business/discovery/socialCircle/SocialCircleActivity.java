/*
 * Shows two swipeable group lists, the user's groups and hot groups, in a ViewPager with a tab row
 * and a SwitchBarView cursor. It also offers a popup menu for searching, scanning and creating
 * groups. initView builds both ListViews, each with an empty-state header, and initData must run
 * after it: it creates the SocialCircleModel, puts the two lists into mViewList and attaches the
 * pager adapter. The model's results come back through the ISocialCircleModel callbacks, which
 * fill or refresh one SocialCircleAdapter per list. Tab taps and swipes go through chooseItem,
 * list and menu clicks start other activities, and every returning activity makes the model reload
 * groups from the network.
 */
package com.jalmerel.www.business.discovery.socialCircle;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.create.CreateSocialCircleActivity;
import com.jalmerel.www.business.discovery.socialCircle.data.SocialCircleDataActivity;
import com.jalmerel.www.business.discovery.socialCircle.detail.SocialCircleDetailActivity;
import com.jalmerel.www.business.discovery.socialCircle.model.ISocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.model.SocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.search.QRCodeSocialCircleActivity;
import com.jalmerel.www.business.discovery.socialCircle.search.SearchSocialCircleActivity;
import com.jalmerel.www.business.discovery.socialCircle.view.SwitchBarView;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SocialCircleActivity extends BaseActivity implements
		ISocialCircleModel {
	private LinearLayout li_group_my_group;
	private LinearLayout li_group_hot_group;
	private TextView tv_group_my_group;
	private TextView tv_group_hot_group;
	private SwitchBarView sb_cursor;
	private ViewPager vp_group_pager;// 切换
	private ListView lv_my_group;
	private ListView lv_hot_group;
	private View myGroupHeader;
	private View hotGroupHeader;
	private SocialCircleAdapter myGroupAdapter;
	private SocialCircleAdapter hotGroupAdapter;
	/**
	 * Pager pages in order: index 0 is the my-group list and index 1 the hot list. They are filled
	 * in initData before the pager adapter is set, because getCount reads this list.
	 */
	private List<View> mViewList = new ArrayList<>();
	/**
	 * Built on the first menu tap and then reused, so it stays null until that tap.
	 */
	private PopupWindow menuDialog;
	private SocialCircleModel model;
	/**
	 * Request codes for the three popup entries. onActivityResult does not tell them apart, nor
	 * the codes 51 and 52 used for list clicks.
	 */
	public static final int REQUEST_CODE_SEARCH = 1001;
	public static final int REQUEST_CODE_SCAN = 1002;
	public static final int REQUEST_CODE_CREATE = 1003;

	@Override
	public int getLayoutId() {
		return R.layout.activity_discover;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();
		setTitleText(R.string.group_title);
		enableTitleRightImage(true, R.drawable.discover_circle_more);
		vp_group_pager = (ViewPager) findViewById(R.id.vp_group_pager);
		li_group_my_group = (LinearLayout) findViewById(R.id.li_group_my_group);
		li_group_hot_group = (LinearLayout) findViewById(R.id.li_group_hot_group);
		tv_group_my_group = (TextView) findViewById(R.id.tv_group_my_group);
		tv_group_hot_group = (TextView) findViewById(R.id.tv_group_hot_group);
		sb_cursor = (SwitchBarView) findViewById(R.id.sb_cursor);
		sb_cursor.setBarColor(getResources().getColor(R.color.theme_color_a));
		// Two positions, one per page, with position 0 being the my-group tab.
		sb_cursor.setSwitchCount(2);
		sb_cursor.setDefPosition(0);
		sb_cursor.refreshView();
		// These ListViews are not part of the layout; GroupPageAdapter adds them to the pager as
		// its pages.
		lv_my_group = new ListView(SocialCircleActivity.this);
		lv_my_group.setDivider(getResources().getDrawable(
				R.drawable.discover_separator_line));
		lv_my_group.setDividerHeight(1);
		myGroupHeader = ViewUtil.createview(SocialCircleActivity.this,
				R.layout.item_group_no_have);
		// The header takes list position 0, so every item position shifts by one, which the item
		// click listeners undo.
		lv_my_group.addHeaderView(myGroupHeader);
		lv_hot_group = new ListView(SocialCircleActivity.this);
		lv_hot_group.setDivider(getResources().getDrawable(
				R.drawable.discover_separator_line));
		lv_hot_group.setDividerHeight(1);
		hotGroupHeader = ViewUtil.createview(SocialCircleActivity.this,
				R.layout.item_group_no_hot);
		lv_hot_group.addHeaderView(hotGroupHeader);

	}

	@Override
	public void initEvent() {
		super.initEvent();
		li_group_my_group.setOnClickListener(this);
		li_group_hot_group.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// The callbacks read lv_my_group and lv_hot_group, which initView has already created by
		// this point.
		model = new SocialCircleModel(this, this);
		model.init();
		mViewList.add(lv_my_group);
		mViewList.add(lv_hot_group);
		// Both lists are added first so that getCount returns 2; with an empty mViewList the pager
		// would show no pages.
		vp_group_pager.setAdapter(new GroupPageAdapter());
		vp_group_pager.setCurrentItem(0);// 设置当前页 我的群
		vp_group_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Runs on every scroll frame, so the tab colours and cursor follow whatever page
				// the pager reports as current; e.g. once a swipe from page 0 makes getCurrentItem
				// return 1, chooseItem(1) runs.
				if (vp_group_pager.getCurrentItem() == 0) {
					chooseItem(0);
				} else {
					chooseItem(1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The title's right image opens or closes the menu popup.
		if (id == R.id.public_iv_right) {
			showOrDisMenuDialog(v);
		} else if (id == R.id.li_group_my_group) {// 我的群组
			// Updating the tabs here does not wait for a scroll callback, so tapping the tab that
			// is already shown still refreshes them.
			vp_group_pager.setCurrentItem(0);
			chooseItem(0);
		} else if (id == R.id.li_group_hot_group) {// 最热新群
			vp_group_pager.setCurrentItem(1);
			chooseItem(1);
		} else if (id == R.id.ll_search_group) {
			// The popup entries share this listener, and each one closes the popup before starting
			// its activity for a result.
			disMenuDialog();
			Intent intent = new Intent(SocialCircleActivity.this,
					SearchSocialCircleActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SEARCH);
		} else if (id == R.id.ll_scan_group) {
			disMenuDialog();
			Intent intent = new Intent(SocialCircleActivity.this,
					QRCodeSocialCircleActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		} else if (id == R.id.ll_create_group) {
			disMenuDialog();
			Intent intent = new Intent(SocialCircleActivity.this,
					CreateSocialCircleActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CREATE);
		}
	}

	/**
	 * 切换选中的标签
	 */
	private void chooseItem(int itemNo) {

		// Any value other than 0 selects the hot tab.
		if (itemNo == 0) {
			tv_group_my_group.setTextColor(getResources().getColor(
					R.color.theme_color_a));
			tv_group_hot_group.setTextColor(getResources().getColor(
					R.color.black));
			sb_cursor.startAnimation(0);
		} else {
			tv_group_my_group.setTextColor(getResources().getColor(
					R.color.black));
			tv_group_hot_group.setTextColor(getResources().getColor(
					R.color.theme_color_a));
			sb_cursor.startAnimation(1);
		}

	}

	/**
	 * 弹出popwindow
	 */
	private void initPopwindow(View view) {
		// Inflates the menu and registers this activity on its three entries so their taps reach
		// onClick, then builds and shows the popup.
		View v = ViewUtil.createview(SocialCircleActivity.this,
				R.layout.dialog_group_more_search);
		LinearLayout ll_search_group = (LinearLayout) v
				.findViewById(R.id.ll_search_group);
		ll_search_group.setOnClickListener(this);
		LinearLayout ll_scan_group = (LinearLayout) v
				.findViewById(R.id.ll_scan_group);
		ll_scan_group.setOnClickListener(this);
		LinearLayout ll_create_group = (LinearLayout) v
				.findViewById(R.id.ll_create_group);
		ll_create_group.setOnClickListener(this);
		menuDialog = new PopupWindow(v, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		menuDialog.setFocusable(true);
		menuDialog.setOutsideTouchable(true);// 可触摸
		menuDialog.update();
		menuDialog.setBackgroundDrawable(new BitmapDrawable());
		// The popup drops below the anchor by one fortieth of the display height; e.g. a 1920 px
		// tall display gives a 48 px offset.
		menuDialog.showAsDropDown(view, 0, getWindowManager()
				.getDefaultDisplay().getHeight()
				/ 40);
	}

	// 显示或隐藏popwindow
	private void showOrDisMenuDialog(View v) {
		// The first call creates and shows the popup; after that each call toggles the same
		// instance, using the same offset.
		if (menuDialog == null) {
			initPopwindow(v);
		} else if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		} else {
			menuDialog.showAsDropDown(v, 0, getWindowManager()
					.getDefaultDisplay().getHeight()
					/ 40);
		}

	}

	// 隐藏popwindow
	private void disMenuDialog() {
		// Does nothing when the popup was never built or is already hidden.
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
	}

	/**
	 * Serves the prebuilt views in mViewList as pages, and each page's key object is the view
	 * itself, which is why isViewFromObject compares by identity.
	 */
	public class GroupPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position), position);
			// The returned view is the key that is later passed to isViewFromObject and
			// destroyItem.
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mViewList and is added again when the page is
			// recreated.
			container.removeView(mViewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result keeps page positions unchanged when the adapter is notified.
			return super.getItemPosition(object);
		}
	}

	@Override
	public void initGroupListDbSuccess() {
		// The empty-list header is shown while the list is empty and hidden once it has data.
		if (myGroupHeader != null) {
			myGroupHeader.setVisibility(MyTextUtils.isEmpty(model.getGroupEntityList())
					? View.VISIBLE : View.GONE);
		}
		// The adapter keeps the list object from the first callback, and later callbacks only
		// notify, so new data shows only if getGroupEntityList keeps returning that same list.
		if (myGroupAdapter == null) {
			myGroupAdapter = new SocialCircleAdapter(mActivity,
					model.getGroupEntityList());
			lv_my_group.setAdapter(myGroupAdapter);
			// The listener is attached once, together with the adapter.
			lv_my_group.setOnItemClickListener(myGroupItemClick);
		} else {
			myGroupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initHotGroupListDbSuccess() {
		// Same rule as the my-group list: the header shows while the list is empty, and the adapter
		// is created only once.
		if (hotGroupHeader != null) {
			hotGroupHeader.setVisibility(MyTextUtils.isEmpty(model.getHotGroupEntityList())
					? View.VISIBLE : View.GONE);
		}
		// As with my groups, later refreshes only show new data if getHotGroupEntityList returns
		// the same list object the adapter was given.
		if (hotGroupAdapter == null) {
			hotGroupAdapter = new SocialCircleAdapter(mActivity,
					model.getHotGroupEntityList());
			lv_hot_group.setAdapter(hotGroupAdapter);
			lv_hot_group.setOnItemClickListener(hotGroupItemClick);
		} else {
			hotGroupAdapter.notifyDataSetChanged();
		}
	}

	// 我的群item点击
	private AdapterView.OnItemClickListener myGroupItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// 减去列表头
			int position = pos - 1;
			// A tap on the header gives pos 0 and so -1, which is ignored; pos 1 maps to the
			// adapter's first entity.
			if (position >= 0) {
				GroupEntity entity = (GroupEntity) myGroupAdapter
						.getItem(position);
				// Status 2 shows a waiting toast and opens the data screen as a non-member with
				// request code 52. Any other status opens the detail screen with code 51.
				if (entity.getStatus().intValue() == 2) {
					mToast.showToast(getString(R.string.group_please_waiting),
							Gravity.CENTER, 0, 0);
					Intent intent = new Intent(SocialCircleActivity.this,
							SocialCircleDataActivity.class);
					intent.putExtra("groupEntity", entity);
					intent.putExtra(
							SocialCircleDataActivity.IS_IN_GROUP, false);
					startActivityForResult(intent, 52);
				} else {
					Intent intent = new Intent(SocialCircleActivity.this,
							SocialCircleDetailActivity.class);
					intent.putExtra("groupEntity", entity);
					startActivityForResult(intent, 51);
				}
			}
		}
	};

	// 最热新群item点击
	private AdapterView.OnItemClickListener hotGroupItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// 减去列表头
			int position = pos - 1;
			if (position >= 0) {
				GroupEntity entity = (GroupEntity) hotGroupAdapter
						.getItem(position);
				// Unlike the my-group list, a status-2 entry here does nothing when tapped.
				if (entity.getStatus().intValue() != 2) {
					Intent intent = new Intent(SocialCircleActivity.this,
							SocialCircleDetailActivity.class);
					intent.putExtra("groupEntity", entity);
					startActivityForResult(intent, 51);
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads groups after any returning activity, whatever its request or result code,
		// cancelled ones included.
		super.onActivityResult(requestCode, resultCode, data);
		//获取群组
		model.requestGroupEntitiesFromNet();
	}

}
