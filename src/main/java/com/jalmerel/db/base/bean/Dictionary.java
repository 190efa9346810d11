/*
 * Gathers the enums whose integer codes are exchanged with other code. GroupType and
 * GroupJoinStatus carry explicit codes read through getValue(), while Gender has none, so its
 * stored number is the declaration position and reordering man and woman changes saved data.
 */
package com.jalmerel.db.base.bean;

/**
 * 数据字典
 */
public class Dictionary {

    /**
     * 性别，按序号保存：0男 1女
     */
    public enum Gender {
        man, woman
    }

    /**
     * 圈子类型
     */
    public enum GroupType {
        // 公开群，申请即加入；其他类型需要审核
        openGroup(1);

        private final int value;

        GroupType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 加入圈子的状态
     */
    public enum GroupJoinStatus {
        // 未申请
        no_apply(0),
        // 已通过
        adopt(1),
        // 待审核
        check_pending(2),
        // 被拒绝
        refuse(3);

        private final int value;

        GroupJoinStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
