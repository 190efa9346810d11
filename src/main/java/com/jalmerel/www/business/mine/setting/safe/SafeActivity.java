/*
 * Account security screen: shows the bound phone number and WeChat account and offers logout. Data
 * sits in a SafeModel built with this activity as its ISafeModel listener. Tapping an unbound
 * phone row opens BindPhoneActivity, and the result is written back in onActivityResult. Tapping
 * an unbound WeChat row starts ShareSDK authorization; onComplete gathers the unionid, icon and
 * name into the model and calls bindWeiXin, and the result comes back through bindWeiXinSuccess or
 * bindWeiXinFail. A loading dialog is shown for each wait, and isAuthing plus platformDb let
 * onResume close that dialog if authorization ends with no callback.
 */
package com.jalmerel.www.business.mine.setting.safe;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.login.bindPhone.BindPhoneActivity;
import com.jalmerel.www.tool.dialog.MessageDialogNew;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：安全
 */
public class SafeActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
    ISafeModel {
  /**
   * Request code that links the BindPhoneActivity result to this screen in onActivityResult.
   */
  private static final int REQ_BIND_PHONE = 100;
  private SafeModel model;
  private TextView tv_bindingState;
  private RelativeLayout rl_bindingPhone;

  private TextView tv_ssoNickname;
  private ImageView iv_ssoAvator;
  private TextView tv_bindingState_sso;
  private RelativeLayout rl_ssoParent;

  /**
   * Set when authorization starts and cleared in onResume, so the check there runs only once per
   * attempt.
   */
  boolean isAuthing;// 是否处于授权的状态
  /**
   * Stays null until onComplete delivers a platform; onResume uses that to tell whether
   * authorization finished.
   */
  private PlatformDb platformDb;
  private Button btn_loginOut;

  @Override
  public int getLayoutId() {
    return R.layout.activity_safe_n;
  }

  @Override
  public void init() {
    super.init();
    // The model receives this activity so it can report bind results through ISafeModel.
    model = new SafeModel(this);
  }

  @Override
  public void initView() {
    super.initView();
    tv_bindingState = (TextView) findView(R.id.tv_bindingState);
    rl_bindingPhone = (RelativeLayout) findView(R.id.rl_bindingPhone);
    tv_ssoNickname = (TextView) findView(R.id.tv_ssoNickname);
    iv_ssoAvator = (ImageView) findView(R.id.iv_ssoAvator);

    tv_bindingState_sso = (TextView) findView(R.id.tv_bindingState_sso);
    rl_ssoParent = (RelativeLayout) findView(R.id.rl_ssoParent);

    btn_loginOut = (Button) findView(R.id.btn_outLogin);

  }

  @Override
  public void initEvent() {
    super.initEvent();
    rl_bindingPhone.setOnClickListener(this);
    rl_ssoParent.setOnClickListener(this);

    btn_loginOut.setOnClickListener(this);
  }

  @Override
  public void initData() {
    super.initData();

    tv_title.setText(getString(R.string.safe_title));

    // User info is loaded into the model before the two methods below read the phone and WeChat
    // fields from it.
    model.getUserInfo();

    initPhoneData();

    initWXData();

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (isAuthing) {
      isAuthing = false;
      // Waits 2 seconds after returning to the screen; if no onComplete has set platformDb by
      // then, the loading dialog is closed.
      Timer timer = new Timer();
      TimerTask task = new TimerTask() {
        @Override
        public void run() {
          if (platformDb == null) {
            dismissLoadDialog();
          }
        }
      };
      timer.schedule(task, 2000);
    }

  }

  private void initPhoneData() {

    String phone = model.getPhone();
    // An empty phone counts as not bound and shows the "not bound" text instead of a number.
    if (TextUtils.isEmpty(phone)) {
      tv_bindingState.setText(getString(R.string.safe_nobind));
    } else {
      tv_bindingState.setText(phone);
    }
  }

  private void initWXData() {
    // The bound state shows the WeChat nickname and avatar; the unbound state hides both and shows
    // the status text.
    if (model.isBindWX()) {
      tv_bindingState_sso.setVisibility(View.GONE);

      tv_ssoNickname.setVisibility(View.VISIBLE);
      iv_ssoAvator.setVisibility(View.VISIBLE);

      tv_ssoNickname.setText(model.getWxNickName());
      ImageLoader.getInstance().displayImage(model.getWxImageUrl(), iv_ssoAvator);
    } else {
      tv_ssoNickname.setVisibility(View.GONE);
      iv_ssoAvator.setVisibility(View.GONE);

      tv_bindingState_sso.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    int id = v.getId();
    if (R.id.rl_bindingPhone == id) {// 手机绑定
      // Only an unbound phone opens the binding screen; tapping a bound phone does nothing.
      if (!model.isBindPhone()) {// 未绑定再进入
        Intent intent = new Intent(this, BindPhoneActivity.class);
        startActivityForResult(intent, REQ_BIND_PHONE);
      }
    } else if (R.id.rl_ssoParent == id) {// 微信绑定
      // Only an unbound WeChat account starts authorization.
      if (!model.isBindWX()) {// 未绑定再进入
        author(Wechat.NAME);
      }
    } else if (R.id.btn_outLogin == id) {// 登出当前账号
      loginOut();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only an OK result from the phone request is used, and its "phone" extra becomes the model's
    // phone before the row is redrawn.
    if (requestCode == REQ_BIND_PHONE && resultCode == Activity.RESULT_OK) {
      // 设置已绑定状态
      String phone = data.getExtras().getString("phone");
      model.setPhone(phone);
      initPhoneData();// 刷新数据,设置为绑定状态
    }
  }

  /**
   * 授权
   * 
   * @param platformName
   * @return
   */
  private boolean author(String platformName) {

    // onResume uses this flag to close the dialog if the user comes back without a callback.
    isAuthing = true;// 标记为授权状态

    showLoadDialog(getString(R.string.safe_dialog_author));

    // 获取用户信息
    ShareSDK.initSDK(this);
    Platform platform = ShareSDK.getPlatform(platformName);
    // Removes any stored account first, so a fresh authorization is requested.
    platform.removeAccount();
    platform.setPlatformActionListener(this);
    platform.SSOSetting(false);
    platform.authorize();// 单独授权

    // Asks for the user's info; the outcome arrives in onComplete, onError or onCancel of this
    // listener.
    platform.showUser(null);// 授权并获取用户信息

    return false;
  }

  /**
   * 登出当前账号
   */
  private void loginOut() {

    // Logging out has to be confirmed: the first button logs out and the second only closes the
    // dialog.
    final MessageDialogNew mdn = new MessageDialogNew(this);
    mdn.setTitleText(getString(R.string.safe_dialog_warn));
    mdn.setContentText(getString(R.string.safe_dialog_sync_first));

    mdn.setIsTwoButton(true);
    mdn.setDoubleButtonText(getString(R.string.safe_dialog_btn_logout),
        getString(R.string.safe_dialog_btn_cancel));
    mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {// 登出账号
        mToast.showToast(getString(R.string.safe_toast_logout_success));// 给用户提示
        dismissLoadDialog();

        mdn.dismiss();

        // The success toast is shown before logout is called.
        logout();

      }
    });
    mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {// 取消
        mdn.dismiss();
      }
    });

    mdn.show();

  }

  @Override
  public void onComplete(Platform platform, int action, final HashMap<String, Object> res) {
    dismissLoadDialog();

    String wxUnionId = null;
    // The unionid is read from the returned map first and from the platform's stored data second;
    // if neither has one, nothing is bound and the dialog is only closed.
    if (res != null && res.containsKey("unionid")) {
      wxUnionId = res.get("unionid").toString();
    }

    platformDb = platform.getDb();// 获取用户信息

    if (TextUtils.isEmpty(wxUnionId)) {// 如果平台没有返回unionId
      String getUnion = platformDb.get("unionid");// 尝试从db中取出，如果db无，则为null
      if (!TextUtils.isEmpty(getUnion)) {
        wxUnionId = getUnion;
      }
    }
    if (wxUnionId != null) {
      // The unionid, icon and name are stored in the model before the bind request. If anything
      // throws, all three are cleared so no partial WeChat data remains.
      try {

        model.setWxUnionId(wxUnionId);
        model.setWxImageUrl(platformDb.getUserIcon());
        model.setWxNickName(platformDb.getUserName());

        // The dialog is posted with runOnUiThread, so it is shown on the UI thread whichever
        // thread delivers this callback.
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            showLoadDialog(getString(R.string.safe_dialog_bind_wx));
          }
        });

        model.bindWeiXin();

      } catch (Exception e) {
        // 清空脏数据
        model.setWxNickName(null);
        model.setWxImageUrl(null);
        model.setWxUnionId(null);

      }
    }
  }

  @Override
  public void onError(Platform platform, int arg1, Throwable t) {
    dismissLoadDialog();
    mToast.showToast(getString(R.string.safe_toast_author_failure));
  }

  @Override
  public void onCancel(Platform platform, int arg1) {
    dismissLoadDialog();
    mToast.showToast(getString(R.string.safe_toast_author_failure));
  }

  @Override
  public void bindWeiXinSuccess(SafeModel model) {
    dismissLoadDialog();
    // Redraws the WeChat row from the model's stored data.
    initWXData();// 重新加载

  }

  @Override
  public void bindWeiXinFail(final SafeModel model) {
    dismissLoadDialog();

    final int errorcode = model.getErrorCode();
    // Code 100 and code 101 each show a toast. Code 102 asks whether to bind anyway. Any other
    // code only closes the loading dialog.
    switch (errorcode) {
      case 100:// 系统异常
        mToast.showToast(getString(R.string.safe_toast_bind_sys_err));
        break;
      case 101:// 其他
        mToast.showToast(getString(R.string.safe_toast_bind_other_err));
        break;
      case 102:// 微信账号已被注册
        final MessageDialogNew mdn = new MessageDialogNew(this);
        mdn.setTitleText(getString(R.string.safe_dialog_warn));
        mdn.setContentText(getString(R.string.safe_dialog_Wechat_has_register));
        mdn.setIsTwoButton(true);
        mdn.setDoubleButtonText(getString(R.string.safe_dialog_btn_ok),
            getString(R.string.safe_dialog_btn_cancel));

        mdn.setOnDoubleOneButtonClick(new View.OnClickListener() {

          @Override
          public void onClick(View v) {// 确定上传至服务器
            mdn.dismiss();
            showLoadDialog(getString(R.string.safe_dialog_bind_wx));
            // Confirming sends a forced bind that uses the WeChat data already stored in the
            // model.
            model.bindWeiXinForce();

          }
        });

        mdn.setOnDoubleTwoButtonClick(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            mdn.dismiss();
            // 取消，清空脏数据
            model.setWxNickName(null);
            // On cancel, the WeChat fields are cleared so the row stays unbound.
            model.setWxImageUrl(null);
            model.setWxUnionId(null);

          }
        });

        mdn.show();
        break;
    }

  }
}
