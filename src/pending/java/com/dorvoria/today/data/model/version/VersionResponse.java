package com.dorvoria.today.data.model.version;

import java.util.List;

import qa.c_2;

/**
 * Every flag except resultCode is a String, not a boolean. Callers must compare text and handle
 * null themselves.
 */
public final class VersionResponse {

    /**
     * The annotation strings do not always match the field names, for example is_gps beside isGps
     * and is_postninform_date beside isPostninformDate. Don't derive one from the other when
     * renaming.
     */
    @c_2("resultCode")
    private boolean resultCode;
    @c_2("addNotRefreshPath")
    private String  addNotRefreshPath[];
    @c_2("addRefreshPath")
    private String  addRefreshPath[];
    @c_2("is_postninform")
    private String  isPostninform;
    @c_2("is_postninform_date")
    private String  isPostninformDate;
    @c_2("is_gps")
    private String  isGps;
    @c_2("gpsAreaAtOnDpFlag")
    private String  gpsAreaAtOnDpFlag;
    @c_2("is_widget")
    private String  isWidget;
    @c_2("is_bluetooth")
    private String  isBluetooth;
    @c_2("is_bluetooth_date")
    private String  isBluetoothDate;
    @c_2("bluetoothAtOnDpFlag")
    private String  bluetoothAtOnDpFlag;
    @c_2("bluetoothAtOffDpFlag")
    private String  bluetoothAtOffDpFlag;

    @c_2("cacheDate")
    private String  cacheDate;
    @c_2("topBottomSkipPath")
    private String  topBottomSkipPath[];
    @c_2("barcodeSearchUrl")
    private String  barcodeSearchUrl;
    @c_2("updateMessage")
    private String  updateMessage;
    @c_2("latestVersionString")
    private String  latestVersionString;
    @c_2("systemCheckList")
    private List<SystemTime> systemCheckList;
    @c_2("siteDomain")
    private String  siteDomain;
    @c_2("delCookieDomainList")
    private String  delCookieDomainList[];
    @c_2("seasonAniInfo")
    private SeasonAniInfo seasonAniInfo;
    @c_2("updateForcibly")
    private String  updateForcibly;
    @c_2("inquiryEmail")
    private String  inquiryEmail;
    @c_2("csPhone")
    private String  csPhone;
    @c_2("updateTitle")
    private String  updateTitle;
    @c_2("latestVersion")
    private String  latestVersion;


    //getter
    public final boolean getResultCode() { return this.resultCode; }
    /**
     * Array and list getters return the stored reference itself. A caller that changes the result
     * changes this object, and may get null when nothing was set.
     */
    public final String[] getAddNotRefreshPath() { return this.addNotRefreshPath; }
    public final String[] getAddRefreshPath() { return this.addRefreshPath; }
    /**
     * These is-prefixed getters return String, not boolean, so treat them like the other text
     * flags.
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
    public final void setAddNotRefreshPath(String[] addNotRefreshPath) { this.addNotRefreshPath = addNotRefreshPath; }
    public final void setAddRefreshPath(String[] addRefreshPath) { this.addRefreshPath = addRefreshPath; }
    /**
     * The is prefix is dropped in these setter names while the field keeps it.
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
     * Both dates are plain strings. Nothing checks their format or that startDate comes before
     * endDate.
     */
    public static final class SystemTime {
        @c_2("START_DATE")
        private String startDate;
        @c_2("END_DATE")
        private String endDate;
        public String getStartDate() { return this.startDate; }
        public String getEndDate() { return this.endDate; }
        public void setStartDate(String startDate) { this.startDate = startDate; }
        public void setEndDate(String endDate) { this.endDate = endDate; }

    }

    /**
     * All values, including ratios, opacities, interval and duration, are held as strings. Whoever
     * parses them must handle null and non-numeric text.
     */
    public static final class SeasonAniInfo {
        @c_2("interval")
        private String interval;
        @c_2("minRatio")
        private String minRatio;
        @c_2("maxRatio")
        private String maxRatio;
        @c_2("duration")
        private String duration;
        @c_2("minOpacity")
        private String minOpacity;
        @c_2("maxOpacity")
        private String maxOpacity;
        @c_2("imgUrlDefault")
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
