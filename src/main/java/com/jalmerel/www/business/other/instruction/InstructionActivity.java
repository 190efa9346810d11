/*
 * Shows a four-page swipeable instruction guide whose last page has a button that closes the
 * activity. initData inflates four copies of one page layout into viewsArrays and attaches
 * MyPagerAdapter, which adds and removes those prebuilt views as the pager asks. The first time a
 * page is instantiated, its drawable is decoded at screen size through ImageUtils. The bitmap is
 * cached in an activity field and the ImageView in an adapter field, so later visits reuse both.
 * Screen metrics are read once and cached by getDisplayMetrics.
 */
package com.jalmerel.www.business.other.instruction;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class InstructionActivity extends BaseActivity {
	private ViewPager viewPager;
	/**
	 * Each page view is inflated once and kept for the activity's lifetime; adapter positions
	 * index straight into this list, so its size is the page count.
	 */
	private List<View> viewsArrays = new ArrayList<View>();
	/**
	 * Each bitmap belongs to one page, positions 0 to 3 in order; each stays null until its page
	 * is first shown and is then reused, so swiping back and forth decodes each image only once.
	 */
	private Bitmap bitmapA, bitmapB, bitmapC, bitmapD;
	private DisplayMetrics baseDisplayMetrics;

	@Override
	public int getLayoutId() {
		return R.layout.activity_instructions_n;
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void initView() {
		super.initView();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}

	@Override
	public void initData() {
		super.initData();
		getLayoutInflater();
		// The pages are inflated without a parent because the pager attaches each view itself in
		// instantiateItem.
		LayoutInflater lf = LayoutInflater.from(mActivity);
		viewsArrays.add(lf.inflate(R.layout.item_layout_instructions_imageview,
				null));
		viewsArrays.add(lf.inflate(R.layout.item_layout_instructions_imageview,
				null));
		viewsArrays.add(lf.inflate(R.layout.item_layout_instructions_imageview,
				null));
		viewsArrays.add(lf.inflate(R.layout.item_layout_instructions_imageview,
				null));
		// The list is filled before the adapter is set, so getCount already reports four pages
		// when the pager first queries it.
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Fills baseDisplayMetrics from the default display only on the first call; the pixel width
	 * and height become the target size for every decoded page image.
	 */
	protected DisplayMetrics getDisplayMetrics() {
		if (baseDisplayMetrics == null) {
			baseDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(baseDisplayMetrics);
		}
		return baseDisplayMetrics;
	}
	
	class MyPagerAdapter extends PagerAdapter {
		private ImageView imageViewA, imageViewB, imageViewC, imageViewD;

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in viewsArrays so instantiateItem can add the same
			// object again later.
			container.removeView(viewsArrays.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(viewsArrays.get(position));
			switch (position) {
			case 0:
				// Every case follows the same steps: decode the page image if not cached, look up
				// its ImageView once, then bind the bitmap.
				if (bitmapA == null) {

					bitmapA = ImageUtils.createImageThumbnail(mActivity,
							R.drawable.instruction_page_a,
							getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
				}
				if (imageViewA == null) {
					imageViewA = ((ImageView) viewsArrays.get(position)
							.findViewById(R.id.iv_background));
				}
				imageViewA.setImageBitmap(bitmapA);
				break;
			case 1:
				if (bitmapB == null) {
					bitmapB = ImageUtils.createImageThumbnail(mActivity,
							R.drawable.instruction_page_b,
							getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
				}
				if (imageViewB == null) {
					imageViewB = ((ImageView) viewsArrays.get(position)
							.findViewById(R.id.iv_background));
				}
				imageViewB.setImageBitmap(bitmapB);
				break;
			case 2:
				if (bitmapC == null) {
					bitmapC = ImageUtils.createImageThumbnail(mActivity,
							R.drawable.instruction_page_c,
							getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
				}
				if (imageViewC == null) {
					imageViewC = ((ImageView) viewsArrays.get(position)
							.findViewById(R.id.iv_background));
				}
				imageViewC.setImageBitmap(bitmapC);
				break;
			case 3:
				if (bitmapD == null) {
					bitmapD = ImageUtils.createImageThumbnail(mActivity,
							R.drawable.instruction_page_d,
							getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
				}
				if (imageViewD == null) {
					imageViewD = ((ImageView) viewsArrays.get(position)
							.findViewById(R.id.iv_background));
				}
				imageViewD.setImageBitmap(bitmapD);
				// Only the last page reveals tv_button, whose click ends the guide by finishing
				// the activity.
				TextView tv_button = ((TextView) viewsArrays.get(position)
						.findViewById(R.id.tv_button));
				tv_button.setVisibility(View.VISIBLE);
				tv_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			default:
				break;
			}
			// The view itself is returned as the page key, which is what lets isViewFromObject
			// match pages by identity.
			return viewsArrays.get(position);
		}

		@Override
		public int getCount() {
			return viewsArrays.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}


}
