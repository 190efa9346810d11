/*
 * Shows one of two panels: a notice when isGpsRunning was set true before the view was first
 * built, otherwise a panel with the values sumSteps, avgBupin and maxBupin. setData stores the
 * three values and posts message 100, which writes them into the text views. Writing is skipped
 * until those views have been found, and initView writes the stored values once itself.
 */
package com.jalmerel.www.business.gps.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.business.R;

public class GPSShoeFragment extends Fragment {


    private RelativeLayout rl_use_shoes;
    private LinearLayout ll_not_use_shoes;

    private TextView tv_sum_steps;
    private TextView tv_avg_bupin;
    private TextView tv_max_bupin;

    private View rootView;
    private int sumSteps = 0;
    private int avgBupin = 0;
    private int maxBupin = 0;

    private Handler handler;
    /**
     * Read only in initView, which runs once on first inflation, so it must be set before the
     * first onCreateView; later changes do not switch panels.
     */
    private boolean isGpsRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 100) {
                    refresh();
                }
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The root is inflated once and reused; if it is still attached to an earlier parent it is
        // detached before return.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gps_shoe, null);
            initView();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {

        rl_use_shoes = (RelativeLayout) rootView.findViewById(R.id.rl_use_shoes);
        ll_not_use_shoes = (LinearLayout) rootView.findViewById(R.id.ll_not_use_shoes);

        if (isGpsRunning) {
            rl_use_shoes.setVisibility(View.GONE);
            ll_not_use_shoes.setVisibility(View.VISIBLE);
        } else {
            rl_use_shoes.setVisibility(View.VISIBLE);
            ll_not_use_shoes.setVisibility(View.GONE);

            // These views are looked up only in this branch; in the notice branch they stay null
            // and refresh returns at once.
            tv_sum_steps = (TextView) rootView.findViewById(R.id.tv_sum_steps);
            tv_avg_bupin = (TextView) rootView.findViewById(R.id.tv_avg_bupin);
            tv_max_bupin = (TextView) rootView.findViewById(R.id.tv_max_bupin);

            refresh();
        }

    }

    private void refresh() {
        if (tv_sum_steps == null) {
            return;
        }
        tv_sum_steps.setText("" + sumSteps);
        tv_avg_bupin.setText("" + avgBupin);
        tv_max_bupin.setText("" + maxBupin);
    }

    /**
     * Values set before onCreate are not posted, since the handler is still null, but initView
     * shows them when the view is built.
     */
    public void setData(int sumSteps, int avgBupin, int maxBupin) {
        this.sumSteps = sumSteps;
        this.avgBupin = avgBupin;
        this.maxBupin = maxBupin;

        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Stores the flag only; it takes effect at the next first inflation in initView.
     */
    public void isGpsRunning(boolean isGpsRunning) {
        this.isGpsRunning = isGpsRunning;
    }
}
