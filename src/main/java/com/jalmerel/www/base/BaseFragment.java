/*
 * Base fragment for the business screens that inflates its layout once, keeps the root view across
 * view re-creation, and runs the subclass's lazyLoad2 only after init has run and the fragment
 * counts as visible to the user. Visibility reaches it through three paths: setUserVisibleHint,
 * onHiddenChanged and onResume/onPause, and each one routes to onVisible or onInVisible. onResume
 * and onPause also report page start and end to Umeng analytics under the class's simple name. It
 * also offers shared UI helpers: a custom toast, a one- or two-button confirm dialog, and a
 * reusable progress dialog.
 */
package com.jalmerel.www.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.icomwellble.bluetooth.BLEService;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.BusinessApp;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    /**
     * Becomes true only after the first successful inflate and init, so lazyLoad2 is skipped for
     * any visibility callback that arrives before the view exists.
     */
    protected boolean isPrepared = false;
    /**
     * Kept for the fragment's whole life and returned again by later onCreateView calls instead of
     * being inflated afresh.
     */
    protected View mRootView;
    private ProgressDialog loadDialog;
    private MessageDialogNew alertDialog;
    /**
     * 每个页面的实例对象Activity
     */
    protected Activity mActivity;
    /**
     * 应用程序全局实例
     */
    private BusinessApp mApp;
    /**
     * Shared BLE helper singleton, assigned in onCreate, so getBleService throws a
     * NullPointerException if it is called before then.
     */
    private BLEHelper helper;
    protected boolean isVisible;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Delegates to the shared helper and returns whatever service it holds at call time.
     */
    public BLEService getBleService() {
        return helper.getBleService();
    }

    public BaseFragment() {
        DebugLog.e("new ..." + getClass().getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the hosting application class is BusinessApp, otherwise it throws
        // ClassCastException.
        mApp = (BusinessApp) getActivity().getApplication();
        mActivity = getActivity();
        helper = BLEHelper.INSTANCE;
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On re-creation the cached root may still be attached to the old container, and adding a
        // view that already has a parent throws, so it is detached first and init is not run a
        // second time.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            try {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } catch (InflateException e) {
                e.printStackTrace();
            }
            // An InflateException is only printed above, so a failed inflate ends here instead of
            // returning a null view.
            if (mRootView == null) throw new NullPointerException("root == null , root view has an error!!!");
            init();
            isPrepared = true;
            // Runs lazyLoad2 right away if the page is already the visible one. onResume then
            // calls onVisible, so subclasses should expect lazyLoad2 to run more than once.
            lazyLoad();
        }
        return mRootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.e("setUserVisibleHint:" + isVisibleToUser);
        // The hint can arrive before onCreate, and in that case isPrepared is still false, so
        // onVisible logs but loads nothing.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.e("onHiddenChanged:" + hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInVisible();
        }
    }

    /**
     * Shows a centred short toast built from toast_layout, where info is a string resource id and
     * imgId a drawable id.
     */
    protected void showToast(Context context, int info, int imgId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        ImageView image = (ImageView) layout.findViewById(R.id.iv_img);
        image.setImageResource(imgId);
        TextView content = (TextView) layout.findViewById(R.id.tv_content);
        content.setText(info);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Hook for subclasses; an override that skips super also skips the lazy load.
     */
    public void onVisible() {
        DebugLog.e("onVisible : " + getClass().getSimpleName());
        lazyLoad();
    }

    public void onInVisible() {
        DebugLog.e("onInVisible : " + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.e("onResume : " + getClass().getSimpleName());
        MobclickAgent.onPageStart(getClass().getSimpleName());
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.e("onPause : " + getClass().getSimpleName());
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        onInVisible();
    }

    private void lazyLoad() {
        // Both conditions are needed: the view must exist, and pager-style hosts set the hint to
        // false for off-screen pages.
        if (isPrepared && getUserVisibleHint()) {
            lazyLoad2();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * Returns null until onCreateView has inflated the root view.
     */
    public View findViewById(int id) {
        if (mRootView == null) {
            DebugLog.e("rootview not init");
            return null;
        }
        return mRootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract void lazyLoad2();

    /**
     * 显示确认框
     */
    public void showAlertDialog(int title, int message, int confirmText, View.OnClickListener confirmListener, int cancelText, View.OnClickListener cancelListener, final boolean cancelable) {
        // A zero id for title or message drops the request, so nothing is shown.
        if (title == 0 || message == 0) {
            return;
        }
        showAlertDialog(getString(title), getString(message), confirmText, confirmListener, cancelText, cancelListener, cancelable);
    }

    /**
     * 显示确认框
     */
    public void showAlertDialog(String title, String message, int confirmText, View.OnClickListener confirmListener, int cancelText, View.OnClickListener cancelListener, final boolean cancelable) {
        // Only one confirm dialog is kept; a new request dismisses the previous one.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new MessageDialogNew(getActivity());
        if (title != null) {
            alertDialog.setTitleText(title);
        }
        if (message != null) {
            alertDialog.setContentText(message);
        }
        // Two buttons are used only when both listeners are set, and then both text ids must be
        // valid resources. Otherwise one button takes the confirm text unless it is 0, and the
        // confirm listener unless it is null. For example, confirmText 0 with a cancel text and
        // listener gives a single button showing the cancel text.
        if (confirmListener != null && cancelListener != null) {
            alertDialog.setIsTwoButton(true);
            alertDialog.setDoubleButtonText(getString(confirmText), getString(cancelText));
            alertDialog.setOnDoubleOneButtonClick(confirmListener);
            alertDialog.setOnDoubleTwoButtonClick(cancelListener);
        } else {
            alertDialog.setIsOneButton(true);
            alertDialog.setSingleButtonText(getString(confirmText == 0 ? cancelText : confirmText));
            alertDialog.setOnSingleButtonClick(confirmListener == null ? cancelListener : confirmListener);
        }
        alertDialog.setCancelable(cancelable);
        alertDialog.show();
    }

    /**
     * 关闭确认框
     */
    public void dismissAlertDialog() {
        // A dialog that is not showing is left in the field and is replaced by the next
        // showAlertDialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 显示加载框
     */
    public void showLoadDialog(String msg) {
        if (loadDialog == null) {
            // ProgressDialog.show creates and displays an indeterminate dialog, and the next line
            // then makes it non-cancelable.
            loadDialog = ProgressDialog.show(getActivity(), "", msg, true, true);
            loadDialog.setCancelable(false);
        }
        // Later calls reuse the same dialog and only swap its message.
        loadDialog.setMessage(msg);
        if (!loadDialog.isShowing()) loadDialog.show();
    }

    /**
     * 销毁加载框
     */
    public void dismissLoadDialog() {
        // The dialog object is kept after dismissal so the next showLoadDialog can reuse it.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Empty by default; subclasses override it to reload their data.
     */
    public void refresh() {

    }

}
