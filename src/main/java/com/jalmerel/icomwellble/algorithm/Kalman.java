package com.jalmerel.icomwellble.algorithm;

/**
 * 卡尔曼滤波
 */
public class Kalman {

    public Kalman() {
    }

    public Kalman(double csq, double msq) {
        Q = csq; // covirance of Q, (噪音方差)
        R = msq; // covirance of R, (测量方差)
    }

    public double Q = 0.01; // (噪音方差)

    public double R = 0.1; // (测量方差)

    /**
     * Starts at 0, so the first outputs lean toward zero.
     */
    public double oldData = 0;

    public double filter(double data) {
        double Xforecast = oldData;
        // P restarts at Q on every call, so the gain never changes. With the defaults it is 0.01 /
        // 0.11 ≈ 0.091, which makes this an exponential average.
        double P = 0 + Q;
        double Kg = P / (P + R); // Kg(k)=P(k/k-1)/P(k/k-1) + R
        double Xkalm = Xforecast + (data - Xforecast) * Kg;// 得出的最优估算值 Xk =
        // Xk(-) + Kg(k) * (Zk -
        // Xk(-))
        P = (1 - Kg) * P;// Pk = (1 - Kg) * P(k|k-1)
        oldData = Xkalm;
        return Xkalm;
    }


}
