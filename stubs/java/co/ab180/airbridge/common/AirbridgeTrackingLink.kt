// Stand-in for the attribution SDK's tracking-link result (co.ab180.airbridge.common; the SDK is not
// served here): the link the attribution server made.
package co.ab180.airbridge.common

import android.net.Uri

class AirbridgeTrackingLink(val shortURL: Uri)
