/*
 * Shows the nickname, user number and QR code image of the user record kept in the local database,
 * which it reads through MyQRCodeModel. initView looks up the three views and initData fills them,
 * so initView must run first or initData writes into null fields. The text is set at once, while
 * the QR image is fetched later by ImageLoader and placed in the view from its completion
 * callback.
 */
package com.jalmerel.www.business.mine.setting.profile.myQrCode;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 二维码界面
 */
public class MyQRCodeActivity extends BaseActivity {
  private TextView tv_nickName, tv_userNum;
  private ImageView iv_qrCode;

  @Override
  public int getLayoutId() {
    return R.layout.activity_my_qrcode_n;
  }

  @Override
  public void initView() {
    super.initView();

    tv_nickName = (TextView) findViewById(R.id.textView_nickName);
    tv_userNum = (TextView) findViewById(R.id.textView_userNum);
    iv_qrCode = (ImageView) findViewById(R.id.imageView_QR_Code_Pic);
  }

  @Override
  public void initData() {
    super.initData();

    // tv_title is not declared here; it comes from BaseActivity, which has to have set it up
    // before this runs.
    tv_title.setText(getString(R.string.my_qrcode_title));

    // 设置数据
    MyQRCodeModel model = new MyQRCodeModel();
    // Fills the model's fields from the database; the getters below return null if this call is
    // skipped.
    model.getUserInfo();
    tv_nickName.setText(model.getNickName());
    // The number is shown with an "ID:" prefix, e.g. user number 1234 appears as "ID:1234".
    tv_userNum.setText("ID:" + model.getUserNum());
    String qrCodeUrl = model.getQrCodeUrl();

    // loadImage only fetches the bitmap and binds it to no view, so the result is set on iv_qrCode
    // by hand in the callback; a null bitmap is only logged and the image view keeps whatever it
    // showed before.
    ImageLoader.getInstance().loadImage(qrCodeUrl, new SimpleImageLoadingListener() {
      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        if (loadedImage != null) {
          DebugLog.e("二维码请求加载回来了");
          iv_qrCode.setImageBitmap(loadedImage);
        } else {
          DebugLog.e("二维码图片为null");
        }
      }
    });

  }
}
