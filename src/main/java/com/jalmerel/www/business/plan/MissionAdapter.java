/*
 * Adapter for a list view that mixes daily missions and profession missions, picking a row layout
 * by each item's runtime type. Every getView call inflates a new row instead of reusing
 * convertView. Daily rows show name, points, icon and a status button styled by status 1, 2 or 3.
 * Tapping that button at status 2 asks MissionNetManager to claim the points and sends message
 * 1000 to the shared handler. Profession rows show either plan progress, as a done/total count and
 * a percentage, or a plain "add" layout, depending on getType. setData swaps the list reference
 * without notifying the view.
 */
package com.jalmerel.www.business.plan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.mission.entity.DailyMissionEntity;
import com.jalmerel.www.mission.entity.Mission;
import com.jalmerel.www.mission.entity.ProfessionMissionEntity;
import com.jalmerel.www.mission.net.MissionNetManager;
import com.jalmerel.www.utils.ImageLoaderManager;
import com.jalmerel.www.widget.ProfessionalPlanProgressBarView;

import java.util.ArrayList;
import java.util.List;

class MissionAdapter extends BaseAdapter{

    /**
     * Starts empty so getCount returns 0 before setData is called; the wildcard accepts a list of
     * any Mission subtype, which the adapter only reads.
     */
    private List<? extends Mission> missions = new ArrayList<>();

    private Context mContext;

    /**
     * Supplied by the caller; it is passed to MissionNetManager for claim results and also
     * receives message 1000 from the status button.
     */
    private Handler mHandler;

    MissionAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void setData(List<? extends Mission> map){
        // Keeps the caller's list itself, so later changes to that list appear on the next redraw.
        missions = map;
    }


    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Mission getItem(int position) {
        return missions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay attached to a mission when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Mission mission = getItem(position);

        final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


        // The convertView argument is replaced by a new inflation for both mission kinds, so
        // recycled rows are never reused.
        if (mission instanceof DailyMissionEntity){
            convertView = layoutInflater.inflate(R.layout.plan_listview_item_daily_mission, null,
                    false);
            RelativeLayout missionLayout = (RelativeLayout)convertView.
                    findViewById(R.id.plan_listview_item_layout);
            ImageView iconImg = (ImageView) convertView.
                    findViewById(R.id.plan_listview_item_icon_iv);
            TextView missionNameTv = (TextView) convertView.
                    findViewById(R.id.plan_listview_item_mission_name_tv);
            TextView pointsTv = (TextView) convertView.
                    findViewById(R.id.plan_listview_item_points_tv);

            Button missionStatusBtn = (Button) convertView.
                    findViewById(R.id.plan_listview_item_btn);

            final DailyMissionEntity entity = (DailyMissionEntity)mission;

            pointsTv.setText(String.valueOf(entity.getPoints()));
            missionNameTv.setText(entity.getMissionName());

            // These start as defaults; each status case overwrites what it needs, and only status
            // 3 sets a drawable, a check icon shown left of the text.
            String s = "";
            Drawable drawable = null;
            int backgroundRes = 0;
            int colorId = 0;
            switch (entity.getStatus()) {
                case 1:
                    s = mContext.getString(R.string.
                            plan_listview_item_processing);
                    backgroundRes = R.drawable.radius_white;
                    colorId = R.color.x999999;
                    break;
                case 2:
                    s = mContext.getString(R.string.
                            plan_listview_item_mission_done_short);
                    backgroundRes = R.drawable.radius_plan_points_status_gain_points;
                    colorId = R.color.black;
                    break;
                case 3:
                    s = mContext.getString(R.string.
                            plan_listview_item_mission_done);
                    backgroundRes = R.drawable.radius_white;
                    drawable = mContext.getResources().
                            getDrawable(R.drawable.mission_done_img);
                    colorId = R.color.theme_color_a;
                    break;
            }
            missionStatusBtn.setText(s);
            missionStatusBtn.setTextColor(mContext.getResources().getColor(colorId));
            missionStatusBtn.setBackgroundResource(backgroundRes);

            if (drawable != null) {
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set
                // explicitly here to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                missionStatusBtn.setCompoundDrawables(drawable, null, null, null);
            } else {
                missionStatusBtn.setCompoundDrawables(null, null, null, null);
            }

            missionStatusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked at click time on the captured entity, so a row drawn
                    // at status 2 whose entity later changes will no longer send a request.
                    if (entity.getStatus() == 2) {
                        MissionNetManager.newInstance(mHandler).getDailyMissionPoints(entity);
                        // Message 1000 goes to the handler as soon as getDailyMissionPoints
                        // returns, whatever the request's outcome.
                        mHandler.sendEmptyMessage(1000);
                    }
                }
            });

            ImageLoaderManager.loadServiceImg(mContext, iconImg, entity.getImageUrl(),
                    R.drawable.plan_image_loading_img);


            // Hides the divider on the final row, and on the second-to-last row when the final row
            // is a profession mission. With five items, position 4 always loses it, and position 3
            // loses it when item 4 is a ProfessionMissionEntity.
            if (position == getCount()-1 || (position == getCount()-2 && getItem(position + 1) instanceof ProfessionMissionEntity)) {
                (convertView.findViewById(R.id.separater)).setVisibility(View.INVISIBLE);
            }
        }else if (mission instanceof ProfessionMissionEntity){
            ProfessionMissionEntity professionMissionEntity = (ProfessionMissionEntity)mission;
            // A true type selects the progress layout bound below; false selects the add layout,
            // which gets no data.
            if(professionMissionEntity.getType()){
                convertView = layoutInflater.inflate(R.layout.plan_listview_item_show_profession_mission, null,
                        false);

                ImageView iv_plan_icon_professional=(ImageView) convertView.findViewById(R.id.iv_plan_icon_professional);
                TextView tv_plan_professional_name=(TextView) convertView.findViewById(R.id.tv_plan_professional_name);
                TextView tv_plan_professional_content=(TextView) convertView.findViewById(R.id.tv_plan_professional_content);
                TextView tv_plan_professional_number_of_time=(TextView) convertView.findViewById(R.id.tv_plan_professional_number_of_time);
                TextView tv_professional_plan_percent=(TextView) convertView.findViewById(R.id.tv_professional_plan_percent);
                ProfessionalPlanProgressBarView professional_progress_bar=(ProfessionalPlanProgressBarView) convertView.findViewById(R.id.professional_progress_bar);

                iv_plan_icon_professional.setImageResource(professionMissionEntity.getEntity().getImageId());
                tv_plan_professional_name.setText(professionMissionEntity.getEntity().getName());
                tv_plan_professional_content.setText(professionMissionEntity.getEntity().getTodayPlanSummary());
                // A plan-over flag of exactly 1 colours the summary with f99c00; every other value
                // uses x999999.
                if(professionMissionEntity.getEntity().getIsPlanOver()==1){
                    tv_plan_professional_content.setTextColor(mContext.getResources().getColor(R.color.f99c00));
                }else{
                    tv_plan_professional_content.setTextColor(mContext.getResources().getColor(R.color.x999999));
                }
                // Shows the count as done/total followed by 次, for example "3/10次".
                tv_plan_professional_number_of_time.setText(professionMissionEntity.getEntity().getHasDonePlanCount()+"/"+professionMissionEntity.getEntity().getSumPlanCount()+"次");
                // Casting before dividing avoids integer division: 3 of 10 gives 0.3, so the text
                // reads "完成 30%". The (int) cast truncates, so 2 of 3 shows 66. The bar receives
                // the 0 to 1 fraction, not the 0 to 100 figure.
                float percent= ((float)professionMissionEntity.getEntity().getHasDonePlanCount())/professionMissionEntity.getEntity().getSumPlanCount();
                tv_professional_plan_percent.setText("完成 "+(int)(percent*100)+"%");
                professional_progress_bar.setPercent(percent);
            }else{
                convertView = layoutInflater.inflate(R.layout.plan_listview_item_add_profession_mission, null,
                        false);
            }
        }
        // For a Mission of neither subtype, the incoming convertView is returned unchanged, which
        // may be null.
        return convertView;
    }

    private class DailyMissionHolder{
        RelativeLayout missionLayout;
        ImageView iconImg;
        TextView missionNameTv;
        TextView pointsTv;
        Button missionStatusBtn;

        ImageView iv_plan_icon_professional;
        TextView tv_plan_professional_name;
        TextView tv_plan_professional_content;
        TextView tv_plan_professional_number_of_time;
        TextView tv_professional_plan_percent;
        ProfessionalPlanProgressBarView professional_progress_bar;
    }


}
