/*
 * Lists four fixed plans, each with an icon. Tapping a row opens
 * ChooseProfessionalMissionLevelActivity with that row's label under "planName". Labels come from
 * typeList and icons from the adapter's imgs array, matched by position, so both must keep the
 * same order and length.
 */
package com.jalmerel.www.business.plan.prefessional;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class ChooseProfessionalMissionActivity extends BaseActivity {

    /**
     * These constants are both the row text and the "planName" value sent to the next screen.
     * Changing one changes what that screen receives.
     */
    public static final String fiveKm = "5\u516c\u91cc";
    public static final String tenKm = "10\u516c\u91cc";
    public static final String halfM = "\u534a\u7a0b\u9a6c\u62c9\u677e";
    public static final String fullM = "\u5168\u7a0b\u9a6c\u62c9\u677e";
    private ListView mMissionLv;
    private List<String> typeList;
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_professional_mission;
    }
    @Override
    public void init() {
        super.init();
        // Passes this activity to BusinessApp.addActivity before looking up the list view.
        BusinessApp.addActivity(this);
        mMissionLv = (ListView) findViewById(R.id.choose_professional_listview);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.choose_professional_mission_title);
        // Must run before the adapter is set, because getCount and getView read typeList.
        fillList();
        mMissionLv.setAdapter(new MyAdapter());
        mMissionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("planName",typeList.get(position));
                intent.setClass(mActivity,ChooseProfessionalMissionLevelActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    private void fillList() {
        // Builds a new list on each call, so calling it again does not add the entries twice.
        typeList = new ArrayList<>();
        typeList.add(fiveKm);
        typeList.add(tenKm);
        typeList.add(halfM);
        typeList.add(fullM);
    }

    @Override
    protected void onPublicRightClick() {

    }

    class MyAdapter extends BaseAdapter {
        /**
         * Indexed by row position alongside typeList. Showing more plans than icons would throw
         * ArrayIndexOutOfBoundsException in getView.
         */
        int[] imgs = new int[]{R.drawable.professional_mission_five_km_icon,
                R.drawable.professional_mission_ten_km_icon,
                R.drawable.professional_mission_half_marathon_icon,
                R.drawable.professional_mission_full_marathon_icon};
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater=LayoutInflater.from(mActivity);
        }


        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click listener uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag; new rows are inflated and
            // tagged.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.choose_professional_mission_lv_item,null,false);
                holder = new ViewHolder();
                holder.headImg = (ImageView) convertView.findViewById(R.id.choose_professional_item_icon);
                holder.name = (TextView) convertView.findViewById(R.id.choose_professional_item_name);

                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.headImg.setImageResource(imgs[position]);
            holder.name.setText(typeList.get(position));

            return convertView;
        }
        class ViewHolder{
            public ImageView headImg;
            public TextView name;
        }
    }
}
