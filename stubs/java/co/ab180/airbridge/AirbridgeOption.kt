// Stand-in for the attribution SDK's option (co.ab180.airbridge.AirbridgeOption; the SDK is not
// served here): the app's name and token on the attribution server, its tracking-link domains and its
// app market.
package co.ab180.airbridge

class AirbridgeOption(val name: String, val token: String) {
    var customDomains: List<String> = emptyList()
    var appMarketIdentifier: String = ""
}
