/*
 * Fragment that shows one running record's detail: speed and cadence curves, a bar list of per-lap
 * pace, front/back/whole-foot and inner/outer/normal landing percentages, and two rows of seven
 * stance histograms over time. The caller passes the two record entities through setData, and this
 * must happen before the view is first created, because onCreateView runs initView and then
 * initData, and both read them. initData parses the entity's JSON strings into the sample lists
 * and extreme values. fillView then writes everything to the widgets. The rounded percentages that
 * fillView computes are kept in fields and reused later in the same method to adjust each
 * histogram bucket.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalmerel.db.base.bean.GPSRunningDetailDataEntity;
import com.jalmerel.db.base.bean.GPSRunningRecordEntity;
import com.jalmerel.www.business.BusinessConfig;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.gps.record.shoeDetail.model.FiveArr;
import com.jalmerel.www.business.gps.record.shoeDetail.model.UnitDataEntity;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.widget.CurveGraphView;
import com.jalmerel.www.widget.ListViewForScrollView;
import com.jalmerel.www.widget.RectangleView;
import com.jalmerel.www.widget.RunningStanceHistogramView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gps鞋记录详情页-姿势曲线
 */
public class GPSShoeDetailGestureCurveFragment extends Fragment {
    /**
     * Cached layout: initView and initData run only on the first onCreateView, and later calls
     * hand back this same populated view.
     */
    private View rootView;

    private ScrollView scrollView;

    private RunningStanceHistogramView histogramViewA1, histogramViewA2, histogramViewA3, histogramViewA4, histogramViewA5, histogramViewA6, histogramViewA7;

    private RunningStanceHistogramView histogramViewB1, histogramViewB2, histogramViewB3, histogramViewB4, histogramViewB5, histogramViewB6, histogramViewB7;

    private TextView tv_timeA_1, tv_timeA_2, tv_timeA_3, tv_timeA_4, tv_timeA_5, tv_timeA_6, tv_timeA_7;

    private TextView tv_timeB_1, tv_timeB_2, tv_timeB_3, tv_timeB_4, tv_timeB_5, tv_timeB_6, tv_timeB_7;

    private TextView tv_quanfoot, tv_qianfoot, tv_houfoot;

    private TextView tv_neiba, tv_waiba, tv_changgui;

    /**
     * Axis labels under the two histogram rows, seven each, in column order; getFiveArrList sets
     * their text from the bucket count.
     */
    List<TextView> timesListA = new ArrayList<TextView>();
    List<TextView> timesListB = new ArrayList<TextView>();

    private GPSRunningDetailDataEntity detailDataEntity;
    private GPSRunningRecordEntity gpsRecordEntity;

    private double avgSpeed = 0;//平均速度
    private double maxSpeed = 0;//最大速度
    private int avgSteps = 0;//步频

    /**
     * Largest cadence sample, truncated to int by initSpeedSteps; fillView shows it as the curve's
     * top label and shows half of it as the middle label.
     */
    private int maxSteps = 0;//最大步频

    /**
     * Uses -1 as a "nothing seen yet" marker while initSpeedPei scans the laps; if the pace array
     * is empty, it is reset to 0.
     */
    private int minPei = -1;//最快配速即为最小的配速

    /**
     * Row index of the smallest lap time, which MyAdapter highlights. On equal times the first lap
     * wins, because the scan only replaces on a strictly smaller value.
     */
    private int minPaceIndex = 0;

    /**
     * Largest lap time seen. MyAdapter divides each lap time by it to get the bar length, so the
     * slowest lap draws a full bar.
     */
    private int maxPaceNum = 0;//最大配速

    private ArrayList<Float> unitDataArraySpeed = new ArrayList<Float>();//速度曲线数据

    private List<UnitDataEntity> unitDataArrayPei = new ArrayList<UnitDataEntity>();//配速数据，一圈之内的

    private ArrayList<Float> unitDataArraySteps = new ArrayList<Float>();//步频曲线数据

    private ListViewForScrollView listView_pei;
    private TextView tv_mid;
    private TextView tv_avg_pei;
    private TextView tv_max_speed, tv_avg_speed;

    private CurveGraphView speed_curve_graph_view;

    private TextView tv_max_speed_show, tv_mid_speed_show, tv_mid_speed_time_show, tv_max_speed_time_show;
    private TextView tv_max_bupin_show, tv_mid_bupin_show, tv_mid_bupin_time_show, tv_max_bupin_time_show;


    private TextView tv_max_bupin, tv_avg_bupin;

    private CurveGraphView bupin_curve_graph_view;

    /**
     * Config value given in percent, turned into a fraction. For example, 5 becomes 0.05. fillView
     * folds any landing share below this fraction into one of the other two shares.
     */
    private static final float NEED_CORRECT_OFFSET_PERCENT = BusinessConfig.NEED_CORRECT_OFFSET_PERCENT() / 100f;

    private LinearLayout ll_mid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates and fills the layout once. On later calls it detaches the cached view from its old
     * parent, because Android refuses to add a view that still has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gps_shoe_detail_gesture_curve, null);

            initView();

            // Dereferences the entities passed to setData, so calling this before setData would
            // fail with a NullPointerException.
            initData();
        }

        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Looks up every widget and builds the three ordered view lists. The histogram lists are
     * field-initialized, so they already exist here, and the null guard in onCreateView keeps them
     * from being filled twice.
     */
    private void initView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        ll_mid = (LinearLayout) rootView.findViewById(R.id.ll_mid);

        tv_mid = (TextView) rootView.findViewById(R.id.tv_mid);
        tv_avg_pei = (TextView) rootView.findViewById(R.id.tv_avg_pei);//平均配速

        listView_pei = (ListViewForScrollView) rootView.findViewById(R.id.listView_pei);

        tv_max_speed = (TextView) rootView.findViewById(R.id.tv_max_speed);//最大速度
        tv_avg_speed = (TextView) rootView.findViewById(R.id.tv_avg_speed);//平均速度

        speed_curve_graph_view = (CurveGraphView) rootView.findViewById(R.id.speed_curve_graph_view);

        tv_max_speed_show = (TextView) rootView.findViewById(R.id.tv_max_speed_show);
        tv_mid_speed_show = (TextView) rootView.findViewById(R.id.tv_mid_speed_show);
        tv_mid_speed_time_show = (TextView) rootView.findViewById(R.id.tv_mid_speed_time_show);
        tv_max_speed_time_show = (TextView) rootView.findViewById(R.id.tv_max_speed_time_show);

        tv_max_bupin = (TextView) rootView.findViewById(R.id.tv_max_bupin);
        tv_avg_bupin = (TextView) rootView.findViewById(R.id.tv_avg_bupin);

        bupin_curve_graph_view = (CurveGraphView) rootView.findViewById(R.id.bupin_curve_graph_view);

        tv_max_bupin_show = (TextView) rootView.findViewById(R.id.tv_max_bupin_show);
        tv_mid_bupin_show = (TextView) rootView.findViewById(R.id.tv_mid_bupin_show);
        tv_mid_bupin_time_show = (TextView) rootView.findViewById(R.id.tv_mid_bupin_time_show);
        tv_max_bupin_time_show = (TextView) rootView.findViewById(R.id.tv_max_bupin_time_show);

        tv_qianfoot = (TextView) rootView.findViewById(R.id.tv_qianfoot);
        tv_houfoot = (TextView) rootView.findViewById(R.id.tv_houfoot);
        tv_neiba = (TextView) rootView.findViewById(R.id.tv_neiba);
        tv_waiba = (TextView) rootView.findViewById(R.id.tv_waiba);
        tv_quanfoot = (TextView) rootView.findViewById(R.id.tv_quanfoot);
        tv_changgui = (TextView) rootView.findViewById(R.id.tv_changgui);

        histogramViewA1 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA1);
        histogramViewA2 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA2);
        histogramViewA3 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA3);
        histogramViewA4 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA4);
        histogramViewA5 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA5);
        histogramViewA6 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA6);
        histogramViewA7 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewA7);

        // The order of insertion is the column order: bucket i of fiveArrList is drawn in
        // histogramViewAList.get(i).
        histogramViewAList.add(histogramViewA1);
        histogramViewAList.add(histogramViewA2);
        histogramViewAList.add(histogramViewA3);
        histogramViewAList.add(histogramViewA4);
        histogramViewAList.add(histogramViewA5);
        histogramViewAList.add(histogramViewA6);
        histogramViewAList.add(histogramViewA7);

        tv_timeA_1 = (TextView) rootView.findViewById(R.id.tv_timeA_1);
        tv_timeA_2 = (TextView) rootView.findViewById(R.id.tv_timeA_2);
        tv_timeA_3 = (TextView) rootView.findViewById(R.id.tv_timeA_3);
        tv_timeA_4 = (TextView) rootView.findViewById(R.id.tv_timeA_4);
        tv_timeA_5 = (TextView) rootView.findViewById(R.id.tv_timeA_5);
        tv_timeA_6 = (TextView) rootView.findViewById(R.id.tv_timeA_6);
        tv_timeA_7 = (TextView) rootView.findViewById(R.id.tv_timeA_7);

        timesListA.add(tv_timeA_1);
        timesListA.add(tv_timeA_2);
        timesListA.add(tv_timeA_3);
        timesListA.add(tv_timeA_4);
        timesListA.add(tv_timeA_5);
        timesListA.add(tv_timeA_6);
        timesListA.add(tv_timeA_7);

        histogramViewB1 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB1);
        histogramViewB2 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB2);
        histogramViewB3 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB3);
        histogramViewB4 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB4);
        histogramViewB5 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB5);
        histogramViewB6 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB6);
        histogramViewB7 = (RunningStanceHistogramView) rootView.findViewById(R.id.histogramViewB7);

        histogramViewBList.add(histogramViewB1);
        histogramViewBList.add(histogramViewB2);
        histogramViewBList.add(histogramViewB3);
        histogramViewBList.add(histogramViewB4);
        histogramViewBList.add(histogramViewB5);
        histogramViewBList.add(histogramViewB6);
        histogramViewBList.add(histogramViewB7);

        tv_timeB_1 = (TextView) rootView.findViewById(R.id.tv_timeB_1);
        tv_timeB_2 = (TextView) rootView.findViewById(R.id.tv_timeB_2);
        tv_timeB_3 = (TextView) rootView.findViewById(R.id.tv_timeB_3);
        tv_timeB_4 = (TextView) rootView.findViewById(R.id.tv_timeB_4);
        tv_timeB_5 = (TextView) rootView.findViewById(R.id.tv_timeB_5);
        tv_timeB_6 = (TextView) rootView.findViewById(R.id.tv_timeB_6);
        tv_timeB_7 = (TextView) rootView.findViewById(R.id.tv_timeB_7);

        timesListB.add(tv_timeB_1);
        timesListB.add(tv_timeB_2);
        timesListB.add(tv_timeB_3);
        timesListB.add(tv_timeB_4);
        timesListB.add(tv_timeB_5);
        timesListB.add(tv_timeB_6);
        timesListB.add(tv_timeB_7);
    }

    /**
     * The three parsers fill independent fields, and fillView reads all of them, so fillView must
     * come last.
     */
    private void initData() {
        initSpeedList();

        initSpeedPei();

        initSpeedSteps();

        fillView();
    }

    /**
     * Writes parsed values to the widgets. The landing-percentage block runs only when the step
     * count is non-zero, and the histogram loop below depends on the percentages it stores in
     * qianShow and the related fields.
     */
    private void fillView() {
        tv_max_speed.setText(String.format("%.1f", maxSpeed));
        tv_avg_speed.setText(String.format("%.1f", avgSpeed));

        tv_max_bupin.setText(maxSteps + "");
        tv_avg_bupin.setText(avgSteps + "");

        //前脚掌、后脚跟、全脚掌
        int font = detailDataEntity.getStep() == null ? 0 : detailDataEntity.getStep();
        // When step is null or 0, the whole percentage block is skipped, so the six *Show fields
        // stay 0 and the histogram adjustment below leaves every bucket unchanged.
        if (font != 0) {
            int qian = detailDataEntity.getFront() == null ? 0 : detailDataEntity.getFront();
            int hou = detailDataEntity.getBack() == null ? 0 : detailDataEntity.getBack();
            int quan = detailDataEntity.getMid() == null ? 0 : detailDataEntity.getMid();

            // The sum is held as a float so the three divisions below give fractions rather than
            // integer zero.
            float total = qian + hou + quan;

            // If all three counts are 0, the defaults give 100% to whole-foot.
            float aqian = 0, ahou = 0, aquan = 1;

            if (total > 0) {
                aqian = qian * 1.0f / total;
                ahou = hou * 1.0f / total;
                aquan = quan * 1.0f / total;
            }

            // Three passes in turn fold any share under the threshold into the larger of the other
            // two, using the values as changed by earlier passes. Example with threshold 0.05:
            // qian 0.03, hou 0.57, quan 0.40 gives hou 0.60, qian 0. In this pass a tie goes to
            // quan.
            if (aqian < NEED_CORRECT_OFFSET_PERCENT) {
                if (ahou > aquan) {
                    ahou += aqian;
                    aqian = 0;
                } else if (ahou < aquan) {
                    aquan += aqian;
                    aqian = 0;

                } else {
                    //相等
                    aquan += aqian;
                    aqian = 0;
                }
            }

            // An aqian already zeroed by the first pass usually compares below aquan, so a small
            // ahou then moves to aquan. Ties also go to aquan.
            if (ahou < NEED_CORRECT_OFFSET_PERCENT) {
                if (aqian > aquan) {
                    aqian += ahou;
                    ahou = 0;

                } else if (aqian < aquan) {
                    aquan += ahou;
                    ahou = 0;

                } else {
                    //相等
                    aquan += ahou;
                    ahou = 0;
                }
            }

            // Unlike the two passes above, a tie here goes to aqian.
            if (aquan < NEED_CORRECT_OFFSET_PERCENT) {
                if (aqian > ahou) {
                    aqian += aquan;
                    aquan = 0;

                } else if (aqian < ahou) {
                    ahou += aquan;
                    aquan = 0;

                } else {
                    //相等
                    aqian += aquan;
                    aquan = 0;
                }
            }


            //内外侧
            int inner = detailDataEntity.getInner() == null ? 0 : detailDataEntity.getInner();
            int outer = detailDataEntity.getOuter() == null ? 0 : detailDataEntity.getOuter();
            int normal = detailDataEntity.getNormal() == null ? 0 : detailDataEntity.getNormal();

            // The inner/outer/normal shares get the same scheme: divide by their float total,
            // default normal to 100% when all counts are 0, then fold small shares in three
            // passes.
            float total0 = inner + outer + normal;

            float neiba = 0, waiba = 0, changgui = 1;

            if (total0 > 0) {
                neiba = inner * 1.0f / total0;
                waiba = outer * 1.0f / total0;
                changgui = normal * 1.0f / total0;
            }

            // A tie in this first pass goes to changgui.
            if (neiba < NEED_CORRECT_OFFSET_PERCENT) {
                if (waiba > changgui) {
                    waiba += neiba;
                    neiba = 0;

                } else if (waiba < changgui) {
                    changgui += neiba;
                    neiba = 0;

                } else {
                    //相等
                    changgui += neiba;
                    neiba = 0;
                }
            }

            // A tie goes to changgui.
            if (waiba < NEED_CORRECT_OFFSET_PERCENT) {
                if (neiba > changgui) {
                    neiba += waiba;
                    waiba = 0;

                } else if (neiba < changgui) {
                    changgui += waiba;
                    waiba = 0;

                } else {
                    //相等
                    changgui += waiba;
                    waiba = 0;
                }
            }

            // A tie in this last pass goes to neiba.
            if (changgui < NEED_CORRECT_OFFSET_PERCENT) {
                if (neiba > waiba) {
                    neiba += changgui;
                    changgui = 0;

                } else if (neiba < waiba) {
                    waiba += changgui;
                    changgui = 0;

                } else {
                    //相等
                    neiba += changgui;
                    changgui = 0;
                }
            }

            // Integer percentages are stored in fields because the histogram loop reads them to
            // decide which categories vanished overall.
            qianShow = Math.round(aqian * 100);
            houShow = Math.round(ahou * 100);
            quanShow = Math.round(aquan * 100);

            // Rounding can leave a total of 99. In that case one point goes to the unique largest
            // share. Example: 0.594, 0.204, 0.202 rounds to 59+20+20=99, so qian becomes 60. In a
            // two-way tie, a fixed one of the pair gains. Only a shortfall is adjusted, and an
            // all-equal triple matches no branch.
            if (qianShow + houShow + quanShow < 100) {
                if (qianShow > houShow && qianShow > quanShow) {
                    ++qianShow;
                } else if (houShow > qianShow && houShow > quanShow) {
                    ++houShow;
                } else if (quanShow > qianShow && quanShow > houShow) {
                    ++quanShow;
                } else if (qianShow == houShow && qianShow > quanShow) {
                    ++qianShow;
                } else if (quanShow == qianShow && quanShow > houShow) {
                    ++quanShow;
                } else if (quanShow == houShow && quanShow > qianShow) {
                    ++houShow;
                }
            }

            tv_qianfoot.setText(qianShow + "");
            tv_houfoot.setText(houShow + "");
            tv_quanfoot.setText(quanShow + "");

            neibaShow = Math.round(neiba * 100);
            waibaShow = Math.round(waiba * 100);
            changguiShow = Math.round(changgui * 100);

            // Same one-point top-up for inner/outer/normal. The tie rules are: neiba beats waiba,
            // waiba beats changgui, and changgui beats neiba when the tied pair is larger than the
            // third.
            if (neibaShow + waibaShow + changguiShow < 100) {
                if (neibaShow > waibaShow && neibaShow > changguiShow) {
                    ++neibaShow;
                } else if (waibaShow > neibaShow && waibaShow > changguiShow) {
                    ++waibaShow;
                } else if (changguiShow > neibaShow && changguiShow > waibaShow) {
                    ++changguiShow;
                } else if (neibaShow == waibaShow && neibaShow > changguiShow) {
                    ++neibaShow;
                } else if (waibaShow == changguiShow && waibaShow > neibaShow) {
                    ++waibaShow;
                } else if (neibaShow == changguiShow && changguiShow > waibaShow) {
                    ++changguiShow;
                }
            }

            tv_waiba.setText(waibaShow + "");
            tv_neiba.setText(neibaShow + "");
            tv_changgui.setText(changguiShow + "");
        }


        // With no lap data, both the lap container and the list are hidden. Otherwise only tv_mid
        // is hidden and the list is shown.
        if (MyTextUtils.isEmpty(unitDataArrayPei)) {
            ll_mid.setVisibility(View.GONE);
            listView_pei.setVisibility(View.GONE);
        } else {
            tv_mid.setVisibility(View.GONE);

            listView_pei.setAdapter(new MyAdapter());
            // Must follow setAdapter, because the height is measured from the adapter's rows.
            setListViewHeightBasedOnChildren(listView_pei);
        }

        // Splits average pace seconds into minutes and seconds, so 330 prints as 05'30".
        tv_avg_pei.setText(String.format("%02d'%02d\"", gpsRecordEntity.getAvgPace() / 60, gpsRecordEntity.getAvgPace() % 60));


        // Fills fiveArrList, merging it to at most seven buckets. The loop stops at whichever
        // histogram row is shorter.
        getFiveArrList();
        for (int i = 0; i < fiveArrList.size(); i++) {
            if (i == histogramViewAList.size() || i == histogramViewBList.size()) {
                break;
            }

            FiveArr fiveArr = fiveArrList.get(i);

            // The float cast makes the three shares fractional. A bucket with all-zero counts
            // keeps 0 for every share.
            float sumA = (float) fiveArr.font + fiveArr.back + fiveArr.all;
            float qian = 0, hou = 0, quan = 0;

            if (sumA != 0) {
                qian = fiveArr.font / sumA;
                hou = fiveArr.back / sumA;
                quan = fiveArr.all / sumA;
            }

            // If a category rounded to 0% overall, its share in each bucket moves to a surviving
            // category so the bars agree with the totals. With one survivor, it takes everything,
            // or 1 if the bucket was empty. With two survivors, the dropped share joins the
            // survivor with the larger overall percentage. When all three or none are non-zero,
            // the bucket is unchanged.
            if (qianShow != 0 && houShow == 0 && quanShow == 0) {
                qian += hou;
                hou = 0;

                qian += quan;
                quan = 0;

                if (qian == 0) {
                    qian = 1;
                }

            } else if (qianShow == 0 && houShow != 0 && quanShow == 0) {
                hou += qian;
                qian = 0;

                hou += quan;
                quan = 0;

                if (hou == 0) {
                    hou = 1;
                }

            } else if (qianShow == 0 && houShow == 0 && quanShow != 0) {
                quan += qian;
                qian = 0;

                quan += hou;
                hou = 0;

                if (quan == 0) {
                    quan = 1;
                }

            } else if (qianShow != 0 && houShow != 0 && quanShow == 0) {
                // A tie between qianShow and houShow sends the quan share to hou. Example: bucket
                // shares 0.25/0.5/0.25 with houShow larger gives qian 0.25, hou 0.75.
                if (qianShow > houShow) {
                    qian += quan;
                } else {
                    hou += quan;
                }
                quan = 0;

                if (qian == 0 && hou == 0) {
                    qian = 1;
                }

            } else if (qianShow != 0 && houShow == 0 && quanShow != 0) {
                if (qianShow > quanShow) {
                    qian += hou;
                } else {
                    quan += hou;
                }
                hou = 0;

                if (qian == 0 && quan == 0) {
                    quan = 1;
                }

            } else if (qianShow == 0 && houShow != 0 && quanShow != 0) {
                if (houShow > quanShow) {
                    hou += qian;
                } else {
                    quan += qian;
                }
                qian = 0;

                if (hou == 0 && quan == 0) {
                    quan = 1;
                }
            }

            // Arguments are passed in front, whole, back order.
            histogramViewAList.get(i).setData(qian, quan, hou);


            // The B row repeats the same redistribution for inner/outer/normal, keyed on
            // neibaShow, waibaShow and changguiShow.
            float sumB = (float) fiveArr.inner + fiveArr.outer + fiveArr.normal;
            float neiba = 0, waiba = 0, changgui = 0;

            if (sumB != 0) {
                neiba = fiveArr.inner / sumB;
                waiba = fiveArr.outer / sumB;
                changgui = fiveArr.normal / sumB;
            }

            if (neibaShow != 0 && waibaShow == 0 && changguiShow == 0) {
                neiba += waiba;
                waiba = 0;

                neiba += changgui;
                changgui = 0;

                if (neiba == 0) {
                    neiba = 1;
                }

            } else if (neibaShow == 0 && waibaShow != 0 && changguiShow == 0) {
                waiba += neiba;
                neiba = 0;

                waiba += changgui;
                changgui = 0;

                if (waiba == 0) {
                    waiba = 1;
                }

            } else if (neibaShow == 0 && waibaShow == 0 && changguiShow != 0) {
                changgui += neiba;
                neiba = 0;

                changgui += waiba;
                waiba = 0;

                if (changgui == 0) {
                    changgui = 1;
                }

            } else if (neibaShow != 0 && waibaShow != 0 && changguiShow == 0) {
                // A tie between neibaShow and waibaShow sends the normal share to waiba. If both
                // survivors are 0 in this bucket, neiba is set to 1.
                if (neibaShow > waibaShow) {
                    neiba += changgui;
                } else {
                    waiba += changgui;
                }
                changgui = 0;

                if (neiba == 0 && waiba == 0) {
                    neiba = 1;
                }

            } else if (neibaShow != 0 && waibaShow == 0 && changguiShow != 0) {
                if (neibaShow > changguiShow) {
                    neiba += waiba;
                } else {
                    changgui += waiba;
                }
                waiba = 0;

                if (neiba == 0 && changgui == 0) {
                    changgui = 1;
                }

            } else if (neibaShow == 0 && waibaShow != 0 && changguiShow != 0) {
                if (waibaShow > changguiShow) {
                    waiba += neiba;
                } else {
                    changgui += neiba;
                }
                neiba = 0;

                if (waiba == 0 && changgui == 0) {
                    changgui = 1;
                }
            }

            // Arguments are passed in outer, normal, inner order.
            histogramViewBList.get(i).setData(waiba, changgui, neiba);
        }


        // The curves get the raw sample lists from initSpeedList and initSpeedSteps, with no
        // bucketing.
        speed_curve_graph_view.setData(unitDataArraySpeed);

        bupin_curve_graph_view.setData(unitDataArraySteps);

        tv_max_speed_show.setText(String.format("%.1f", maxSpeed));

        tv_max_bupin_show.setText(maxSteps + "");

        // The middle speed label is half the maximum, so a maximum of 12.3 shows 6.2 (with default
        // rounding).
        tv_mid_speed_show.setText(String.format("%.1f", maxSpeed / 2));

        // For maxSteps of 0 or 1, integer halving would print 0, so these show one decimal (0.0 or
        // 0.5). Larger values use integer division, so 175 shows 87.
        if (maxSteps < 2) {
            tv_mid_bupin_show.setText(String.format("%.1f", maxSteps / 2.0f));
        } else {
            tv_mid_bupin_show.setText((maxSteps / 2) + "");
        }


        // The time labels are exercise time divided by 60, and by a further 2 for the middle mark.
        // An exercise time of 1800 gives 30.0 and 15.0.
        tv_mid_speed_time_show.setText(String.format("%.1f", gpsRecordEntity.getExerciseTime() / 2f / 60f));
        tv_max_speed_time_show.setText(String.format("%.1f", gpsRecordEntity.getExerciseTime() / 60f));

        tv_mid_bupin_time_show.setText(String.format("%.1f", gpsRecordEntity.getExerciseTime() / 2f / 60f));
        tv_max_bupin_time_show.setText(String.format("%.1f", gpsRecordEntity.getExerciseTime() / 60f));
    }

    /**
     * Per-interval landing counts parsed from the fiveArr JSON string. When there are more than
     * seven, getFiveArrList replaces them with at most seven summed buckets.
     */
    private List<FiveArr> fiveArrList = new ArrayList<FiveArr>();

    private List<RunningStanceHistogramView> histogramViewAList = new ArrayList<RunningStanceHistogramView>();
    private List<RunningStanceHistogramView> histogramViewBList = new ArrayList<RunningStanceHistogramView>();

    /**
     * Rounded overall percentages written by fillView's percentage block. They stay 0 when step is
     * 0.
     */
    private int qianShow = 0, houShow = 0, quanShow = 0;
    private int neibaShow = 0, waibaShow = 0, changguiShow = 0;

    /**
     * Parses the fiveArr JSON into FiveArr objects, sets the axis labels, and merges into at most
     * seven buckets. A missing key leaves that field as FiveArr initializes it. A JSONException
     * stops the work, keeping entries already added, and skips the labels and the merge.
     */
    private void getFiveArrList() {
        if (MyTextUtils.isEmpty(detailDataEntity.getFiveArr())) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(detailDataEntity.getFiveArr() == null ? "[]" : detailDataEntity.getFiveArr());
            int jsonArraySize = jsonArray.length();
            for (int i = 0; i < jsonArraySize; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FiveArr fiveArr = new FiveArr();
                if (jsonObject.has("font")) {
                    fiveArr.font = jsonObject.getInt("font");
                }
                if (jsonObject.has("all")) {
                    fiveArr.all = jsonObject.getInt("all");
                }
                if (jsonObject.has("back")) {
                    fiveArr.back = jsonObject.getInt("back");
                }
                if (jsonObject.has("inner")) {
                    fiveArr.inner = jsonObject.getInt("inner");
                }
                if (jsonObject.has("normal")) {
                    fiveArr.normal = jsonObject.getInt("normal");
                }
                if (jsonObject.has("outer")) {
                    fiveArr.outer = jsonObject.getInt("outer");
                }
                if (jsonObject.has("run")) {
                    fiveArr.run = jsonObject.getInt("run");
                }
                if (jsonObject.has("step")) {
                    fiveArr.step = jsonObject.getInt("step");
                }

                fiveArrList.add(fiveArr);
            }

            if (MyTextUtils.isEmpty(fiveArrList)) {
                return;
            }

            // Computes ceil(N/7). Each label is 5 times that multiple of its column. N=10 gives
            // labels 10, 20, … 70, and N=7 gives 5 … 35.
            int aInt = fiveArrList.size() / 7;

            int intLeft = fiveArrList.size() % 7;

            if (intLeft > 0) {
                ++aInt;
            }

            for (int i = 0; i < timesListA.size(); i++) {
                timesListA.get(i).setText((5 * aInt * (i + 1)) + "");
                timesListB.get(i).setText((5 * aInt * (i + 1)) + "");
            }

            // Groups consecutive entries, time = ceil(N/7) per group, and sums each field. N=10
            // gives time 2 and five buckets, N=14 gives seven, and N=15 gives time 3 and five
            // buckets. The last group may be shorter.
            if (fiveArrList.size() > 7) {
                List<FiveArr> fiveArrListTemp = new ArrayList<FiveArr>();

                int time = fiveArrList.size() / 7 + 1;
                if (fiveArrList.size() % 7 == 0) {
                    time--;
                }

                for (int i = 0; i < fiveArrList.size(); i += time) {
                    FiveArr fiveArrTemp = new FiveArr();
                    for (int j = i; j < i + time && j < fiveArrList.size(); j++) {
                        fiveArrTemp.font += fiveArrList.get(j).font;
                        fiveArrTemp.all += fiveArrList.get(j).all;
                        fiveArrTemp.back += fiveArrList.get(j).back;
                        fiveArrTemp.inner += fiveArrList.get(j).inner;
                        fiveArrTemp.normal += fiveArrList.get(j).normal;
                        fiveArrTemp.outer += fiveArrList.get(j).outer;
                        fiveArrTemp.run += fiveArrList.get(j).run;
                        fiveArrTemp.step += fiveArrList.get(j).step;
                    }
                    fiveArrListTemp.add(fiveArrTemp);
                }

                FiveArr fiveArrTemp = new FiveArr();
                for (int j = fiveArrListTemp.size() * time; j < fiveArrList.size(); j++) {
                    fiveArrTemp.font += fiveArrList.get(j).font;
                    fiveArrTemp.all += fiveArrList.get(j).all;
                    fiveArrTemp.back += fiveArrList.get(j).back;
                    fiveArrTemp.inner += fiveArrList.get(j).inner;
                    fiveArrTemp.normal += fiveArrList.get(j).normal;
                    fiveArrTemp.outer += fiveArrList.get(j).outer;
                    fiveArrTemp.run += fiveArrList.get(j).run;
                    fiveArrTemp.step += fiveArrList.get(j).step;
                }

                if (fiveArrListTemp.size() * time < fiveArrList.size()) {
                    fiveArrListTemp.add(fiveArrTemp);
                }

                fiveArrList.clear();
                fiveArrList.addAll(fiveArrListTemp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each lap's "time" as an int, numbers the laps from 1, and tracks the smallest time
     * with its index and the largest time. A missing "time" key throws, which ends the loop with
     * the laps read so far.
     */
    private void initSpeedPei() {
        try {
            JSONArray jsonArray = new JSONArray(detailDataEntity.getPaceArrJson() == null ? "[]" : detailDataEntity.getPaceArrJson());
            int jsonArraySize = jsonArray.length();
            // Reset so the first entry always becomes the initial minimum.
            minPei = -1;

            double aC;
            for (int i = 0; i < jsonArraySize; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                aC = jsonObject.getInt("time");

                unitDataArrayPei.add(new UnitDataEntity(i + 1, aC));

                if (minPei == -1) {
                    minPei = (int) aC;
                    minPaceIndex = i;
                } else if (minPei > aC) {
                    minPei = (int) aC;
                    minPaceIndex = i;
                }

                if (aC > maxPaceNum) {
                    maxPaceNum = (int) aC;
                }
            }

            // An empty array leaves the marker at -1, so it is replaced with 0 here.
            if (minPei == -1) {
                minPei = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cadence samples are read only up to the length of the speed array, so the cadence curve is
     * never longer than the speed curve. The maximum is truncated, so 170.6 is stored as 170.
     */
    private void initSpeedSteps() {
        try {
            JSONArray jsonArray = new JSONArray(detailDataEntity.getSpeedArr() == null ? "[]" : detailDataEntity.getSpeedArr());
            int jsonArraySize = jsonArray.length();

            JSONArray jsonArrayAppend = new JSONArray(detailDataEntity.getBupinArr() == null ? "[]" : detailDataEntity.getBupinArr());
            int jsonArraySizeAppend = jsonArrayAppend.length();

            double aC;

            double sum = 0;

            for (int i = 0; i < jsonArraySize; i++) {

                if (i >= jsonArraySizeAppend) {
                    break;
                }

                aC = jsonArrayAppend.getDouble(i);
                unitDataArraySteps.add((float) aC);

                sum += aC;

                if (maxSteps < aC) {
                    maxSteps = (int) aC;
                }
            }

            // The mean uses a divisor of at least 1, so an empty list gives 0 instead of dividing
            // by zero.
            avgSteps = (int) (sum / (unitDataArraySteps.size() < 1 ? 1 : unitDataArraySteps.size()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the speed samples, their mean and their maximum. The maximum starts at 0, so it
     * never reports below 0, and the average stays 0 when the array is empty.
     */
    private void initSpeedList() {
        try {
            JSONArray jsonArray = new JSONArray(detailDataEntity.getSpeedArr() == null ? "[]" : detailDataEntity.getSpeedArr());
            int jsonArraySize = jsonArray.length();

            double sum = 0;

            double aC;

            for (int i = 0; i < jsonArraySize; i++) {
                aC = jsonArray.getDouble(i);
                unitDataArraySpeed.add((float) aC);

                sum += aC;

                if (maxSpeed < aC) {
                    maxSpeed = aC;
                }
            }

            if (jsonArraySize > 0) {
                avgSpeed = sum / (jsonArraySize < 1 ? 1 : jsonArraySize);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores references only; it must run before the fragment's view is created, since
     * onCreateView calls initData, which reads both.
     */
    public void setData(GPSRunningDetailDataEntity detailDataEntity, GPSRunningRecordEntity gpsRecordEntity) {
        this.detailDataEntity = detailDataEntity;
        this.gpsRecordEntity = gpsRecordEntity;
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures each row unconstrained (measure(0,0)) and sums the heights plus one divider
        // between each pair of rows. Three 60px rows with a 2px divider give 184. Fixing this
        // height lets every row show without the list scrolling on its own.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            View listItem;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The dividers number one fewer than the rows.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    /**
     * One row per lap in unitDataArrayPei. As an inner class, it reads minPaceIndex and maxPaceNum
     * straight from the fragment.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return unitDataArrayPei.size();
        }

        @Override
        public Object getItem(int position) {
            return unitDataArrayPei.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView through its ViewHolder tag, then recolors and resizes the bar on
         * every bind, since a recycled row may carry the previous lap's highlight.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_pace_view_n, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_pace_number = (TextView) convertView.findViewById(R.id.tv_pace_number);
                viewHolder.rectangleView = (RectangleView) convertView.findViewById(R.id.rectangleView);
                viewHolder.tv_pace_time = (TextView) convertView.findViewById(R.id.tv_pace_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_pace_number.setText("" + unitDataArrayPei.get(position).number);
            // The fastest lap gets the highlight color. Bar length is lap time divided by
            // maxPaceNum, so 300 against 360 gives 0.833.
            if (minPaceIndex == position) {
                viewHolder.rectangleView.setRectangleBackgroundColor(getResources().getColor(R.color.gps_running_text_color));
                viewHolder.tv_pace_time.setTextColor(getResources().getColor(R.color.gps_running_text_color));
                viewHolder.rectangleView.setPercent((float) unitDataArrayPei.get(position).count / maxPaceNum, true);
            } else {
                viewHolder.rectangleView.setRectangleBackgroundColor(getResources().getColor(R.color.x92d2ff));
                viewHolder.tv_pace_time.setTextColor(getResources().getColor(R.color.x92d2ff));
                viewHolder.rectangleView.setPercent((float) unitDataArrayPei.get(position).count / maxPaceNum, false);
            }

            // Called after color and percent are set, so the bar redraws with the new values.
            viewHolder.rectangleView.refreshView();

            // Lap time split into minutes and seconds, so 95 prints as 01'35".
            viewHolder.tv_pace_time.setText(String.format("%02d'%02d\"", (long) unitDataArrayPei.get(position).count / 60, (long) unitDataArrayPei.get(position).count % 60));
            return convertView;
        }

        /**
         * Child views cached on the row through setTag, so findViewById runs only when a row is
         * inflated.
         */
        class ViewHolder {
            TextView tv_pace_number;
            RectangleView rectangleView;
            TextView tv_pace_time;
        }
    }
}
