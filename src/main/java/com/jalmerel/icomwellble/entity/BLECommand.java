/*
 * Builds and parses one command packet laid out as head, length, status, type, optional data bytes
 * and a final check byte. The byte-array constructor splits a received packet into these fields
 * and keeps the raw array in source. To send, set head, status, type and data, then call
 * calculateLength before calculateCheckDigit, because the check sums the length byte. Finally call
 * generateComm, which copies the stored fields without recomputing anything.
 */
package com.jalmerel.icomwellble.entity;

public class BLECommand {
    /**
     * Byte length | 1~2 | 2~3 | 3~4 | 统计 1 ~ 4 字节的值 | Bytes length 1: start PC 发 0x5A ; 终端 发 0xA5 2: 数据包长度 3: 指令执行
     * 状态 :   Request,无需回复 0xA0 , Request,需要回复 0xA1 ，Failure = 0x00:操作失败 , Success = 0x01:操作成功 , Finish = 0x02 操作完成，
     * 4: 指令类型 1: End 将 Byte 1 到 Byte 4 的值累加，得到结果 添加到当前数据包的末尾
     */
    public static final byte HEAD_PHONE = (byte) 0xA5;
    public static final byte HEAD_DEVICE = (byte) 0x5A;
    public static final byte STATUS_SEND_NO_NEED_REPLY = (byte) 0xA0;
    public static final byte STATUS_SEND_NEED_REPLY = (byte) 0xA1;
    public static final byte STATUS_FAIL = (byte) 0x00;
    public static final byte STATUS_SUCCESS = (byte) 0x01;
    public static final byte STATUS_FINISH = (byte) 0x02;
    /**
     * Packet fields in wire order. Each is a single byte except data, which holds whatever sits
     * between type and the check byte.
     */
    private byte head;
    private byte length;
    private byte status;
    private byte type;
    private byte[] data;
    private byte checkDigit;

    public static final byte COMMAND_TYPE_BATT = (byte) 0x01;
    public static final byte COMMAND_TYPE_REVI = (byte) 0x02;
    public static final byte COMMAND_TYPE_TIME = (byte) 0x03;
    public static final byte COMMAND_TYPE_SYNC = (byte) 0x04;
    public static final byte COMMAND_TYPE_REOF = (byte) 0x05;
    public static final byte COMMAND_TYPE_REAL = (byte) 0x06;
    public static final byte COMMAND_TYPE_GAIT = (byte) 0x07;
    public static final byte COMMAND_TYPE_GAME = (byte) 0x08;
    public static final byte COMMAND_TYPE_NOPP = (byte) 0x09;
    public static final byte COMMAND_TYPE_CALI = (byte) 0x0A;
    public static final byte COMMAND_TYPE_CAVA = (byte) 0x0B;
    public static final byte COMMAND_TYPE_SEND = (byte) 0x0C;
    public static final byte COMMAND_TYPE_CALS = (byte) 0x0D;
    public static final byte COMMAND_TYPE_CAVS = (byte) 0x0E;
    public static final byte COMMAND_TYPE_GAOF = (byte) 0x0F;
    public static final byte COMMAND_TYPE_ALST = (byte) 0x10;
    public static final byte COMMAND_TYPE_GPSA = (byte) 0x12;//检查嵌入式 GPS版本
    public static final byte COMMAND_TYPE_GPSS = (byte) 0x13;//嵌入式GPS状态参数
    public static final byte COMMAND_TYPE_GPST = (byte) 0x14;//的嵌入式GPS测试

    public BLECommand() {
    }

    /**
     * Needs at least 5 bytes: head, length, status, type and check. For a 7-byte packet, data gets
     * the 2 bytes at indexes 4 and 5 and checkDigit takes index 6. With exactly 5 bytes, data
     * stays null. The length and check bytes are stored as received.
     */
    public BLECommand(byte[] src) throws Exception {
        if (src != null && src.length >= 5) {
            head = src[0];
            length = src[1];
            status = src[2];
            type = src[3];
            if (src.length > 5) {
                data = new byte[src.length - 5];
                System.arraycopy(src, 4, data, 0, data.length);
            }
            checkDigit = src[src.length - 1];
            // Stores the caller's array itself, so later changes to it show through getSource.
            source = src;
        } else {
            throw new Exception("data length error");
        }
    }

    public byte getHead() {
        return head;
    }

    public byte getLength() {
        return length;
    }

    public byte getStatus() {
        return status;
    }

    public byte getType() {
        return type;
    }

    /**
     * Returns the internal array, not a copy. It is null for a 5-byte packet or when data was
     * never set.
     */
    public byte[] getData() {
        return data;
    }

    public byte getCheckDigit() {
        return checkDigit;
    }

    private byte[] source;

    public void setHead(byte head) {
        this.head = head;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCheckDigit(byte checkDigit) {
        this.checkDigit = checkDigit;
    }

    public byte[] getSource() {
        return source;
    }

    public void setSource(byte[] source) {
        this.source = source;
    }

    /**
     * 计算长度
     */
    public void calculateLength() {
        // Byte arithmetic wraps: 3 data bytes give 5, null or empty data gives 2, and 254 data
        // bytes give 256, which is stored as 0.
        byte temp = 0;
        if (data != null && data.length > 0) {
            temp += data.length;
        }
        temp += 2;

        length = temp;
    }

    /**
     * 计算校验位
     */
    public void calculateCheckDigit() {
        // Sum of every byte modulo 256. For example, with no data: 0xA5 + 0x02 + 0xA1 + 0x01 =
        // 329, which wraps to 0x49. It uses the stored length, so that length must be recalculated
        // first whenever data changes.
        byte temp = (byte) (head + length + status + type);
        if (data != null && data.length > 0) {
            for (byte aData : data) {
                temp += aData;
            }
        }

        checkDigit = temp;
    }

    public byte[] generateComm() {
        // This local length is the array size, 5 plus the data bytes, and it shadows the field;
        // this.length is the packet's length byte.
        int length = 5;
        if (data != null && data.length > 0) {
            length += data.length;
        }


        byte[] comm = new byte[length];
        comm[0] = head;
        comm[1] = this.length;
        comm[2] = status;
        comm[3] = type;
        if (data != null && data.length > 0) {
            System.arraycopy(data, 0, comm, 4, data.length);
        }
        // The check byte always goes last: right after the data, or at index 4 when there is no
        // data.
        comm[length - 1] = checkDigit;
        return comm;
    }
}
