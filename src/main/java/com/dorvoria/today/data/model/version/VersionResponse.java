/*
 * Holds a JSON response in the shape Gson maps it. Each field is bound to its JSON key by
 * @SerializedName, so a Java name can differ from its key, as isPostninform does from
 * "is_postninform". Two nested types carry a list of start and end pairs and a group of animation
 * settings. The class does no validation or conversion: getters and setters only read and write
 * fields, and a key that is absent leaves its field at the Java default.
 */
package com.dorvoria.today.data.model.version;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class VersionResponse {

    /**
     * resultCode is a primitive boolean, so Gson leaves it false when the key is missing or null,
     * and that cannot be told apart from an explicit false.
     */
    @SerializedName("resultCode")
    private boolean resultCode;
    /**
     * The array fields use the C-style form String name[], which means the same as String[]. They
     * stay null when the key is absent, so callers must null-check them before iterating.
     */
    @SerializedName("addNotRefreshPath")
    private String  addNotRefreshPath[];
    @SerializedName("addRefreshPath")
    private String  addRefreshPath[];
    /**
     * The is_* keys and the *Flag keys are stored as Strings, not booleans. The server's text is
     * kept exactly as sent, and nothing here maps it to true or false.
     */
    @SerializedName("is_postninform")
    private String  isPostninform;
    @SerializedName("is_postninform_date")
    private String  isPostninformDate;
    @SerializedName("is_gps")
    private String  isGps;
    @SerializedName("gpsAreaAtOnDpFlag")
    private String  gpsAreaAtOnDpFlag;
    @SerializedName("is_widget")
    private String  isWidget;
    @SerializedName("is_bluetooth")
    private String  isBluetooth;
    @SerializedName("is_bluetooth_date")
    private String  isBluetoothDate;
    @SerializedName("bluetoothAtOnDpFlag")
    private String  bluetoothAtOnDpFlag;
    @SerializedName("bluetoothAtOffDpFlag")
    private String  bluetoothAtOffDpFlag;

    /**
     * cacheDate is kept as raw text; no date parsing or format check happens in this class.
     */
    @SerializedName("cacheDate")
    private String  cacheDate;
    @SerializedName("topBottomSkipPath")
    private String  topBottomSkipPath[];
    @SerializedName("barcodeSearchUrl")
    private String  barcodeSearchUrl;
    @SerializedName("updateMessage")
    private String  updateMessage;
    @SerializedName("latestVersionString")
    private String  latestVersionString;
    /**
     * Gson builds this list from a JSON array of objects, using the field's generic type to create
     * SystemTime elements. The list is null when the key is absent.
     */
    @SerializedName("systemCheckList")
    private List<SystemTime> systemCheckList;
    @SerializedName("siteDomain")
    private String  siteDomain;
    @SerializedName("delCookieDomainList")
    private String  delCookieDomainList[];
    /**
     * Stays null when the key is absent, so callers must check it before reading any animation
     * setting.
     */
    @SerializedName("seasonAniInfo")
    private SeasonAniInfo seasonAniInfo;
    @SerializedName("updateForcibly")
    private String  updateForcibly;
    @SerializedName("inquiryEmail")
    private String  inquiryEmail;
    @SerializedName("csPhone")
    private String  csPhone;
    @SerializedName("updateTitle")
    private String  updateTitle;
    @SerializedName("latestVersion")
    private String  latestVersion;


    //getter
    public final boolean getResultCode() { return this.resultCode; }
    /**
     * The array getters return the stored array itself, not a copy, so a caller that changes an
     * element also changes this response.
     */
    public final String[] getAddNotRefreshPath() { return this.addNotRefreshPath; }
    public final String[] getAddRefreshPath() { return this.addRefreshPath; }
    /**
     * The getters for is_* keys keep the "is" prefix but return a String, so a check such as
     * isGps() needs a text comparison, and it must handle null.
     */
    public final String isPostninform() { return this.isPostninform; }
    public final String isPostninformDate() { return this.isPostninformDate; }
    public final String isGps() { return this.isGps; }
    public final String getGpsAreaAtOnDpFlag() { return this.gpsAreaAtOnDpFlag; }
    public final String isWidget() { return this.isWidget; }
    public final String isBluetooth() { return this.isBluetooth; }
    public final String isBluetoothDate() { return this.isBluetoothDate; }
    public final String getBluetoothAtOnDpFlag() { return this.bluetoothAtOnDpFlag; }
    public final String getBluetoothAtOffDpFlag() { return this.bluetoothAtOffDpFlag; }

    public final String getCacheDate() { return this.cacheDate; }

    public final String[] getTopBottomSkipPath() { return this.topBottomSkipPath; }
    public final String getBarcodeSearchUrl() { return this.barcodeSearchUrl; }
    public final String getUpdateMessage() { return this.updateMessage; }
    public final String getLatestVersionString() { return this.latestVersionString; }
    /**
     * Returns the stored list reference, so adding or removing elements through it changes this
     * response.
     */
    public final List<SystemTime> getSystemCheckList() { return this.systemCheckList; }
    public final String getSiteDomain() { return this.siteDomain; }
    public final String[] getDelCookieDomainList() { return this.delCookieDomainList; }
    public final SeasonAniInfo getSeasonAniInfo() { return this.seasonAniInfo; }
    public final String getUpdateForcibly() { return this.updateForcibly; }
    public final String getInquiryEmail() { return this.inquiryEmail; }
    public final String getCsPhone() { return this.csPhone; }
    public final String getUpdateTitle() { return this.updateTitle; }
    public final String getLatestVersion() { return this.latestVersion; }



    //setter

    public final void setResultCode(boolean resultCode) { this.resultCode = resultCode; }
    /**
     * The array setters keep the caller's array by reference, so later changes the caller makes to
     * that array show through the getters.
     */
    public final void setAddNotRefreshPath(String[] addNotRefreshPath) { this.addNotRefreshPath = addNotRefreshPath; }
    public final void setAddRefreshPath(String[] addRefreshPath) { this.addRefreshPath = addRefreshPath; }
    /**
     * The setters for the is* fields drop the prefix (setGps, not setIsGps). Like every setter
     * here, they store the given value with no null or format check.
     */
    public final void setPostninform(String isPostninform) { this.isPostninform = isPostninform; }
    public final void setPostninformDate(String isPostninformDate) { this.isPostninformDate = isPostninformDate; }
    public final void setGps(String isGps) { this.isGps = isGps; }
    public final void setGpsAreaAtOnDpFlag(String gpsAreaAtOnDpFlag) { this.gpsAreaAtOnDpFlag = gpsAreaAtOnDpFlag; }
    public final void setWidget(String isWidget) { this.isWidget = isWidget; }
    public final void setBluetooth(String isBluetooth) { this.isBluetooth = isBluetooth; }
    public final void setBluetoothDate(String isBluetoothDate) { this.isBluetoothDate = isBluetoothDate; }
    public final void setBluetoothAtOnDpFlag(String bluetoothAtOnDpFlag) { this.bluetoothAtOnDpFlag = bluetoothAtOnDpFlag; }
    public final void setBluetoothAtOffDpFlag(String bluetoothAtOffDpFlag) { this.bluetoothAtOffDpFlag = bluetoothAtOffDpFlag; }

    public final void setCacheDate(String cacheDate) { this.cacheDate = cacheDate; }

    public final void setTopBottomSkipPath(String[] topBottomSkipPath) { this.topBottomSkipPath = topBottomSkipPath; }
    public final void setBarcodeSearchUrl(String barcodeSearchUrl) { this.barcodeSearchUrl = barcodeSearchUrl; }
    public final void setUpdateMessage(String updateMessage) { this.updateMessage = updateMessage; }
    public final void setLatestVersionString(String latestVersionString) { this.latestVersionString = latestVersionString; }
    public final void setSystemCheckList(List<SystemTime> systemCheckList) { this.systemCheckList = systemCheckList; }
    public final void setSiteDomain(String siteDomain) { this.siteDomain = siteDomain; }
    public final void setDelCookieDomainList(String[] delCookieDomainList) { this.delCookieDomainList = delCookieDomainList; }
    public final void setSeasonAniInfo(SeasonAniInfo seasonAniInfo) { this.seasonAniInfo = seasonAniInfo; }
    public final void setUpdateForcibly(String updateForcibly) { this.updateForcibly = updateForcibly; }
    public final void setInquiryEmail(String inquiryEmail) { this.inquiryEmail = inquiryEmail; }
    public final void setCsPhone(String csPhone) { this.csPhone = csPhone; }
    public final void setUpdateTitle(String updateTitle) { this.updateTitle = updateTitle; }
    public final void setLatestVersion(String latestVersion) { this.latestVersion = latestVersion; }

    /**
     * Holds one entry of systemCheckList, read from the upper-case keys START_DATE and END_DATE.
     * Both values stay raw strings, and nothing checks that the start comes before the end.
     */
    public static final class SystemTime {
        @SerializedName("START_DATE")
        private String startDate;
        @SerializedName("END_DATE")
        private String endDate;
        public String getStartDate() { return this.startDate; }
        public String getEndDate() { return this.endDate; }
        public void setStartDate(String startDate) { this.startDate = startDate; }
        public void setEndDate(String endDate) { this.endDate = endDate; }

    }

    /**
     * Holds the animation settings from seasonAniInfo. Every value, including interval, the
     * ratios, duration and the opacities, is kept as a String, so any numeric use must be parsed
     * by the caller and must cope with null or malformed text.
     */
    public static final class SeasonAniInfo {
        @SerializedName("interval")
        private String interval;
        @SerializedName("minRatio")
        private String minRatio;
        @SerializedName("maxRatio")
        private String maxRatio;
        @SerializedName("duration")
        private String duration;
        @SerializedName("minOpacity")
        private String minOpacity;
        @SerializedName("maxOpacity")
        private String maxOpacity;
        @SerializedName("imgUrlDefault")
        private String imgUrlDefault;
        public String getInterval() {return this.interval; }
        public String getMinRatio(){ return this.minRatio; }
        public String getMaxRatio(){ return this.maxRatio; }
        public String getDuration() {return this.duration; }
        public String getMinOpacity() {return this.minOpacity; }
        public String getMaxOpacity() {return this.maxOpacity; }
        public String getImgUrlDefault() {return this.imgUrlDefault; }

        public void setInterval(String interval) { this.interval = interval; }
        public void setMinRatio(String minRatio) { this.minRatio = minRatio; }
        public void setMaxRatio(String maxRatio) { this.maxRatio = maxRatio; }
        public void setDuration(String duration) { this.duration = duration; }
        public void setMinOpacity(String minOpacity) { this.minOpacity = minOpacity; }
        public void setMaxOpacity(String maxOpacity) { this.maxOpacity = maxOpacity; }
        public void setImgUrlDefault(String imgUrlDefault) { this.imgUrlDefault = imgUrlDefault; }

    }


}
