/*
 * Supplies pictures to a Gallery either from group users' image URLs or from a list of image
 * paths, chosen by the type given at construction. getCount and getItem read only the list
 * matching that type. getView builds one square ImageView per cell and starts an asynchronous
 * image load over a default avatar; recycled cells only get the new image.
 */
package com.jalmerel.www.business.discovery.socialCircle.friend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	ImageLoaderConfiguration  config;
	List<GroupUserEntity> list = new ArrayList<GroupUserEntity>();
	List<String> listStr = new ArrayList<String>();
	private Gallery gallery;
	DisplayImageOptions mDisplayImageOptions;
	public final static int TYPE_USER = 0;//list.size->用户列表
	public final static int TYPE_IMAGE = 1;//listStr.size->图片路径列表
	/**
	 * The three-argument constructor leaves type as TYPE_USER, so only the four-argument one can
	 * switch to the path list.
	 */
	private int type = TYPE_USER;

	public ImageAdapter(Context context, List<GroupUserEntity> list, Gallery gallery) {
		this.context = context;
		this.list = list;
		this.gallery = gallery;
	}

	public ImageAdapter(Context context, List<String> listStr, Gallery gallery , int type) {
		this.context = context;
		this.listStr = listStr;
		this.gallery = gallery;
		this.type = type ;
	}

	public int getCount() {
		int size = 0;
		if(type == TYPE_USER){
			if (list != null)
				size = list.size();
		}else{
			if (listStr != null)
				size = listStr.size();
		}
		return size;
	}

	public Object getItem(int position) {
		return type == TYPE_USER ? list.get(position) : listStr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			HolderView holder = new HolderView();
			holder.iv = new ImageView(context);

			// The default avatar is set first so the cell is not blank while the image loads.
			holder.iv.setImageResource(R.drawable.common_def_avator);
			if(type == TYPE_USER){
				loadServiceImg(holder.iv, list.get(position).getImageUrl());
			}else{
				loadServiceImg(holder.iv, listStr.get(position));
			}



			// Each side is the gallery's height minus 18 pixels, which makes the cell square; the
			// size is taken when the cell is created and a recycled cell keeps it.
			holder.iv.setLayoutParams(new Gallery.LayoutParams(
					gallery.getHeight()-18, gallery.getHeight()-18));
			holder.iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			
			
			convertView = holder.iv;
			convertView.setTag(holder);
		} else {
			// A recycled cell keeps its size and holder and only starts loading the image for the
			// new position.
			HolderView holder = (HolderView) convertView.getTag();
			if(type == TYPE_USER){
				loadServiceImg(holder.iv, list.get(position).getImageUrl());
			}else{
				loadServiceImg(holder.iv, listStr.get(position));
			}
		}
		return convertView;
	}

	private void loadServiceImg(ImageView img, String imgUrl) {
		// Display options are rebuilt on every load from the default avatar and a 5 dp value
		// converted to pixels for this screen.
		mDisplayImageOptions = new ImageUtils().getWholeOptions(R.drawable.common_def_avator, R.drawable.common_def_avator,
				DensityUtil.dip2px(context, 5));
		ImageLoader.getInstance().displayImage(imgUrl, img,
				mDisplayImageOptions);

	}

	class HolderView {
		ImageView iv;
	}

}
