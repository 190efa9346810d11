/*
 * Holds one shoe's id, name and image; the three-argument constructor takes the image before the
 * name.
 */
package com.jalmerel.www.net.entity;

public class ShoesEntity {
	public int shoesId;
	public String shoesName;
	public String shoesImage;
	public ShoesEntity(){
		super();
	}
	public ShoesEntity(int shoesId, String shoesImage, String shoesName){
		super();
		this.shoesId = shoesId;
		this.shoesName = shoesName;
		this.shoesImage = shoesImage;
	}
}
