/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat): sign-in and sharing
 * to a friend, as Platform describes. A sign-in with no account set fails as on a phone without the
 * WeChat app (WechatClientNotExistException, which the app tells apart by its name).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public static class WechatClientNotExistException extends Throwable {

        WechatClientNotExistException() {
            super("WeChat app not installed");
        }
    }

    public Wechat() {
        super(NAME);
    }

    @Override
    protected Throwable noAccount() {
        return new WechatClientNotExistException();
    }
}
