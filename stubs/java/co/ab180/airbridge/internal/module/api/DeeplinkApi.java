// Stand-in for the attribution SDK's deep-link module interface (missing from the tree): the members
// DeeplinkModule implements.
package co.ab180.airbridge.internal.module.api;

import android.content.Intent;
import android.net.Uri;

import co.ab180.airbridge.common.AirbridgeTrackingLink;
import co.ab180.airbridge.common.OnFailure;
import co.ab180.airbridge.common.OnSuccess;

import java.util.Map;

public interface DeeplinkApi {
    boolean handleDeeplink(Intent intent, OnSuccess<Uri> onSuccess, OnFailure onFailure);

    boolean handleDeferredDeeplink(OnSuccess<Uri> onSuccess, OnFailure onFailure);

    void createTrackingLink(String trackingTemplateHash, Map<String, ? extends Object> variables, OnSuccess<AirbridgeTrackingLink> onSuccess, OnFailure onFailure);
}
