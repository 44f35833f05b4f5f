/*
 * Applies user identity and attribute changes to the app's StateStorage, resolved lazily under the
 * app name. Each UserApi method maps one-to-one onto a single storage call.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;
import co.ab180.airbridge.internal.StateStorage;

import kotlin.Lazy;

public final class UserModule implements UserApi {
    private final Lazy<StateStorage> stateStorageLazy;

    public UserModule(String appName) {
        stateStorageLazy = DebrisComponent.inject(StateStorage.class, QualifierKt.named(appName));
    }

    private StateStorage getStateStorage() {
        return stateStorageLazy.getValue();
    }

    @Override
    public void setUserAlias(String key, String value) {
        // The key and value are forwarded as given, and this class does no validation or null
        // checks.
        getStateStorage().setUserAlias(key, value);
    }

    @Override
    public void setUserAttribute(String key, Object value) {
        // Custom attributes go through the generic putValue rather than a dedicated setter, so
        // value may be any object type that StateStorage accepts.
        getStateStorage().putValue(key, value);
    }

    @Override
    public void clearUserAlias() {
        getStateStorage().clearUserAlias();
    }

    @Override
    public void setUserEmail(String email) {
        getStateStorage().setUserEmail(email);
    }

    @Override
    public void setUserID(String id) {
        getStateStorage().setUserID(id);
    }

    @Override
    public void setUserPhone(String phone) {
        getStateStorage().setUserPhone(phone);
    }

    @Override
    public void clearUserAttributes() {
        getStateStorage().clearUserAttributes();
    }

    @Override
    public void clearUser() {
        getStateStorage().clearUser();
    }
}
