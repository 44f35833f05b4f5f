package co.ab180.airbridge.core.collecting.installreferrer;

import java.io.Closeable;

import le.f_2;

/**
 * One lookup per install source. Closeable, so release it after the lookups.
 */
public interface InstallReferrerProvider extends Closeable {
    Object getGalaxyStoreInstallReferrer(f_2 continuation);

    Object getGoogleInstallReferrer(f_2 continuation);

    Object getHuaweiInstallReferrer(f_2 continuation);

    Object getMetaInstallReferrer(f_2 continuation);
}
