/*
 * Turns a numeric action code into its action name string for logging. Codes are positions: code n
 * reads entry n - 1 of one of two parallel 39-entry arrays, so 1 gives CHANGE_ABX_CONTEXT and 39
 * gives SET_CI_PROPERTY. actionNameOrDefault reads actionNamesRead and answers out-of-range codes
 * with the text "null", while actionName reads actionNamesWrite and throws instead. The nested
 * Read and Write classes only supply the string constants. The order of the arrays, not the order
 * of the constant declarations, fixes the numbering.
 */
package io.selvedex.sdk.push;

/**
 * Declared abstract and holds only static members, so it is reached through its two static methods
 * and never needs an instance.
 */
public abstract class ActionNames {
    // action codes start at 1; unknown codes give "null"
    public final static String actionNameOrDefault(final int action) {
        // The bounds check covers 0, negatives and anything above 39. For example, 0 and 40 both
        // return the four-letter string "null", not a null reference, so concatenating the result
        // into a log line still works.
        if (action < 1 || action > actionNamesRead.length) {
            return "null";
        }
        // Shifts from a one-based code to a zero-based index: code 13 reads index 12, which is
        // ON_RESUME.
        return actionNamesRead[action - 1];
    }

    // action codes start at 1; unknown codes throw
    public final static String actionName(final int action) {
        // Same range as actionNameOrDefault because both arrays have 39 entries, so 0, negatives
        // and 40 or more all reach the throw.
        if (action < 1 || action > actionNamesWrite.length) {
            // The exception carries no message, so the stack trace is the only hint of which
            // caller passed the bad code.
            throw new NullPointerException();
        }
        // Code 24 reads index 23, INSERT_PUSH_DATA, even though Write declares that constant after
        // the action-history constants.
        return actionNamesWrite[action - 1];
    }

    /**
     * Index i holds the name for code i + 1. Inserting or removing an entry renumbers every later
     * code, so new names go at the end, with the same change made in actionNamesWrite to keep both
     * lookup methods agreeing.
     */
    private static final String[] actionNamesRead = new String[]{
            Read.CHANGE_ABX_CONTEXT,
            Read.INITIALIZE,
            Read.REQUEST_INSTALL_REFERRER,
            Read.SAVE_USER_PROPERTY,
            Read.SAVE_USER_PROPERTY_WITHOUT_EVENT,
            Read.CLEAR_USER_PROPERTY,
            Read.GET_USER_ID,
            Read.LOGIN,
            Read.LOGOUT,
            Read.LOG_EVENT,
            Read.LOG_SAME_EVENT_WITH_PAGING,
            Read.FLUSH_ALL_EVENTS,
            Read.ON_RESUME,
            Read.ON_PAUSE,
            Read.DEEPLINK,
            Read.DEEPLINK_WITH_INTENT,
            Read.GDPR_FORGET_ME,
            Read.PUT_DATA_REGISTRY,
            Read.RUN_IN_BACKGROUND_IN_ORDER,
            Read.RUN_IN_BACKGROUND_WITHOUT_ORDER,
            Read.DELETE_USER_DATA_AND_STOP_SDK,
            Read.RESTART_SDK,
            Read.FETCH_ACTION_HISTORY_FROM_SERVER,
            Read.INSERT_PUSH_DATA,
            Read.GET_ACTION_HISTORY,
            Read.GET_ALL_ACTION_HISTORY,
            Read.DELETE_ACTION_HISTORY,
            Read.DELETE_ALL_ACTION_HISTORY,
            Read.CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB,
            Read.CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB,
            Read.FETCH_IN_APP_MESSAGE,
            Read.GET_ALL_IN_APP_MESSAGE,
            Read.GET_SELF_SERVE_IN_APP_MESSAGES,
            Read.OPEN_IN_APP_MESSAGE,
            Read.DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS,
            Read.GET_ATTRIBUTION_DATA,
            Read.GET_SUBSCRIPTION_STATUS,
            Read.SET_SUBSCRIPTION_STATUS,
            Read.SET_CI_PROPERTY,
    };

    /**
     * Parallel to actionNamesRead, entry for entry. The trailing comma adds no element, so the
     * length is also 39 and actionName accepts the same 1..39 range.
     */
    private static final String[] actionNamesWrite = new String[]{
            Write.CHANGE_ABX_CONTEXT,
            Write.INITIALIZE,
            Write.REQUEST_INSTALL_REFERRER,
            Write.SAVE_USER_PROPERTY,
            Write.SAVE_USER_PROPERTY_WITHOUT_EVENT,
            Write.CLEAR_USER_PROPERTY,
            Write.GET_USER_ID,
            Write.LOGIN,
            Write.LOGOUT,
            Write.LOG_EVENT,
            Write.LOG_SAME_EVENT_WITH_PAGING,
            Write.FLUSH_ALL_EVENTS,
            Write.ON_RESUME,
            Write.ON_PAUSE,
            Write.DEEPLINK,
            Write.DEEPLINK_WITH_INTENT,
            Write.GDPR_FORGET_ME,
            Write.PUT_DATA_REGISTRY,
            Write.RUN_IN_BACKGROUND_IN_ORDER,
            Write.RUN_IN_BACKGROUND_WITHOUT_ORDER,
            Write.DELETE_USER_DATA_AND_STOP_SDK,
            Write.RESTART_SDK,
            Write.FETCH_ACTION_HISTORY_FROM_SERVER,
            Write.INSERT_PUSH_DATA,
            Write.GET_ACTION_HISTORY,
            Write.GET_ALL_ACTION_HISTORY,
            Write.DELETE_ACTION_HISTORY,
            Write.DELETE_ALL_ACTION_HISTORY,
            Write.CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB,
            Write.CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB,
            Write.FETCH_IN_APP_MESSAGE,
            Write.GET_ALL_IN_APP_MESSAGE,
            Write.GET_SELF_SERVE_IN_APP_MESSAGES,
            Write.OPEN_IN_APP_MESSAGE,
            Write.DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS,
            Write.GET_ATTRIBUTION_DATA,
            Write.GET_SUBSCRIPTION_STATUS,
            Write.SET_SUBSCRIPTION_STATUS,
            Write.SET_CI_PROPERTY,

    };

    /**
     * Supplies the constants read by actionNamesRead, and each value equals its field name. The
     * mix of private and public modifiers has no effect outside ActionNames because the nested
     * class itself is private.
     */
    private final static class Read {
        private static final String CHANGE_ABX_CONTEXT = "CHANGE_ABX_CONTEXT";
        private static final String INITIALIZE = "INITIALIZE";
        private static final String REQUEST_INSTALL_REFERRER = "REQUEST_INSTALL_REFERRER";
        private static final String SAVE_USER_PROPERTY = "SAVE_USER_PROPERTY";
        private static final String SAVE_USER_PROPERTY_WITHOUT_EVENT = "SAVE_USER_PROPERTY_WITHOUT_EVENT";
        private static final String CLEAR_USER_PROPERTY = "CLEAR_USER_PROPERTY";
        private static final String GET_USER_ID = "GET_USER_ID";
        private static final String LOGIN = "LOGIN";
        private static final String LOGOUT = "LOGOUT";
        private static final String LOG_EVENT = "LOG_EVENT";
        private static final String LOG_SAME_EVENT_WITH_PAGING = "LOG_SAME_EVENT_WITH_PAGING";
        private static final String FLUSH_ALL_EVENTS = "FLUSH_ALL_EVENTS";
        private static final String ON_RESUME = "ON_RESUME";
        private static final String ON_PAUSE = "ON_PAUSE";
        private static final String DEEPLINK = "DEEPLINK";
        private static final String DEEPLINK_WITH_INTENT = "DEEPLINK_WITH_INTENT";
        private static final String GDPR_FORGET_ME = "GDPR_FORGET_ME";
        private static final String PUT_DATA_REGISTRY = "PUT_DATA_REGISTRY";
        private static final String RUN_IN_BACKGROUND_IN_ORDER = "RUN_IN_BACKGROUND_IN_ORDER";
        private static final String RUN_IN_BACKGROUND_WITHOUT_ORDER = "RUN_IN_BACKGROUND_WITHOUT_ORDER";
        public static final String DELETE_USER_DATA_AND_STOP_SDK = "DELETE_USER_DATA_AND_STOP_SDK";
        public static final String RESTART_SDK = "RESTART_SDK";
        public static final String FETCH_ACTION_HISTORY_FROM_SERVER = "FETCH_ACTION_HISTORY_FROM_SERVER";
        public static final String GET_ACTION_HISTORY = "GET_ACTION_HISTORY";
        public static final String GET_ALL_ACTION_HISTORY = "GET_ALL_ACTION_HISTORY";
        public static final String DELETE_ACTION_HISTORY = "DELETE_ACTION_HISTORY";
        public static final String DELETE_ALL_ACTION_HISTORY = "DELETE_ALL_ACTION_HISTORY";
        public static final String CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB = "CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB";
        public static final String CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB = "CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB";
        /**
         * Declared after the history constants but placed 24th in the array, so its code is 24.
         */
        public static final String INSERT_PUSH_DATA = "INSERT_PUSH_DATA";
        public static final String FETCH_IN_APP_MESSAGE = "FETCH_IN_APP_MESSAGE";
        public static final String GET_ALL_IN_APP_MESSAGE = "GET_ALL_IN_APP_MESSAGE";
        public static final String GET_SELF_SERVE_IN_APP_MESSAGES = "GET_SELF_SERVE_IN_APP_MESSAGES";
        public static final String OPEN_IN_APP_MESSAGE = "OPEN_IN_APP_MESSAGE";
        public static final String DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS = "DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS";
        public static final String GET_ATTRIBUTION_DATA = "GET_ATTRIBUTION_DATA";
        public static final String GET_SUBSCRIPTION_STATUS = "GET_SUBSCRIPTION_STATUS";
        public static final String SET_SUBSCRIPTION_STATUS = "SET_SUBSCRIPTION_STATUS";
        /**
         * Last entry in both arrays, so code 39 is the highest value either method accepts.
         */
        public static final String SET_CI_PROPERTY = "SET_CI_PROPERTY";
    }

    /**
     * Holds the same text as Read, constant for constant, and is used only by actionNamesWrite.
     * Changing a value here alters only what actionName returns, not actionNameOrDefault.
     */
    private final static class Write {
        private final static String CHANGE_ABX_CONTEXT = "CHANGE_ABX_CONTEXT";
        private final static String INITIALIZE = "INITIALIZE";
        private final static String REQUEST_INSTALL_REFERRER = "REQUEST_INSTALL_REFERRER";
        private final static String SAVE_USER_PROPERTY = "SAVE_USER_PROPERTY";
        private final static String SAVE_USER_PROPERTY_WITHOUT_EVENT = "SAVE_USER_PROPERTY_WITHOUT_EVENT";
        private final static String CLEAR_USER_PROPERTY = "CLEAR_USER_PROPERTY";
        private final static String GET_USER_ID = "GET_USER_ID";
        private final static String LOGIN = "LOGIN";
        private final static String LOGOUT = "LOGOUT";
        private final static String LOG_EVENT = "LOG_EVENT";
        private final static String LOG_SAME_EVENT_WITH_PAGING = "LOG_SAME_EVENT_WITH_PAGING";
        private final static String FLUSH_ALL_EVENTS = "FLUSH_ALL_EVENTS";
        private final static String ON_RESUME = "ON_RESUME";
        private final static String ON_PAUSE = "ON_PAUSE";
        private final static String DEEPLINK = "DEEPLINK";
        private final static String DEEPLINK_WITH_INTENT = "DEEPLINK_WITH_INTENT";
        private final static String GDPR_FORGET_ME = "GDPR_FORGET_ME";
        private final static String PUT_DATA_REGISTRY = "PUT_DATA_REGISTRY";
        private final static String RUN_IN_BACKGROUND_IN_ORDER = "RUN_IN_BACKGROUND_IN_ORDER";
        private final static String RUN_IN_BACKGROUND_WITHOUT_ORDER = "RUN_IN_BACKGROUND_WITHOUT_ORDER";
        private static final String DELETE_USER_DATA_AND_STOP_SDK = "DELETE_USER_DATA_AND_STOP_SDK";
        private static final String RESTART_SDK = "RESTART_SDK";
        private static final String FETCH_ACTION_HISTORY_FROM_SERVER = "FETCH_ACTION_HISTORY_FROM_SERVER";
        public static final String GET_ACTION_HISTORY = "GET_ACTION_HISTORY";
        public static final String GET_ALL_ACTION_HISTORY = "GET_ALL_ACTION_HISTORY";
        public static final String DELETE_ACTION_HISTORY = "DELETE_ACTION_HISTORY";
        public static final String DELETE_ALL_ACTION_HISTORY = "DELETE_ALL_ACTION_HISTORY";
        public static final String CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB = "CLEAR_SYNCED_ACTION_HISTORY_IN_LOCAL_DB";
        public static final String CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB = "CLEAR_ALL_ACTION_HISTORY_IN_LOCAL_DB";
        /**
         * Like Read.INSERT_PUSH_DATA, its code comes from its array position (24), not from this
         * declaration order.
         */
        public static final String INSERT_PUSH_DATA = "INSERT_PUSH_DATA";
        public static final String FETCH_IN_APP_MESSAGE = "FETCH_IN_APP_MESSAGE";
        public static final String GET_ALL_IN_APP_MESSAGE = "GET_ALL_IN_APP_MESSAGE";
        public static final String GET_SELF_SERVE_IN_APP_MESSAGES = "GET_SELF_SERVE_IN_APP_MESSAGES";
        public static final String OPEN_IN_APP_MESSAGE = "OPEN_IN_APP_MESSAGE";
        public static final String DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS = "DELETE_ALL_IN_APP_MESSAGE_DB_CONTENTS";
        public static final String GET_ATTRIBUTION_DATA = "GET_ATTRIBUTION_DATA";
        public static final String GET_SUBSCRIPTION_STATUS = "GET_SUBSCRIPTION_STATUS";
        public static final String SET_SUBSCRIPTION_STATUS = "SET_SUBSCRIPTION_STATUS";
        public static final String SET_CI_PROPERTY = "SET_CI_PROPERTY";
    }
}
