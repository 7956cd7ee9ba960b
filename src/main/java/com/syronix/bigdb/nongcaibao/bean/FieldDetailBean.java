/*
 * Holds a field record: ids, crop code, grower user id, name, time, user description, an
 * ApInfoBean and two nested lists. DataListBean entries carry cycle code and name, amount,
 * fertilizer, manure mode, group id, plan content, an exception count and their own LogsBean list;
 * WarningInfos entries carry a cycle name, plan content, warning day, creation time, message id
 * and LogsBean list. The lists are stored and returned by reference with no copying, so the whole
 * tree is shared with whoever set it. Serializing an instance also serializes any ApInfoBean and
 * LogsBean objects it holds, so those must be Serializable as well.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;
import java.util.List;

public class FieldDetailBean implements Serializable {
    /**
     * apId and the apInfo object are set separately; nothing here checks that they match.
     */
    private String apId;
    private ApInfoBean apInfo;
    private String cropCode;
    private List<DataListBean> dataList;
    private String growerUserId;
    /**
     * isRecord is an int, not a boolean, so it defaults to 0 and accepts any integer; no range is
     * enforced.
     */
    private int isRecord;
    private String landId;
    private String name;
    private String time;
    private String userDesc;
    /**
     * Null until set, as is dataList; callers must check before iterating.
     */
    private List<WarningInfos> warningInfos;

    /**
     * Static nested, so instances need no enclosing FieldDetailBean, and Serializable so they
     * serialize along with the outer bean's dataList.
     */
    public static class DataListBean implements Serializable {
        /**
         * amount is text, so its units and number format are whatever the caller stored.
         */
        private String amount;
        private String cycleCode;
        private String cycleName;
        /**
         * A primitive count starting at 0; negative values are not rejected.
         */
        private int exceptionCount;
        private String fertilizer;
        private String groupId;
        /**
         * This logs field is distinct from WarningInfos.logs, but nothing stops both from
         * referring to the same list object.
         */
        private List<LogsBean> logs;
        private String manureMode;
        private String planContent;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCycleCode() {
            return cycleCode;
        }

        public void setCycleCode(String cycleCode) {
            this.cycleCode = cycleCode;
        }

        public String getCycleName() {
            return cycleName;
        }

        public void setCycleName(String cycleName) {
            this.cycleName = cycleName;
        }

        public int getExceptionCount() {
            return exceptionCount;
        }

        public void setExceptionCount(int exceptionCount) {
            this.exceptionCount = exceptionCount;
        }

        public String getFertilizer() {
            return fertilizer;
        }

        public void setFertilizer(String fertilizer) {
            this.fertilizer = fertilizer;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        public void setLogs(List<LogsBean> logs) {
            this.logs = logs;
        }

        public String getManureMode() {
            return manureMode;
        }

        public void setManureMode(String manureMode) {
            this.manureMode = manureMode;
        }

        public String getPlanContent() {
            return planContent;
        }

        public void setPlanContent(String planContent) {
            this.planContent = planContent;
        }
    }

    /**
     * Has cycleName, planContent and logs fields shaped like those in DataListBean, but the two
     * are unrelated types with no common base.
     */
    public static class WarningInfos implements Serializable {
        private String createTime;
        private String cycleName;
        private List<LogsBean> logs;
        private String messageId;
        private String planContent;
        /**
         * warningDay and createTime are both strings, so comparing or sorting them relies on their
         * text format.
         */
        private String warningDay;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCycleName() {
            return cycleName;
        }

        public void setCycleName(String cycleName) {
            this.cycleName = cycleName;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        public void setLogs(List<LogsBean> logs) {
            this.logs = logs;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getPlanContent() {
            return planContent;
        }

        public void setPlanContent(String planContent) {
            this.planContent = planContent;
        }

        public String getWarningDay() {
            return warningDay;
        }

        public void setWarningDay(String warningDay) {
            this.warningDay = warningDay;
        }
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public ApInfoBean getApInfo() {
        return apInfo;
    }

    public void setApInfo(ApInfoBean apInfo) {
        this.apInfo = apInfo;
    }

    public String getCropCode() {
        return cropCode;
    }

    public void setCropCode(String cropCode) {
        this.cropCode = cropCode;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public String getGrowerUserId() {
        return growerUserId;
    }

    public void setGrowerUserId(String growerUserId) {
        this.growerUserId = growerUserId;
    }

    /**
     * Returns the raw int; callers treating it as a flag must decide how to read values other than
     * 0 and 1.
     */
    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public String getLandId() {
        return landId;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public List<WarningInfos> getWarningInfos() {
        return warningInfos;
    }

    public void setWarningInfos(List<WarningInfos> warningInfos) {
        this.warningInfos = warningInfos;
    }
}
