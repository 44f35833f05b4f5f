/*
 * Exception whose message is the given text followed by labelled lines for url, device date, web
 * view version and certification info; null values print as "null".
 */
package app.error

class WebViewReportException(
    message: String,
    url: String?,
    deviceDate: String,
    webViewVersion: String?,
    certificationInfo: String?
) : Exception(
    buildString {
        append(message)
        append("\nurl: ").append(url)
        append("\ndevice date: ").append(deviceDate)
        append("\nweb view version: ").append(webViewVersion)
        append("\nCertification Info: ").append(certificationInfo)
    }
)
