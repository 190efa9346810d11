/*
 * Download progress dialog that shows a progress bar, a percent label, a downloaded/total size
 * label and an animated runner that slides along the bar. Each setProgress call updates the bar,
 * the percent and the size text, then animates the runner to match the percent. The title can be
 * switched to the preloaded error or cancel message. The constructor starts the runner's frame
 * animation, so the image's drawable must be an AnimationDrawable or the cast fails.
 */
package com.jalmerel.www.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.www.business.R;

import java.text.DecimalFormat;

public class LoadingApkDialog extends Dialog {
    private TextView tv_title;
    private String cancel;
    private String error;
    private Context mContext;
    private TextView tv_percent, tv_progress;
    private ProgressBar pb_load_progress;
    private ImageView img_run_people;
    private RelativeLayout run_people_layout;

    /**
     * Width declared in the progress bar's layout params, read once in initView. It is not a
     * measured width.
     */
    private int progressLength = 0;
    private int runPeopleLength = 0;

    public LoadingApkDialog(Context context) {
        super(context, R.style.healthHintDialog);
        mContext = context;
        setContentView(R.layout.dialog_loading_layout);
        // Both messages are resolved up front so the error and cancel setters only swap text.
        this.cancel = context.getResources().getString(R.string.dialog_message_load_apk_cancel);
        this.error = context.getResources().getString(R.string.dialog_message_load_apk_failed);
        initView();
        AnimationDrawable animationDrawable = (AnimationDrawable) img_run_people.getDrawable();
        animationDrawable.start();
    }

    private void initView() {
        pb_load_progress = (ProgressBar) findViewById(R.id.pb_load_progress);
        tv_progress = (TextView) findViewById(R.id.down_load_progress_progress_tv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_percent = (TextView) findViewById(R.id.down_load_progress_percent_tv);
        img_run_people = (ImageView) findViewById(R.id.down_load_progress_percent_anim_view);
        run_people_layout = (RelativeLayout) findViewById(R.id.down_load_progress_percent_anim_layout);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) pb_load_progress.getLayoutParams();
        progressLength = param.width;
    }

    /**
     * progress is the percent for the bar and its label. mMax and mProgress are byte counts shown
     * separately, so the caller has to keep the two consistent.
     */
    public void setProgress(long mMax, long mProgress, int progress) {
        pb_load_progress.setProgress(progress);
        tv_percent.setText(String.valueOf(progress) + "%");
        setProgressDetail(mMax, mProgress);
        refreshAnim(progress);
    }

    /**
     * 刷新动画
     *
     * @param percent 百分比
     */
    private void refreshAnim(int percent) {
        float fromX, toX;
        fromX = run_people_layout.getTranslationX();
        runPeopleLength = run_people_layout.getMeasuredWidth();
        // Left edge of the runner so that its right edge meets the filled part. With a bar of 600,
        // 50% and a runner of 80: 300 - 80 = 220. At 10%, 60 - 80 = -20, which is clamped to 0.
        toX = progressLength * ((float) percent / 100) - runPeopleLength;
        if (toX < 0) {
            toX = 0;
        }
        // Starts from the current translation, so each update slides on from where the last one
        // stopped, over 200 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(run_people_layout, "translationX",
                fromX, toX);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * 设置进度详情
     */
    private void setProgressDetail(long mMax, long mProgress) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Divides by 1000 twice (decimal megabytes) and keeps at most one decimal: 2,560,000 of
        // 10,000,000 bytes shows "2.6/10M".
        String showProgress = decimalFormat.format((float) mProgress / 1000 / 1000);
        String maxProgress = decimalFormat.format((float) mMax / 1000 / 1000);
        tv_progress.setText(showProgress + "/" + maxProgress + "M");

    }

    /**
     * 下载错误
     */
    public void setDownloadErro() {
        tv_title.setText(error);
    }

    /**
     * 下载取消
     */
    public void setDownloadCancel() {
        tv_title.setText(cancel);
    }
}
