/*
 * Shows a list of training-plan levels for the plan whose name arrives in the "planName" intent
 * extra, and opens ProfessionalMissionDetailActivity for the level the user taps. initData reads
 * the extra, fillList builds one ChooseLevelEntity per level from the matching low, mid and high
 * factory, and the inner adapter draws those entries. The list is shared between fillList, the
 * adapter and the click listener, so a row's position is also its index in the list. The detail
 * screen receives only that level's levelStatus code.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FiveKmMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.FullMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.HalfMarathonMidFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmHighFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmLowFactory;
import com.jalmerel.www.business.plan.prefessional.config.TenKmMidFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：选择训练计划等级
 */


public class ChooseProfessionalMissionLevelActivity extends BaseActivity {
    /**
     * Filled once by fillList, then read by MyAdapter and the click listener; index 0, 1 and 2
     * hold the low, mid and high level in that order.
     */
    private List<ChooseLevelEntity> chooseLevelEntityList = new ArrayList<>();
    private ListView mLv;
    /**
     * Chinese plan name from the launching intent; it decides which family of factories fillList
     * uses.
     */
    private String planName;

    @Override
    public void init() {
        super.init();
        // Registers this activity with BusinessApp; DateFragment later calls BusinessApp.exit()
        // after it opens the run screen.
        BusinessApp.addActivity(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_professional_mission;
    }


    @Override
    public void initView() {
        super.initView();
        // initData uses mLv, so this lookup must run before initData.
        mLv = (ListView) findViewById(R.id.choose_professional_listview);
        setTitleText(R.string.choose_professional_mission_level_title);
    }

    @Override
    public void initData() {
        super.initData();
        // The list must be filled before the adapter is set, because getCount reads its size
        // straight from chooseLevelEntityList.
        planName = getIntent().getStringExtra("planName");
        fillList();
        mLv.setAdapter(new MyAdapter());
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes chooseLevelEntityList directly, which holds because the
                // adapter's getItemId and getItem use the same position.
                intent.putExtra("levelStatus", chooseLevelEntityList.get(position).levelStatus);
                intent.setClass(mActivity, ProfessionalMissionDetailActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Matches planName against four exact Chinese strings (5 km, 10 km, half marathon, full
     * marathon) and appends three entries, low then mid then high. A name that matches none leaves
     * the list empty, so the screen shows no rows. Every factory is built with false, the flag
     * IsJoinRunPlan.choicePlan passes as isNextWeek.
     */
    private void fillList() {
        if (planName.equals("5公里")) {
            FiveKmLowFactory lowFactory = new FiveKmLowFactory(false);
            // The displayed name is the factory name and its level joined by a hyphen, so a name
            // "A" with level "B" shows as "A-B". The levelStatus code is kept for the click
            // handler.
            chooseLevelEntityList.add(new ChooseLevelEntity(lowFactory.getName() + "-"
                    + lowFactory.getLevel(), lowFactory.getSumPoints(), R.drawable.professional_mission_five_km_icon
                    , lowFactory.getLevelStatus()));
            FiveKmMidFactory midFactory = new FiveKmMidFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(midFactory.getName() + "-"
                    + midFactory.getLevel(), midFactory.getSumPoints(), R.drawable.professional_mission_five_km_icon
                    , midFactory.getLevelStatus()));
            FiveKmHighFactory highFactory = new FiveKmHighFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(highFactory.getName() + "-"
                    + highFactory.getLevel(), highFactory.getSumPoints(), R.drawable.professional_mission_five_km_icon
                    , highFactory.getLevelStatus()));
        } else if (planName.equals("10公里")) {
            TenKmLowFactory lowFactory = new TenKmLowFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(lowFactory.getName() + "-"
                    + lowFactory.getLevel(), lowFactory.getSumPoints(), R.drawable.professional_mission_ten_km_icon
                    , lowFactory.getLevelStatus()));
            TenKmMidFactory midFactory = new TenKmMidFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(midFactory.getName() + "-"
                    + midFactory.getLevel(), midFactory.getSumPoints(), R.drawable.professional_mission_ten_km_icon
                    , midFactory.getLevelStatus()));
            TenKmHighFactory highFactory = new TenKmHighFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(highFactory.getName() + "-"
                    + highFactory.getLevel(), highFactory.getSumPoints(), R.drawable.professional_mission_ten_km_icon
                    , highFactory.getLevelStatus()));
        } else if (planName.equals("半程马拉松")) {
            HalfMarathonLowFactory lowFactory = new HalfMarathonLowFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(lowFactory.getName() + "-"
                    + lowFactory.getLevel(), lowFactory.getSumPoints(), R.drawable.professional_mission_half_marathon_icon
                    , lowFactory.getLevelStatus()));
            HalfMarathonMidFactory midFactory = new HalfMarathonMidFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(midFactory.getName() + "-"
                    + midFactory.getLevel(), midFactory.getSumPoints(), R.drawable.professional_mission_half_marathon_icon
                    , midFactory.getLevelStatus()));
            HalfMarathonHighFactory highFactory = new HalfMarathonHighFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(highFactory.getName() + "-"
                    + highFactory.getLevel(), highFactory.getSumPoints(), R.drawable.professional_mission_half_marathon_icon
                    , highFactory.getLevelStatus()));
        } else if (planName.equals("全程马拉松")) {
            FullMarathonLowFactory lowFactory = new FullMarathonLowFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(lowFactory.getName() + "-"
                    + lowFactory.getLevel(), lowFactory.getSumPoints(), R.drawable.professional_mission_full_marathon_icon
                    , lowFactory.getLevelStatus()));
            FullMarathonMidFactory midFactory = new FullMarathonMidFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(midFactory.getName() + "-"
                    + midFactory.getLevel(), midFactory.getSumPoints(), R.drawable.professional_mission_full_marathon_icon
                    , midFactory.getLevelStatus()));
            FullMarathonHighFactory highFactory = new FullMarathonHighFactory(false);
            chooseLevelEntityList.add(new ChooseLevelEntity(highFactory.getName() + "-"
                    + highFactory.getLevel(), highFactory.getSumPoints(), R.drawable.professional_mission_full_marathon_icon
                    , highFactory.getLevelStatus()));
        }

    }

    /**
     * Closes this screen when the base class reports a click on its left-side control.
     */
    @Override
    protected void onPublicLeftClick() {
        super.onPublicLeftClick();
        finish();
    }

    /**
     * Adapter over chooseLevelEntityList that reads the outer list on every call, so it always
     * reflects the list's current contents.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return chooseLevelEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return chooseLevelEntityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when one is offered; only a new row pays for inflation and the
         * three findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row does not take layout parameters from the
                // ListView.
                convertView = mInflater.inflate(R.layout.choose_professional_mission_level_lv_item, null, false);
                holder = new ViewHolder();
                holder.headImg = (ImageView) convertView.findViewById(R.id.choose_professional_level_item_icon);
                holder.name = (TextView) convertView.findViewById(R.id.choose_professional_level_item_name);
                holder.points = (TextView) convertView.findViewById(R.id.choose_professional_level_points_item_tv);
                // The holder travels with the row view, and the else branch gets it back from
                // there.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChooseLevelEntity entity = chooseLevelEntityList.get(position);
            holder.headImg.setImageResource(entity.imageId);
            holder.name.setText(entity.name);

            Drawable points_small_img = getResources().getDrawable(R.drawable.plan_points_small_img);
            // setCompoundDrawables draws a drawable using the bounds already set on it, so the
            // bounds are first sized to the drawable's minimum width and height; without them the
            // icon would not show at its size.
            points_small_img.setBounds(0, 0, points_small_img.getMinimumWidth(), points_small_img.getMinimumHeight());
            holder.points.setCompoundDrawables(points_small_img, null, null, null);
            // The leading space keeps the number apart from the icon, so 120 points is shown as "
            // 120".
            holder.points.setText(" " + String.valueOf(entity.sumPoints));
            return convertView;
        }

        /**
         * Caches a row's icon, name and points views so a recycled row can be refilled without new
         * lookups.
         */
        class ViewHolder {
            public ImageView headImg;
            public TextView name;
            public TextView points;
        }
    }

    /**
     * One row of the level list: display name, total points, icon resource id, and the level code
     * passed to the detail screen.
     */
    class ChooseLevelEntity {
        public String name;
        public int sumPoints;
        public int imageId;
        public String levelStatus;

        ChooseLevelEntity(String name, int sumPoints, int imageId, String levelStatus) {
            this.name = name;
            this.sumPoints = sumPoints;
            this.imageId = imageId;
            this.levelStatus = levelStatus;
        }
    }
}
