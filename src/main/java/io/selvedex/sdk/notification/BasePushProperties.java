/*
 * Holds the fields shared by the big-picture and big-text push models and exposes only getters;
 * subclasses write these protected fields through their own chained setters.
 */
package io.selvedex.sdk.notification;

public abstract class BasePushProperties {

    /**
     * Every field starts at 0 or an empty string, so a model that was never filled reads as blank
     * rather than null.
     */
    protected long second = 0;
    protected int eventId = 0;
    protected String contentText = "";
    protected String summaryText = "";
    protected String bigContentTitle = "";
    protected String title = "";
    protected String deepLinkUri = "";

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public String getDeepLinkUri() {
        return deepLinkUri;
    }

    public int getEventId() {
        return eventId;
    }

    public long getSecond() {
        return second;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public String getTitle() {
        return title;
    }
}
