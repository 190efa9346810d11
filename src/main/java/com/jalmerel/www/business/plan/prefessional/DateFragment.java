/*
 * A calendar page for one month of a professional plan. init reads year, month, day, levelStatus,
 * isNextWeek and the plan factory from the fragment arguments, sets up the MonthDateView, and
 * marks today. lazyLoad2 attaches the date-click handler. That handler looks up the tapped day in
 * the factory's month list and opens Run5_Info_Activity for it, unless that day's mission status
 * is 4.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
import android.os.Bundle;

import com.jalmerel.db.base.bean.ProfessionalPlanOfDayEntity;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseFragment;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.prefessional.config.ProfessionalPlanBaseFactory;
import com.jalmerel.www.widget.MonthDateView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateFragment extends BaseFragment {
    /**
     * Holds only today's day of the month; it is given to the calendar as its list of days to
     * mark.
     */
    private List<Integer> list = new ArrayList<Integer>();
    private ProfessionalPlanBaseFactory factory;

    private MonthDateView monthDateView;

    private String levelStatus;

    /**
     * Starts false and is set only when the arguments carry isNextWeek true; the click handler
     * reads it to forward the flag.
     */
    private boolean isNextWeek;

    private int month;

    public boolean isNextWeek() {
        return isNextWeek;
    }

    public void setNextWeek(boolean nextWeek) {
        isNextWeek = nextWeek;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_date_new;
    }

    @Override
    protected void init() {
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        monthDateView.setColor(getResources().getColor(R.color.theme_color_a));
        monthDateView.setmDaySize(16);
        int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        list.add(nowDay);
        monthDateView.setmCircleRadius(4);
        monthDateView.setDaysHasThingList(list);
        // The arguments are required, since every value below is read from this bundle without a
        // null check.
        Bundle b = getArguments();
        int year = b.getInt("year");
        setMonth(b.getInt("month"));
        int day = b.getInt("day");

        levelStatus = b.getString("levelStatus");

        // This local shadows the field, and the field is updated only through setNextWeek when the
        // value is true.
        boolean isNextWeek = b.getBoolean("isNextWeek");

        if (isNextWeek) {
            monthDateView.setNextWeek(true);
            setNextWeek(true);
        }
        monthDateView.setSelectYearMonth(year, getMonth(), day);
        // The factory is handed to the calendar and kept here so the click handler can read the
        // month's day entries.
        factory = (ProfessionalPlanBaseFactory) b.getSerializable("factory");
        monthDateView.getFactory(factory);
    }

    @Override
    protected void lazyLoad2() {
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {

                // Only days 1 to 31 are handled; a tap that leaves the selected day at 0 or below
                // does nothing.
                if (monthDateView.getmSelDay() > 0 && monthDateView.getmSelDay() <= 31) {
                    // The month list is fetched with the stored month plus one, and the day is
                    // turned into a zero-based index, so day 1 reads entry 0. A day whose mission
                    // status is 4 only disables clicking on the calendar.
                    if (((ProfessionalPlanOfDayEntity) factory.getMonthList(getMonth() + 1).get(monthDateView.getmSelDay() - 1)).getStatusOfMission().intValue() == 4) {
                        monthDateView.setClickable(false);

                    } else {
                        Intent intent = new Intent(getActivity(), Run5_Info_Activity.class);
                        // The "id" extra is the entry's own day number minus one, not the tapped
                        // position.
                        intent.putExtra("id", ((ProfessionalPlanOfDayEntity) factory.getMonthList(getMonth() + 1).get(monthDateView.getmSelDay() - 1)).getDay().intValue() - 1);
                        intent.putExtra("tag", "1");
                        intent.putExtra("train", "去训练");
                        intent.putExtra("levelStatus", levelStatus);

                        if (isNextWeek()) {
                            intent.putExtra("isNextWeek", true);
                        }

                        startActivity(intent);
                        // The hosting activity is finished and BusinessApp.exit() is called right
                        // after the run screen is started.
                        getActivity().finish();
                        BusinessApp.exit();
                    }
                }
            }
        });

    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
