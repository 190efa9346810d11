/*
 * Holder of eight public integer counters. The full constructor takes its arguments in a different
 * order from the field declarations, so callers must follow the parameter order, not the field
 * order.
 */
package com.jalmerel.www.business.gps.record.shoeDetail.model;

public class FiveArr {
    public int font;
    public int  all;
    public int back;
    public int inner;
    public int normal;
    public int outer;
    public int run;
    public int step;

    public FiveArr() {
    }

    public FiveArr(int font, int back, int inner, int outer, int run, int step, int all, int normal) {
        this.font = font;
        this.all = all;
        this.back = back;
        this.inner = inner;
        this.normal = normal;
        this.outer = outer;
        this.run = run;
        this.step = step;
    }
}
