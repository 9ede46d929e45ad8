/*
 * Builds the 11-byte settings frame sent to the massager, and maps codes from its status frames
 * back to positions in the option lists. setSeting packs the chosen codes into the frame and adds
 * a trailing sum checksum. getList2id and getList3id search list_02 and list_03 for a received
 * byte.
 */
package com.example.anmo;

import java.util.Arrays;
import java.util.List;

/**
 * 揉腹仪的设置项与蓝牙指令。
 *
 * 设置指令 setSeting(...)，11 字节：
 * [0] 0xAA 帧头，[1] 帧长 11，[2] 0x07 设置指令，[3] 0x00，
 * [4] 模式，[5] 力度，[6] 温度，[7] 智能模式(各为下列列表项的 code；0 关闭，255 保持不变)，
 * [8] 定时秒数低 8 位，[9] 定时秒数高 8 位(65535 保持不变)，[10] 校验：[1]..[9] 之和的低 8 位。
 *
 * 设备回传的状态帧([2] 为 0x87)：[4] 电量，[5] 模式(从 1 起，0 为停止)，[6] 力度，[7] 温度，
 * [8] 智能模式(0 关闭，1~3)，[9]/[10] 剩余秒数的低/高 8 位。
 */
public class BleData {

    public static final int CMD_SETTING = 0x07;

    /** 模式 */
    public static final List<Item> list_01 = Arrays.asList(
            new Item(1, "顺时针"), new Item(2, "逆时针"), new Item(3, "往复"));
    /** 力度 */
    public static final List<Item> list_02 = Arrays.asList(
            new Item(1, "轻柔"), new Item(2, "适中"), new Item(3, "强劲"));
    /** 温度 */
    public static final List<Item> list_03 = Arrays.asList(
            new Item(1, "低温"), new Item(2, "中温"), new Item(3, "高温"));
    /** 智能模式 */
    public static final List<Item> list_04 = Arrays.asList(
            new Item(1, "舒缓"), new Item(2, "助消化"), new Item(3, "塑形"));
    /** 定时：10、15、20 分钟(秒) */
    public static final List<TimeItem> list_05 = Arrays.asList(
            new TimeItem(600), new TimeItem(900), new TimeItem(1200));

    /**
     * Each int is cast to byte, so only its low 8 bits are sent. time is split low byte first: 900
     * (0x0384) gives data[8] = 0x84 and data[9] = 0x03.
     */
    public static byte[] setSeting(int mode, int strength, int heat, int smart, int time) {
        byte[] data = new byte[11];
        data[0] = (byte) 0xAA;
        data[1] = (byte) data.length;
        data[2] = (byte) CMD_SETTING;
        data[3] = 0x00;
        data[4] = (byte) mode;
        data[5] = (byte) strength;
        data[6] = (byte) heat;
        data[7] = (byte) smart;
        data[8] = (byte) (time & 0xFF);
        data[9] = (byte) ((time >> 8) & 0xFF);
        int sum = 0;
        // Masking reads each byte as 0..255, so 0xFF adds 255 to the sum rather than -1.
        for (int i = 1; i < 10; i++) {
            sum += data[i] & 0xFF;
        }
        // Only the low 8 bits of the sum are kept. For example, mode 1, strength 2, heat 3, smart
        // 0 and time 600 give bytes 1..9 that sum to 114, so the checksum is 0x72.
        data[10] = (byte) sum;
        return data;
    }

    /** 状态帧中的力度值对应 list_02 的下标，没有对应项返回 -1 */
    public static int getList2id(byte code) {
        return indexOf(list_02, code);
    }

    /** 状态帧中的温度值对应 list_03 的下标，没有对应项返回 -1 */
    public static int getList3id(byte code) {
        return indexOf(list_03, code);
    }

    private static int indexOf(List<Item> list, byte code) {
        for (int i = 0; i < list.size(); i++) {
            // code & 0xFF turns the signed byte back into 0..255 before it is compared with the
            // int code. Codes are matched, not positions, so code 2 returns index 1.
            if (list.get(i).getCode() == (code & 0xFF)) {
                return i;
            }
        }
        return -1;
    }

    public static class Item {
        private final int code;
        private final String name;

        public Item(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class TimeItem {
        private final int time;

        public TimeItem(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }
    }
}
