/*
 * Gathers the fixed values the Bluetooth layer shares: scan and connect timeouts, the GATT
 * service, characteristic and descriptor UUIDs, broadcast action strings and extra keys, chip
 * identifier strings and platform codes, battery levels, and sizes, limits and states for firmware
 * upgrade. Every member is static, so the class is read directly and never needs an instance.
 * Every member except SEND_COMMAND_DELAY_TIMES is final, so that delay is the only shared state
 * here that can change at runtime.
 */
package com.jalmerel.icomwellble.bluetooth;

import java.util.UUID;

public class BLEConfig {
    /**
     * 扫描时间15秒
     */
    public static final int SCAN_PERIOD = 15 * 1000;
    /**
     * 连接时间20秒
     */
    public static final int CONNECTION_PERIOD = 20 * 1000;
    /**
     * 服务UUID
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    // 特征UUID
    public static final String UUID_1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Unlike SERVICE_UUID, UUID_1 to UUID_4 are kept as strings, so they must go through
     * UUID.fromString before being compared with a UUID object. All four follow the same pattern
     * as the service UUID and differ only in the last hex digit of their first group.
     */
    public static final String UUID_2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String UUID_3 = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String UUID_4 = "0000fff4-0000-1000-8000-00805f9b34fb";

    /**
     * The standard Bluetooth descriptor UUID that a client writes to turn notifications or
     * indications on or off for a characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Unlike the UUIDs above, this is a full 128-bit value that does not follow the shared
     * 0000xxxx-0000-1000-8000-00805f9b34fb pattern.
     */
    public static final UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final String DEVICE_INFO = "device_info";
    /**
     * EXTRA_ values are keys for data passed along with the ACTION_ strings. Sender and reader
     * must use the identical string, so editing one value breaks that pairing everywhere it is
     * used.
     */
    public static final String EXTRA_TI_VERSION_CODE = "ti_version_code";
    public static final String EXTRA_TI_VERSION_IMG_TYPE = "ti_version_img_type";
    /**
     * The value is ti_version_img_length, though the constant is EXTRA_TI_VERSION_LENGTH. Readers
     * match on the value, not the name.
     */
    public static final String EXTRA_TI_VERSION_LENGTH = "ti_version_img_length";
    /**
     * Total, run and walk step counts each have their own key, so all three can sit in one bundle
     * without overwriting each other.
     */
    public static final String EXTRA_TOTAL_STEP = "total_step";
    public static final String EXTRA_RUN_STEP = "run_step";
    public static final String EXTRA_WALK_STEP = "walk_step";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_GROUP = "group";
    /**
     * Version and build version are separate keys, so a reader that wants both must fetch each
     * one.
     */
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_BUILD_VERSION = "build_version";
    public static final String EXTRA_BATTERY = "battery";
    /**
     * A matching set of state codes, 0 to 2, is defined further down as the FIRMWARE_UPGRADE_TI_
     * constants.
     */
    public static final String EXTRA_FIRMWARE_UPGRADE_STATE = "firmware_upgrade_state";
    public static final String EXTRA_FIRMWARE_UPGRADE_PROGRESS = "firmware_upgrade_progress";
    /**
     * Hour data and hour step detail use distinct keys, so both can travel together without one
     * replacing the other.
     */
    public static final String EXTRA_HOUR_DATA = "hour_data";
    public static final String EXTRA_HOUR_STEP_DETAIL = "hour_step_detail";
    /**
     * Calibration and signal calibration results also use distinct keys, so they never collide in
     * one bundle.
     */
    public static final String EXTRA_CALIBRATE_RESULT = "calibrate_result";
    public static final String EXTRA_SIGNAL_CALIBRATE_RESULT = "signal_calibrate_result";
    /**
     * ACTION_ values must stay unique across this class, or a receiver registered for one action
     * would also pick up another's events.
     */
    public static final String ACTION_NOTIFY_DEVICE_CONNECTED = "com.jalmerel.action_notify_device_connected";
    public static final String ACTION_NOTIFY_DEVICE_ERROR = "com.jalmerel.action_notify_device_error";
    /**
     * The value reads receive_profession_real_measuring, though the name lacks RECEIVE. Only the
     * value is matched.
     */
    public static final String ACTION_NOTIFY_PROFESSION_REAL_MEASURING = "com.jalmerel.action_notify_receive_profession_real_measuring";
    /**
     * OAD_BUFFER_SIZE is derived from this value, so changing it changes both.
     */
    public static final int OAD_BLOCK_SIZE = 16;
    /**
     * Two more than one block: with a block size of 16 this gives 18, and it follows any change to
     * OAD_BLOCK_SIZE.
     */
    public static final int OAD_BUFFER_SIZE = 2 + OAD_BLOCK_SIZE;
    /**
     * 0x40000 equals 262,144, that is 256 × 1024.
     */
    public static final int FILE_BUFFER_SIZE = 0x40000;
    /**
     * At 8 against the flash word size of 4 on the next line, the header spans exactly two words.
     */
    public static final int OAD_IMG_HDR_SIZE = 8;
    public static final int HAL_FLASH_WORD_SIZE = 4;

    /**
     * 设备芯片为NORDIC
     */
    public static final String DEVICE_CHIP_NORDIC = "NORDIC";
    /**
     * 设备芯片为TI CC2541
     */
    public static final String DEVICE_CHIP_TI_CC2541 = "TICC2541";
    /**
     * 设备芯片为TI CC2640
     */
    public static final String DEVICE_CHIP_TI_CC2640 = "TICC2640";
    /**
     * 设备芯片为361 2s
     */
    public static final String DEVICE_CHIP_361_2S = "DU3612S";
    /**
     * 设备芯片为乔丹2代
     */
    public static final String DEVICE_CHIP_JORDON_2 = "QDZP2";

    /**
     * 设备芯片为乔丹3代
     */
    public static final String DEVICE_CHIP_JORDON_3 = "QDZP3";
    /**
     * 设备芯片为ANTA_ET1
     */
    public static final String DEVICE_CHIP_ANTA_ET1 = "ANTAET1";
    /**
     * TI设备
     */
    public static final int PLATFORM_TI = 2;
    /**
     * WX设备
     */
    public static final int PLATFORM_WX = 5;
    /**
     * SLY2S设备
     */
    public static final int PLATFORM_SLY_2S = 6;
    /**
     * QIAODAN芯片3代设备
     */
    public static final int PLATFORM_QIAODAN_3 = 14;
    /**
     * qiaodan芯片设备2代
     */
    public static final int PLATFORM_QIAODAN_2 = 8;
    /**
     * SLY芯片2代
     */
    public static final int PLATFORM_SLY_2 = 9;
    /**
     * 安踏儿童设备
     */
    public static final int PLATFORM_ANTA_CHILDREN = 11;
    /**
     * NORDIC设备
     */
    public static final int PLATFORM_NORDIC = 3;
    /**
     * 电量值
     */
    public static final int BATTERY_LEVEL_0 = 0;
    /**
     * Six consecutive levels from 0 to 5, so one range check of 0..5 covers every defined level.
     */
    public static final int BATTERY_LEVEL_1 = 1;
    public static final int BATTERY_LEVEL_2 = 2;
    public static final int BATTERY_LEVEL_3 = 3;
    public static final int BATTERY_LEVEL_4 = 4;
    public static final int BATTERY_LEVEL_5 = 5;

    /**
     * Not final, so any code can assign a new delay at runtime, and every later read anywhere in
     * the process sees it. Since 5000 is given as 5 seconds, the value is in milliseconds.
     */
    public static int SEND_COMMAND_DELAY_TIMES = 5000;//发送指令延迟默认5秒
    /**
     * 最大重连次数
     */
    public static final int MAX_CONNECT_TIMES = 3;
    //       默认校准样本
    public static final int CALIBRATION_SAMPLE = 43;

    /**
     * 设备寻宝信号默认校准样本
     */
    public static final int SIGNAL_CALIBRATION_SAMPLE = 75;

    /**
     * 固件升级连接超时
     */
    public static final int NOPP_WAIT_TIME = 100;

    /**
     * 固件升级发送包间隔
     */
    public static final int PKT_INTERVAL = 10;

    /**
     * 固件升级超时时间
     */
    public static final int NOPP_PEROID = 3000;
    /**
     * Kept separate from MAX_CONNECT_TIMES: this cap is 10, while the connect cap is 3.
     */
    public static final int MAX_RESEND_TIMES = 10;

    /**
     * 发现设备广播Action
     */
    public static final String ACTION_NOTIFY_FOUND_DEVICE = "com.jalmerel.action_notify_found_device";
    /**
     * 设备断开连接Action
     */
    public static final String ACTION_NOTIFY_DEVICE_DISCONNECTED = "com.jalmerel.action_notify_device_disconnected";

    /**
     * real measuring Action
     */
    public static final String ACTION_NOTIFY_REAL_MEASURING = "com.jalmerel.action_notify_receive_real_measuring";
    /**
     * 返回当前运动步频
     */
    public static final String ACTION_NOTIFY_RECEIVE_STEP_MODEL = "com.jalmerel.action_notify_receive_step_model";

    /**
     * 返回嵌入式GPS
     */
    public static final String ACTION_NOTIFY_RECEIVE_GPSS_DATA = "com.jalmerel.action_notify_receive_gpss_data";

    /**
     * 返回嵌入式GPS测试命令
     */
    public static final String ACTION_NOTIFY_RECEIVE_GPST_DATA = "com.jalmerel.action_notify_receive_gpst_data";

    /**
     * 获取步态数据 Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_GAIT_DATA = "com.jalmerel.action_notify_receive_gait_data";

    /**
     * 运动步频
     */
    public static final String EXTRA_STEP_MODEL = "step_model";

    /**
     * 运动姿态
     */
    public static final String EXTRA_RUN_GESTURE_MODEL = "run_gesture_model";

    /**
     * 嵌入式GPS数据
     */
    public static final String EXTRA_GPSS_DATA = "gpss_data";

    /**
     * 嵌入式GPS查询数据
     */
    public static final String EXTRA_GPST_DATA = "gpst_data";

    /**
     * 步态数据
     */
    public static final String EXTRA_GAIT_DATA = "gait_data";

    /**
     * 升级TI 进度action
     */
    public static final String ACTION_NOTIFY_RECEIVE_FIRMWARE_UPGRADE_TI = "com.jalmerel.action_notify_receive_firmware_upgrade_ti";

    /**
     * Three codes from 0 to 2. A value outside that range matches none of them and needs its own
     * handling.
     */
    public static final int FIRMWARE_UPGRADE_TI_FAIL = 0;//升级固件TI失败
    public static final int FIRMWARE_UPGRADE_TI_SUCCESS = 1;//升级固件TI成功
    public static final int FIRMWARE_UPGRADE_TI_UPGRADING = 2;//升级固件TI过程中

    /**
     * 返回电量
     */
    public static final String ACTION_NOTIFY_RECEIVE_BATTERY = "com.jalmerel.action_notify_receive_battery";
    /**
     * REOF指令返回成功
     */
    public static final String ACTION_NOTIFY_RECEIVE_REOF_SUCCESS = "com.jalmerel.action_notify_receive_reof_success";

    /**
     * 设置时间返回
     */
    public static final String ACTION_NOTIFY_RECEIVE_SET_TIME = "com.jalmerel.action_notify_receive_set_time";

    /**
     * 获取硬件版本
     */
    public static final String ACTION_NOTIFY_RECEIVE_VERSION = "com.jalmerel.action_notify_receive_version";

    /**
     * 获取TI硬件版本
     */
    public static final String ACTION_NOTIFY_RECEIVE_TI_VERSION = "com.jalmerel.action_notify_receive_ti_version";

    /**
     * 小时计步Action返回
     */
    public static final String ACTION_NOTIFY_RECEIVE_HOUR_DATA = "com.jalmerel.action_notify_receive_hour_data";

    /**
     * 小时计步详细数据返回
     */
    public static final String ACTION_NOTIFY_RECEIVE_HOUR_STEP_DETAIL = "com.jalmerel.action_notify_receive_hour_step_detail";

    /**
     * 嵌入式GPS调整Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_GPSA_SUCCESS = "com.jalmerel.action_notify_receive_gpsa_success";
    /**
     * 返回总步数
     */
    public static final String ACTION_NOTIFY_RECEIVE_TOTAL_STEP = "com.jalmerel.action_notify_receive_total_step";

    /**
     * 获取信号校准值Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_SIGNAL_CALIBRATION_VALUE = "com.jalmerel.action_notify_receive_signal_calibration_value";
    /**
     * 信号校准Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_SIGNAL_CALIBRATION = "com.jalmerel.action_notify_receive_signal_calibration";

    /**
     * 设备校准Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_CALIBRATION = "com.jalmerel.action_notify_receive_calibration";
    /**
     * 获取 设备校准值 Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_CALIBRATION_VALUE = "com.jalmerel.action_notify_receive_calibration_value";

    /**
     * 数据同步完成Action
     */
    public static final String ACTION_NOTIFY_SYNC_DATA_SUCCESS = "com.jalmerel.action_notify_receive_sync_data_success";
    /**
     * 详细数据同步完成Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_SYNC_DATA_DETAIL_SUCCESS = "com.jalmerel.action_notify_receive_sync_data_detail_success";

    /**
     * 收到游戏踢球Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_GAME_KICK_BALL = "com.jalmerel.action_notify_receive_game_kick_ball";
    /**
     * 收到游戏射门Action
     */
    public static final String ACTION_NOTIFY_RECEIVE_GAME_SHOT = "com.jalmerel.action_notify_receive_game_shot";
    /**
     * Only the shot action has a matching EXTRA_ key here; no key is defined for the kick-ball
     * action.
     */
    public static final String EXTRA_GAME_SHOT = "game_shot";

    /**
     * 返回完成步态步数
     */
    public static final String ACTION_NOTIFY_RECEIVE_GAIT_OVER_DATA = "com.jalmerel.action_notify_receive_gait_over_data";
}
