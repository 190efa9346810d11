/*
 * Part of the back-end stand-in: the account paths (/user/*) and, standing in for the SMS gateway, the
 * verification codes it sends (/stub/sms?phone= lets a run read the last code sent to a phone).
 *
 * A user is a Store JSONObject whose keys are UserInfoEntity's property names: id, userId (the same), userNum,
 * userType ("1" phone, "4" WeChat), nickName, imageUrl, imageName, sex, birthYear, height, weight, stepLength,
 * talk, email, phone, province, city, district, jPushAlias ("u" + id), wxOpenId, wxUnionId, wxNickName,
 * wxImageUrl. Passwords are kept apart from it, salted and hashed. A log-in answer is the user with
 * sessionId and appSessionId (one value: the session the app sends back as its appSessionId cookie).
 *
 * Codes besides 200: phoneLoginV2 302 wrong password, 304 phone not registered (the app shows msg);
 * 300 refused (phone taken or unknown, no WeChat identity; updateUserInfo moves a phone of another account
 * only right after its code was checked), 301 phone not verified by a code,
 * 305 a code asked again within 60 s, 1001 no such user; 401 lost session (routeUser).
 * An incomplete profile is answered 200: the app itself gives 101 when a field it needs is empty.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;


import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPaths {

    /** Seconds before the same phone may be sent another code. */
    static final int RESEND_SECONDS = 60;
    /** How long a checked code lets the phone register, reset its password or be bound. */
    static final int VERIFIED_SECONDS = 30 * 60;
    /** The avatars offered by /user/imageList.htm, named as the app's user_head_N drawables. */
    static final int AVATARS = 26;

    /** The profile fields /user/updateUserInfo.htm stores as sent. */
    private static final String[] PROFILE = {"sex", "birthYear", "height", "weight", "imageUrl", "nickName", "talk",
            "wxNickName", "wxImageUrl", "stepLength", "phone", "email", "province", "city", "district"};
    private static final Pattern AVATAR = Pattern.compile("/img/avatar/(user_head_\\d+)\\.png$");

    private static final Object LOCK = new Object();
    private static final SecureRandom random = new SecureRandom();
    /** userId -> {salt, hash} */
    private static final Map<String, String[]> passwords = new HashMap<>();
    /** phone -> the last code sent {phone, code, sentAt, expireAt} (ms) */
    private static final Map<String, JSONObject> codes = new HashMap<>();
    /** phone -> when a code of it was checked right (ms) */
    private static final Map<String, Long> verified = new HashMap<>();

    static void register(BackendStub stub) {
        for (int i = 1; i <= AVATARS; i++) {
            final int n = i;
            stub.file("/img/avatar/user_head_" + n + ".png", "image/png", () -> avatar(n));
        }
        stub.route("/stub/sms", sync(req -> {
            JSONObject sent = codes.get(req.get("phone"));
            return sent == null ? new BackendStub.Reply(1001, "no code sent to this phone", null) : sent;
        }));

        stub.route("/user/phoneLoginV2.json", sync(UserPaths::phoneLogin));
        stub.route("/user/weixinLoginV2.json", sync(UserPaths::weixinLogin));
        stub.route("/user/checkPhone/", sync(req -> {
            JSONObject data = new JSONObject();
            data.put("exist", Store.INSTANCE.userWhere("phone", req.tail("/user/checkPhone/")) != null);
            return data;
        }));
        stub.route("/user/getVerificationCode.htm", sync(UserPaths::sendCode));
        stub.route("/user/checkVerificationCode.htm", sync(UserPaths::checkCode));
        stub.route("/user/phoneRegister.htm", sync(UserPaths::phoneRegister));
        stub.route("/user/resetLoginPassword.htm", sync(UserPaths::resetPassword));
        stub.routeUser("/user/updateUserInfo.htm", sync(UserPaths::updateUserInfo));
        stub.routeUser("/user/loadUserInfo.htm", sync(req -> {
            String userId = req.get("userId").isEmpty() ? req.user().getString("id") : req.get("userId");
            JSONObject user = Store.INSTANCE.user(userId);
            if (user == null) {
                return new BackendStub.Reply(1001, "用户不存在", null);
            }
            if (user == req.user()) {
                return answer(user, req.appSessionId);
            }
            JSONObject data = new JSONObject();
            data.putAll(user);
            return data;
        }));
        stub.routeUser("/user/imageList.htm", req -> {
            JSONArray urls = new JSONArray();
            for (int i = 1; i <= AVATARS; i++) {
                urls.add(BackendStub.host() + "/img/avatar/user_head_" + i + ".png");
            }
            JSONObject data = new JSONObject();
            data.put("imageUrls", urls);
            return data;
        });
        stub.routeUser("/user/bindPhone.htm", sync(UserPaths::bindPhone));
        stub.routeUser("/user/checkWeixin.htm", sync(req -> {
            JSONObject owner = Store.INSTANCE.userWhere("wxUnionId", req.get("unionId"));
            JSONObject data = new JSONObject();
            data.put("exist", owner != null && owner != req.user());
            return data;
        }));
        stub.routeUser("/user/bindWeixin.htm", sync(UserPaths::bindWeixin));
    }

    /** A user who registered with this phone and password (userType 1, profile still empty). */
    public static JSONObject newPhoneUser(String phone, String password) {
        synchronized (LOCK) {
            JSONObject user = newUser("1");
            user.put("phone", phone);
            setPassword(user, password);
            return user;
        }
    }

    /** The last code sent to the phone, as the SMS would read; null if none was sent. */
    public static String codeOf(String phone) {
        synchronized (LOCK) {
            JSONObject sent = codes.get(phone);
            return sent == null ? null : sent.getString("code");
        }
    }

    private static BackendStub.Handler sync(BackendStub.Handler handler) {
        return req -> {
            synchronized (LOCK) {
                return handler.handle(req);
            }
        };
    }

    private static Object phoneLogin(BackendStub.Req req) {
        JSONObject user = Store.INSTANCE.userWhere("phone", req.get("phone"));
        if (user == null) {
            return new BackendStub.Reply(304, "该手机号尚未注册", null);
        }
        if (!passwordMatches(user, req.get("password"))) {
            return new BackendStub.Reply(302, "密码错误", null);
        }
        return answer(user, Store.INSTANCE.openSession(user));
    }

    private static Object weixinLogin(BackendStub.Req req) {
        String unionId = req.get("wxUnionId");
        if (unionId.isEmpty()) {
            return new BackendStub.Reply(300, "缺少微信身份", null);
        }
        JSONObject user = Store.INSTANCE.userWhere("wxUnionId", unionId);
        if (user == null) {
            user = newUser("4");
            user.put("wxUnionId", unionId);
        }
        user.put("wxOpenId", req.get("wxOpenId"));
        return answer(user, Store.INSTANCE.openSession(user));
    }

    private static Object sendCode(BackendStub.Req req) {
        String phone = req.get("phone");
        if (phone.isEmpty()) {
            return new BackendStub.Reply(300, "手机号为空", null);
        }
        long now = System.currentTimeMillis();
        JSONObject last = codes.get(phone);
        if (last != null && now - last.getLongValue("sentAt") < RESEND_SECONDS * 1000L) {
            return new BackendStub.Reply(305, "请" + RESEND_SECONDS + "秒后再获取验证码", null);
        }
        int expire = 300;
        try {
            expire = Integer.parseInt(req.get("expireSecond"));
        } catch (NumberFormatException e) {
            // the default expiry
        }
        JSONObject sent = new JSONObject();
        sent.put("phone", phone);
        sent.put("code", String.format("%06d", random.nextInt(1000000)));
        sent.put("sentAt", now);
        sent.put("expireAt", now + expire * 1000L);
        codes.put(phone, sent);
        return new JSONObject();
    }

    private static Object checkCode(BackendStub.Req req) {
        String phone = req.get("phone");
        JSONObject sent = codes.get(phone);
        boolean right = sent != null && sent.getString("code").equals(req.get("verificationCode"))
                && System.currentTimeMillis() <= sent.getLongValue("expireAt");
        if (right) {
            // a code is good once
            sent.put("expireAt", 0L);
            verified.put(phone, System.currentTimeMillis());
        }
        JSONObject data = new JSONObject();
        data.put("result", right);
        return data;
    }

    /** Takes the phone's right code check if it is recent enough; false if there was none. */
    private static boolean takeVerified(String phone) {
        Long at = verified.remove(phone);
        return at != null && System.currentTimeMillis() - at <= VERIFIED_SECONDS * 1000L;
    }

    private static Object phoneRegister(BackendStub.Req req) {
        String phone = req.get("phone");
        if (Store.INSTANCE.userWhere("phone", phone) != null) {
            return new BackendStub.Reply(300, "该手机号已注册", null);
        }
        if (req.get("password").isEmpty()) {
            return new BackendStub.Reply(300, "密码为空", null);
        }
        if (!takeVerified(phone)) {
            return new BackendStub.Reply(301, "请先验证手机号", null);
        }
        JSONObject user = newPhoneUser(phone, req.get("password"));
        return answer(user, Store.INSTANCE.openSession(user));
    }

    private static Object resetPassword(BackendStub.Req req) {
        String phone = req.get("phone");
        JSONObject user = Store.INSTANCE.userWhere("phone", phone);
        if (user == null) {
            return new BackendStub.Reply(300, "该手机号尚未注册", null);
        }
        if (req.get("password").isEmpty()) {
            return new BackendStub.Reply(300, "密码为空", null);
        }
        if (!takeVerified(phone)) {
            return new BackendStub.Reply(301, "请先验证手机号", null);
        }
        setPassword(user, req.get("password"));
        return new JSONObject();
    }

    private static Object updateUserInfo(BackendStub.Req req) {
        JSONObject user = req.user();
        String phone = req.get("phone");
        JSONObject owner = Store.INSTANCE.userWhere("phone", phone);
        if (owner != null && owner != user) {
            // a phone of another account moves here only after its code was checked
            if (!takeVerified(phone)) {
                return new BackendStub.Reply(300, "该手机号已被其他账号使用", null);
            }
            owner.remove("phone");
        }
        for (String key : PROFILE) {
            if (req.params.containsKey(key)) {
                user.put(key, req.get(key));
            }
        }
        // an avatar of the list also names the app's drawable of it
        Matcher avatar = AVATAR.matcher(user.getString("imageUrl") == null ? "" : user.getString("imageUrl"));
        if (avatar.find()) {
            user.put("imageName", avatar.group(1));
        }
        return answer(user, req.appSessionId);
    }

    private static Object bindPhone(BackendStub.Req req) {
        JSONObject user = req.user();
        String phone = req.get("phone");
        if (phone.isEmpty() || Store.INSTANCE.userWhere("phone", phone) != null) {
            return new BackendStub.Reply(300, "该手机号已注册", null);
        }
        if (req.get("password").isEmpty()) {
            return new BackendStub.Reply(300, "密码为空", null);
        }
        if (!takeVerified(phone)) {
            return new BackendStub.Reply(301, "请先验证手机号", null);
        }
        user.put("phone", phone);
        setPassword(user, req.get("password"));
        return answer(user, req.appSessionId);
    }

    /** Binds the WeChat identity to the session's user, taking it from any other user that had it. */
    private static Object bindWeixin(BackendStub.Req req) {
        String unionId = req.get("unionId");
        if (unionId.isEmpty()) {
            return new BackendStub.Reply(300, "缺少微信身份", null);
        }
        JSONObject user = req.user();
        JSONObject owner = Store.INSTANCE.userWhere("wxUnionId", unionId);
        if (owner != null && owner != user) {
            for (String key : new String[]{"wxUnionId", "wxOpenId", "wxNickName", "wxImageUrl"}) {
                owner.remove(key);
            }
        }
        user.put("wxUnionId", unionId);
        user.put("wxNickName", req.get("wxNickName"));
        user.put("wxImageUrl", req.get("wxImageUrl"));
        return answer(user, req.appSessionId);
    }

    private static JSONObject newUser(String userType) {
        JSONObject user = Store.INSTANCE.newUser();
        String id = user.getString("id");
        user.put("userId", id);
        user.put("userType", userType);
        user.put("jPushAlias", "u" + id);
        user.put("qrCodeUrl2", BackendStub.host() + FriendPaths.QR_CODE_PATH + id + ".png");
        return user;
    }

    /** The user as a log-in answers it: its fields and the session. */
    private static JSONObject answer(JSONObject user, String appSessionId) {
        JSONObject data = new JSONObject();
        data.putAll(user);
        data.put("sessionId", appSessionId);
        data.put("appSessionId", appSessionId);
        return data;
    }

    private static void setPassword(JSONObject user, String password) {
        String salt = UUID.randomUUID().toString();
        passwords.put(user.getString("id"), new String[]{salt, hash(salt, password)});
    }

    private static boolean passwordMatches(JSONObject user, String password) {
        String[] kept = passwords.get(user.getString("id"));
        return kept != null && kept[1].equals(hash(kept[0], password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Avatar n: a round face in its own colour. */
    private static byte[] avatar(int n) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) n / AVATARS, 0.6f, 0.9f));
        g.fillOval(0, 0, 120, 120);
        g.dispose();
        return BackendStub.png(image);
    }
}
