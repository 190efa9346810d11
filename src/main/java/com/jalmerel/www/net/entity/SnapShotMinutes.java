/*
 * Holds one time slot's step statistics: a total step count plus three breakdowns, which are walk
 * against run; font, mid and back; and inner, normal and outer. It is Serializable, and every
 * member is a plain getter or setter, so values come out exactly as they were set.
 */
package com.jalmerel.www.net.entity;

import java.io.Serializable;

public class SnapShotMinutes implements Serializable {

    /**
     * 时间内容
     */
    private String time = null;

    /**
     * 总步数
     */
    private int stepNum = 0;


    /**
     * 慢走
     */
    private int walk = 0;

    /**
     * 跑步
     */
    private int run = 0;

    /**
     * 向前步数
     */
    private int font = 0;

    /**
     * 中间步数
     */
    private int mid = 0;

    /**
     * 向后步数
     */
    private int back = 0;

    /**
     * 内八字
     */
    private int inner = 0;

    /**
     * 正常
     */
    private int normal = 0;

    /**
     * 外八字
     */
    private int outer = 0;


    /**
     * 获取时间
     *
     * @return
     */
    public String getTime() {
        // The time is kept as the string given; nothing parses it.
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 获取总步数
     *
     * @return
     */
    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    /**
     * 慢走步数的占总步数的比例
     *
     * @return
     */
    public int getWalk() {
        // Returns the stored int as set; no share of stepNum is computed here, so whether it holds
        // a count or a percentage depends on whoever set it.
        return walk;
    }

    public void setWalk(int walk) {
        this.walk = walk;
    }

    /**
     * 慢跑步数的占总步数的比例
     *
     * @return
     */
    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    /**
     * 向前步数的占总步数的比例
     *
     * @return
     */
    public int getFont() {
        return font;
    }

    /**
     * The field is spelled font and is grouped with mid and back; nothing requires the three to
     * add up to stepNum or to 100.
     */
    public void setFont(int font) {
        this.font = font;
    }

    /**
     * 中间步数的占总步数的比例
     *
     * @return
     */
    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    /**
     * 向后步数的占总步数的比例
     *
     * @return
     */
    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    /**
     * 内八字步数的占总步数的比例
     *
     * @return
     */
    public int getInner() {
        return inner;
    }

    /**
     * Inner, normal and outer form a separate group, also unchecked against stepNum.
     */
    public void setInner(int inner) {
        this.inner = inner;
    }

    /**
     * 正常步数的占总步数的比例
     *
     * @return
     */
    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    /**
     * 外八字步数的占总步数的比例
     *
     * @return
     */
    public int getOuter() {
        return outer;
    }

    public void setOuter(int outer) {
        this.outer = outer;
    }

    @Override
    public String toString() {
        // The text lists every field and keeps the spelling font as it stands.
        return "SnapShotMinutes{" +
                "time=" + time +
                ", stepNum=" + stepNum +
                ", walk=" + walk +
                ", run=" + run +
                ", font=" + font +
                ", mid=" + mid +
                ", back=" + back +
                ", inner=" + inner +
                ", normal=" + normal +
                ", outer=" + outer +
                '}';
    }
}
