/*
 * Shows a user's recorded step activity in three pageable views, per day, per week and per month,
 * switched by three title buttons that drive a ViewFlipper and an animated switch bar. Each pager
 * page maps to an index equal to Integer.MAX_VALUE minus the page position: index 1 is the current
 * day, week or month, and each larger index steps one period back. Pages read segment and
 * quarter-hour step records from JalmerelDBManager for the signed-in user and cache them, day data
 * in synchronized maps keyed by yyyy-MM-dd and week and month lists of DailyRecordEntity in
 * TreeMaps keyed by index. initData loads the first page of every view on a background thread and
 * posts creation of the week and month pagers to the main looper once that data is cached, while
 * the day pager is built at once and loads on demand. The inner adapter turns a day's segments
 * into walk and run rows with a distance bar, and run rows open a detail screen.
 */
package com.jalmerel.www.business.home.record;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmerel.db.base.bean.TimesDataEntity;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.db.base.model.UserInfoEntityManager;
import com.jalmerel.db.base.util.BodyStrengthUtil;
import com.jalmerel.icomwelldb.JalmerelDBManager;
import com.jalmerel.icomwelldb.entity.DailyRecordEntity;
import com.jalmerel.icomwelldb.entity.MinutesStepDetail;
import com.jalmerel.icomwelldb.entity.QuarterStepData;
import com.jalmerel.icomwelldb.entity.SegmentStepData;
import com.jalmerel.shoespedometer.utils.Log;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.home.ViewPagerConfig;
import com.jalmerel.www.business.home.entity.DayStepsSummary;
import com.jalmerel.www.business.home.record.runDetail.RecordRunDetailActivityNew;
import com.jalmerel.www.business.home.record.weeklyReport.WeeklyReportActivity;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.utils.CommonUtils;
import com.jalmerel.www.utils.DateUtils;
import com.jalmerel.www.widget.DayStepHistogram;
import com.jalmerel.www.widget.HistogramView;
import com.jalmerel.www.business.discovery.socialCircle.view.SwitchBarView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordActivity extends BaseActivity implements IRecordModel
{
    /**
     * Message codes handled by mHandler; only the week and month codes close the loading dialog
     * there.
     */
    private static final int LOAD_DAY_DATA_FINISH = 10000;
    private static final int LOAD_WEEK_DATA_FINISH = 10001;
    private static final int LOAD_MONTH_DATA_FINISH = 10002;
    private Context mContext;
    // 按天，周，月选择
    private Button mDayBtn;
    private Button mWeekBtn;
    private Button mMonthBtn;
    private ViewFlipper mViewFlipper;
    private SwitchBarView mSwitchBar;
    // day viewPager
    private ViewPager mVpDay;
    // week viewPager
    private ViewPager mVpWeek;
    // month viewPager
    private ViewPager mVpMonth;
    // 按天前后翻页按钮
    private ImageView mBackDay;
    private ImageView mNextDay;
    //Model
    private RecordModel model;
    private TimesDataEntity curRunEntity;
    private int selectedItemPosition = -1;
    /**
     * Formats calorie and kilometre values with exactly one decimal, e.g. 12.34 becomes "12.3" and
     * 5 becomes "5.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private UserInfoEntity mUserInfo;
    // configs
    private ViewPagerConfig mDayVpConfig;
    private ViewPagerConfig mWeekVpConfig;
    private ViewPagerConfig mMonthVpConfig;
    /**
     * Reference "now" fixed when the activity is created; the week start and the week page labels
     * are computed from it, while day and month pages take a fresh current time on each call.
     */
    private Date date = new Date();
    /**
     * Per-day caches keyed by the yyyy-MM-dd text of the day; they are synchronized because the
     * loading thread started in initData and the day pager on the UI thread both read and write
     * them.
     */
    private Map<String, List<SegmentStepData>> segmentDatas =
            Collections.synchronizedMap(new HashMap<String, List<SegmentStepData>>());
    private Map<String, List<QuarterStepData>> quarterDatas =
            Collections.synchronizedMap(new HashMap<String, List<QuarterStepData>>());
    /**
     * Bound to the main looper, so work posted and messages sent from the loading thread in
     * initData run on the UI thread, where views may be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case LOAD_DAY_DATA_FINISH:

                break;
            case LOAD_WEEK_DATA_FINISH:
                dismissLoadDialog();
                break;
            case LOAD_MONTH_DATA_FINISH: {
                dismissLoadDialog();
            }
            break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Week and month caches keyed by page index (1 = current period, 2 = one period earlier, and
     * so on); once an index has an entry the init...Data methods never query it again.
     */
    private Map<Integer, List<DailyRecordEntity>> monthRecords = new TreeMap();
    private Map<Integer, List<DailyRecordEntity>> weekRecords = new TreeMap();
    /**
     * Start of the week holding date, as returned by DateUtils.getfirst; getWeekStartDay moves
     * from it in whole weeks.
     */
    private Date currentWeekStartDate;// 当前周的起始日期

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_record_n;
    }

    @Override
    public void init()
    {
        super.init();
        mContext = this;
        // The model is given this activity, which receives its results through the IRecordModel
        // callbacks at the end of the class.
        model = new RecordModel(getApplicationContext(), this);
        model.init();
        // Every query below passes this user's id through Integer.parseInt, so a non-null user
        // with a numeric id string is needed before any page loads.
        mUserInfo = UserInfoEntityManager.find();

    }

    @Override
    public void initView()
    {
        super.initView();
        mDayBtn = (Button) findViewById(R.id.bt_title_day);
        mWeekBtn = (Button) findViewById(R.id.bt_title_week);
        mMonthBtn = (Button) findViewById(R.id.bt_title_month);
        mVpDay = (ViewPager) findViewById(R.id.record_vp_day);
        mVpWeek = (ViewPager) findViewById(R.id.record_vp_week);
        mVpMonth = (ViewPager) findViewById(R.id.record_vp_month);
        mViewFlipper = (ViewFlipper) findViewById(R.id.record_view_flipper);
        mSwitchBar = (SwitchBarView) findViewById(R.id.record_switch_bar);
        // Three segments, one per day, week and month button; refreshBtnState animates the bar to
        // the chosen segment's zero-based index.
        mSwitchBar.setBarColor(getResources().getColor(R.color.theme_color_a));
        mSwitchBar.setSwitchCount(3);
        mSwitchBar.setDefPosition(0);
        mSwitchBar.refreshView();
        mBackDay = (ImageView) findViewById(R.id.record_back_day_iv);
        mNextDay = (ImageView) findViewById(R.id.record_next_day_iv);
        setTitleText(R.string.public_title_right_text_record);
        enableTitleRightImage(true, R.drawable.record_week_report_img);
    }


    @Override
    public void initEvent()
    {
        super.initEvent();
        mDayBtn.setOnClickListener(this);
        mWeekBtn.setOnClickListener(this);
        mMonthBtn.setOnClickListener(this);
        mBackDay.setOnClickListener(this);
        mNextDay.setOnClickListener(this);
        findViewById(R.id.record_back_day_iv).setOnClickListener(this);
        findViewById(R.id.record_next_day_iv).setOnClickListener(this);
        findViewById(R.id.record_back_week_iv).setOnClickListener(this);
        findViewById(R.id.record_next_week_iv).setOnClickListener(this);
        findViewById(R.id.record_back_month_iv).setOnClickListener(this);
        findViewById(R.id.record_next_month_iv).setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        super.initData();
        // Pager position to open on; the default Integer.MAX_VALUE - 1 maps to index 1, today, and
        // e.g. Integer.MAX_VALUE - 3 gives index 3, two days ago.
        final int position = getIntent().getIntExtra("position", Integer.MAX_VALUE - 1);
        DebugLog.w("current position " + (Integer.MAX_VALUE - position));
        // Must be set before the thread below starts, because initWeekViewPagerData reads it
        // through getWeekStartDay.
        currentWeekStartDate = DateUtils.getfirst(date);
        // Loads the requested index for all three views off the UI thread, so a link to an earlier
        // day also preloads that many weeks and months back; meanwhile the day pager is built
        // right away on the UI thread and its pages load through initDateViewPagerData, which
        // skips days already cached.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                initDateViewPagerData(Integer.MAX_VALUE - position);
                initWeekViewPagerData(Integer.MAX_VALUE - position);
                initMonthViewPagerData(Integer.MAX_VALUE - position);
                // The week and month pagers are created only after their data for this index is
                // cached, so fillView for that index reads the cache instead of querying the
                // database on the UI thread.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initWeekViewPager();
                        initMonthViewPager();
                    }
                });
                mHandler.sendEmptyMessage(LOAD_DAY_DATA_FINISH);
            }
        }).start();
        //default is day view
        initDayViewPager(position);
    }

    /**
     * 获取之前这一个月的步数
     */
    private void initMonthViewPagerData(int position)
    {
        // Queries each month only once; the stored list holds one entry per calendar day of that
        // month, starting from the 1st.
        if (!monthRecords.containsKey(position)) {
            // 当前的查询月的第一天
            Date day = getMonthStartDay(position);
            monthRecords.put(position, getMonthRecordEntity(Integer.parseInt(mUserInfo.getId()), day));
        }
    }

    /**
     * 获取多天的步数信息
     *
     * @param userId
     * @param day
     * @return
     */
    private List<DailyRecordEntity> getMonthRecordEntity(int userId, Date day)
    {
        // List index i holds day i + 1 of the month, because an entity is built and added for
        // every day, whether or not the query found segments.
        List<DailyRecordEntity> result = new ArrayList<>();
        int days = getMonthDays(day);
        // One database query per day, so a 31-day month costs 31 calls to querySegmentDatasByDate.
        for (int i = 0; i < days; i++) {
            // A fresh Calendar per day, moved with Calendar.add by calendar days rather than fixed
            // 24-hour spans.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(day);
            calendar.add(calendar.DATE, i);
            List<SegmentStepData> segmentStepDatas = JalmerelDBManager.getInstance(this).querySegmentDatasByDate(userId,
                    calendar.getTime());
            DailyRecordEntity entity = new DailyRecordEntity();
            entity.setSegementedDatas(segmentStepDatas);
            entity.build();
            result.add(entity);
        }
        return result;
    }

    /**
     * 获取一个月共有多少天
     *
     * @param day
     * @return
     */
    private int getMonthDays(Date day)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(day);
        // getActualMaximum gives the real length of the month that holds day, e.g. 30 for April
        // and 29 for a leap-year February.
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * 获取月起始日
     *
     * @param position
     * @return
     */
    private Date getMonthStartDay(int position)
    {
        // Finds the 1st of the current month, then shifts by months; e.g. on the 17th, offset is
        // 17 and adding -16 days gives the 1st, after which index 1 adds 0 months and index 3 adds
        // -2, giving the 1st of the month two months back.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(new Date());
        int offset = calendar.get(Calendar.DAY_OF_MONTH);
        // 本月第一天距当前日期的天数
        calendar.add(Calendar.DATE, (0 - offset + 1));
        // 查询范围移动
        calendar.add(Calendar.MONTH, 1 - position);
        return calendar.getTime();
    }


    /**
     * 查询指定周7天的步数
     */
    private void initWeekViewPagerData(int position)
    {
        // Caches seven DailyRecordEntity values per week index, beginning at the day
        // getWeekStartDay returns.
        if (!weekRecords.containsKey(position)) {
            Date startDay = getWeekStartDay(position);
            weekRecords.put(position, getDailyRecordEntity(Integer.parseInt(mUserInfo.getId()), startDay));
        }
    }

    /**
     * 获取多天数据
     *
     * @param userId
     * @param start
     * @return
     */
    private List<DailyRecordEntity> getDailyRecordEntity(int userId, Date start)
    {
        List<DailyRecordEntity> result = new ArrayList<>();
        //查询7天
        for (int i = 0; i < 7; i++) {
            // Days advance in fixed 24-hour spans from start; i * 86,400,000 stays within int
            // range for every i used here, which runs 0 to 6.
            Date day = new Date(start.getTime() + i * 24 * 60 * 60 * 1000);
            List<SegmentStepData> segmentStepDatas =
                    JalmerelDBManager.getInstance(this).querySegmentDatasByDate(userId, day);
            DailyRecordEntity entity = new DailyRecordEntity();
            entity.setSegementedDatas(segmentStepDatas);
            entity.build();
            result.add(entity);
        }
        return result;
    }

    /**
     * 将分钟数据转换为每日DailyRecordEntity对象
     *
     * @param list 分钟数据
     * @param day
     * @return
     */
    private DailyRecordEntity minutesToDaily(List<MinutesStepDetail> list, Date day)
    {
        DailyRecordEntity entity = new DailyRecordEntity();
        int totalStep = 0;
        int runDuration = 0;
        float totalDistance = 0;
        float totalCalories = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MinutesStepDetail minutes = list.get(i);
                int step = minutes.getRun() + minutes.getWalk();
                if (minutes.getRun() >= minutes.getWalk()) {
                    runDuration += 1;
                    totalDistance += BodyStrengthUtil.getRunDistance(this, step);
                    totalCalories += BodyStrengthUtil.getCalorieWithRun(BodyStrengthUtil.getRunDistance((this),
                            step));
                } else {
                    totalDistance += BodyStrengthUtil.getWalkDistance(step);
                    totalCalories += BodyStrengthUtil.getCalorieWithWalk(BodyStrengthUtil.getWalkDistance((step)));
                }
                totalStep += step;
            }

        }
        entity.setStepNum(totalStep);
        entity.setRunTimes(runDuration);
        entity.setDistance(totalDistance);
        entity.setCarolie(totalCalories);
        entity.setDate(day);
        return entity;
    }

    /**
     * 获取周起始日
     *
     * @param position
     * @return
     */
    private Date getWeekStartDay(int position)
    {
        // Index 1 gives currentWeekStartDate itself, index 2 subtracts 7 days and index 3
        // subtracts 14; the 7L literal makes the product a long, so the millisecond offset is
        // computed in long arithmetic.
        return new Date(currentWeekStartDate.getTime() + (1 - position) * 7L * 24 * 60 * 60 * 1000);
    }

    /**
     * 初始化指定日的数据
     */
    private void initDateViewPagerData(int position)
    {
        // Index 1 is today, index 2 yesterday, and so on.
        Date currentDate = positionToData(position);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        DebugLog.w("加载第" + sdf.format(currentDate) + "的数据");
        // A day is queried whenever its key is absent or maps to null, so a query that returns
        // null leaves the day to be queried again on the next call.
        if (segmentDatas.get(sdf.format(currentDate)) == null) {
            segmentDatas.put(sdf.format(currentDate),
                    JalmerelDBManager.getInstance(this)
                            .querySegmentDatasByDate(Integer.parseInt(mUserInfo.getId()), currentDate));
        }
        if (quarterDatas.get(sdf.format(currentDate)) == null) {
            quarterDatas.put(sdf.format(currentDate),
                    JalmerelDBManager.getInstance(this)
                            .queryQuarterStepDataByDate(Integer.parseInt(mUserInfo.getId()), currentDate));
        }
    }

    /**
     * 日历跳转时position转换成日期的方法
     */
    private Date positionToData(int position)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Sets the day of month to today minus (index - 1), relying on Calendar's default lenient
        // mode to roll zero or negative days into earlier months: on the 3rd, index 5 gives day
        // -1, which resolves to two days before this month's 1st, four days back.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - position + 1);
        return calendar.getTime();
    }

    /**
     * 天计步的histogramView配置
     */
    private void initDayViewPager(final int position)
    {
        mDayVpConfig = new ViewPagerConfig(this, R.layout.record_vp_day)
        {
            @Override
            public void fillView(View view, int position)
            {
                super.fillView(view, position);
                // fillView receives the raw pager position; Integer.MAX_VALUE - position turns it
                // into the day index the caches and positionToData use, and the load is
                // synchronous on the UI thread when the day is not yet cached.
                initDateViewPagerData(Integer.MAX_VALUE - position);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date now = positionToData(Integer.MAX_VALUE - position);
                List<SegmentStepData> data = segmentDatas.get(sdf.format(now));
                List<QuarterStepData> datas = quarterDatas.get(sdf.format(now));

                int calories = 0;
                int runDuration = 0;
                // With no segment list for the day the method returns before any text, list or
                // chart is filled, so the page keeps its inflated layout.
                if (data == null || data.size() < 0) {
                    return;
                }
                // Calories are summed over every segment, while run time counts only the durations
                // of type-1 segments.
                for (int i = 0; i < data.size(); i++) {
                    SegmentStepData segmentStepData = data.get(i);
                    calories += segmentStepData.getCalories();
                    if (segmentStepData.getType() == 1) {
                        runDuration += segmentStepData.getDurationTime();
                    }
                }
                TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
                TextView text_walk = (TextView) view.findViewById(R.id.text_walk);
                TextView text_plan_steps = (TextView) view.findViewById(R.id.text_plan_steps);
                TextView text_cal = (TextView) view.findViewById(R.id.text_cal);
                TextView text_time = (TextView) view.findViewById(R.id.text_time);
                TextView text_intensity_type = (TextView) view.findViewById(R.id.text_intensity_type);
                final DayStepHistogram dayStepHistogram = (DayStepHistogram) view.findViewById(R.id.daystep_histogram);
                final ListView lv_walk_detail = (ListView) view.findViewById(R.id.lv_walk_detail);

                // Shows the planned step goal after a slash, next to the day's total written into
                // text_walk.
                text_plan_steps.setText(
                        "/" + BodyStrengthUtil.getPlanStep() + RecordActivity.this.getString(R.string.normal_movement_detect_step));

                // The adapter keeps only segments that pass its duration and step thresholds, so
                // the list can hold fewer rows than data has segments.
                lv_walk_detail.setAdapter(new SegmentDataAdapter(data));
                lv_walk_detail.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Each row's tag is the ReSegmentData set in getView, so the clicked row
                        // itself identifies its segment rather than the click position.
                        SegmentDataAdapter.ReSegmentData reSegmentData =
                                (SegmentDataAdapter.ReSegmentData) view.getTag();
                        if (reSegmentData.segmentStepData.getType() == 0) {// 0走 1跑
                            LinearLayout detail = (LinearLayout) view.findViewById(R.id.detail);
                            // Walk rows expand or collapse their detail block in place and switch
                            // background colour; a detail block in any other visibility state is
                            // left as it is.
                            if (detail.getVisibility() == View.VISIBLE) {
                                detail.setVisibility(View.GONE);
                                view.setBackgroundColor(0xfff3feed);
                            } else if (detail.getVisibility() == View.GONE) {
                                detail.setVisibility(View.VISIBLE);
                                view.setBackgroundColor(0xffffffff);
                            }
                        }
                        else if (reSegmentData.segmentStepData.getType() ==1){
                            Intent intent = new Intent(RecordActivity.this,RecordRunDetailActivityNew.class);
                            // Passes the original database segment, not the copy whose miles field
                            // holds the running distance total.
                            intent.putExtra("data",reSegmentData.realSegmentStepData);
                            RecordActivity.this.startActivity(intent);
                        }
                    }
                });

                dayStepHistogram.setOnClickListener(null);
                // Compares year, month and day of the page's date with the current time through
                // the deprecated Date getters; a match shows the fixed today label, other days
                // show month and day, with getMonth() + 1 because Date months start at 0.
                int year_dayDeviceData = now.getYear();
                int month_dayDeviceData = now.getMonth();
                int day_dayDeviceData = now.getDate();
                Date data_now = new Date();
                int year_now = data_now.getYear();
                int month_now = data_now.getMonth();
                int day_now = data_now.getDate();
                if ((year_dayDeviceData == year_now) && (month_dayDeviceData == month_now) && (day_dayDeviceData
                        == day_now)) {
                    tv_day.setText("今天");
                } else {
                    tv_day.setText(now.getMonth() + 1 + RecordActivity.this.getString(R.string.record_month) + now
                            .getDate() + RecordActivity.this.getString(R.string.home_step_day));
                }

                // The step total is written only when the day has at least one segment; an empty
                // list leaves text_walk with its previous text.
                int total = 0;
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        total += data.get(i).getStep();
                    }

                    text_walk.setText(String.valueOf(total));
                }

                // Calories are divided by 1000 with integer division for display, e.g. 123456
                // shows as 123.
                text_cal.setText(String.valueOf(calories / 1000));
                // Intensity is that displayed calorie value measured against
                // BodyStrengthUtil.getSuggestCalorie(); CommonUtils.getIntensityLevelMsg turns it
                // into the level text.
                double intensity = calories / 1000 / BodyStrengthUtil.getSuggestCalorie();
                // 运动强度
                text_intensity_type.setText(CommonUtils.getIntensityLevelMsg(intensity, RecordActivity.this));
                //运动时长
                text_time.setText(String.valueOf(runDuration));

                //加载每刻钟步数数据
                if (datas != null && datas.size() > 0) {
                    // Each quarter with steps fills the histogram's summaries slot at its
                    // getNumber(), so getNumber() must be a valid index into that array; quarters
                    // with zero steps leave their slot untouched, and the first DayStepsSummary
                    // argument is true when the quarter's type is 0.
                    for (int i = 0; i < datas.size(); i++) {
                        QuarterStepData quarterStepData = datas.get(i);
                        if (quarterStepData != null && quarterStepData.getTotalStep() > 0) {
                            dayStepHistogram.summaries[quarterStepData.getNumber()] = new DayStepsSummary(
                                    quarterStepData.getType() == 0, quarterStepData.getTotalStep());
                        }
                    }
                }
            }

            @Override
            protected void dealCurPage(int position)
            {
            }
        };

        mVpDay.setAdapter(mDayVpConfig.mPagerAdapter);
        mVpDay.setOnPageChangeListener(mDayVpConfig.mOnPageChangeListener);
        // The pager first jumps to Integer.MAX_VALUE and then to the requested position, so a
        // position below Integer.MAX_VALUE - 1 opens on an earlier day.
        mVpDay.setCurrentItem(Integer.MAX_VALUE);
        mVpDay.setCurrentItem(position);
    }

    /**
     * 周计步的histogramView配置
     */
    private void initWeekViewPager()
    {
        mWeekVpConfig = new ViewPagerConfig(this, R.layout.record_vp_week)
        {
            @Override
            public void fillView(View view, final int position)
            {
                super.fillView(view, position);
                // Same position-to-index mapping as the day pager: index 1 is the week holding
                // date.
                int index = Integer.MAX_VALUE - position;
                // The dialog wraps a synchronous load on the UI thread; when the week is already
                // cached the show and dismiss calls run back to back.
                showLoadDialog(getResources().getString(R.string.firmware_upgrade_success_wait));

                initWeekViewPagerData(index);
                dismissLoadDialog();
                List<DailyRecordEntity> datas = weekRecords.get(index);

                TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
                TextView text_walk = (TextView) view.findViewById(R.id.text_walk);

                // Page totals: steps, calories in display units, run minutes and kilometres; the
                // three arrays hold one value per day for the chart and are captured by the toggle
                // listener below.
                int num = 0;
                float allcal = 0;
                Double intensity = 0.0;
                int time = 0;
                final double[] cals = new double[7];
                final double[] step_nums = new double[7];
                double km = 0;
                final int[] times = new int[7];

                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i) != null) {
                            DailyRecordEntity entity = datas.get(i);
                            num += entity.getStepNum();
                            // Each calorie value is divided by 1000 for the total but by 1,000,000
                            // for the chart, so e.g. 250000 adds 250.0 to allcal and plots as
                            // 0.25; distance is divided by 1000 to give kilometres.
                            allcal += ((float) entity.getCarolie()) / 1000;
                            time += entity.getRunTimes();
                            km += entity.getDistance() / 1000.0F;
                            // Indexing the seven-slot arrays by i relies on the week list having
                            // seven entries, which getDailyRecordEntity always produces.
                            times[i] = entity.getRunTimes();
                            cals[i] = entity.getCarolie() / 1000000f;
                            step_nums[i] = entity.getStepNum();
                        }
                    }
                } else {
                    for (int i = 0; i < 7; i++) {
                        cals[i] = 0;
                    }
                    for (int i = 0; i < step_nums.length; i++) {
                        step_nums[i] = 0.0;
                    }


                }

                // Weekly intensity compares the week's calories with seven days of the suggested
                // amount.
                intensity = allcal / (BodyStrengthUtil.getSuggestCalorie() * 7);

                text_walk.setText("" + num);// 显示周步数

                TextView text_plan_steps = (TextView) view.findViewById(R.id.text_plan_steps);
                text_plan_steps.setText(R.string.normal_movement_detect_step);

                TextView text_cal = (TextView) view.findViewById(R.id.text_cal);
                text_cal.setText("" + df.format(allcal));// 显示周消耗热量

                TextView text_time = (TextView) view.findViewById(R.id.text_time);
                text_time.setText("" + time);// 显示周运动时长

                TextView text_intensity_type = (TextView) view.findViewById(R.id.text_intensity_type);
                text_intensity_type.setText(CommonUtils.getIntensityLevelMsg(intensity, RecordActivity.this));//显示状态

                RelativeLayout action = (RelativeLayout) view.findViewById(R.id.week_action_layout);
                RelativeLayout power = (RelativeLayout) view.findViewById(R.id.week_power_layout);
                final HistogramView tubiao = (HistogramView) view.findViewById(R.id.record_week_view);
                TextView all_cal = (TextView) view.findViewById(R.id.allcal);
                TextView cal = (TextView) view.findViewById(R.id.week_cal);
                TextView week_walk = (TextView) view.findViewById(R.id.week_walk);
                week_walk.setTextColor(getResources().getColor(R.color.theme_color_a));
                TextView week_walk_time = (TextView) view.findViewById(R.id.week_walk_time);
                week_walk_time.setTextColor(getResources().getColor(R.color.theme_color_c));
                ImageView iconLicheng = (ImageView) view.findViewById(R.id.iv_licheng);
                ImageView iconPaobu = (ImageView) view.findViewById(R.id.iv_paobu);

                final LinearLayout power_bottom = (LinearLayout) view.findViewById(R.id.week_power_bottom);
                final LinearLayout action_bottom = (LinearLayout) view.findViewById(R.id.week_action_bottom);

                final TextView powerLabel = (TextView) view.findViewById(R.id.week_power);
                final TextView actionLabel = (TextView) view.findViewById(R.id.week_action);
                tubiao.setColor_1(R.color.theme_color_a);
                tubiao.setColor_2(R.color.theme_color_c);

                List<String> data = new ArrayList<String>();

                // Label dates start from DateUtils.getfirst of the reference date moved back
                // (index - 1) weeks, the same helper that gives currentWeekStartDate, so index 1
                // labels the current week.
                long shiftedTime = date.getTime()
                        - 3600L * ((Integer.MAX_VALUE - position - 1) * 7 * 24) * 1000L;
                Date endDate = DateUtils.getfirst(new Date(shiftedTime));

                //为每个周视图设置图表数据
                for (int i = 0; i < 7; i++) {

                    // Builds seven MM.dd labels with both parts zero-padded, e.g. 3 May becomes
                    // 05.03 and 12 November becomes 11.12.
                    long dayTime = endDate.getTime() + i * 24 * 3600 * 1000;//当前加载的7天中的第i天
                    Date currentDate = new Date(dayTime);
                    if (currentDate.getMonth() + 1 >= 10 && currentDate.getDate() >= 10) {
                        data.add(currentDate.getMonth() + 1 + "." + currentDate.getDate());
                    } else if (currentDate.getMonth() + 1 >= 10 && currentDate.getDate() < 10) {
                        data.add(currentDate.getMonth() + 1 + ".0" + currentDate.getDate());
                    } else if (currentDate.getMonth() + 1 < 10 && currentDate.getDate() >= 10) {
                        data.add("0" + (currentDate.getMonth() + 1) + "." + currentDate.getDate());
                    } else if (currentDate.getMonth() + 1 < 10 && currentDate.getDate() < 10) {
                        data.add("0" + (currentDate.getMonth() + 1) + ".0" + currentDate.getDate());
                    }
                }
                tubiao.SetData(data);

                // The chart starts on the calorie series under the power flag; the listener below
                // swaps in the step series or back.
                tubiao.SetFlag(HistogramView.week_power_TAG);
                tubiao.SetValues(cals);

                View.OnClickListener onClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A click on the series already shown returns early by comparing getFlag()
                        // with that series' tag; otherwise the bottom legend is swapped, the new
                        // values and per-day run times are set, and toggle() is called.
                        if (v.getId() == R.id.week_action_layout) {
                            if (tubiao.getFlag() == HistogramView.week_action_TAG) {
                                return;
                            }
                            power_bottom.setVisibility(View.GONE);
                            action_bottom.setVisibility(View.VISIBLE);
                            tubiao.SetValues(step_nums);
                        } else if (v.getId() == R.id.week_power_layout) {
                            if (tubiao.getFlag() == HistogramView.week_power_TAG) {
                                return;
                            }
                            power_bottom.setVisibility(View.VISIBLE);
                            action_bottom.setVisibility(View.GONE);
                            tubiao.SetValues(cals);
                        }
                        tubiao.setTimes(times);
                        tubiao.toggle();
                    }
                };

                action.setOnClickListener(onClickListener);
                power.setOnClickListener(onClickListener);

                // 显示周起始时间
                if (CommonUtils.isZh()) {
                    // The range runs from endDate to endDate plus 6 days, shown in Chinese or
                    // dotted form; 24 * 3600 * 1000 * 6 is 518,400,000, which fits in an int.
                    tv_day.setText(endDate.getMonth() + 1 + "月" + endDate.getDate() + "日" + "~" + (new Date(
                            (endDate.getTime() + 24 * 3600 * 1000 * 6)).getMonth() + 1) + "月" + new Date(
                            (endDate.getTime() + 24 * 3600 * 1000 * 6)).getDate() + "日");
                } else {
                    tv_day.setText(
                            endDate.getMonth() + 1 + "." + endDate.getDate() + "~" + (new Date(
                                    (endDate.getTime() + 24 * 3600 * 1000 * 6)).getMonth() + 1) + "." + new Date(
                                    (endDate.getTime() + 24 * 3600 * 1000 * 6)).getDate());
                }

                // The total calories label truncates to an int, while text_cal shows one decimal;
                // the daily average always divides by 7.
                all_cal.setText(((int) allcal) + RecordActivity.this.getString(R.string.record_vp_detail_cal_unit));
                cal.setText(df.format(allcal / 7) + RecordActivity.this.getString(R.string.record_vp_detail_cal_unit));
                week_walk.setText(
                        df.format(km) + RecordActivity.this.getString(R.string.record_vp_distance_km));
                week_walk_time.setText(time + RecordActivity.this.getString(R.string.record_vp_detail_min));
            }


            @Override
            protected void dealCurPage(int position)
            {
                super.dealCurPage(position);
            }
        };
        mVpWeek.setAdapter(mWeekVpConfig.mPagerAdapter);
        mVpWeek.setOnPageChangeListener(mWeekVpConfig.mOnPageChangeListener);
        mVpWeek.setCurrentItem(Integer.MAX_VALUE);
    }

    /**
     * 月计步histogramView配置
     */
    private void initMonthViewPager()
    {

        mMonthVpConfig = new ViewPagerConfig(this, R.layout.record_vp_month)
        {
            @Override
            public void fillView(View view, final int position)
            {
                super.fillView(view, position);
                // Same index mapping as the other pagers: index 1 is the current month.
                int index = Integer.MAX_VALUE - position;
                showLoadDialog(getResources().getString(R.string.firmware_upgrade_success_wait));

                initMonthViewPagerData(index);
                dismissLoadDialog();
                // The month list holds one entry per day of the month, so the arrays below get 28
                // to 31 slots, e.g. 30 for April.
                List<DailyRecordEntity> datas = monthRecords.get(index);

                TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
                TextView text_walk = (TextView) view.findViewById(R.id.text_walk);

                TextView text_plan_steps = (TextView) view.findViewById(R.id.text_plan_steps);
                TextView text_cal = (TextView) view.findViewById(R.id.text_cal);
                TextView text_time = (TextView) view.findViewById(R.id.text_time);
                TextView text_intensity_type = (TextView) view.findViewById(R.id.text_intensity_type);
                final HistogramView tubiao = (HistogramView) view.findViewById(R.id.record_month_view);
                final LinearLayout power_bottom = (LinearLayout) view.findViewById(R.id.month_power_bottom);
                final LinearLayout action_bottom = (LinearLayout) view.findViewById(R.id.month_action_bottom);
                tubiao.SetFlag(HistogramView.month_power_TAG);
                tubiao.setColor_1(R.color.theme_color_a);
                tubiao.setColor_2(R.color.theme_color_c);
                RelativeLayout power_layout_toggle = (RelativeLayout) view.findViewById(R.id.month_power_layout);
                RelativeLayout action_layout_toggle = (RelativeLayout) view.findViewById(R.id.month_action_layout);
                TextView pjcal = (TextView) view.findViewById(R.id.month_pjcal);
                TextView pjkm = (TextView) view.findViewById(R.id.month_pjkm);
                TextView allkm = (TextView) view.findViewById(R.id.month_allkm);

                int num = 0;
                float allcal = 0;
                Double intensity = 0.0;
                int time = 0;
                final int[] times = new int[datas.size()];
                final double[] cals = new double[datas.size()];
                final double[] step_nums = new double[datas.size()];
                double km = 0;

                View.OnClickListener toggle = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.i("Click", "点击了");
                        // Any click not on the action layout is treated as the power layout, the
                        // only other view this listener is attached to; a click on the series
                        // already shown returns early.
                        if (v.getId() == R.id.month_action_layout) {
                            if (tubiao.getFlag() == HistogramView.month_action_TAG) {
                                return;
                            }
                            action_bottom.setVisibility(View.VISIBLE);
                            power_bottom.setVisibility(View.GONE);
                            tubiao.SetValues(step_nums);
                        } else {
                            if (tubiao.getFlag() == HistogramView.month_power_TAG) {
                                return;
                            }
                            action_bottom.setVisibility(View.GONE);
                            power_bottom.setVisibility(View.VISIBLE);
                            tubiao.SetValues(cals);
                        }
                        tubiao.setTimes(times);
                        tubiao.toggle();
                    }
                };
                power_layout_toggle.setOnClickListener(toggle);
                action_layout_toggle.setOnClickListener(toggle);
                //显示几月
                int count = (Integer.MAX_VALUE - position - 1);
                // Goes back index - 1 months from today, then to the 1st; Calendar.add clamps the
                // day when the target month is shorter, and setting the date to 1 afterwards
                // removes that effect.
                Calendar now = Calendar.getInstance();
                now.add(Calendar.MONTH, -count);
                now.set(Calendar.DATE, 1);
                if (CommonUtils.isZh()) {
                    tv_day.setText(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月");
                } else {
                    tv_day.setText(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1));
                }

                List<String> data = new ArrayList<String>();
                // Five axis labels: the first is the 1st of the month, and the other four come
                // from 10 - DAY_OF_WEEK + (i - 1) * 7, which lands on the Mondays after the 1st;
                // e.g. a 1st on Wednesday (DAY_OF_WEEK 4) gives 6, 13, 20 and 27.
                for (int i = 0; i < 5; i++) {
                    // Calendar months are zero-based, so MONTH below 9 means a displayed month
                    // below 10, which gets a leading zero.
                    if (i == 0 && now.get(Calendar.MONTH) < 9) {
                        data.add("0" + (now.get(Calendar.MONTH) + 1) + ".01");
                    } else if (i == 0 && now.get(Calendar.MONTH) >= 9) {
                        data.add((now.get(Calendar.MONTH) + 1) + ".01");
                    } else {
                        int day;
                        if (now.get(Calendar.DAY_OF_WEEK) == 0) {
                            day = i * 7 + 3;
                        } else {
                            day = (10 - now.get(Calendar.DAY_OF_WEEK) + (i - 1) * 7);
                        }

                        if (now.get(Calendar.MONTH) < 9 && day < 10) {
                            data.add("0" + (now.get(Calendar.MONTH) + 1) + ".0" + day);
                        } else if (now.get(Calendar.MONTH) < 9 && day >= 10) {
                            data.add("0" + (now.get(Calendar.MONTH) + 1) + "." + day);
                        } else if (now.get(Calendar.MONTH) >= 9 && day >= 10) {
                            data.add((now.get(Calendar.MONTH) + 1) + "." + day);
                        } else if (now.get(Calendar.MONTH) >= 9 && day < 10) {
                            data.add((now.get(Calendar.MONTH) + 1) + ".0" + day);
                        }
                    }
                }

                tubiao.SetData(data);
                tubiao.setfirstdaybymonth(now);
                double[] values = null;
                if (datas == null) {
                    for (int i = 0; i < 30; i++) {
                        values = new double[30];
                        values[0] = 0;
                        values[1] = 0;
                        values[2] = 0;
                        values[3] = 0;
                        values[4] = 0;
                        values[5] = 0;
                        values[6] = 0;
                        values[7] = 0;
                        values[8] = 0;
                        values[9] = 0;
                        values[10] = 0;
                        values[11] = 0;
                        values[12] = 0;
                        values[13] = 0;
                        values[14] = 0;
                        values[15] = 0;
                        values[16] = 0;
                        values[17] = 0;
                        values[18] = 0;
                        values[19] = 0;
                        values[20] = 0;
                        values[21] = 0;
                        values[22] = 0;
                        values[23] = 0;
                        values[24] = 0;
                        values[25] = 0;
                        values[26] = 0;
                        values[27] = 0;
                        values[28] = 0;
                        values[29] = 0;
                    }

                } else {
                    values = new double[datas.size()];
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i) != null) {
                            DailyRecordEntity entity = datas.get(i);
                            // The starting chart series is calories per day divided by 1000, the
                            // same values stored in cals for the toggle.
                            values[i] = entity.getCarolie() / 1000f;
                            num += entity.getStepNum();
                            allcal += ((float) entity.getCarolie()) / 1000;
                            // Recomputed on every day, and the value left after the loop is the
                            // month's total calories over the suggested amount times the number of
                            // days.
                            intensity = allcal / (BodyStrengthUtil.getSuggestCalorie() * datas.size());
                            time += entity.getRunTimes();
                            times[i] = entity.getRunTimes();
                            cals[i] = entity.getCarolie() / 1000f;
                            km += entity.getDistance() / 1000.0F;
                            step_nums[i] = entity.getStepNum();
                        }
                    }
                }
                // The averages set below divide by every day of the month, including days with no
                // records, e.g. 30 km over April shows 1.0 km per day.
                tubiao.SetValues(values);

                //设置状态
                text_intensity_type.setText(CommonUtils.getIntensityLevelMsg(intensity, RecordActivity.this));
                //设置运动时间
                text_time.setText("" + time);
                //设置消耗
                text_cal.setText("" + df.format(allcal));
                //设置总步数
                text_walk.setText("" + num);
                //设置 计划步数/
                text_plan_steps.setText(getString(R.string.normal_movement_detect_step));
                //本月公里数 /km
                allkm.setText(df.format(km) + RecordActivity.this.getString(R.string.record_vp_distance_km));
                //平均距离
                pjkm.setText(String.format("%.1f%s", (km / datas.size()),
                        getString(R.string.record_vp_detail_month_Km_per_day)));
                //平均热量
                pjcal.setText(String.format("%.1f%s", (allcal / (float) datas.size()),
                        getString(R.string.record_vp_detail_month_Kal_per_day)));
            }

            @Override
            protected void dealCurPage(int position)
            {
                super.dealCurPage(position);
            }
        };
        mVpMonth.setAdapter(mMonthVpConfig.mPagerAdapter);
        mVpMonth.setOnPageChangeListener(mMonthVpConfig.mOnPageChangeListener);
        mVpMonth.setCurrentItem(Integer.MAX_VALUE);

    }

    private void refreshBtnState(int number)
    {
        // number is 1 for day, 2 for week and 3 for month; exactly one button ends up selected and
        // the switch bar moves to number - 1.
        mDayBtn.setSelected(number == 1);
        mWeekBtn.setSelected(number == 2);
        mMonthBtn.setSelected(number == 3);

        mSwitchBar.startAnimation(number - 1);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.public_iv_title_goback) {
            finish();
        } else if (viewId == R.id.bt_title_day) {
            refreshBtnState(1);
            mViewFlipper.setDisplayedChild(0);
        } else if (viewId == R.id.bt_title_week) {
            refreshBtnState(2);
            mViewFlipper.setDisplayedChild(1);
        } else if (viewId == R.id.bt_title_month) {
            refreshBtnState(3);
            mViewFlipper.setDisplayedChild(2);
        } else if (viewId == R.id.record_back_day_iv) {
            // Back moves to a lower pager position, which is a higher index, so it shows the
            // previous day.
            int currentIndex = mVpDay.getCurrentItem() - 1;
            mVpDay.setCurrentItem(currentIndex);
        } else if (viewId == R.id.record_next_day_iv) {
            int currentIndex = mVpDay.getCurrentItem() + 1;
            // Forward stops at Integer.MAX_VALUE - 1, index 1, so paging never goes past today.
            if (currentIndex <= Integer.MAX_VALUE - 1) {
                mVpDay.setCurrentItem(currentIndex);
            }
        } else if (viewId == R.id.record_back_week_iv) {
            // 上一按钮的点击事件
            int currentIndex = mVpWeek.getCurrentItem() - 1;
            // Back shows the previous week (a higher index).
            mVpWeek.setCurrentItem(currentIndex);
        } else if (viewId == R.id.record_next_week_iv) {
            // 下一按钮的点击事件
            int currentIndex = mVpWeek.getCurrentItem() + 1;
            // Forward stops at index 1, the week holding date.
            if (currentIndex <= Integer.MAX_VALUE - 1) {

                mVpWeek.setCurrentItem(currentIndex);

            }
        } else if (viewId == R.id.record_back_month_iv) {
            // 上一按钮的点击事件
            int currentIndex = mVpMonth.getCurrentItem() - 1;
            // Back shows the previous month (a higher index).
            mVpMonth.setCurrentItem(currentIndex);
        } else if (viewId == R.id.record_next_month_iv) {
            // 下一按钮的点击事件
            int currentIndex = mVpMonth.getCurrentItem() + 1;
            // Forward stops at index 1, the current month.
            if (currentIndex <= Integer.MAX_VALUE - 1) {
                mVpMonth.setCurrentItem(currentIndex);
            }

        }
    }

    @Override
    protected void onPublicRightClick()
    {
        // The right title image opens the weekly report screen.
        Intent intent = new Intent(this, WeeklyReportActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSyncDataFinish()
    {

    }

    @Override
    public void onDataChanged()
    {

    }

    /**
     * Builds list rows from one day's segments; each kept row pairs the database segment with a
     * copy whose miles field holds the running distance up to and including that segment.
     */
    class SegmentDataAdapter extends BaseAdapter
    {

        /**
         * Kept rows in display order, filled once in the constructor.
         */
        private List<ReSegmentData> datas = new ArrayList<>();
        /**
         * Planned daily distance times 1000, the scale rows divide back by 1000 to show km; it is
         * also the SeekBar maximum.
         */
        private float targetMiles = 0;
        /**
         * Formats segment start and end times as hours and minutes.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        public SegmentDataAdapter(List<SegmentStepData> data)
        {
            targetMiles = (float) BodyStrengthUtil.getPlanDistance(BodyStrengthUtil.getPlanStep()) * 1000;
            initSegmentData(data);
            // Reversed after filtering, so the last kept segment in the query's order becomes the
            // first row.
            Collections.reverse(datas);
        }

        /**
         * 将满足条件的走路、跑步分段数据转化构建进List中
         *
         * @param data
         */
        private void initSegmentData(List<SegmentStepData> data)
        {
            float miles = 0;
            for (int i = 0; i < data.size(); i++) {
                SegmentStepData segmentStepData = data.get(i);
                // The running total adds every segment's miles, kept or not, so a row's distance
                // also counts segments filtered out before it.
                miles += segmentStepData.getMiles();
                // Walk segments are kept when they last at least 3 or have at least 200 steps; run
                // segments need a duration of at least 3; any other type is dropped.
                if (segmentStepData.getType() == 0 && (segmentStepData.getDurationTime() >= 3
                        || segmentStepData.getStep() >= 200)) {

                    ReSegmentData reSegmentData = new ReSegmentData();
                    reSegmentData.realSegmentStepData = segmentStepData;

                    // The copy is built field by field so miles can hold the running total while
                    // the original stays unchanged for the run detail screen.
                    SegmentStepData stepData = new SegmentStepData();
                    stepData.setUserId(segmentStepData.getUserId());
                    stepData.setStartTime(segmentStepData.getStartTime());
                    stepData.setEndTime(segmentStepData.getEndTime());
                    stepData.setDurationTime(segmentStepData.getDurationTime());
                    stepData.setType(segmentStepData.getType());
                    stepData.setStep(segmentStepData.getStep());
                    stepData.setCalories(segmentStepData.getCalories());
                    stepData.setMiles(miles);
                    reSegmentData.segmentStepData = stepData;


                    // Progress is the running total truncated to an int, e.g. 1234.7 gives 1234
                    // against a maximum of targetMiles.
                    reSegmentData.progress = (int) miles;
                    datas.add(reSegmentData);

                } else if (segmentStepData.getType() == 1 && segmentStepData.getDurationTime()>=3) {
                    // Run rows get the same copy and running total as walk rows.
                    ReSegmentData reSegmentData = new ReSegmentData();
                    reSegmentData.realSegmentStepData = segmentStepData;

                    SegmentStepData stepData = new SegmentStepData();
                    stepData.setUserId(segmentStepData.getUserId());
                    stepData.setStartTime(segmentStepData.getStartTime());
                    stepData.setEndTime(segmentStepData.getEndTime());
                    stepData.setDurationTime(segmentStepData.getDurationTime());
                    stepData.setType(segmentStepData.getType());
                    stepData.setStep(segmentStepData.getStep());
                    stepData.setCalories(segmentStepData.getCalories());
                    stepData.setMiles(miles);
                    reSegmentData.segmentStepData = stepData;

                    reSegmentData.progress = (int) miles;
                    datas.add(reSegmentData);
                }
            }
        }

        @Override
        public int getCount()
        {
            return datas.size();
        }

        @Override
        public ReSegmentData getItem(int position)
        {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ReSegmentData data = getItem(position);
            // A new row is inflated on every call; since datas holds only types 0 and 1, one of
            // the two branches always sets convertView before the shared lookups below.
            if (data.segmentStepData.getType() == 0) {
                convertView = LayoutInflater.from(RecordActivity.this)
                        .inflate(R.layout.record_walk_detail_walk_item, parent, false);
                // The tag lets the item click listener in the day page recover this row's data.
                convertView.setTag(data);
                TextView tv_time_end = (TextView) convertView.findViewById(R.id.tv_time_end);
                TextView tv_cal = (TextView) convertView.findViewById(R.id.tv_cal);
                TextView tv_curKM = (TextView) convertView.findViewById(R.id.tv_curKM);
                TextView tv_totalKM = (TextView) convertView.findViewById(R.id.tv_totalKM);
                TextView stepNum = (TextView) convertView.findViewById(R.id.stepNum);
                ImageView iconType = (ImageView) convertView.findViewById(R.id.iv_type);
                ImageView arrowDown = (ImageView) convertView.findViewById(R.id.iv_array_down);
                tv_time_end.setText(sdf.format(data.segmentStepData.getEndTime()));
                // Calories and distances are divided by 1000 for display, e.g. a running total of
                // 2500 shows as "2.50/" followed by the target in km.
                tv_cal.setText(String.format("%.1f", data.segmentStepData.getCalories() / 1000f));
                tv_curKM.setText(
                        String.format("%.2f", data.segmentStepData.getMiles() / 1000f) + "" + "/");
                tv_totalKM.setText(String.format("%.2f", targetMiles / 1000f) + "km");
                stepNum.setText(
                        data.segmentStepData.getStep() + RecordActivity.this.getString(R.string.normal_movement_detect_step));

            } else if (data.segmentStepData.getType() == 1) {
                convertView = LayoutInflater.from(RecordActivity.this)
                        .inflate(R.layout.record_walk_detail_run_item, parent, false);
                convertView.setTag(data);
                ImageView iconType = (ImageView) convertView.findViewById(R.id.iv_type);
                TextView tv_run_time = (TextView) convertView.findViewById(R.id.tv_run_time);
                tv_run_time.setText(data.segmentStepData.getDurationTime()+RecordActivity.this.getString(R.string.record_vp_detail_min));
            }
            TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_time.setText(sdf.format(data.segmentStepData.getStartTime()));
            SeekBar sb = (SeekBar) convertView.findViewById(R.id.sb_record);
            // Disabled so the bar only displays progress: the running distance against
            // targetMiles, e.g. 2500 of 5000 fills half.
            sb.setEnabled(false);
            sb.setMax((int) targetMiles);
            sb.setProgress(data.progress);
            return convertView;
        }

        /**
         * Row data for the adapter.
         */
        class ReSegmentData
        {
            /**
             * The segment as loaded from the database, sent to the run detail screen.
             */
            SegmentStepData realSegmentStepData;
            /**
             * The copy whose miles holds the running distance total; getView and the click
             * listener read type, times and values from it.
             */
            SegmentStepData segmentStepData;
            public int progress;
        }
    }
}
