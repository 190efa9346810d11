/*
 * Fragment that shows the summary of one GPS run: distance, duration, the split of foot strikes
 * across three zones, pace, cadence, average speed, total steps, stride length and calories. The
 * caller hands in the record and detail entities through setDatas. On the first onCreateView the
 * layout is inflated and cached. initView then binds every widget, and inidData fills them through
 * the helper methods, each of which parses one JSON array from the detail entity and writes its
 * own views. The values are written only at that first inflation, so setDatas has to run before
 * it.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the inflated rootView across view recreations. Every field below is bound once and reused
 * for the fragment's whole life.
 */
public class GPSShoeDetailStepsGestureFragment extends Fragment {
	// 「需要校正」 百分比值
	private static final float NEED_CORRECT_OFFSET_PERCENT = BusinessConfig
			.NEED_CORRECT_OFFSET_PERCENT() / 100.0f;

	// [0-100] case -> [0-1]

	private View rootView;
	/**
	 * Both entities are set only through setDatas. If either is still null when the view is first
	 * built, inidData leaves every widget with its layout defaults.
	 */
	private GPSRunningRecordEntity gpsRecordEntity;
	private GPSRunningDetailDataEntity detailDataEntity;
	/**
	 * Widget references filled by initView. They are valid only after rootView exists, so the getX
	 * helpers must never run before initView.
	 */
	private TextView tv_distance;
	private ImageView iv_shoes_img;
	private TextView tv_used_time;
	private TextView tv_hou;
	private TextView tv_hou_baifenbihao;
	private TextView tv_zhong;
	private TextView tv_zhong_baifenbihao;
	private TextView tv_qian;
	private TextView tv_qian_baifenbihao;
	private LinearLayout ll_hougen;
	private TextView tv_hougen;
	private ImageView iv_hougen_img;
	private LinearLayout ll_zhongzu;
	private TextView tv_zhongzu;
	private ImageView iv_zhongzu_img;
	private LinearLayout ll_qianzhang;
	private TextView tv_qianzhang;
	private ImageView iv_qianzhang_img;
	private TextView tv_avg_peisu;
	private TextView tv_max_peisu;
	private TextView tv_avg_bupin;
	private TextView tv_max_bupin;
	private TextView tv_sum_steps;
	private TextView tv_avg_step_size;
	private TextView tv_avg_speed;
	private TextView tv_cal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflating only when rootView is null means initView and inidData run once. A later
		// onCreateView returns the already-filled view, so data passed to setDatas after that
		// point is never shown. The layout is inflated with a null parent.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_gps_shoe_detail_step_gesture, null);
			initView();
			inidData();
		}

		// A view can have only one parent. A cached rootView may still be attached to the
		// container from an earlier view creation, so it is detached here. Otherwise adding it
		// again would throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initView() {
		tv_distance = (TextView) rootView.findViewById(R.id.tv_distance);
		iv_shoes_img = (ImageView) rootView.findViewById(R.id.iv_shoes_img);
		tv_used_time = (TextView) rootView.findViewById(R.id.tv_used_time);
		tv_hou = (TextView) rootView.findViewById(R.id.tv_hou);
		tv_hou_baifenbihao = (TextView) rootView
				.findViewById(R.id.tv_hou_baifenbihao);
		tv_zhong = (TextView) rootView.findViewById(R.id.tv_zhong);
		tv_zhong_baifenbihao = (TextView) rootView
				.findViewById(R.id.tv_zhong_baifenbihao);
		tv_qian = (TextView) rootView.findViewById(R.id.tv_qian);
		tv_qian_baifenbihao = (TextView) rootView
				.findViewById(R.id.tv_qian_baifenbihao);

		ll_hougen = (LinearLayout) rootView.findViewById(R.id.ll_hougen);
		tv_hougen = (TextView) rootView.findViewById(R.id.tv_hougen);
		iv_hougen_img = (ImageView) rootView.findViewById(R.id.iv_hougen_img);
		ll_zhongzu = (LinearLayout) rootView.findViewById(R.id.ll_zhongzu);
		tv_zhongzu = (TextView) rootView.findViewById(R.id.tv_zhongzu);
		iv_zhongzu_img = (ImageView) rootView.findViewById(R.id.iv_zhongzu_img);
		ll_qianzhang = (LinearLayout) rootView.findViewById(R.id.ll_qianzhang);
		tv_qianzhang = (TextView) rootView.findViewById(R.id.tv_qianzhang);
		iv_qianzhang_img = (ImageView) rootView
				.findViewById(R.id.iv_qianzhang_img);

		tv_avg_peisu = (TextView) rootView.findViewById(R.id.tv_avg_peisu);
		tv_max_peisu = (TextView) rootView.findViewById(R.id.tv_max_peisu);
		tv_avg_bupin = (TextView) rootView.findViewById(R.id.tv_avg_bupin);
		tv_max_bupin = (TextView) rootView.findViewById(R.id.tv_max_bupin);
		tv_sum_steps = (TextView) rootView.findViewById(R.id.tv_sum_steps);
		tv_avg_step_size = (TextView) rootView
				.findViewById(R.id.tv_avg_step_size);
		tv_avg_speed = (TextView) rootView.findViewById(R.id.tv_avg_speed);
		tv_cal = (TextView) rootView.findViewById(R.id.tv_cal);
	}

	private void inidData() {
		// Guards every use of the two entities below. The helper methods dereference
		// detailDataEntity without checking, so they must stay inside this block.
		if (gpsRecordEntity != null && detailDataEntity != null) {
			tv_distance.setText(String.format("%.2f",
					gpsRecordEntity.getMileage()));
			ImageLoader.getInstance().displayImage(
					detailDataEntity.getShoesImage(), iv_shoes_img);
			// getExerciseTime is split as a count of seconds into hours, minutes and seconds. For
			// example, 3725 becomes 01:02:05. Hours are not capped, so a run of 100 hours or more
			// prints three hour digits.
			tv_used_time.setText(String.format("%02d:%02d:%02d", gpsRecordEntity.getExerciseTime() / 3600,
					gpsRecordEntity.getExerciseTime() % 3600 / 60,
					gpsRecordEntity.getExerciseTime() % 60));
			// Each helper reads its own array from detailDataEntity and writes only its own views,
			// so their order does not change the result.
			checkGesturePercent();
			getPeisu();
			getBupei();
			getSpeed();

			// A null step count is treated as zero, which also shows 0 in the step total.
			int step = detailDataEntity.getStep() == null ? 0
					: detailDataEntity.getStep();
			tv_sum_steps.setText(String.valueOf(step));
			float avg_step_size = 0;
			// Stride length is 1000 times the mileage divided by the step count. A mileage of 5.0
			// over 6000 steps gives 5000 / 6000, which prints as 0.83. With zero steps the value
			// stays 0 and prints 0.00.
			if (step > 0) {
				avg_step_size = 1000 * gpsRecordEntity.getMileage()
						/ (detailDataEntity.getStep() == 0 ? 1
								: detailDataEntity.getStep());
			}

			tv_avg_step_size.setText(String.format("%.2f", avg_step_size));
			// Calories are rounded to a whole number for display.
			tv_cal.setText(String.format("%.0f", gpsRecordEntity.getCalorie()));
		}

	}

	/**
	 * Fills the average and maximum cadence views from getBupinArr. The speed array is parsed here
	 * only for its length, because cadence is truncated to that count. A null array in either
	 * place counts as empty. With 3 speed samples and 5 cadence values, only the first 3 cadence
	 * values are used.
	 */
	private void getBupei() {
		try {
			String speedArrStr = "[]";
			if (detailDataEntity.getSpeedArr() == null) {

			} else {
				speedArrStr = detailDataEntity.getSpeedArr();
			}
			JSONArray speedJsonArray = new JSONArray(speedArrStr);
			int speedSize = speedJsonArray.length();
			String bupinArrStr = "[]";
			if (detailDataEntity.getBupinArr() == null) {

			} else {
				bupinArrStr = detailDataEntity.getBupinArr();
			}
			JSONArray jsonArray = new JSONArray(bupinArrStr);
			int buPinSize = jsonArray.length();
			// Only cadence values that have a speed sample are used. Cadence values beyond that
			// count are ignored.
			Integer[] bupinArray = new Integer[Math.min(speedSize, buPinSize)];
			for (int i = 0; i < bupinArray.length; i++) {
				// getInt throws JSONException for an entry it cannot read as a number. That
				// exception jumps to the catch, and neither cadence view is updated.
				bupinArray[i] = jsonArray.getInt(i);
			}
			int avg_bupin = 0;
			// The maximum starts at Integer.MIN_VALUE so that any real sample replaces it. When no
			// sample exists the sentinel survives and is reset below.
			int max_bupin = Integer.MIN_VALUE;
			if (bupinArray != null && bupinArray.length > 0) {
				int bupin_add = 0;
				for (int i = 0; i < bupinArray.length; i++) {
					if (bupinArray[i] > max_bupin) {
						max_bupin = bupinArray[i];
					}
					bupin_add += bupinArray[i];
				}
				// Integer division truncates. For example, 170, 175 and 178 sum to 523, and 523 /
				// 3 gives 174.
				avg_bupin = bupin_add
						/ (bupinArray.length >= 1 ? bupinArray.length : 1);
			}

			// Both values are still at their start state only when no samples were read. In that
			// case both views show 0 instead of the sentinel.
			if (avg_bupin == 0 && max_bupin == Integer.MIN_VALUE) {
				max_bupin = 0;
				avg_bupin = 0;
			}

			tv_avg_bupin.setText(avg_bupin + "");
			tv_max_bupin.setText(max_bupin + "");

		} catch (JSONException e) {
			// The exception is only logged, and views not yet written keep their previous text.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the arithmetic mean of every entry in getSpeedArr with one decimal. Unlike the
	 * cadence, no other array limits the count here. A null or empty array shows 0.0. For example,
	 * samples 10.0 and 11.5 give 10.75, which prints as 10.8.
	 */
	private void getSpeed() {
		try {
			String speedArrStr = "[]";
			if (detailDataEntity.getSpeedArr() == null) {

			} else {
				speedArrStr = detailDataEntity.getSpeedArr();
			}
			JSONArray jsonArray = new JSONArray(speedArrStr);
			int size = jsonArray.length();
			double speedCount = 0;
			for (int i = 0; i < size; i++) {
				double count = jsonArray.getDouble(i);
				speedCount += count;
			}
			double avg_speed = 0;
			if (size > 0) {
				avg_speed = speedCount / (size < 1 ? 1 : size);
			}
			tv_avg_speed.setText(String.format("%.1f", avg_speed));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the pace views from getPaceArrJson, an array of objects whose time field is shown as
	 * minutes and seconds. The smallest time, which is the fastest pace, goes into the max view.
	 * If an entry lacks time or is not an object, the JSONException skips both pace views.
	 */
	private void getPeisu() {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(detailDataEntity.getPaceArrJson() == null ? "[]"
					: detailDataEntity.getPaceArrJson());
			int size = jsonArray.length();
			float paceCount = 0;
			Integer[] paceArray = new Integer[size];
			for (int i = 0; i < size; i++) {
				paceArray[i] = jsonArray.getJSONObject(i).getInt("time");
				paceCount += paceArray[i];
			}
			// With an empty array this is 0f / 0, which is NaN. The long casts below turn NaN into
			// 0, so the view shows 00'00". For example, times 300, 330 and 315 average to 315,
			// which prints as 05'15".
			float avg_peisu = paceCount / size;
			int max_peisu = Integer.MAX_VALUE;
			if (paceArray != null && paceArray.length > 0) {
				for (int i = 0; i < paceArray.length; i++) {
					if (paceArray[i] < max_peisu) {
						max_peisu = paceArray[i];
					}
				}
			}
			if (max_peisu == Integer.MAX_VALUE) {
				max_peisu = 0;
			}
			// 300 seconds prints as 05'00". Minutes above 99 print with more digits.
			tv_max_peisu.setText(String.format("%02d'%02d\"",
					max_peisu / 60, max_peisu % 60));
			tv_avg_peisu.setText(String.format("%02d'%02d\"",
					(long) avg_peisu / 60, (long) avg_peisu % 60));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the getFront, getBack and getMid counts into the three displayed percentages and
	 * highlights the largest zone. Shares below NEED_CORRECT_OFFSET_PERCENT are folded into a
	 * neighbour first. The fold steps run in a fixed order: qian first, then hou, then quan. Each
	 * step sees the values the earlier steps left, so reordering them changes the result.
	 */
	private void checkGesturePercent() {
		int font = (detailDataEntity.getFront() == null ? 0 : detailDataEntity
				.getFront());
		int back = (detailDataEntity.getBack() == null ? 0 : detailDataEntity
				.getBack());
		int mid = (detailDataEntity.getMid() == null ? 0 : detailDataEntity
				.getMid());

		float qian;
		float hou;
		float quan;

		// Each share is its count divided by the total of all three counts. For example, counts 2,
		// 30 and 68 give qian 0.02, hou 0.30 and quan 0.68.
		float sumA = font + back + mid;
		if (sumA > 0) {
			qian = font / sumA;
			hou = back / sumA;
			quan = mid / sumA;
		} else {
			// With no counts at all, the whole share goes to quan, so the zone display shows 0, 0
			// and 100.
			qian = 0;
			hou = 0;
			quan = 1;
		}

		// A qian share below the threshold is added to the larger of hou and quan. A tie goes to
		// quan. In the example above, if 0.02 is below the threshold, quan becomes 0.70 and qian
		// becomes 0.
		if (qian < NEED_CORRECT_OFFSET_PERCENT) {
			if (hou > quan) {
				hou = hou + qian;
				qian = 0;
			} else if (hou < quan) {
				quan = quan + qian;
				qian = 0;
			} else {
				quan = quan + qian;
				qian = 0;
			}
		}

		// Same rule for hou, using the qian value the previous step may already have zeroed. A tie
		// again goes to quan.
		if (hou < NEED_CORRECT_OFFSET_PERCENT) {
			if (qian > quan) {
				qian = qian + hou;
				hou = 0;
			} else if (qian < quan) {
				quan = quan + hou;
				hou = 0;
			} else {
				quan = quan + hou;
				hou = 0;
			}
		}

		// Same rule for quan, except that a tie between qian and hou sends the share to qian.
		if (quan < NEED_CORRECT_OFFSET_PERCENT) {
			if (qian > hou) {
				qian = qian + quan;
				quan = 0;
			} else if (qian < hou) {
				hou = hou + quan;
				quan = 0;
			} else {
				qian = qian + quan;
				quan = 0;
			}
		}

		// Rounding each share on its own can make the total differ from 100.
		int qianShow = Math.round(qian * 100);
		int houShow = Math.round(hou * 100);
		int quanShow = Math.round(quan * 100);

		// Only a total below 100 is corrected, by adding 1 to the largest rounded value. When the
		// top two are tied, the pairing decides which one gets it. For example, counts 167, 167
		// and 166 with none below the threshold round to 33, 33 and 33. qianShow ties houShow
		// above quanShow, so qianShow becomes 34. If all three are equal, no branch matches.
		if (qianShow + houShow + quanShow < 100) {

			if (qianShow > houShow && qianShow > quanShow) {
				qianShow = qianShow + 1;
			} else if (houShow > qianShow && houShow > quanShow) {
				houShow = houShow + 1;
			} else if (quanShow > qianShow && quanShow > houShow) {
				quanShow = quanShow + 1;
			} else if (qianShow == houShow && qianShow > quanShow) {
				qianShow = qianShow + 1;
			} else if (quanShow == qianShow && quanShow > houShow) {
				quanShow = quanShow + 1;
			} else if (quanShow == houShow && quanShow > qianShow) {
				houShow = houShow + 1;
			}

		}
		tv_hou.setText("" + houShow);
		tv_zhong.setText("" + quanShow);
		tv_qian.setText("" + qianShow);
		// The highlight branches compare the float shares after folding, not the rounded
		// percentages. The leading zone gets white text, the gps_running_text_color background,
		// x191c23 label text and its _b image. Every other zone gets x4b5160 text, the x222630
		// background, x454b58 label text and its _a image. When two shares tie for the top, both
		// are highlighted.
		if (hou > quan && hou > qian) {
			tv_hou.setTextColor(getResources().getColor(R.color.white));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_hougen.setTextColor(getResources().getColor(R.color.x191c23));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_b);

			tv_zhong.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x454b58));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_a);

			tv_qian.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x454b58));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_a);
		} else if (quan > hou && quan > qian) {

			tv_hou.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_hougen.setTextColor(getResources().getColor(R.color.x454b58));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_a);

			tv_zhong.setTextColor(getResources().getColor(R.color.white));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x191c23));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_b);

			tv_qian.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x454b58));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_a);
		} else if (qian > quan && qian > hou) {

			tv_hou.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_hougen.setTextColor(getResources().getColor(R.color.x454b58));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_a);

			tv_zhong.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x454b58));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_a);

			tv_qian.setTextColor(getResources().getColor(R.color.white));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x191c23));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_b);
		} else if (hou == quan && hou > qian) {
			tv_hou.setTextColor(getResources().getColor(R.color.white));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_hougen.setTextColor(getResources().getColor(R.color.x191c23));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_b);

			tv_zhong.setTextColor(getResources().getColor(R.color.white));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x191c23));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_b);

			tv_qian.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x454b58));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_a);
		} else if (hou == qian && hou > quan) {
			tv_hou.setTextColor(getResources().getColor(R.color.white));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_hougen.setTextColor(getResources().getColor(R.color.x191c23));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_b);

			tv_zhong.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x454b58));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_a);

			tv_qian.setTextColor(getResources().getColor(R.color.white));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x191c23));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_b);
		} else if (quan == qian && quan > hou) {
			tv_hou.setTextColor(getResources().getColor(R.color.x4b5160));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.x4b5160));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.x222630));
			tv_hougen.setTextColor(getResources().getColor(R.color.x454b58));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_a);

			tv_zhong.setTextColor(getResources().getColor(R.color.white));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x191c23));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_b);

			tv_qian.setTextColor(getResources().getColor(R.color.white));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x191c23));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_b);
		} else {
			// This branch is reached only when all three shares are equal, and it highlights every
			// zone.
			tv_hou.setTextColor(getResources().getColor(R.color.white));
			tv_hou_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_hougen.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_hougen.setTextColor(getResources().getColor(R.color.x191c23));
			iv_hougen_img.setImageResource(R.drawable.gps_shoe_detail_hougen_b);

			tv_zhong.setTextColor(getResources().getColor(R.color.white));
			tv_zhong_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_zhongzu.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_zhongzu.setTextColor(getResources().getColor(R.color.x191c23));
			iv_zhongzu_img.setImageResource(R.drawable.gps_shoe_detail_zhong_b);

			tv_qian.setTextColor(getResources().getColor(R.color.white));
			tv_qian_baifenbihao.setTextColor(getResources().getColor(
					R.color.white));
			ll_qianzhang.setBackgroundColor(getResources().getColor(
					R.color.gps_running_text_color));
			tv_qianzhang.setTextColor(getResources().getColor(R.color.x191c23));
			iv_qianzhang_img.setImageResource(R.drawable.gps_shoe_detail_qian_b);
		}
	}

	/**
	 * Stores the references only and refreshes nothing. To have any effect, it must be called
	 * before the first onCreateView.
	 */
	public void setDatas(GPSRunningRecordEntity gpsRecordEntity,
			GPSRunningDetailDataEntity detailDataEntity) {
		this.gpsRecordEntity = gpsRecordEntity;
		this.detailDataEntity = detailDataEntity;

	}


}
