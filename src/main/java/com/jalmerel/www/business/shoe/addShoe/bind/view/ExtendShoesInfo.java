package com.jalmerel.www.business.shoe.addShoe.bind.view;

import android.graphics.Bitmap;

import com.jalmerel.www.net.entity.ShoesEntity;

/**
 * A shoe from the server list together with its loaded picture, one card of MyGalleryView.
 */
public class ExtendShoesInfo {

	private ShoesEntity shoesEntity;

	private Bitmap bitmap;

	public ShoesEntity getShoesEntity() {
		return shoesEntity;
	}

	public void setShoesEntity(ShoesEntity shoesEntity) {
		this.shoesEntity = shoesEntity;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
