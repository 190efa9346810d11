/*
 * Part of the back-end stand-in: the shoe paths (/device/*). It keeps the shoes that exist (each
 * with the SN printed on it, the Bluetooth address it advertises and its chip; produce() adds one,
 * as the maker's factory records would, and the shoe stand-in registers itself there), the shoe
 * models a shoe may be bound to, and per shoe its owner, default flag, model, activation time,
 * battery and last sync time (the wear minutes per day are SyncPaths'). The answers carry the
 * fields the app's device list, check and shoe list parsers read.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DevicePaths {

    /** Shoes made, by deviceId. */
    private static final Map<Integer, JSONObject> shoes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextDeviceId = new AtomicInteger(2001);
    /** The shoe models on sale: shoesId, shoesName, lifeTime (minutes of wear). */
    private static final List<JSONObject> models = new ArrayList<>();

    static {
        model(1, "智能跑鞋 一代", 500 * 60, 0x2FB700);
        model(2, "智能跑鞋 二代", 600 * 60, 0x1A7AFF);
        model(3, "智能跑鞋 2S", 800 * 60, 0xFF7A1A);
    }

    private static void model(int shoesId, String name, int lifeTime, int colour) {
        JSONObject m = new JSONObject();
        m.put("shoesId", shoesId);
        m.put("shoesName", name);
        m.put("lifeTime", lifeTime);
        m.put("colour", colour);
        models.add(m);
    }

    /** A model's picture: a shoe-shaped block in the model's colour. */
    private static byte[] picture(int colour) {
        BufferedImage image = new BufferedImage(400, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillRoundRect(20, 100, 360, 110, 60, 60);
        g.fillRoundRect(20, 40, 170, 120, 40, 40);
        g.dispose();
        return BackendStub.png(image);
    }

    /** The picture of a shoe model, served by the stand-in. */
    public static String shoesImage(int shoesId) {
        return BackendStub.host() + "/img/shoes/" + shoesId + ".png";
    }

    /**
     * Records a made shoe and returns it (the same one again for a known SN). macId is the
     * advertised address, with or without colons.
     */
    public static synchronized JSONObject produce(String sn, String macId, String chip) {
        for (JSONObject shoe : shoes.values()) {
            if (shoe.getString("sn").equals(sn)) {
                return shoe;
            }
        }
        JSONObject shoe = new JSONObject();
        shoe.put("deviceId", nextDeviceId.getAndIncrement());
        shoe.put("sn", sn);
        shoe.put("macId", macId.replace(":", "").toUpperCase());
        shoe.put("chip", chip);
        shoes.put(shoe.getInteger("deviceId"), shoe);
        return shoe;
    }

    /** A made shoe, by deviceId; null if there is none. */
    public static JSONObject shoe(int deviceId) {
        return shoes.get(deviceId);
    }

    static void register(BackendStub stub) {
        for (JSONObject m : models) {
            final int colour = m.getIntValue("colour");
            stub.file("/img/shoes/" + m.getIntValue("shoesId") + ".png", "image/png", () -> picture(colour));
        }
        stub.routeUser("/device/checkDevice2.htm", DevicePaths::checkDevice);
        stub.routeUser("/device/loadShoesList.htm", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : models) {
                JSONObject item = new JSONObject();
                item.put("shoesId", m.getIntValue("shoesId"));
                item.put("shoesName", m.getString("shoesName"));
                item.put("shoesImage", shoesImage(m.getIntValue("shoesId")));
                list.add(item);
            }
            return list;
        });
        stub.routeUser("/device/bindDevice.htm", DevicePaths::bind);
        stub.routeUser("/device/removeDevice2.htm", req -> {
            JSONObject shoe = owned(req);
            if (shoe == null) {
                return new BackendStub.Reply(300, "设备未绑定", null);
            }
            synchronized (shoe) {
                shoe.remove("userId");
                shoe.remove("defaultFlag");
                shoe.remove("shoesId");
                shoe.remove("activateTime");
            }
            return null;
        });
        stub.routeUser("/device/updateUserDeviceInfo2.htm", DevicePaths::updateInfo);
        stub.routeUser("/device/queryDeviceList2.htm", req -> {
            String userId = req.user().getString("id");
            JSONArray list = new JSONArray();
            for (JSONObject shoe : shoes.values()) {
                if (userId.equals(shoe.getString("userId"))) {
                    list.add(listItem(shoe));
                }
            }
            return list;
        });
    }

    /** A shoe is known by its SN (from its QR code) or by its address (from a scan). */
    private static Object checkDevice(BackendStub.Req req) {
        String sn = req.get("sn");
        String macId = req.get("macId").replace(":", "").toUpperCase();
        JSONObject found = null;
        for (JSONObject shoe : shoes.values()) {
            if ((!sn.isEmpty() && shoe.getString("sn").equals(sn))
                    || (sn.isEmpty() && !macId.isEmpty() && shoe.getString("macId").equals(macId))) {
                found = shoe;
            }
        }
        JSONObject data = new JSONObject();
        String owner = found == null ? null : found.getString("userId");
        if (found == null) {
            data.put("result", 0);
            data.put("msg", "设备不存在");
        } else if (owner != null && !owner.equals(req.user().getString("id"))) {
            data.put("result", 0);
            data.put("msg", "设备已被其他用户绑定");
        } else {
            data.put("result", 1);
            data.put("deviceId", found.getIntValue("deviceId"));
            data.put("macId", found.getString("macId"));
            data.put("chip", found.getString("chip"));
        }
        return data;
    }

    /** Binds the shoe to the user with the model chosen; a user's first shoe becomes the default. */
    private static Object bind(BackendStub.Req req) {
        return bind(req.user().getString("id"), intParam(req, "deviceId"), intParam(req, "shoesId"));
    }

    /**
     * The user binds the shoe to a model (as /device/bindDevice.htm does, e.g. on another phone):
     * null when done, else the refusal.
     */
    public static BackendStub.Reply bind(String userId, int deviceId, int shoesId) {
        JSONObject shoe = shoes.get(deviceId);
        JSONObject model = model(shoesId);
        if (shoe == null) {
            return new BackendStub.Reply(300, "设备不存在", null);
        }
        if (model == null) {
            return new BackendStub.Reply(300, "鞋款不存在", null);
        }
        synchronized (shoe) {
            String owner = shoe.getString("userId");
            if (owner != null && !owner.equals(userId)) {
                return new BackendStub.Reply(300, "设备已被其他用户绑定", null);
            }
            boolean hasDefault = false;
            for (JSONObject other : shoes.values()) {
                hasDefault |= other != shoe && userId.equals(other.getString("userId"))
                        && other.getIntValue("defaultFlag") == 1;
            }
            if (owner == null) {
                shoe.put("activateTime", now());
                shoe.put("defaultFlag", hasDefault ? 0 : 1);
            }
            shoe.put("userId", userId);
            shoe.put("shoesId", model.getIntValue("shoesId"));
        }
        return null;
    }

    /** Sets the default flag (the others of the user are cleared), the battery or the sync time. */
    private static Object updateInfo(BackendStub.Req req) {
        JSONObject shoe = owned(req);
        if (shoe == null) {
            return new BackendStub.Reply(300, "设备未绑定", null);
        }
        if ("1".equals(req.get("defaultFlag"))) {
            for (JSONObject other : shoes.values()) {
                if (shoe.getString("userId").equals(other.getString("userId"))) {
                    other.put("defaultFlag", other == shoe ? 1 : 0);
                }
            }
        }
        if (!req.get("power").isEmpty()) {
            shoe.put("power", intParam(req, "power"));
        }
        if (!req.get("syncTime").isEmpty()) {
            shoe.put("syncTime", req.get("syncTime"));
        }
        return null;
    }

    private static JSONObject listItem(JSONObject shoe) {
        JSONObject item = new JSONObject();
        item.put("deviceId", shoe.getIntValue("deviceId"));
        item.put("macId", shoe.getString("macId"));
        item.put("sn", shoe.getString("sn"));
        item.put("defaultFlag", shoe.getIntValue("defaultFlag"));
        item.put("chip", shoe.getString("chip"));
        item.put("syncTime", shoe.getString("syncTime") == null ? "" : shoe.getString("syncTime"));
        JSONObject model = model(shoe.getIntValue("shoesId"));
        if (model != null) {
            item.put("shoesId", model.getIntValue("shoesId"));
            item.put("shoesName", model.getString("shoesName"));
            item.put("shoesImage", shoesImage(model.getIntValue("shoesId")));
            item.put("activateTime", shoe.getString("activateTime"));
            item.put("useTime", SyncPaths.totalUseTimeOf(shoe.getString("deviceId")));
            item.put("lifeTime", model.getIntValue("lifeTime"));
        }
        return item;
    }

    /** The shoe named by the deviceId param, if the session's user owns it. */
    private static JSONObject owned(BackendStub.Req req) {
        JSONObject shoe = shoes.get(intParam(req, "deviceId"));
        return shoe != null && req.user().getString("id").equals(shoe.getString("userId")) ? shoe : null;
    }

    private static JSONObject model(int shoesId) {
        for (JSONObject m : models) {
            if (m.getIntValue("shoesId") == shoesId) {
                return m;
            }
        }
        return null;
    }

    private static int intParam(BackendStub.Req req, String key) {
        try {
            return Integer.parseInt(req.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
