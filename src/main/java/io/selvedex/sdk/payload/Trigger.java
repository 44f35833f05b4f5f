/*
 * Represents a campaign trigger and supplies static predicates that test an event property against
 * a condition. The constructor parses the event-property filter from a JSON array string.
 * matchesText compares strings, while matchesValue parses numbers according to a ValueType before
 * comparing them. Both return false whenever no case applies.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.component.AbxLog;

import java.util.ArrayList;

import org.json.JSONArray;

public final class Trigger {
    public final String campaignId;
    public final String type;
    public final String eventName;
    public final int priority;
    public final JSONArray evtProperties;
    public final Long lastUpdatedTime;


    public Trigger(String CampaignId, String Type, String EventName, int Priority, String evtProperties, Long lastUpdatedTime) {
        this.campaignId = CampaignId;
        this.type = Type;
        this.eventName = EventName;
        this.priority = Priority;
        // Any failure to parse, including a null or malformed string, leaves evtProperties null
        // instead of throwing, so anything reading that field must handle null.
        JSONArray properties;
        try {
            properties = new JSONArray(evtProperties);
        } catch (Exception e) {
            AbxLog.w("evt_properties is null", true);
            properties = null;
        }
        this.evtProperties = properties;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @Override
    public String toString() {
        return "Triggers{" +
                "CampaignId='" + campaignId + '\'' +
                ", Type='" + type + '\'' +
                ", EventName='" + eventName + '\'' +
                ", Priority=" + priority +
                ", evt_properties=" + evtProperties +
                ", LastUpdatedTime=" + lastUpdatedTime +
                '}';
    }

    /**
     * contains, equal and startWith succeed when at least one filter value matches; notContains
     * and notEqual succeed only when none does. For example, with filters [ab, cd] and property
     * xabx, contains gives true and notContains gives false. An empty filter list gives false for
     * the positive operators and true for the negated ones. Any operator outside these five
     * returns false. Comparisons are case-sensitive, and every filter value must be a String.
     */
    public static boolean matchesText(ConditionOperator compareOp,ArrayList filterValues,String actualProperty){
        boolean isMatching = false;
        switch (compareOp){
            case contains:
                // actualProperty is dereferenced once per filter value, so it must be non-null
                // whenever the list is non-empty.
                for(Object filterValue:filterValues){
                    if(actualProperty.contains((String)filterValue)){
                        isMatching =  true;
                        break;
                    }
                }
                break;
            case equal:
                for(Object filterValue:filterValues){
                    if(actualProperty.equals((String)filterValue)){
                        isMatching =  true;
                        break;
                    }
                }
                break;
            case notContains:
                isMatching = true;
                for(Object filterValue:filterValues){
                    if(actualProperty.contains((String)filterValue)){
                        isMatching =  false;
                        break;
                    }
                }
                break;
            case notEqual:
                isMatching = true;
                for(Object filterValue:filterValues){
                    if(actualProperty.equals((String)filterValue)){
                        isMatching =  false;
                        break;
                    }
                }
                break;
            case startWith:
                for(Object filterValue:filterValues){
                    if(actualProperty.startsWith((String)filterValue)){
                        isMatching =  true;
                        break;
                    }
                }
                break;
        }
        return isMatching;
    }

    /**
     * Parses both sides with the parser that matches valueType: LONG as long, DOUBLE as double and
     * NUMBER as int. TEXT, BOOLEAN, DATETIME and ENUM fall through and return false. Only the
     * first filter value is read, except for between and notBetween, which also read the second.
     * Operators other than the seven numeric ones also return false.
     */
    public static boolean matchesValue(ConditionOperator compareOp, ArrayList filterValues, String actualProperty, ValueType valueType){
        boolean isMatching = false;
        // A NumberFormatException from any parse, such as a non-numeric property or an
        // out-of-range value under NUMBER, is logged and the method returns false. A missing
        // filter value or one that is not a String throws out of the method instead.
        try {
            switch (valueType){
                case LONG:
                    long aValue = Long.parseLong(actualProperty);
                    long longValue1 = Long.parseLong((String) filterValues.get(0));
                    switch (compareOp) {
                        case equal:
                            if(aValue==longValue1) isMatching=true;
                            break;
                        case greater:
                            if(aValue>longValue1) isMatching=true;
                            break;
                        case less:
                            if(aValue<longValue1) isMatching=true;
                            break;
                        case greaterThanEqual:
                            if(aValue>=longValue1) isMatching=true;
                            break;
                        case lessThanEqual:
                            if(aValue<=longValue1) isMatching=true;
                            break;
                        // between excludes both ends, and notBetween is its exact complement. With
                        // filters 10 and 20, a value of 15 is between, while 10 and 20 are
                        // notBetween.
                        case between:
                            long longValue2 = Long.parseLong((String) filterValues.get(1));
                            if(aValue>longValue1 && aValue<longValue2) isMatching=true;
                            break;
                        case notBetween:
                            longValue2 = Long.parseLong((String) filterValues.get(1));
                            if(aValue<=longValue1 || aValue>=longValue2) isMatching=true;
                            break;
                    }
                    break;
                case DOUBLE:
                    double aDouble = Double.parseDouble(actualProperty);
                    double doubleValue1 = Double.parseDouble((String) filterValues.get(0));
                    switch (compareOp) {
                        case equal:
                            // Doubles are compared exactly, so equal needs identical parsed
                            // values. A NaN on either side makes every comparison here false,
                            // including notBetween.
                            if(aDouble==doubleValue1) isMatching=true;
                            break;
                        case greater:
                            if(aDouble>doubleValue1) isMatching=true;
                            break;
                        case less:
                            if(aDouble<doubleValue1) isMatching=true;
                            break;
                        case greaterThanEqual:
                            if(aDouble>=doubleValue1) isMatching=true;
                            break;
                        case lessThanEqual:
                            if(aDouble<=doubleValue1) isMatching=true;
                            break;
                        case between:
                            double doubleValue2 = Double.parseDouble((String) filterValues.get(1));
                            if(aDouble>doubleValue1 && aDouble<doubleValue2) isMatching=true;
                            break;
                        case notBetween:
                            doubleValue2 = Double.parseDouble((String) filterValues.get(1));
                            if(aDouble<=doubleValue1 || aDouble>=doubleValue2) isMatching=true;
                            break;
                    }
                    break;
                case NUMBER:
                    // Integer.parseInt limits NUMBER to the int range; a larger value fails to
                    // parse, and the method returns false.
                    int anInt = Integer.parseInt(actualProperty);
                    int intValue1 = Integer.parseInt((String) filterValues.get(0));
                    switch (compareOp) {
                        case equal:
                            if(anInt==intValue1) isMatching=true;
                            break;
                        case greater:
                            if(anInt>intValue1) isMatching=true;
                            break;
                        case less:
                            if(anInt<intValue1) isMatching=true;
                            break;
                        case greaterThanEqual:
                            if(anInt>=intValue1) isMatching=true;
                            break;
                        case lessThanEqual:
                            if(anInt<=intValue1) isMatching=true;
                            break;
                        case between:
                            int intValue2 = Integer.parseInt((String) filterValues.get(1));
                            if(anInt>intValue1 && anInt<intValue2) isMatching=true;
                            break;
                        case notBetween:
                            intValue2 = Integer.parseInt((String) filterValues.get(1));
                            if(anInt<=intValue1 || anInt>=intValue2) isMatching=true;
                            break;
                    }
                    break;
            }
        } catch (NumberFormatException e){
            AbxLog.w( e, true);
        }
        return isMatching;
    }
}
