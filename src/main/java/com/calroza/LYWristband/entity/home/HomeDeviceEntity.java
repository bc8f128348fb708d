/*
 * Bundles one device entry from the home index response with its blood, heart and temperature
 * average entities, so a single object can carry a device and its summary readings together. Each
 * of the four fields is set and read on its own through plain accessors. Nothing here fills or
 * checks them, so any of them stays null until a caller sets it.
 */
package com.calroza.LYWristband.entity.home;

import com.calroza.LYWristband.entity.blood.BloodAvgEntity;
import com.calroza.LYWristband.entity.heart.HeartAvgEntity;
import com.calroza.LYWristband.entity.temp.TempAvgEntity;
import com.calroza.LYWristband.http.api.HomeIndexApi;

public class HomeDeviceEntity {
    private HomeIndexApi.Bean.DeviceListDTO deviceListDTO;

    private BloodAvgEntity bloodAvgEntity;
    private HeartAvgEntity heartAvgEntity;
    private TempAvgEntity tempAvgEntity;

    public void setDeviceListDTO(HomeIndexApi.Bean.DeviceListDTO deviceListDTO) {
        this.deviceListDTO = deviceListDTO;
    }

    public HomeIndexApi.Bean.DeviceListDTO getDeviceListDTO() {
        return deviceListDTO;
    }

    public BloodAvgEntity getBloodAvgEntity() {
        return bloodAvgEntity;
    }

    public void setBloodAvgEntity(BloodAvgEntity bloodAvgEntity) {
        this.bloodAvgEntity = bloodAvgEntity;
    }

    public HeartAvgEntity getHeartAvgEntity() {
        return heartAvgEntity;
    }

    public void setHeartAvgEntity(HeartAvgEntity heartAvgEntity) {
        this.heartAvgEntity = heartAvgEntity;
    }

    public TempAvgEntity getTempAvgEntity() {
        return tempAvgEntity;
    }

    public void setTempAvgEntity(TempAvgEntity tempAvgEntity) {
        this.tempAvgEntity = tempAvgEntity;
    }
}
