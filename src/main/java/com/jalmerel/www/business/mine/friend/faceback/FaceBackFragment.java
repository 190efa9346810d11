package com.jalmerel.www.business.mine.friend.faceback;

/**
 * Description:反馈
 */

public class FaceBackFragment {
}
