package com.calroza.LYWristband.entity.device;

/**
 * Local record of a birthday guide switched on: when, by which member, for which device.
 */
public class BirthdayGuideEntity {
    private int status;
    private long time;
    private int memberId;
    private long did;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }
}
