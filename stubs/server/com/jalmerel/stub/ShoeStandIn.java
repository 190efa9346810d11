/*
 * Stand-in for the smart shoe, a Bluetooth LE device that can't be had here. It plugs into
 * Robolectric's Bluetooth shadows: it advertises (a name containing "icom") to the phone's LE scans,
 * answers connectGatt with its GATT profile (service 0000fff0 with characteristics fff1 to fff4; a
 * TI shoe also the OAD service f000ffc0, a Nordic shoe the legacy DFU service 00001530) and answers
 * each command the app writes on fff1 (fff3) with notifications on fff2 (fff4), the way the app's
 * parsers read them: the framed protocol of firmware 300 and later (head, length, status, type,
 * data, check digit) and the older one (four ASCII letters, 20-byte packets), each shoe only its
 * own (and the older REVI). It keeps its own state: its firmware (version, platform, group, build),
 * its battery voltage, the minute steps it counted per day, its cumulative gait counters, the
 * motion samples of the steps it makes, the calibration offsets it was given and the firmware
 * images it received (TI OAD, Nordic DFU).
 * Callbacks reach the app on the main looper, as the system's Bluetooth thread would hand them on;
 * streams (REAL, GAME, CALI, GAIT) go at the shoe's own pace by the phone's clock, so a run lets
 * that clock move on with until() or pass().
 */
package com.jalmerel.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class ShoeStandIn {

    public static final UUID SERVICE = uuid16(0xfff0);
    public static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID OAD_IDENTIFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OAD_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    static final UUID CCC = uuid16(0x2902);

    /** How a foot lands. */
    public enum Strike { FORE, MID, HEEL }

    /** How the wearer moves. */
    public enum Gait { WALK, BRISK_WALK, UPSTAIRS, DOWNSTAIRS, RUN }

    /** Minute counters, in the shoe's units (one foot's steps, the app doubles them). */
    static final int WALK = 0, RUN = 1, FORE = 2, MID = 3, HEEL = 4, IN = 5, NORMAL = 6, OUT = 7;
    private static final int COUNTERS = 11;

    /** A resting shoe stands slightly tilted: 1 g is 250 on each axis. */
    static final short[] REST = {4, -3, -250};

    private static final List<ShoeStandIn> installed = new ArrayList<>();

    final String sn;
    final String mac;
    final String chip;
    final int deviceId;
    int platform;
    int group;
    int version;
    int build;
    /** Battery voltage in 10 mV. */
    int voltage = 305;
    /** Per day, per minute of the day: the counters above. */
    final Map<LocalDate, int[][]> days = new TreeMap<>();
    /** Cumulative gait counters since the shoe was powered: walk, run, fore, mid, heel, in, normal, out. */
    final int[] gaitCounts = new int[8];
    /** Motion samples not yet streamed: x, y, z. */
    private final Deque<short[]> motion = new ArrayDeque<>();
    /** The commands received, by name (REVI, TIME, BATT, SYNC, REAL, CAVA, ...). */
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /** The calibration offsets the app sent (x, y, z). */
    int[] offsets;
    /** The firmware received over the air: the OAD blocks, or the DFU image. */
    final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    /** TI OAD: the image header of the upgrade in progress (version, length in words) and blocks written. */
    private int oadVersion = -1;
    private int oadBlocks;
    private int oadNextBlock;
    /** TI shoes hold two image slots and run image A or B. */
    char image = 'A';
    private boolean advertising = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic[] chars;
    private BluetoothGattCharacteristic oadIdentify;
    final ShoeDfu dfu = new ShoeDfu(this);

    private enum Stream { NONE, REAL, GAME, CALI, CALS, GAIT }

    private Stream stream = Stream.NONE;
    private boolean streamFramed;
    private int streamChannel;

    private ShoeStandIn(String sn, String mac, String chip, int platform, int version) {
        this.sn = sn;
        this.mac = mac;
        this.chip = chip;
        this.platform = platform;
        this.version = version;
        this.group = 3;
        this.build = 1;
        this.deviceId = DevicePaths.produce(sn, mac, chip).getIntValue("deviceId");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName("icomwell-" + sn.substring(sn.length() - 4));
        shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);
        main.post(this::advertise);
    }

    /**
     * A shoe made with this SN (ICWnn-nnnnnn on its QR code) and Bluetooth address (AA:BB:...), its
     * chip following the platform (2 TI CC2541, 6 DU3612S, 8 QDZP2, 11 ANTAET1, 14 QDZP3, else
     * NORDIC), switched on and advertising in this test's Robolectric world. The back-end
     * stand-in's factory records know it from then on.
     */
    public static ShoeStandIn install(String sn, String mac, int firmwareVersion, int platform) {
        String chip;
        switch (platform) {
            case 2: chip = "TICC2541"; break;
            case 6: chip = "DU3612S"; break;
            case 8: chip = "QDZP2"; break;
            case 11: chip = "ANTAET1"; break;
            case 14: chip = "QDZP3"; break;
            default: chip = "NORDIC"; break;
        }
        ShoeStandIn shoe = new ShoeStandIn(sn, mac.toUpperCase(), chip, platform, firmwareVersion);
        synchronized (installed) {
            installed.removeIf(s -> s.mac.equals(shoe.mac));
            installed.add(shoe);
        }
        return shoe;
    }

    // ---------------------------------------------------------------- what a run gives the shoe

    /** The shoe's id in the back-end stand-in. */
    public int deviceId() {
        return deviceId;
    }

    public String mac() {
        return mac;
    }

    public String sn() {
        return sn;
    }

    public String chip() {
        return chip;
    }

    public int version() {
        return version;
    }

    /** The battery voltage in 10 mV (305 = 3.05 V, full; 265 is nearly empty). */
    public void setVoltage(int centivolts) {
        voltage = centivolts;
    }

    /**
     * Steps the shoe counted in one minute of a day, as the app shows them (even numbers: the shoe
     * counts one foot); walking lands on the heel, running on the mid foot, both rolling normally.
     */
    public synchronized void giveSteps(LocalDate day, int hour, int minute, int walkSteps, int runSteps) {
        int[] m = minute(day, hour, minute);
        m[WALK] += walkSteps / 2;
        m[RUN] += runSteps / 2;
        m[HEEL] += walkSteps / 2;
        m[MID] += runSteps / 2;
        m[NORMAL] += (walkSteps + runSteps) / 2;
    }

    /** The steps the shoe holds for a day (walk + run, as the app shows them). */
    public synchronized int stepsOf(LocalDate day) {
        int[][] minutes = days.get(day);
        int steps = 0;
        if (minutes != null) {
            for (int[] m : minutes) {
                steps += (m[WALK] + m[RUN]) * 2;
            }
        }
        return steps;
    }

    /** Walking, landing on the heel: see move(). */
    public void walk(int steps) {
        move(Gait.WALK, Strike.HEEL, steps);
    }

    /** Running, landing on the fore foot: see move(). */
    public void run(int steps) {
        move(Gait.RUN, Strike.FORE, steps);
    }

    /**
     * Steps as the app shows them (two per stride of this shoe), then the wearer stands still a
     * moment: counted in today's current minute and in the gait counters (running or walking, the
     * strike, a normal roll), their motion samples queued for the streams. The samples of walking
     * and running land as strike says; the brisk walk and the stairs land on the heel.
     */
    public synchronized void move(Gait gait, Strike strike, int steps) {
        LocalDateTime now = LocalDateTime.now();
        int[] m = minute(now.toLocalDate(), now.getHour(), now.getMinute());
        for (int i = 0; i < steps / 2; i++) {
            int[] counters = {gait == Gait.RUN ? RUN : WALK, strike == Strike.FORE ? FORE : strike == Strike.MID ? MID : HEEL, NORMAL};
            for (int c : counters) {
                m[c]++;
                gaitCounts[c]++;
            }
            motion.addAll(Motion.stride(gait, strike));
        }
        for (int i = 0; i < 20; i++) {
            motion.add(Motion.rest());
        }
    }

    /** Whether all the motion queued has been streamed. */
    public synchronized boolean still() {
        return motion.isEmpty();
    }

    /** Raw motion samples (x, y, z; 250 is 1 g) queued for the streams. */
    public synchronized void samples(short[]... xyz) {
        motion.addAll(Arrays.asList(xyz));
    }

    /** The commands the shoe received, by name (REVI, TIME, BATT, REAL, REOF, CAVA, NOPP, ...). */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The calibration offsets (x, y, z) the app wrote with CAVA, or null. */
    public int[] offsets() {
        return offsets;
    }

    /** The firmware bytes received over the air (TI OAD blocks or the Nordic DFU image). */
    public byte[] firmware() {
        return firmware.toByteArray();
    }

    public boolean connected() {
        return gatt != null;
    }

    /** The shoe goes out of range: the link drops and it stops advertising. */
    public void powerOff() {
        advertising = false;
        main.post(() -> {
            if (gatt != null) {
                shadowOf(gatt).notifyDisconnection(mac);
            }
        });
    }

    /** The shoe restarts (after a firmware upgrade): the link drops, then it advertises again. */
    void powerCycle(final BluetoothGatt g) {
        main.post(() -> shadowOf(g).notifyDisconnection(mac));
    }

    /** Lets the phone's clock run with real time until cond holds; fails after timeoutMs of real time. */
    public static void until(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Lets the phone's clock run with real time for ms. */
    public static void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    private int[] minute(LocalDate day, int hour, int minute) {
        return days.computeIfAbsent(day, d -> new int[24 * 60][COUNTERS])[hour * 60 + minute];
    }

    // ---------------------------------------------------------------- radio

    /** Every 100 ms while not connected, the shoe's advertisement reaches the phone's LE scans. */
    private void advertise() {
        if (!installed.contains(this)) {
            return;
        }
        if (advertising && gatt == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                cb.onLeScan(device, -60, scanRecord());
            }
        }
        main.postDelayed(this::advertise, 100);
    }

    private byte[] scanRecord() {
        byte[] name = device.getName().getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(new byte[]{3, 0x03, (byte) 0xf0, (byte) 0xff}, 0, 4);
        return out.toByteArray();
    }

    /** The phone called connectGatt: the shoe answers with its profile and the link comes up. */
    private void onConnectGatt(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback appCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic[] c = new BluetoothGattCharacteristic[4];
        for (int i = 0; i < 4; i++) {
            c[i] = characteristic(uuid16(0xfff1 + i));
            service.addCharacteristic(c[i]);
            shadow.allowCharacteristicNotification(c[i]);
        }
        shadow.addDiscoverableService(service);
        BluetoothGattCharacteristic identify = null;
        if (platform == 2) {
            BluetoothGattService oad = new BluetoothGattService(OAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            identify = characteristic(OAD_IDENTIFY);
            BluetoothGattCharacteristic block = characteristic(OAD_BLOCK);
            oad.addCharacteristic(identify);
            oad.addCharacteristic(block);
            shadow.allowCharacteristicNotification(identify);
            shadow.allowCharacteristicNotification(block);
            shadow.addDiscoverableService(oad);
        } else {
            dfu.addService(shadow);
        }
        final BluetoothGattCharacteristic oadChar = identify;
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    linkDown(g);
                }
                deliver(g, () -> appCallback.onConnectionStateChange(g, status, newState));
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                deliver(g, () -> appCallback.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                deliver(g, () -> appCallback.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onMtuChanged(final BluetoothGatt g, final int mtu, final int status) {
                deliver(g, () -> appCallback.onMtuChanged(g, mtu, status));
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
                deliver(g, () -> appCallback.onCharacteristicRead(g, ch, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                // the shoe takes the write, then its confirmation comes at once (the app's OAD
                // loop waits for it; the DFU library writes its next packet from it)
                received(g, ch, ch.getValue().clone());
                appCallback.onCharacteristicWrite(g, ch, status);
            }
        });
        main.post(() -> {
            synchronized (ShoeStandIn.this) {
                if (gatt != null && gatt != newGatt) {
                    shadowOf(gatt).notifyDisconnection(mac);
                }
                gatt = newGatt;
                app = appCallback;
                chars = c;
                oadIdentify = oadChar;
            }
            shadow.notifyConnection(mac);
        });
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Hands a callback to the app on the main looper, unless the app has closed that link by then. */
    private void deliver(final BluetoothGatt g, final Runnable callback) {
        main.post(() -> {
            if (!shadowOf(g).isClosed()) {
                callback.run();
            }
        });
    }

    private synchronized void linkDown(BluetoothGatt g) {
        if (g == gatt) {
            gatt = null;
            app = null;
            stream = Stream.NONE;
            dfu.linkDown();
        }
    }

    /** A notification on characteristic c (of this link) with value. */
    void notify(final BluetoothGattCharacteristic c, final byte[] value) {
        final BluetoothGatt g = gatt;
        final BluetoothGattCallback cb = app;
        if (g == null) {
            return;
        }
        main.post(() -> {
            if (g == gatt && !shadowOf(g).isClosed()) {
                c.setValue(value);
                cb.onCharacteristicChanged(g, c);
            }
        });
    }

    private synchronized void received(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] v) {
        if (g != gatt || chars == null) {
            return;
        }
        UUID uuid = ch.getUuid();
        if (uuid.equals(OAD_IDENTIFY)) {
            oadIdentify(v);
        } else if (uuid.equals(OAD_BLOCK)) {
            oadBlock(v);
        } else if (uuid.equals(chars[0].getUuid())) {
            command(v, chars[1]);
        } else if (uuid.equals(chars[2].getUuid())) {
            command(v, chars[3]);
        } else {
            dfu.received(g, ch, v);
        }
    }

    // ---------------------------------------------------------------- the protocol

    /** One command: framed (0xA5 head) or the older four letters; answered on channel. */
    private void command(byte[] v, BluetoothGattCharacteristic channel) {
        boolean framed = v.length >= 5 && v[0] == (byte) 0xA5;
        String name;
        byte[] data;
        if (framed) {
            if (!Frame.valid(v)) {
                commands.add("BAD");
                return;
            }
            name = Frame.name(v[3]);
            data = Arrays.copyOfRange(v, 4, v.length - 1);
        } else if (v.length >= 4) {
            name = new String(v, 0, 4);
            data = Arrays.copyOfRange(v, 4, v.length);
        } else {
            return;
        }
        // firmware 300 and later speaks the framed protocol (and still answers the older REVI,
        // which the phone asks before it knows the version); older firmware only the older one
        if (framed != (version >= 300) && !(name.equals("REVI") && !framed)) {
            commands.add("?" + name);
            return;
        }
        commands.add(name);
        switch (name) {
            case "REVI":
                byte[] revi = {(byte) (version >> 8), (byte) version, (byte) platform, (byte) group, (byte) (build >> 8), (byte) build};
                answer(channel, framed, name, revi, "REVISION");
                break;
            case "TIME":
                answer(channel, framed, name, new byte[0], null, 0, 0, 0, 3, 0, 0, 0, 1);
                break;
            case "BATT":
                answer(channel, framed, name, new byte[]{(byte) (voltage >> 8), (byte) voltage}, null, 0, 0, 0, 5, 0, 0);
                break;
            case "ALST": {
                // month and day of month as the phone counts them (1-based)
                int total = 0;
                LocalDate day = day(data[0] - 1, data[1]);
                int[][] minutes = day == null ? null : days.get(day);
                if (minutes != null) {
                    for (int[] m : minutes) {
                        total += m[WALK] + m[RUN];
                    }
                }
                answer(channel, framed, name, new byte[]{(byte) (total >> 24), (byte) (total >> 16), (byte) (total >> 8), (byte) total}, "ALST");
                break;
            }
            case "SEND":
                sendInfo(channel, data[0], data[1]);
                break;
            case "SENT":
                sendPacket(channel, data[0] & 0xff);
                break;
            case "SYNC":
                sync(channel, framed, data);
                break;
            case "REAL":
                startStream(Stream.REAL, framed, channel);
                break;
            case "GAME":
                startStream(Stream.GAME, framed, channel);
                break;
            case "GAIT":
                startStream(Stream.GAIT, framed, channel);
                break;
            case "CALI":
                startStream(Stream.CALI, framed, channel);
                break;
            case "CALS":
                startStream(Stream.CALS, framed, channel);
                break;
            case "REOF":
                stream = Stream.NONE;
                answer(channel, framed, name, new byte[0], "REOFOK");
                break;
            case "GAOF":
                stream = Stream.NONE;
                for (byte[] g : gaitPackets(framed)) {
                    notify(channel, framed ? Frame.reply(Frame.type(name), (byte) 1, g) : g);
                }
                break;
            case "CAVA":
            case "CAVS":
                stream = Stream.NONE;
                offsets = framed && data.length == 4
                        ? new int[]{0, 0, Utils16.le(data, 0)}
                        : new int[]{Utils16.le(data, 0), Utils16.le(data, 2), Utils16.le(data, 4)};
                answer(channel, framed, name, new byte[0], name + "OK");
                break;
            default:
                // NOPP (the heartbeat) and the rest need no answer
                break;
        }
    }

    /**
     * An answer to a command: a frame of status 1 with data, or the older packet: the head text
     * followed by data, or the given raw bytes; zero-padded to 20.
     */
    private void answer(BluetoothGattCharacteristic channel, boolean framed, String name, byte[] data, String head, int... raw) {
        if (framed) {
            notify(channel, Frame.reply(Frame.type(name), (byte) 1, data));
            return;
        }
        byte[] p = new byte[20];
        if (head != null) {
            byte[] h = head.getBytes();
            System.arraycopy(h, 0, p, 0, h.length);
            if (!head.endsWith("OK")) {
                System.arraycopy(data, 0, p, h.length, data.length);
            }
        } else {
            for (int i = 0; i < raw.length; i++) {
                p[i] = (byte) raw[i];
            }
            System.arraycopy(data, 0, p, raw.length, data.length);
        }
        notify(channel, p);
    }

    /** The latest day held (up to today) with this month (0-based, or -1 for any) and day of month. */
    private LocalDate day(int month0, int dayOfMonth) {
        LocalDate found = null;
        for (LocalDate d : days.keySet()) {
            if (d.getDayOfMonth() == dayOfMonth && (month0 < 0 || d.getMonthValue() - 1 == month0)
                    && !d.isAfter(LocalDate.now())) {
                found = d;
            }
        }
        return found;
    }

    /** Old protocol SEND: which hours of a day (0-based month and day) hold steps, three packets each. */
    private LocalDate sendDay;
    private List<Integer> sendHours = new ArrayList<>();

    private void sendInfo(BluetoothGattCharacteristic channel, int month0, int day0) {
        sendDay = day(month0, day0 + 1);
        sendHours = new ArrayList<>();
        byte[] p = new byte[20];
        p[3] = 1;
        int[][] minutes = sendDay == null ? null : days.get(sendDay);
        for (int h = 0; minutes != null && h < 24; h++) {
            for (int m = 0; m < 60; m++) {
                if (minutes[h * 60 + m][WALK] + minutes[h * 60 + m][RUN] > 0) {
                    sendHours.add(h);
                    p[7 - h / 8] |= (byte) (1 << (h % 8));
                    break;
                }
            }
        }
        p[11] = (byte) (sendHours.size() * 3);
        notify(channel, p);
    }

    /** Old protocol SENT n: packet n holds 20 minutes of hour n / 3, a byte each: bit 7 running, then steps / 2. */
    private void sendPacket(BluetoothGattCharacteristic channel, int n) {
        byte[] p = new byte[20];
        if (n / 3 < sendHours.size()) {
            int[][] minutes = days.get(sendDay);
            int first = sendHours.get(n / 3) * 60 + (n % 3) * 20;
            for (int i = 0; i < 20; i++) {
                int[] m = minutes[first + i];
                int steps = Math.min(m[WALK] + m[RUN], 127);
                p[i] = (byte) ((m[RUN] > m[WALK] ? 0x80 : 0) | steps);
            }
        }
        notify(channel, p);
    }

    /** SYNC: each minute with steps between the start and end time of a day (0-based day of month), then the end. */
    private void sync(BluetoothGattCharacteristic channel, boolean framed, byte[] data) {
        LocalDate d = day(-1, data[0] + 1);
        int from = data[1] * 60 + data[2];
        int to = data[4] * 60 + data[5];
        int[][] minutes = d == null ? null : days.get(d);
        for (int t = from; minutes != null && t <= to && t < 24 * 60; t++) {
            int[] m = minutes[t];
            if (m[WALK] + m[RUN] == 0) {
                continue;
            }
            byte[] rec = new byte[2 + COUNTERS];
            rec[0] = (byte) (t / 60);
            rec[1] = (byte) (t % 60);
            // walk, run, fore, mid, heel, then in, normal, out (of the foot's roll), then the turn (none)
            for (int i = 0; i < 8; i++) {
                rec[2 + i] = (byte) Math.min(m[i], 255);
            }
            if (framed) {
                notify(channel, Frame.reply((byte) 0x04, (byte) 1, rec));
            } else {
                byte[] p = new byte[20];
                System.arraycopy("DATA".getBytes(), 0, p, 0, 4);
                System.arraycopy(rec, 0, p, 4, rec.length);
                notify(channel, p);
            }
        }
        if (framed) {
            notify(channel, Frame.reply((byte) 0x04, (byte) 2, new byte[0]));
        } else {
            byte[] p = new byte[20];
            System.arraycopy("OVER".getBytes(), 0, p, 0, 4);
            notify(channel, p);
        }
    }

    private void startStream(Stream s, boolean framed, BluetoothGattCharacteristic channel) {
        boolean running = stream != Stream.NONE;
        stream = s;
        streamFramed = framed;
        streamChannel = channel == chars[1] ? 1 : 3;
        if (!running) {
            main.postDelayed(this::tick, s == Stream.GAIT ? 1000 : 20);
        }
    }

    /** One packet of the running stream, at 50 packets a second (gait: one pair a second). */
    private synchronized void tick() {
        if (stream == Stream.NONE || gatt == null) {
            return;
        }
        BluetoothGattCharacteristic channel = chars[streamChannel];
        if (stream == Stream.GAIT) {
            for (byte[] g : gaitPackets(streamFramed)) {
                notify(channel, streamFramed ? Frame.reply((byte) 0x07, (byte) 1, g) : g);
            }
            main.postDelayed(this::tick, 1000);
            return;
        }
        boolean still = stream == Stream.CALI || stream == Stream.CALS;
        int n = stream == Stream.GAME ? 1 : streamFramed ? 2 : 3;
        byte[] samples = new byte[n * 6];
        for (int i = 0; i < n; i++) {
            short[] s = still || motion.isEmpty() ? Motion.rest() : motion.poll();
            for (int k = 0; k < 3; k++) {
                samples[i * 6 + k * 2] = (byte) s[k];
                samples[i * 6 + k * 2 + 1] = (byte) (s[k] >> 8);
            }
        }
        byte type = (byte) (stream == Stream.REAL ? 0x06 : stream == Stream.GAME ? 0x08 : stream == Stream.CALI ? 0x0A : 0x0D);
        if (streamFramed) {
            notify(channel, Frame.reply(type, (byte) 1, samples));
        } else {
            byte[] p = new byte[20];
            p[0] = (byte) 0xA5;
            p[1] = 0x5A;
            System.arraycopy(samples, 0, p, 2, samples.length);
            notify(channel, p);
        }
        main.postDelayed(this::tick, 20);
    }

    /** The gait counters in two packets: walk, run, out, normal (and in, old) / fore, mid, heel (and in, framed). */
    private List<byte[]> gaitPackets(boolean framed) {
        int[] first = framed ? new int[]{gaitCounts[WALK], gaitCounts[RUN], gaitCounts[OUT], gaitCounts[NORMAL]}
                : new int[]{gaitCounts[WALK], gaitCounts[RUN], gaitCounts[OUT], gaitCounts[NORMAL], gaitCounts[IN]};
        int[] second = framed ? new int[]{gaitCounts[FORE], gaitCounts[MID], gaitCounts[HEEL], gaitCounts[IN]}
                : new int[]{gaitCounts[FORE], gaitCounts[MID], gaitCounts[HEEL]};
        List<byte[]> packets = new ArrayList<>();
        int group = 1;
        for (int[] values : new int[][]{first, second}) {
            int head = framed ? 1 : 3;
            byte[] p = new byte[framed ? head + values.length * 3 : 20];
            if (framed) {
                p[0] = (byte) group;
            } else {
                p[0] = 'G';
                p[1] = 'A';
                p[2] = (byte) group;
            }
            for (int i = 0; i < values.length; i++) {
                p[head + i * 3] = (byte) (values[i] >> 16);
                p[head + i * 3 + 1] = (byte) (values[i] >> 8);
                p[head + i * 3 + 2] = (byte) values[i];
            }
            packets.add(p);
            group++;
        }
        return packets;
    }

    // ---------------------------------------------------------------- TI OAD

    /**
     * One byte (0 or 1) asks whether image A or B may come: the shoe answers with the header of
     * the image it runs when that is the one asked for. Twelve bytes (version, length, uid) start
     * an upgrade.
     */
    private void oadIdentify(byte[] v) {
        int ver = (version << 1) | (image == 'B' ? 1 : 0);
        if (v.length == 1) {
            commands.add("OAD?");
            if ((ver & 1) != v[0]) {
                return;
            }
            notify(oadIdentify, new byte[]{(byte) ver, (byte) (ver >> 8), 0, 1, 'E', 'E', 'E', 'E'});
        } else if (v.length >= 4) {
            commands.add("OAD");
            oadVersion = (v[0] & 0xff) | (v[1] & 0xff) << 8;
            oadBlocks = ((v[2] & 0xff) | (v[3] & 0xff) << 8) / 4;
            oadNextBlock = 0;
            firmware.reset();
        }
    }

    /** A block: its number (2 bytes) and 16 bytes; after the last one the shoe runs the new image. */
    private void oadBlock(byte[] v) {
        int n = (v[0] & 0xff) | (v[1] & 0xff) << 8;
        if (oadVersion < 0 || n != oadNextBlock) {
            return;
        }
        firmware.write(v, 2, 16);
        oadNextBlock++;
        if (oadNextBlock == oadBlocks) {
            version = oadVersion >> 1;
            image = (oadVersion & 1) == 1 ? 'B' : 'A';
            oadVersion = -1;
        }
    }

    static UUID uuid16(int u) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", u));
    }

    /** Little-endian signed 16-bit values. */
    static class Utils16 {
        static int le(byte[] b, int at) {
            return at + 1 < b.length ? (short) ((b[at] & 0xff) | (b[at + 1] << 8)) : 0;
        }
    }

    /** The framed protocol of firmware 300 and later. */
    static class Frame {
        private static final String[] NAMES = {null, "BATT", "REVI", "TIME", "SYNC", "REOF", "REAL", "GAIT", "GAME",
                "NOPP", "CALI", "CAVA", "SEND", "CALS", "CAVS", "GAOF", "ALST", null, "GPSA", "GPSS", "GPST"};

        static String name(byte type) {
            return type > 0 && type < NAMES.length && NAMES[type] != null ? NAMES[type] : "?" + type;
        }

        static byte type(String name) {
            return (byte) Arrays.asList(NAMES).indexOf(name);
        }

        /** Length is data + 2, the check digit the low byte of the sum of all bytes before it. */
        static boolean valid(byte[] v) {
            byte sum = 0;
            for (int i = 0; i < v.length - 1; i++) {
                sum += v[i];
            }
            return v[1] == (byte) (v.length - 3) && sum == v[v.length - 1];
        }

        /** The shoe's frame: head 0x5A. */
        static byte[] reply(byte type, byte status, byte[] data) {
            byte[] f = new byte[data.length + 5];
            f[0] = 0x5A;
            f[1] = (byte) (data.length + 2);
            f[2] = status;
            f[3] = type;
            System.arraycopy(data, 0, f, 4, data.length);
            byte sum = 0;
            for (int i = 0; i < f.length - 1; i++) {
                sum += f[i];
            }
            f[f.length - 1] = sum;
            return f;
        }
    }

    /** The motion samples of a stride, as the shoe's accelerometer gives them (250 = 1 g). */
    static class Motion {
        /** A resting sample. */
        static short[] rest() {
            return REST.clone();
        }

        /**
         * One stride: a swing, the foot's x (forward) peaking a little after its z (up) dips,
         * then a short rebound and the foot at rest. Per gait: swing and rest samples, x peak,
         * z dip, how late the x peak comes (share of the swing), rebound samples and their z.
         * Walking and running land as strike says (x forward for the heel, backward for the fore
         * foot, level for the mid foot); the others on the heel.
         */
        private static final double[][] SHAPES = {
                {6, 6, 300, -550, 0, 0, -250},
                {6, 6, 723, -770, 0.42, 0, -45},
                {5, 4, 777, -460, 0.109, 0, -138},
                {11, 7, 766, -408, 0.285, 4, -110},
                {5, 4, 600, -1500, 0, 0, -250},
        };

        static List<short[]> stride(Gait gait, Strike strike) {
            double[] p = SHAPES[gait.ordinal()];
            int swing = (int) p[0];
            double px = p[2];
            if (gait == Gait.WALK || gait == Gait.RUN) {
                px = strike == Strike.HEEL ? px : strike == Strike.FORE ? -px : 20;
            }
            List<short[]> s = new ArrayList<>();
            for (int i = 1; i <= swing; i++) {
                double t = (double) i / (swing + 1);
                double x = t < p[4] ? 0 : px * Math.sin(Math.PI * (t - p[4]) / (1 - p[4]));
                double z = REST[2] + (p[3] - REST[2]) * Math.sin(Math.PI * t);
                s.add(new short[]{(short) (REST[0] + x), REST[1], (short) z});
            }
            for (int i = 0; i < p[5]; i++) {
                s.add(new short[]{REST[0], REST[1], (short) p[6]});
            }
            for (int i = 0; i < p[1]; i++) {
                s.add(rest());
            }
            return s;
        }
    }
}
