/*
 * Models a server reply whose payload is a UserData: traffic and balance totals plus a list of
 * TaskInfo entries, each with a code, name, icon, link, progress, limit and reward. The types only
 * carry values through getters and setters. No field is checked or derived, so a missing payload
 * or task list stays null and callers must handle that.
 */
package com.android.free.vpn.dto;

import java.util.ArrayList;

public class TaskResult {
    private int code;
    private UserData data;
    private String message;

    public int getCode() {
        return code;
    }

    public UserData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class UserData{
        /**
         * Traffic and balance fields are longs; their unit is not fixed here, so keep it matching
         * whatever the reply carries.
         */
        private long remainDataTraffic;
        /**
         * Null when the reply has no task list; getTasks returns this same list object, so a
         * caller's changes are seen by every later reader.
         */
        private ArrayList<TaskInfo> tasks;
        private long totalBalance;
        private long totalUsed;

        public long getRemainDataTraffic() {
            return remainDataTraffic;
        }

        public ArrayList<TaskInfo> getTasks() {
            return tasks;
        }

        public long getTotalBalance() {
            return totalBalance;
        }

        public long getTotalUsed() {
            return totalUsed;
        }

        public void setRemainDataTraffic(long remainDataTraffic) {
            this.remainDataTraffic = remainDataTraffic;
        }

        public void setTasks(ArrayList<TaskInfo> tasks) {
            this.tasks = tasks;
        }

        public void setTotalBalance(long totalBalance) {
            this.totalBalance = totalBalance;
        }

        public void setTotalUsed(long totalUsed) {
            this.totalUsed = totalUsed;
        }
    }

    public static class TaskInfo{
        private String icon;
        private String taskCode;
        /**
         * taskProgress and taskLimit are independent ints; nothing here keeps progress at or below
         * the limit.
         */
        private int taskLimit;
        private String taskName;
        private int taskProgress;
        /**
         * A long like the balance fields in UserData, so reward and totals share one width.
         */
        private long taskReward;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getTaskCode() {
            return taskCode;
        }

        public int getTaskLimit() {
            return taskLimit;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getTaskProgress() {
            return taskProgress;
        }

        public long getTaskReward() {
            return taskReward;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTaskCode(String taskCode) {
            this.taskCode = taskCode;
        }

        public void setTaskLimit(int taskLimit) {
            this.taskLimit = taskLimit;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskProgress(int taskProgress) {
            this.taskProgress = taskProgress;
        }

        public void setTaskReward(long taskReward) {
            this.taskReward = taskReward;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
