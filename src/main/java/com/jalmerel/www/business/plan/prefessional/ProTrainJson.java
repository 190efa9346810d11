/*
 * Holds one public string field, proTrainJson, with no logic of its own.
 */
package com.jalmerel.www.business.plan.prefessional;

public class ProTrainJson {
    public String proTrainJson;
}
