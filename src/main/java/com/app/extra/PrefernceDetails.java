/*
 * Holds one preference time entry: its displayed time text and its identifier, both null until
 * set.
 */
package com.app.extra;

public class PrefernceDetails {
    String time=null,timeId=null;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }
}
