/*
 * Supplies avatar images to ImageGallery from a list of URLs loaded from the database, and keeps a
 * static map between avatar drawable ids and their names. getCount reports Integer.MAX_VALUE, so
 * the gallery can scroll far to either side. getView folds every position back onto the list by
 * its distance from the middle position. getSelectedPostion returns the middle position plus a
 * URL's index, so the gallery can start on that URL. The static getResId and initMap work without
 * any instance.
 */
package com.jalmerel.www.business.mine.setting.profile.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmerel.db.base.bean.ImageURLEntity;
import com.jalmerel.db.base.model.ImageURLEntityManager;
import com.jalmerel.www.business.R;
import com.jalmerel.www.log.DebugLog;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGalleryAdapter extends BaseAdapter {

  private final static int SSO_AVATOR_ID = -1;// 三方头像的id
  Context context;
  private ArrayList<String> urls = new ArrayList<String>();
  /**
   * Shared by all instances and filled once by initMap. Keys are drawable resource ids and values
   * are their names.
   */
  public static Map<Integer, String> map = new HashMap<Integer, String>();

  public ImageGalleryAdapter(Context context) {
    this.context = context;
    initResList();
    initMap();
  }

  /**
   * Looks up a drawable id by avatar name with a linear scan. A null name or a name with no match
   * returns user_head_9. The map is filled first if it is empty, so this works before any adapter
   * has been created.
   */
  public static int getResId(String avatorName) {

    int resId = 0;

    if (map == null || map.isEmpty()) {
      initMap();
    }

    for (Map.Entry<Integer, String> entry : map.entrySet()) {
      String value = entry.getValue();
      if (value.equals(avatorName)) {
        resId = entry.getKey();
        return resId;
      }
    }

    return resId = R.drawable.user_head_9; // 默认头像
  }

  public static void initMap() {
    // Entries are added only while the map is empty, so repeated calls do not add anything.
    if (map == null || map.isEmpty()) {
      map.put(R.drawable.user_head_1, "user_head_1");
      map.put(R.drawable.user_head_2, "user_head_2");
      map.put(R.drawable.user_head_3, "user_head_3");
      map.put(R.drawable.user_head_4, "user_head_4");
      map.put(R.drawable.user_head_5, "user_head_5");
      map.put(R.drawable.user_head_6, "user_head_6");
      map.put(R.drawable.user_head_7, "user_head_7");
      map.put(R.drawable.user_head_8, "user_head_8");
      map.put(R.drawable.user_head_9, "user_head_9");
      map.put(R.drawable.user_head_10, "user_head_10");
      map.put(R.drawable.user_head_11, "user_head_11");
      map.put(R.drawable.user_head_12, "user_head_12");
      map.put(R.drawable.user_head_13, "user_head_13");
      map.put(R.drawable.user_head_14, "user_head_14");
      map.put(R.drawable.user_head_15, "user_head_15");
      map.put(R.drawable.user_head_16, "user_head_16");
      map.put(R.drawable.user_head_17, "user_head_17");
      map.put(R.drawable.user_head_18, "user_head_18");
      map.put(R.drawable.user_head_19, "user_head_19");
      map.put(R.drawable.user_head_20, "user_head_20");
      map.put(R.drawable.user_head_21, "user_head_21");
      map.put(R.drawable.user_head_22, "user_head_22");
      map.put(R.drawable.user_head_23, "user_head_23");
      map.put(R.drawable.user_head_24, "user_head_24");
      map.put(R.drawable.user_head_25, "user_head_25");
      map.put(R.drawable.user_head_26, "user_head_26");
    }
  }

  /**
   * 根据地址值获取位置
   * 
   * 
   * @param imagerUrl
   * @return
   */
  public int getSelectedPostion(String imagerUrl) {

    int centerPosition = 0;
    if (TextUtils.isEmpty(imagerUrl)) {
      centerPosition = getCount() / 2; // 默认第一个
    } else {
      centerPosition = getCount() / 2 + getPosition(imagerUrl);
    }
    return centerPosition;
  }

  /**
   * Index of the first equal URL in urls. A URL that is not in the list also returns 0, the same
   * as the first entry.
   */
  private int getPosition(String imagerUrl) {

    int position = 0;
    int size = urls.size();
    for (int i = 0; i < size; i++) {
      String baseEntityUrl = urls.get(i);
      if (baseEntityUrl.equals(imagerUrl)) {
        return i;
      }
    }
    return position;
  }

  /**
   * Any exception while reading the entity is only logged, and urls stays empty; getView then
   * leaves recycled views showing their old images.
   */
  private void initResList() {
    ImageURLEntity urlEntity;
    try {
      urlEntity = ImageURLEntityManager.find();
      if (urlEntity != null) {
        // formList is called on the entity before its urls field is read.
        urlEntity.formList();
        urls = urlEntity.urls;
      }
    } catch (Exception e) {
      DebugLog.e(e.getLocalizedMessage());
    }

  }

  public void setWechatAvator(String url) {
  }

  @Override
  public int getCount() {
    // The huge count lets the gallery scroll as if the list had no end; getView wraps each
    // position into the real list.
    return Integer.MAX_VALUE;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  /**
   * Item views are reused through a ViewHolder kept in their tag, so the image view is looked up
   * only when a view is first inflated.
   */
  @Override
  public View getView(int position, View contetnView, ViewGroup parent) {

    ViewHolder holder = null;
    if (contetnView == null) {
      holder = new ViewHolder();
      contetnView = LayoutInflater.from(context).inflate(R.layout.item_avator, null);

      holder.iv = (ImageView) contetnView.findViewById(R.id.iv_avtor);
      contetnView.setTag(holder);
    } else {
      holder = (ViewHolder) contetnView.getTag();
    }

    if (urls.size() != 0) {
      // The index is the distance from the middle position modulo the list size, so the two sides
      // mirror each other. With 5 URLs, both middle+7 and middle-7 give 7 % 5 = 2.
      String url = urls.get(Math.abs(position - getCount() / 2) % urls.size()); // 左右可无限滚动

      ImageLoader.getInstance().displayImage(url, holder.iv,
          new ImageUtils().getWholeOptions(R.drawable.public_def_user_head,
              R.drawable.public_def_user_head, 200));

      // ImageGallery stores this same image view as focusView, so the URL of the centred avatar
      // can be read back from its tag.
      holder.iv.setTag(url);
    }

    return contetnView;
  }

  class ViewHolder {
    ImageView iv;
  }
}
