/*
 * Detects a kick or swing gesture from 6-byte accelerometer samples, keeping a four-sample history
 * per axis. Each stepClac call shifts the history, decodes the new sample into index 0 and reduces
 * each axis to its dominant extreme with getValue. When the thresholds are met outside a 20-sample
 * hold-off, it stores an "x,y,z" string for getXYZ and returns 1. stepBegin must run first to
 * clear the history and the hold-off counter. The step-count getters here return 0.
 */
package com.jalmerel.icomwellble.algorithm;

public class StepCountForShot_ANTA implements IStepCount {
	/**
	 * Newest sample at index 0, oldest at index 3.
	 */
	private short[] xBuf = new short[4];
	private short[] yBuf = new short[4];
	private short[] zBuf = new short[4];
	
	private short[] xDatas = new short[100];
	private short[] yDatas = new short[100];
	private short[] zDatas = new short[100];
	
	/**
	 * MinTimes counts samples since stepBegin or the last gesture. A gesture is accepted only once
	 * it exceeds 20, so the history is full and gestures are at least 21 samples apart.
	 */
	int MinTimes;
	int stepNum;
	private String xyz = "";
	int					sampleNum;																			// 记录当前采样点数
	short				stepFlag;																			// 步法标记
	short				stepTime;
	boolean				_isFixed;
	int					xDirection;
	@Override
	public int stepClac(byte[] buffer) {
		float xAVE;
		float yAVE;
		float zAVE;
		int ret=1;

		int tmpInt;
		short tmpShort;

		MinTimes++;

		// Shifts from the back so no value is overwritten before it is copied.
		for (short k = 3; k > 0; k--) {
			xBuf[k] = xBuf[k - 1];
			yBuf[k] = yBuf[k - 1];
			zBuf[k] = zBuf[k - 1];
		}

		tmpInt = buffer[1];
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[0] & 0x00ff));
		xBuf[0] = tmpShort;

		tmpInt = buffer[3];
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[2] & 0x00ff));
		yBuf[0] = tmpShort;

		tmpInt = buffer[5];
		tmpInt = tmpInt << 8;
		tmpShort = (short) (tmpInt | (buffer[4] & 0x00ff));
		zBuf[0] = tmpShort;

		xAVE = getValue(xBuf);
		yAVE = getValue(yBuf);
		// z is offset by 255 before both the magnitude and the sine mapping.
		zAVE = getValue(zBuf) - 255;
		
		//踢球判据:  XAVE小于 负的120   YAVE绝对值大于260
				if (MinTimes>20 &&( (xAVE < -120) || (yAVE>260) || (yAVE<-260))) {
					// For example, x -150, y 0, z 0 gives fx 150 and xOut -75+375 = 300. A z below
					// 900 becomes 150+650*sin(z/20 degrees), and y is reported scaled by 1.5.
					float fx = (float) Math.sqrt(xAVE*xAVE + yAVE*yAVE + zAVE*zAVE);
					float xOut = 0.5f*xAVE + 2.5f*fx;
					if (zAVE < 900) {
						zAVE = (float) (150 + 650*Math.sin(Math.PI/180*zAVE/20));
					}
					MinTimes = 0;
					xyz = "" + xOut + "," + (1.5*yAVE) + "," + zAVE;
				}else{
					ret = 0;
				}
		

		return ret;
	}
	
	
	
	//获取cur值
		private float getValue(short[] list) {
			// Returns the largest value when the positive side dominates and the smallest
			// otherwise. With mixed signs, the larger of max and |min| wins, and ties go by the
			// sign of the average. For example, {100,-300,50,0} gives -300 and {200,-200,0,0}
			// gives -200.
			float max = -9999;
			float min = 9999;
			float aver = 0;
			int len = list.length;
			for (int i = 0; i < len; i++) {
				aver += list[i];
				if (list[i] > max) {
					max = list[i];
				}
				if (list[i] < min) {
					min = list[i];
				}
			}
			aver /= len + 0.0f;

			if (min < 0 && max > 0) {
				if (max + min > 0) {
					// 保留最大值
				} else if (max + min < 0) {
					max = min;
				} else {
					if (aver > 0) {
						// 保留最大值
					} else {
						max = min;
					}
				}
			} else if (min < 0 && max < 0) {
				max = min;
			}
			return max;
		}

	@Override
	public int stepBegin() {
		stepNum = 0;
		sampleNum = 0;
		stepTime = 100;
		stepFlag = 0;
		_isFixed = false;
		xDirection = 0;
		int k;
		for (k = 0; k < 100; k++) {
			xDatas[k] = 0;
			yDatas[k] = 0;
			zDatas[k] = 0;
		}
		for (k = 0; k < 4; k++) {
			xBuf[k] = 0;
			yBuf[k] = 0;
			zBuf[k] = 0;
		}
		MinTimes=0;

		return 0;
	}

	@Override
	public boolean isRun() {
		return false;
	}

	@Override
	public int getDirection() {
		return 0;
	}

	@Override
	public void setDirection(int direction) {

	}

	@Override
	public boolean isFixed() {
		return false;
	}

	@Override
	public int getStepNum() {
		return 0;
	}

	@Override
	public int getStepNumWalk() {
		return 0;
	}

	@Override
	public int getStepNumRun() {
		return 0;
	}

	@Override
	public short getLastModeFlag() {
		return 0;
	}

	@Override
	public double getDisance() {
		return 0;
	}

	@Override
	public RunGestureEntity getRunGestureEntity() {
		return null;
	}

	@Override
	public StepModel getStepModel() {
		return null;
	}

	@Override
	public String getXYZ() {
		return xyz;
	}
	

}
