/*
 * Part of the back-end stand-in: the start-up paths: advertisement and updates (/guanggao/*, /download/*).
 * It holds the advertisement (a picture it serves, the page a tap opens, the seconds it shows), the versions the
 * phones report, and the newest app version with its apk. The newest version is the app's own (1, "1.0.0") unless
 * the system properties jalmerel.stub.versionCode / versionName / versionForce / versionDescribe set another; the apk
 * served is the file named by jalmerel.stub.apk, or else a small archive the stand-in builds.
 */
package com.jalmerel.stub;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


public class AppPaths {

    static final String AD_IMAGE = "/guanggao/img/ad_1.png";
    static final String AD_PAGE = "/guanggao/page/ad_1.htm";
    static final String DOWNLOAD_PAGE = "/download/app/index.htm";
    static final String APK = "/download/app/jalmerel.apk";

    /** The advertisement shown at start {imageUrl, jumpUrl, sec}; null: none (the app then clears its copy). */
    private static volatile JSONObject ad = newAd(3);
    /** userId (or "" before login) -> the version that phone last reported {versionName, versionCode} */
    private static final Map<String, JSONObject> reported = new ConcurrentHashMap<>();

    static void register(BackendStub stub) {
        stub.file(AD_IMAGE, "image/png", AppPaths::adImage);
        stub.page(AD_PAGE, "活动详情");
        stub.page(DOWNLOAD_PAGE, "下载新版本");
        stub.file(APK, "application/vnd.android.package-archive", AppPaths::apk);

        stub.route("/guanggao/load.json", req -> {
            JSONObject current = ad;
            if (current == null) {
                return new BackendStub.Reply(304, "no advertisement", null);
            }
            JSONObject data = new JSONObject();
            data.put("imageUrl", BackendStub.host() + current.getString("imageUrl"));
            data.put("jumpUrl", BackendStub.host() + current.getString("jumpUrl"));
            data.put("sec", current.getIntValue("sec"));
            return data;
        });

        stub.route("/download/app/uploadVersion.json", req -> {
            JSONObject version = new JSONObject();
            version.put("versionName", req.get("versionName"));
            version.put("versionCode", req.get("versionCode"));
            JSONObject user = req.user();
            reported.put(user == null ? "" : user.getString("id"), version);
            return null;
        });

        stub.route("/download/app/checkAndroidVersion.htm", req -> {
            String name = latestName();
            JSONObject data = new JSONObject();
            data.put("versionCode", Integer.getInteger("jalmerel.stub.versionCode", 1));
            data.put("versionName", name);
            data.put("describe", System.getProperty("jalmerel.stub.versionDescribe", "修复已知问题，提升稳定性"));
            data.put("force", Integer.getInteger("jalmerel.stub.versionForce", 0));
            data.put("apkUrl", BackendStub.host() + APK);
            data.put("downloadPageUrl", BackendStub.host() + DOWNLOAD_PAGE);
            return data;
        });
    }

    /** Sets the advertisement's seconds, or removes it (seconds below 0). */
    public static void setAd(int seconds) {
        ad = seconds < 0 ? null : newAd(seconds);
    }

    /** The version a user's phone last reported, or null. */
    public static JSONObject reportedVersion(String userId) {
        return reported.get(userId == null ? "" : userId);
    }

    private static JSONObject newAd(int seconds) {
        JSONObject newAd = new JSONObject();
        newAd.put("imageUrl", AD_IMAGE);
        newAd.put("jumpUrl", AD_PAGE);
        newAd.put("sec", seconds);
        return newAd;
    }

    private static String latestName() {
        return System.getProperty("jalmerel.stub.versionName", "1.0.0");
    }

    /** The advertisement picture: a plain orange picture the size of a phone screen's width. */
    private static byte[] adImage() {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF7A1A));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return BackendStub.png(image);
    }

    /** The apk of the newest version: the file jalmerel.stub.apk names, else an archive naming the version. */
    private static byte[] apk() {
        String file = System.getProperty("jalmerel.stub.apk");
        try {
            if (file != null) {
                return Files.readAllBytes(Paths.get(file));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((latestName() + " " + Integer.getInteger("jalmerel.stub.versionCode", 1))
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
