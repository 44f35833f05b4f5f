/*
 * Models one in-app message campaign: its display settings, its active time range, its extra
 * attributes, its growth-flow ids and its triggers. fromJSON turns a server response into a list
 * of messages through the constructor that takes parsed objects. The second constructor takes the
 * extra attributes and the growth params as JSON text and parses them itself. Both constructors
 * swap the literal text "null" for default background and overlay colors.
 */
package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.common.SelvedexUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DfnInAppMessage {
    @Nullable
    public final String campaignId;
    @Nullable
    public final String type;
    @Nullable
    public final String position;
    @Nullable
    public final String identifierType;
    @Nullable
    public final String html;
    @Nullable
    public final String bgColor;
    @Nullable
    public final String overlayColor;
    public final String blackColor = "#000000";
    public final String whiteColor = "#FFFFFF";
    /**
     * Start and end times come from SelvedexUtils.parseStartDateTime and parseEndDateTime when
     * built by fromJSON.
     */
    public final long startDateTime;
    public final long endDateTime;
    public final @Nullable JSONObject extAttr;
    @Nullable
    public final DfnGrowthEventParam growthEventParam;
    /**
     * The list passed to the constructor is stored as given.
     */
    public final List<DfnIAMTrigger> triggers;

    /**
     * Used by fromJSON. Here a null color and the text "null" both fall back to the defaults.
     */
    public DfnInAppMessage(
            @Nullable String campaignId,
            @Nullable String type,
            @Nullable String position,
            String identifierType,
            String html,
            @Nullable String bgColor,
            @Nullable String overlayColor,
            long startDateTime,
            long endDateTime,
            @Nullable JSONObject extAttr,
            @Nullable DfnGrowthEventParam growthEventParam,
            List<DfnIAMTrigger> triggers) {
        this.campaignId = campaignId;
        this.type = type;
        this.position = position;
        this.identifierType = identifierType;
        this.html = html;
        // A missing color or the literal string "null" falls back to the default
        if (bgColor == null || bgColor.equals("null")) {
            bgColor = "#FFFFFF";
        }
        this.bgColor = bgColor;
        if (overlayColor == null || overlayColor.equals("null")) {
            overlayColor = "#EEEEEEEE";
        }
        this.overlayColor = overlayColor;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.extAttr = extAttr;
        this.growthEventParam = growthEventParam;
        this.triggers = triggers;
    }

    /**
     * Takes the extra attributes and the growth params as JSON strings. Unlike the first
     * constructor, a null color stays null, and only the literal "null" is replaced: bgColor
     * "null" becomes "#FFFFFF", while bgColor null remains null.
     */
    public DfnInAppMessage(
            @Nullable String campaignId,
            @Nullable String type,
            @Nullable String position,
            String identifierType,
            String html,
            @Nullable String backgroundColor,
            @Nullable String overlayColor,
            long startDateTime,
            long endDateTime,
            @Nullable String extAttr,
            @Nullable String growthEventParam,
            List<DfnIAMTrigger> triggers) {
        this.campaignId = campaignId;
        this.type = type;
        this.position = position;
        this.identifierType = identifierType;
        this.html = html;
        // The literal string "null" falls back to the default color
        if ("null".equals(backgroundColor)) {
            backgroundColor = "#FFFFFF";
        }
        this.bgColor = backgroundColor;
        if ("null".equals(overlayColor)) {
            overlayColor = "#EEEEEEEE";
        }
        this.overlayColor = overlayColor;

        @Nullable JSONObject extAttrJson = null;
        @Nullable DfnGrowthEventParam growthEventParamObject = null;
        // extAttr is parsed before the growth params, so malformed extAttr text jumps to the
        // catch. That stores an empty JSONObject and skips the growth params entirely, leaving
        // them null. A bad growth string on its own does not reach the catch, because
        // DfnGrowthEventParam.fromJSON returns null instead of throwing.
        try {
            if (extAttr != null) {
                extAttrJson = new JSONObject(extAttr);
            }
            if (growthEventParam != null) {
                growthEventParamObject = DfnGrowthEventParam.fromJSON(growthEventParam);
            }
        } catch (Exception e) {
            extAttrJson = new JSONObject();
        }
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.extAttr = extAttrJson;
        this.growthEventParam = growthEventParamObject;
        this.triggers = triggers;
    }

    /**
     * Reads data.in_app_messages and builds one message per element. Messages are added one at a
     * time, so an error partway through returns the ones parsed before it. A missing "data" object
     * or array returns an empty list.
     */
    public static List<DfnInAppMessage> fromJSON(String json) {
        final List<DfnInAppMessage> result = new ArrayList<>();
        try {
            final JSONObject root = new JSONObject(json);
            final JSONArray inAppMessagesArray = root.getJSONObject("data").getJSONArray("in_app_messages");

            for (int i = 0; i < inAppMessagesArray.length(); i++) {
                JSONObject message = inAppMessagesArray.getJSONObject(i);
                JSONObject contents = message.optJSONObject("contents");
                // Without contents or bg_style, both colors are passed as null and the constructor
                // supplies "#FFFFFF" and "#EEEEEEEE". A key present with JSON null comes back from
                // optString as the text "null", which the constructor also maps to the default.
                JSONObject bg_style = contents == null
                        ? null
                        : contents.optJSONObject("bg_style");
                final JSONObject ext_config = message.optJSONObject("ext_config");
                final JSONArray triggers_array = message.optJSONArray("triggers");
                final List<DfnIAMTrigger> triggers = new ArrayList<>();

                // The null check in the loop condition gives an empty trigger list when "triggers"
                // is absent. Missing trigger fields become "" for type and evt and 0 for priority.
                for (int j = 0; triggers_array != null && j < triggers_array.length(); j++) {
                    final JSONObject trigger = triggers_array.getJSONObject(j);
                    triggers.add(
                            new DfnIAMTrigger(
                                    trigger.optString("type"),
                                    trigger.optString("evt"),
                                    trigger.optInt("priority")
                            )
                    );
                }

                result.add(
                        new DfnInAppMessage(
                                message.optString("campaign_id"),
                                message.optString("type"),
                                message.optString("position"),
                                message.optString("identifier_type"),
                                message.optString("html"),
                                bg_style == null
                                        ? null
                                        : bg_style.optString("bg_color", "#FFFFFF"),
                                bg_style == null
                                        ? null
                                        : bg_style.optString("overlay_color", "#EEEEEEEE"),
                                SelvedexUtils.parseStartDateTime(message.optString("start_datetime")),
                                SelvedexUtils.parseEndDateTime(message.optString("end_datetime")),
                                message.optJSONObject("ext_attr"),
                                ext_config == null ? null : DfnGrowthEventParam.fromJSON(ext_config.toString()),
                                triggers
                        )
                );
            }
        } catch (Exception e) {
            // The error is logged and the messages parsed so far are still returned.
            AbxLog.e(e, true);
        }
        return result;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCampaignId() {
        return campaignId;
    }

    @Nullable
    public String getHtml() {
        return html;
    }

    @Nullable
    public String getIdentifierType() {
        return identifierType;
    }

    public String getOverlayColor() {
        return overlayColor;
    }

    @Nullable
    public String getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "{" +
                "campaignId='" + campaignId + '\'' +
                ", type='" + type + '\'' +
                ", position='" + position + '\'' +
                ", identifierType='" + identifierType + '\'' +
                ", html='" + html + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", overlayColor='" + overlayColor + '\'' +
                ", blackColor='" + blackColor + '\'' +
                ", whiteColor='" + whiteColor + '\'' +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", extAttr=" + extAttr +
                ", growthEventParam=" + growthEventParam +
                ", triggers=" + triggers +
                '}';
    }
}
