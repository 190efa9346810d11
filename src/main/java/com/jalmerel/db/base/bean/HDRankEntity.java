package com.jalmerel.db.base.bean;

/**
 * 社圈排行中的活动项
 */
public class HDRankEntity {
}
