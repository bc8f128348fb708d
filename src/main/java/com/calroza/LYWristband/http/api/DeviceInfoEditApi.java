/*
 * Builds the request for the device/edit endpoint and also serves as a Gson model. It carries a
 * device id, profile values, and nested settings objects for blood, medication, heart,
 * temperature, contacts, medical and urgent info and three measure modes. Callers chain the
 * top-level setters, each of which stores its argument and returns this, before passing the object
 * to the HTTP layer. That layer takes the path from getApi and the parameter names from
 * @HttpRename. Nested DTOs use void setters, so they are filled separately and then attached.
 * Boxed Integer fields stay null until set; most of their getters turn null into a default, but
 * getYunMiSet passes null through.
 */
package com.calroza.LYWristband.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

public final class DeviceInfoEditApi implements IRequestApi, Serializable {

    /**
     * A fixed id keeps serialized copies readable after compatible changes to the class. Without
     * it, Java derives the id from the class shape, so adding a field would stop older data from
     * reading back.
     */
    private static final long serialVersionUID = 238519302924718873L;

    /**
     * This is the path the HTTP layer joins with its configured server address. It is a constant,
     * so every instance targets the same endpoint whatever its fields hold.
     */
    @Override
    public String getApi() {
        return "device/edit";
    }

    /**
     * birthday : string
     * device_id_blood : {"measure_time":["string"],"repeat_mode":[0],"status":0,"type":0}
     * device_id_eat_drug : {"list":[{"repeat_mode":[0],"status":0,"time":"string","title":"string"}],"type":0}
     * device_id_fall : 0
     * device_id_heart : {"max_heart":0,"min_heart":0,"type":0}
     * device_id_sleep : 0
     * device_id_temperature : {"max_temperature":0,"min_temperature":0,"type":0}
     * device_user_contacts_info : [{"name":"string","tel":"string"}]
     * device_user_medical_info : {"allergy":"string","blood_type":"string","medicine":"string","medicine_note":"string","organ_donor":"string"}
     * device_user_urgent_info : {"addr":"string","name":"string"}
     * did : 0
     * height : 0
     * icon_url : string
     * nick_name : string
     * sex : 1
     * status : 0
     * weight : 0
     */

    @SerializedName("birthday")
    @HttpRename("birthday")
    private String birthday;
    @SerializedName("device_id_blood")
    @HttpRename("device_id_blood")
    private DeviceIdBloodDTO deviceIdBlood;
    @SerializedName("device_id_eat_drug")
    @HttpRename("device_id_eat_drug")
    private DeviceIdEatDrugDTO deviceIdEatDrug;
    /**
     * A primitive, so it starts at 0 and always has a value, unlike the boxed Integer fields
     * further down, which can be null.
     */
    @SerializedName("device_id_fall")
    @HttpRename("device_id_fall")
    private int deviceIdFall;
    @SerializedName("device_id_heart")
    @HttpRename("device_id_heart")
    private DeviceIdHeartDTO deviceIdHeart;
    @SerializedName("device_id_sleep")
    @HttpRename("device_id_sleep")
    private int deviceIdSleep;
    @SerializedName("device_id_temperature")
    @HttpRename("device_id_temperature")
    private DeviceIdTemperatureDTO deviceIdTemperature;
    @SerializedName("device_user_medical_info")
    @HttpRename("device_user_medical_info")
    private DeviceUserMedicalInfoDTO deviceUserMedicalInfo;
    @SerializedName("device_user_urgent_info")
    @HttpRename("device_user_urgent_info")
    private DeviceUserUrgentInfoDTO deviceUserUrgentInfo;
    /**
     * Stored as an int even though a long overload of setDid exists; see that setter for how wider
     * values are narrowed.
     */
    @SerializedName("did")
    @HttpRename("did")
    private int did;
    @SerializedName("height")
    @HttpRename("height")
    private int height;
    @SerializedName("icon_url")
    @HttpRename("icon_url")
    private String iconUrl;
    @SerializedName("nick_name")
    @HttpRename("nick_name")
    private String nickName;
    @SerializedName("sex")
    @HttpRename("sex")
    private int sex;
    @SerializedName("status")
    @HttpRename("status")
    private int status;
    @SerializedName("weight")
    @HttpRename("weight")
    private int weight;
    /**
     * Serialized as a JSON array of name/tel objects. The setter keeps the caller's list
     * reference, so later changes the caller makes to that list show up here.
     */
    @SerializedName("device_user_contacts_info")
    @HttpRename("device_user_contacts_info")
    private List<DeviceUserContactsInfoDTO> deviceUserContactsInfo;
    /**
     * Boxed so that an unset value stays null rather than 0. getMeasureModeStatus maps null back
     * to 0 for callers.
     */
    @SerializedName("measure_mode_status")
    @HttpRename("measure_mode_status")
    private Integer measureModeStatus;
    @SerializedName("measure_mode_type")
    @HttpRename("measure_mode_type")
    private Integer measureModeType;
    /**
     * Three fields share MeasureModeDTO, one per mode key. Each stays null until its setter runs,
     * and its getter then returns null as well, with no default object.
     */
    @SerializedName("normal_measure_mode")
    @HttpRename("normal_measure_mode")
    private MeasureModeDTO normalMeasureMode;
    @SerializedName("guardianship_measure_mode")
    @HttpRename("guardianship_measure_mode")
    private MeasureModeDTO guardianshipMeasureMode;
    @SerializedName("member_measure_mode")
    @HttpRename("member_measure_mode")
    private MeasureModeDTO memberMeasureMode;
    /** 心率、血压、血氧共用的测量频率：-1 关闭，1 每60分钟，2 每30分钟，3 每10分钟，4 每5分钟 */
    @SerializedName("yun_mi_set")
    @HttpRename("yun_mi_set")
    private Integer yunMiSet;
    /** 血氧过低提醒：-1 不提醒，1 ≤89%，2 ≤69% */
    @SerializedName("device_oxygen")
    @HttpRename("device_oxygen")
    private Integer deviceOxygen;

    /**
     * Stores the value and returns this, so calls chain, as in new
     * DeviceInfoEditApi().setDid(5).setHeight(170).
     */
    public DeviceInfoEditApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdBlood(DeviceIdBloodDTO deviceIdBlood) {
        this.deviceIdBlood = deviceIdBlood;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdEatDrug(DeviceIdEatDrugDTO deviceIdEatDrug) {
        this.deviceIdEatDrug = deviceIdEatDrug;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdFall(int deviceIdFall) {
        this.deviceIdFall = deviceIdFall;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdHeart(DeviceIdHeartDTO deviceIdHeart) {
        this.deviceIdHeart = deviceIdHeart;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdSleep(int deviceIdSleep) {
        this.deviceIdSleep = deviceIdSleep;
        return this;
    }

    public DeviceInfoEditApi setDeviceIdTemperature(DeviceIdTemperatureDTO deviceIdTemperature) {
        this.deviceIdTemperature = deviceIdTemperature;
        return this;
    }

    public DeviceInfoEditApi setDeviceUserMedicalInfo(DeviceUserMedicalInfoDTO deviceUserMedicalInfo) {
        this.deviceUserMedicalInfo = deviceUserMedicalInfo;
        return this;
    }

    public DeviceInfoEditApi setDeviceUserUrgentInfo(DeviceUserUrgentInfoDTO deviceUserUrgentInfo) {
        this.deviceUserUrgentInfo = deviceUserUrgentInfo;
        return this;
    }

    /**
     * Overloaded with setDid(long). An int argument selects this version and a long argument the
     * other one.
     */
    public DeviceInfoEditApi setDid(int did) {
        this.did = did;
        return this;
    }

    public DeviceInfoEditApi setHeight(int height) {
        this.height = height;
        return this;
    }

    public DeviceInfoEditApi setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public DeviceInfoEditApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public DeviceInfoEditApi setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public DeviceInfoEditApi setStatus(int status) {
        this.status = status;
        return this;
    }

    public DeviceInfoEditApi setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public DeviceInfoEditApi setDeviceUserContactsInfo(List<DeviceUserContactsInfoDTO> deviceUserContactsInfo) {
        this.deviceUserContactsInfo = deviceUserContactsInfo;
        return this;
    }

    /**
     * The cast keeps only the low 32 bits: 42L stays 42, 2147483648L becomes -2147483648 and
     * 4294967297L becomes 1, so getDid can differ from the long passed in.
     */
    public DeviceInfoEditApi setDid(long did) {
        this.did = (int) did;
        return this;
    }

    /**
     * Takes a primitive, so once it is called the boxed field can never be null again. None of
     * these setters can restore the unset state.
     */
    public DeviceInfoEditApi setMeasureModeStatus(int measureModeStatus) {
        this.measureModeStatus = measureModeStatus;
        return this;
    }

    public DeviceInfoEditApi setMeasureModeType(int measureModeType) {
        this.measureModeType = measureModeType;
        return this;
    }

    public DeviceInfoEditApi setNormalMeasureMode(MeasureModeDTO normalMeasureMode) {
        this.normalMeasureMode = normalMeasureMode;
        return this;
    }

    public DeviceInfoEditApi setGuardianshipMeasureMode(MeasureModeDTO guardianshipMeasureMode) {
        this.guardianshipMeasureMode = guardianshipMeasureMode;
        return this;
    }

    public DeviceInfoEditApi setMemberMeasureMode(MeasureModeDTO memberMeasureMode) {
        this.memberMeasureMode = memberMeasureMode;
        return this;
    }

    /**
     * Stored as given with no range check. A value outside the codes listed on the field, such as
     * 7, goes out unchanged.
     */
    public DeviceInfoEditApi setYunMiSet(int yunMiSet) {
        this.yunMiSet = yunMiSet;
        return this;
    }

    public DeviceInfoEditApi setDeviceOxygen(int deviceOxygen) {
        this.deviceOxygen = deviceOxygen;
        return this;
    }

    /**
     * Unboxes with 0 as the fallback, so callers never get a NullPointerException from
     * auto-unboxing a null Integer.
     */
    public int getMeasureModeStatus() {
        return measureModeStatus == null ? 0 : measureModeStatus;
    }

    public int getMeasureModeType() {
        return measureModeType == null ? 0 : measureModeType;
    }

    public MeasureModeDTO getNormalMeasureMode() {
        return normalMeasureMode;
    }

    public MeasureModeDTO getGuardianshipMeasureMode() {
        return guardianshipMeasureMode;
    }

    public MeasureModeDTO getMemberMeasureMode() {
        return memberMeasureMode;
    }

    /** null when the person has never had a shared frequency */
    public Integer getYunMiSet() {
        // Unlike the other boxed getters, this one does not unbox. Assigning its result to an int
        // while it is null throws a NullPointerException.
        return yunMiSet;
    }

    /**
     * Falls back to -1 rather than 0. By the field's codes, -1 means no reminder, so an unset
     * value and an explicit -1 read the same.
     */
    public int getDeviceOxygen() {
        return deviceOxygen == null ? -1 : deviceOxygen;
    }

    public String getBirthday() {
        return birthday;
    }

    public DeviceIdBloodDTO getDeviceIdBlood() {
        return deviceIdBlood;
    }

    public DeviceIdEatDrugDTO getDeviceIdEatDrug() {
        return deviceIdEatDrug;
    }

    public int getDeviceIdFall() {
        return deviceIdFall;
    }

    public DeviceIdHeartDTO getDeviceIdHeart() {
        return deviceIdHeart;
    }

    public int getDeviceIdSleep() {
        return deviceIdSleep;
    }

    public DeviceIdTemperatureDTO getDeviceIdTemperature() {
        return deviceIdTemperature;
    }

    public List<DeviceUserContactsInfoDTO> getDeviceUserContactsInfo() {
        return deviceUserContactsInfo;
    }

    public DeviceUserMedicalInfoDTO getDeviceUserMedicalInfo() {
        return deviceUserMedicalInfo;
    }

    public DeviceUserUrgentInfoDTO getDeviceUserUrgentInfo() {
        return deviceUserUrgentInfo;
    }

    public int getDid() {
        return did;
    }

    public int getHeight() {
        return height;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Nested object for device_id_blood: lists of measure times and repeat-mode codes plus status
     * and type codes. Its setters return void, so it is filled by separate statements and then
     * attached with setDeviceIdBlood.
     */
    public static class DeviceIdBloodDTO {
        /**
         * measure_time : ["string"]
         * repeat_mode : [0]
         * status : 0
         * type : 0
         */

        @SerializedName("measure_time")
        @HttpRename("measure_time")
        private List<String> measureTime;
        @SerializedName("repeat_mode")
        @HttpRename("repeat_mode")
        private List<Integer> repeatMode;
        @HttpRename("status")
        private int status;
        @HttpRename("type")
        private int type;

        public List<String> getMeasureTime() {
            return measureTime;
        }

        public void setMeasureTime(List<String> measureTime) {
            this.measureTime = measureTime;
        }

        public List<Integer> getRepeatMode() {
            return repeatMode;
        }

        public void setRepeatMode(List<Integer> repeatMode) {
            this.repeatMode = repeatMode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Groups ListDTO entries, each with its own time, title, status and repeat modes, under one
     * type code for the whole group.
     */
    public static class DeviceIdEatDrugDTO {
        /**
         * list : [{"repeat_mode":[0],"status":0,"time":"string","title":"string"}]
         * type : 0
         */

        @HttpRename("list")
        private List<ListDTO> list;
        @HttpRename("type")
        private int type;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * One element of that list. Its time and title are plain strings that are stored without
         * any parsing.
         */
        public static class ListDTO {
            /**
             * repeat_mode : [0]
             * status : 0
             * time : string
             * title : string
             */

            @SerializedName("repeat_mode")
            @HttpRename("repeat_mode")
            private List<Integer> repeatMode;
            @HttpRename("status")
            private int status;
            @HttpRename("time")
            private String time;
            @HttpRename("title")
            private String title;

            public List<Integer> getRepeatMode() {
                return repeatMode;
            }

            public void setRepeatMode(List<Integer> repeatMode) {
                this.repeatMode = repeatMode;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * maxHeart, minHeart and type are primitives that default to 0. heartRate and bloodPressure
     * are boxed and stay null until their setters run.
     */
    public static class DeviceIdHeartDTO {
        /**
         * max_heart : 0
         * min_heart : 0
         * type : 0
         */

        @SerializedName("max_heart")
        @HttpRename("max_heart")
        private int maxHeart;
        @SerializedName("min_heart")
        @HttpRename("min_heart")
        private int minHeart;
        @HttpRename("type")
        private int type;
        /** 心率、血压测量开关（与血氧测量联动） */
        @SerializedName("heart_rate")
        @HttpRename("heart_rate")
        private Integer heartRate;
        @SerializedName("blood_pressure")
        @HttpRename("blood_pressure")
        private Integer bloodPressure;

        /**
         * The int is boxed into the Integer field. This class declares no getter for either
         * switch, so their values are set here and leave only through serialization.
         */
        public void setHeartRate(int heartRate) {
            this.heartRate = heartRate;
        }

        public void setBloodPressure(int bloodPressure) {
            this.bloodPressure = bloodPressure;
        }

        public int getMaxHeart() {
            return maxHeart;
        }

        public void setMaxHeart(int maxHeart) {
            this.maxHeart = maxHeart;
        }

        public int getMinHeart() {
            return minHeart;
        }

        public void setMinHeart(int minHeart) {
            this.minHeart = minHeart;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The limits are doubles, so fractional temperatures such as 37.5 are kept. Gson also reads an
     * integer JSON number like 37 as 37.0.
     */
    public static class DeviceIdTemperatureDTO {
        /**
         * max_temperature : 0.0
         * min_temperature : 0.0
         * type : 0
         */

        @SerializedName("max_temperature")
        @HttpRename("max_temperature")
        private double maxTemperature;
        @SerializedName("min_temperature")
        @HttpRename("min_temperature")
        private double minTemperature;
        @HttpRename("type")
        private int type;

        public double getMaxTemperature() {
            return maxTemperature;
        }

        public void setMaxTemperature(double maxTemperature) {
            this.maxTemperature = maxTemperature;
        }

        public double getMinTemperature() {
            return minTemperature;
        }

        public void setMinTemperature(double minTemperature) {
            this.minTemperature = minTemperature;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class DeviceUserContactsInfoDTO {
        /**
         * name : string
         * tel : string
         */

        @HttpRename("name")
        private String name;
        @HttpRename("tel")
        private String tel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }


    public static class DeviceUserMedicalInfoDTO {
        /**
         * allergy : string
         * blood_type : string
         * medicine : string
         * medicine_note : string
         * organ_donor : string
         */

        @HttpRename("allergy")
        private String allergy;
        @SerializedName("blood_type")
        @HttpRename("blood_type")
        private String bloodType;
        @HttpRename("medicine")
        private String medicine;
        @SerializedName("medicine_note")
        @HttpRename("medicine_note")
        private String medicineNote;
        @SerializedName("organ_donor")
        @HttpRename("organ_donor")
        private String organDonor;

        public String getAllergy() {
            return allergy;
        }

        public void setAllergy(String allergy) {
            this.allergy = allergy;
        }

        public String getBloodType() {
            return bloodType;
        }

        public void setBloodType(String bloodType) {
            this.bloodType = bloodType;
        }

        public String getMedicine() {
            return medicine;
        }

        public void setMedicine(String medicine) {
            this.medicine = medicine;
        }

        public String getMedicineNote() {
            return medicineNote;
        }

        public void setMedicineNote(String medicineNote) {
            this.medicineNote = medicineNote;
        }

        public String getOrganDonor() {
            return organDonor;
        }

        public void setOrganDonor(String organDonor) {
            this.organDonor = organDonor;
        }
    }

    public static class DeviceUserUrgentInfoDTO {
        /**
         * addr : string
         * name : string
         */

        @HttpRename("addr")
        private String addr;
        @HttpRename("name")
        private String name;

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 测量模式：夜间开始、结束时间 "HH:mm"；自定义模式还有白天、夜间测量频率
     */
    public static class MeasureModeDTO {
        /**
         * Held as text in the HH:mm form the class note describes. Nothing here parses or checks
         * it, so a value like 7:5 passes through unchanged.
         */
        @SerializedName("start_time")
        @HttpRename("start_time")
        private String startTime;
        @SerializedName("end_time")
        @HttpRename("end_time")
        private String endTime;
        @SerializedName("day_frequency")
        @HttpRename("day_frequency")
        private Integer dayFrequency;
        @SerializedName("night_frequency")
        @HttpRename("night_frequency")
        private Integer nightFrequency;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Returns 0 when the frequency was never set, which by the class note is the case for any
         * mode other than the custom one.
         */
        public int getDayFrequency() {
            return dayFrequency == null ? 0 : dayFrequency;
        }

        public void setDayFrequency(int dayFrequency) {
            this.dayFrequency = dayFrequency;
        }

        public int getNightFrequency() {
            return nightFrequency == null ? 0 : nightFrequency;
        }

        public void setNightFrequency(int nightFrequency) {
            this.nightFrequency = nightFrequency;
        }
    }
}
