package co.ab180.airbridge.internal.module.api;

/**
 * UserModule forwards every call unchanged to StateStorage, so null or empty arguments are not
 * rejected at this layer.
 */
public interface UserApi {
    /**
     * Removes all user information.
     */
    void clearUser();

    /**
     * Removes user alias information.
     */
    void clearUserAlias();

    /**
     * Removes user's custom attributes.
     */
    void clearUserAttributes();

    /**
     * Sets alias for a user.
     *
     * @param key   User alias key to set
     * @param value User alias value to set
     */
    void setUserAlias(String key, String value);

    /**
     * Sets current user's own email address.
     *
     * @param email Own email address
     */
    void setUserEmail(String email);

    /**
     * Sets current user's own user ID.
     *
     * @param userID Own user ID
     */
    void setUserID(String userID);

    /**
     * Sets current user's own phone number.
     *
     * @param phone Own phone number
     */
    void setUserPhone(String phone);

    /**
     * Sets a custom user attribute.
     *
     * @param key   Attribute key
     * @param value Attribute to set
     */
    void setUserAttribute(String key, Object value);
}
