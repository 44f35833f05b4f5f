/*
 * Sends one HTTPS call to a fixed URL and hands the parsed JSON reply to an ApiCallback. A caller
 * builds the object with a constructor and optional chained setters, then starts sendRequest,
 * postJson/postObject or uploadFile. Each start method checks connectivity, runs the matching
 * execute method on an RxJava IO thread and delivers the result to the shared observer on the main
 * thread. Every execute method first calls openConnection, which stores the connection and sets
 * the common headers, then writes a body and reads a 200 or 201 reply through readResponse. The
 * last request kind, JSON body, file and directory are kept so the error dialog's retry can repeat
 * the same call.
 */
package app.network

import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.ServerConfig
import android.app.Activity
import android.content.Context
import android.os.Build
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.NetworkChecker
import com.dorvoria.today.data.remote.api.FileDownloader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import io.reactivex.rxjava3.schedulers.Schedulers
import text.StringUnescaper
import com.dorvoria.today.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import app.dialog.ErrorDialog
import app.dialog.ExitDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import org.json.JSONException
import org.json.JSONObject
import app.network.callback.ApiCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.error.NonFatalException
import io.reactivex.rxjava3.disposables.Disposable
import logging.TreeLogger

/**
 * 서버 호출 라이브러리
 *
 */
class ApiRequest {

    /**
     * Connection of the most recent call; openConnection replaces it on every call, and the
     * observer disconnects it on completion or error.
     */
    var connection: HttpsURLConnection? = null
        private set
    /**
     * Gets onSuccess with the parsed reply, or onFailure when offline or when the call errors;
     * when null, results are dropped. setListener can replace it later.
     */
    private var listener: ApiCallback?


    enum class HttpMethod {
        GET, POST, PUT
    }

    private enum class RequestKind {
        /**
         * Decides what the error dialog's retry repeats: REQUEST re-runs sendRequest, JSON
         * re-posts jsonBody, and any other kind re-uploads uploadFile.
         */
        REQUEST, JSON, MULTIPART
    }

    companion object

    // 구독 해제를 위한 Disposable
    private var disposable: Disposable? = null

    private val context: Context
    private val url: String
    private val method: HttpMethod
    /**
     * Form fields; encodeParams casts each key and value to String, so entries must be strings or
     * null.
     */
    private val params: Map<*,*>?
    private val showErrorDialog: Boolean

    /**
     * This field and the next three are set by the public start methods and read back only by the
     * retry in showError.
     */
    private var requestType: RequestKind? = null
    private var uploadFile: File? = null
    private var uploadDir: String? = null
    private var jsonBody: String? = null
    /**
     * When true, openConnection adds an ea0 header built from the EA0 cookie.
     */
    private var ea0Enabled = false
    /**
     * Milliseconds used for both connect and read timeouts; 0 selects the 20000 ms default.
     */
    private var timeout = 0
    /**
     * Empty string means the Authorization header is left out; messageKey below works the same way
     * for message-key.
     */
    private var sseToken = ""
    private var messageKey = ""


    /**
     * Shortest form: POST, no form parameters, and server errors open no dialog.
     */
    constructor(context: Context, url: String, listener: ApiCallback?) : this(context, url, HttpMethod.POST, null, false, listener) { }

    constructor(context: Context, uri: String, method: HttpMethod, parameters: Map<*,*>?, useSsl: Boolean, apiCallback: ApiCallback?) {
        this.context = context
        this.url = uri
        this.method = method
        this.params = parameters
        // The useSsl argument is stored as showErrorDialog; it only decides whether showError
        // opens a dialog for non-network errors.
        this.showErrorDialog = useSsl
        this.listener = apiCallback
    }

    constructor(context: Context, url: String, method: HttpMethod, showErrorDialog: Boolean, listener: ApiCallback?) : this(context, url, method, null, showErrorDialog, listener) { }
    constructor(context: Context, url: String, showErrorDialog: Boolean, listener: ApiCallback?) : this(context, url, HttpMethod.POST, null, showErrorDialog, listener) { }



    // 네트워크 연결여부 확인
    private fun checkNetwork() : Boolean {
        // When offline, the listener gets onFailure and a network error dialog opens regardless of
        // showErrorDialog; the caller starts no request when this returns false.
        return if (NetworkChecker.isOffline(context)) {
            TreeLogger.d("통신연결이 안되어 있는 상태")
            listener?.onFailure()
            showError(0)
            false
        } else {
            true
        }
    }

    /**
     * Every call on this instance subscribes this same observer, which keeps its Disposable in the
     * disposable field.
     */
    private val observer : Observer<Any> = object : Observer<Any>
    {

        // TODO reqeust 외 메소드는 확인해 봐야함
        private val requestInfo: String
            get() {
                // Text for the NonFatalException message, e.g. "POST, JSON, URL: ...\nparam: null"
                // when no form parameters were given.
                val param = params?.toString() ?: "null"
                return "${method.name}, ${requestType?.name}, URL: $url\nparam: $param"
            }

        override fun onSubscribe(d: Disposable) {
            TreeLogger.info("onSubscribe : $d")
            // Kept so onComplete and onError can dispose the subscription.
            disposable = d
        }

        private fun handleResponse(jsonObject: JSONObject) {
            TreeLogger.response("$jsonObject")

            // Runs on the main thread because the start methods use observeOn(mainThread).
            listener?.onSuccess(jsonObject)
        }



        override fun onComplete() {
            TreeLogger.info("onComplete")

            //Close all connections
            try {
                // The connection is closed after the single item is delivered; exceptions here are
                // only logged because the listener already has its result.
                connection?.disconnect()
                if (disposable != null && !disposable!!.isDisposed)
                    disposable!!.dispose()

            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
        }

        override fun onNext(o: Any) {
            // Every execute method returns a JSONObject, so the cast holds.
            handleResponse((o as JSONObject))
        }

        // Reached when opening, writing or reading throws, or when an execute method returns null
        // for a status other than 200/201, since the `!!` in the start methods then throws
        // NullPointerException.
        override fun onError(e: Throwable) {
            val msg = "Non-fatal"
            val nf = NonFatalException(requestInfo, e)
            TreeLogger.e(nf, msg)

            // showError(1) opens a dialog only when showErrorDialog is set; the exception is sent
            // to Crashlytics only when the device is online.
            showError(1)
            if (!NetworkChecker.isOffline(context))
                FirebaseCrashlytics.getInstance().recordException(nf)

            listener?.onFailure()

            connection?.disconnect()
            if (disposable != null && !disposable!!.isDisposed)
                disposable!!.dispose()
        }
    }


    // JSON 형태의 POST 요청
    private fun executeJsonPost(json: String?): JSONObject? {
        // Sends jsonBody as the raw body with the configured method and reads the reply as UTF-8,
        // whereas the other two paths use the platform default charset.
        openConnection(url)

        connection?.setRequestProperty("content-type", "application/json")
        connection?.requestMethod = method.toString()
        connection?.doInput = true
        connection?.doOutput = true
        connection?.useCaches = false

        // Getting outputStream connects, so every header must already be set by openConnection and
        // the lines above.
        val os = OutputStreamWriter(connection?.outputStream)

        TreeLogger.request("POST request param: $json")
        os.write(json)
        os.flush()
        os.close()

        val responseCode = connection?.responseCode

        val sb = StringBuilder()
        sb.append(connection?.requestMethod).append(" ").append("URL : ").append(url).append("  ").append(responseCode)

        TreeLogger.request(sb.toString())

        // Only 200 and 201 count as success; e.g. 204 or 404 returns null, which the caller's `!!`
        // turns into onError.
        return if ((responseCode != null && responseCode == 200) || (responseCode != null && responseCode == 201)) {
            readResponse(StandardCharsets.UTF_8)
        } else {
            null
        }
    }


    // 네트워크 연결시 서버로 요청을 보낸다. (2)
    // 요청 호출
    private fun executeRequest() : JSONObject? {
        // For GET the encoded params become the query string, e.g. {"id":"7","page":"2"} gives
        // url?id=7&page=2; for POST they go in the body; PUT sends neither.
        val param = encodeParams(params)
        // Local copy, so the query string is never added to the url field and a retry starts from
        // the bare URL.
        var url = url

        if (method == HttpMethod.GET && param.isNotEmpty()) {
            url = "$url?$param"
            TreeLogger.request("GET request param: $param")
        }

        openConnection(url)

        connection?.setRequestProperty("content-type", "application/x-www-form-urlencoded")
        connection?.requestMethod = method.toString()

        connection?.doInput = true
        connection?.useCaches = false

        if (params != null && method == HttpMethod.POST) {
            // A body needs doOutput (the JDK's connection refuses one without it; Android's sets it itself).
            connection?.doOutput = true
            val os = OutputStreamWriter(connection?.outputStream)

            TreeLogger.request("${method.name} call param: $params")

            os.write(param)
            os.flush()
            os.close()
        }

        val responseCode = connection?.responseCode

        val sb = StringBuilder()
        sb.append(connection?.requestMethod).append("  ").append("URL : ").append(url).append("  ").append(responseCode)

        TreeLogger.request(sb.toString())

        return if (responseCode == 200 || responseCode == 201) {
            // A null charset makes readResponse decode with the platform default.
            readResponse(null)
        } else {
            null
        }
    }


    private fun openConnection(url: String) {

        // Sets cookies from CookieStore, a User-Agent chosen by server type, device and app
        // headers, optional ea0, Authorization and message-key headers, then timeouts; it must run
        // before any body is written.
        try {
            val connection = URL(url).openConnection() as HttpsURLConnection
            this.connection = connection

            val cookieString = CookieStore.getInstance().getRawCookie()
            connection.setRequestProperty("Cookie", cookieString)

            // On a DEV server type a fixed User-Agent is sent; otherwise the stored USER_AGENT
            // value, or an empty string when none is stored.
            if (ServerConfig.getWebServerType().contains("DEV")) {  // 개발계
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev")
            } else {
                val userAgent: String? = AccountManager.getInstance(context).getStringOr("USER_AGENT", "")
                connection.setRequestProperty("User-Agent", userAgent)
            }

            connection.setRequestProperty("emart-device", context.getString(R.string.os_name))
            // Empty string when no DEVICE_UUID is stored.
            val deviceUuid = AccountManager.getInstance(context).getStringOr("DEVICE_UUID", "")
            connection.setRequestProperty("emart-deviceuuid", deviceUuid)
            connection.setRequestProperty("emart-market", "t_store")
            connection.setRequestProperty("emart-appversion", "5.2.4")
            connection.setRequestProperty("emart-androidsdkapi", "${Build.VERSION.SDK_INT}")
            connection.setRequestProperty("osVersion", "${Build.VERSION.RELEASE}")
            connection.setRequestProperty("emart-deviceName", "${Build.MODEL}")
            connection.setRequestProperty("emart-buildversion", "401")


            if (ea0Enabled) {
                // The cookie value is URL-decoded as UTF-8 before use, e.g. %3D becomes =.
                val ea0 = URLDecoder.decode(CookieStore.getInstance().getCookie("EA0"), "utf-8")
                connection.setRequestProperty("ea0", ea0)
                TreeLogger.info("EA0 : $ea0")
            }

            // sse 접속을 위한 토큰
            if (sseToken.isNotEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer $sseToken")
                TreeLogger.info("sendSseToken")
            }

            if (messageKey.isNotEmpty())
                connection.setRequestProperty("message-key", messageKey)

            // Logs the cookie string with one cookie per line.
            TreeLogger.info("cookieString : \n${cookieString.replace("; ", "\n")}")

            // TimeOut의 기본값은 20초임
            if (0 == timeout) {
                // e.g. setTimeout(5000) gives 5 s each; 0 keeps 20 s.
                connection.connectTimeout = 20000
                connection.readTimeout = 20000
            } else {
                connection.connectTimeout = timeout
                connection.readTimeout = timeout
            }

        } catch (e: Exception) {
            // Errors here are logged and then passed on to the caller.
            AppHelper.logNonFatal(e)
            // Rethrown so fromCallable fails and the observer's onError runs.
            throw e
        }

    }






    // http 호출시 파라미터 보내기 (GET, POST)
    private fun encodeParams(params: Map<*, *>?): String {
        // A null map gives "", so GET adds no '?' and POST writes no body. Example:
        // {"a":"1","b":"2"} becomes "a=1&b=2"; keys and values are appended as given, without
        // percent-encoding.
        if (params == null) return ""

        val result = StringBuilder()
        // Keeps the first pair from getting a leading '&'.
        var first = true

        for (entry in params.entries) {
            val param = entry.key as String?
            val value = entry.value as String?

            if (first) {
                first = false
            } else {
                result.append("&")
            }

            result.append(param)
            result.append("=")
            result.append(value)
        }

        return result.toString()

    }


    // 전문을 받아와서 JSONObject로 변환한다.(3)
    // response값 읽어 JsonOobject로 변환
    private fun readResponse(chaset: Charset?): JSONObject {
        // Joins all lines without line breaks, then parses the text as a JSON object.
        val sb = StringBuilder()
        var br: BufferedReader? = null
        var input: InputStream? = null

        if (chaset == null) {
            br = BufferedReader(InputStreamReader(connection?.inputStream ?: input))
        } else {
            br = BufferedReader(InputStreamReader(connection?.inputStream ?: input, chaset))
        }

        var read: String?
        while (br?.readLine().also { read = it } != null) {
            sb.append(read)
        }
        br?.close()

        val res = sb.toString()

        // An empty body yields an empty JSONObject, so a 201 with no content still reaches
        // onSuccess.
        if (res.isEmpty()) {
            return JSONObject()
        }

        return try {
            JSONObject(res)
        } catch (e: JSONException) {
            // Fallback: the body goes through StringUnescaper and, if wrapped in double quotes,
            // loses its first and last character before a second parse; a JSONException there
            // propagates to onError.
            var jsonStr = StringUnescaper.unescape(sb.toString())
            if (jsonStr[0] == '\"' && jsonStr[jsonStr.length-1] == '\"') {
                jsonStr = jsonStr.substring(1, jsonStr.length-1)
            }
            JSONObject( jsonStr )
        }

    }





    // 객체를 JSON으로 변환하여 POST 요청
    fun postObject(obj: Any?) {
        // Gson serializes the object, so a null obj becomes the JSON text "null".
        val json = Gson().toJson(obj)
        postJson(json)
    }

    fun postJson(json: String?) {
        // Saved before the connectivity check so the network error dialog's retry can re-post the
        // same body.
        jsonBody = json
        requestType = RequestKind.JSON

        // 1. 네트워크 연결 상태를 확인한다.
        if (checkNetwork()) {

            // 2. 서버로 Request를 보낸다.
            Observable.fromCallable { executeJsonPost(json)!! }
                .filter { true }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer)

        }

    }

    // 네트워크 연결시 서버로 요청을 보낸다. (2)
    // Http 요청에 대해 결과를 객체로 얻을때 (Requst method사용)
    fun sendRequest() {
        // Set so a retry from the error dialog calls sendRequest again.
        requestType = RequestKind.REQUEST

        // 1. 네트워크 연결 상태를 확인한다.
        if (checkNetwork()) {

            // 2. 서버로 Request를 보낸다.
            Observable.fromCallable { executeRequest()!! }
                .filter { true }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer)

        }
    }








    fun setRequestType(type: Int): ApiRequest {
        // The index maps 0 to REQUEST, 1 to JSON and 2 to MULTIPART; any other value throws
        // IndexOutOfBoundsException.
        requestType = RequestKind.entries[type]
        return this
    }

    /**
     * Setters return this for chaining and must be called before a start method, since
     * openConnection reads these fields when the call begins.
     */
    fun setEa0Enabled(ea0Enabled: Boolean): ApiRequest {
        this.ea0Enabled = ea0Enabled
        return this
    }

    fun setMessageKey(messageKey: String): ApiRequest {
        this.messageKey = messageKey
        return this
    }

    fun setSseToken(sseToken: String): ApiRequest {
        this.sseToken = sseToken
        return this
    }

    fun setListener(listener: ApiCallback?): ApiRequest {
        this.listener = listener
        return this
    }



    // HTTP Request Timeout 설정
    fun setTimeout(timeout: Int): ApiRequest {
        this.timeout = timeout  // millisecond
        return this
    }




    fun showError(type: Int) {
        val errorType: ErrorDialog.ErrorType?

        when (type) {
            // Type 0 (offline) always gets a network error dialog.
            0 -> errorType = ErrorDialog.ErrorType.NETWORK_ERROR
            else -> {
                if (showErrorDialog) {
                    val vp = AppHelper.getSystemTimeRange(context)

                    // Inside the limit time an ExitDialog opens instead, with no retry.
                    if (vp.isInLimitTime()) { // 세션제한타임
                        ExitDialog(context).show()
                        errorType = null

                    } else {
                        errorType = ErrorDialog.ErrorType.SERVER_ERROR
                    }
                } else {
                    errorType = null
                }
            }
        }

        errorType?.also {
            val errorDialog = ErrorDialog(context, it, object : ErrorDialog.ErrorListener {
                override fun onRetry() {
                    // Retry repeats the last call from the saved fields; for an upload no progress
                    // callback is passed again.
                    when (requestType) {
                        RequestKind.REQUEST -> sendRequest()
                        RequestKind.JSON -> postJson(jsonBody)
                        else -> uploadFile(uploadFile, uploadDir, null)
                    }
                }

                override fun onClose() {
                    // Closing finishes every activity in the task when context is an Activity;
                    // otherwise it does nothing.
                    if (context is Activity) {
                        (context as Activity).finishAffinity()
                    }
                }
            })
            errorDialog.show()
        }

    }



    // 백그라운드에서 파일을 업로드 한다.
    private fun executeMultipart(insDirectory: String?, uploadFile: File, progressCallback: FileDownloader.ProgressCallback?): JSONObject? {
        // Writes a multipart body: an upload_dir text part, then the file part, then the closing
        // boundary.
        openConnection(url)

        // 파일 업로드의 환경변수을 수동셋팅해야한다.
        val boundary = "^-----^"
        val contentType = "multipart/form-data;charset=utf-8;boundary=$boundary"

        connection?.setRequestProperty("Content-Type", contentType)
        connection?.requestMethod = "POST"
        connection?.doInput = true
        connection?.doOutput = true
        connection?.useCaches = false

        val outputStream = connection?.outputStream
        // The writer and the raw outputStream share one stream, so the writer is flushed before
        // raw file bytes are written to keep the parts in order.
        val writer = PrintWriter(OutputStreamWriter(outputStream, "utf-8"), true)

        // 서버 파라메타 정보를 셋팅한다.
        val LINE_FEED = "\r\n"


        // Upload Directory parameter
        writer.append("--$boundary").append(LINE_FEED)
        writer.append("Content-Disposition: form-data; name=\"upload_dir\"").append(LINE_FEED)
        writer.append("Content-Type: text/plain; charset=utf-8").append(LINE_FEED)
        writer.append(LINE_FEED)
        writer.append(insDirectory).append(LINE_FEED)
        writer.flush()

        // 파일 정보를 셋팅한다.
        writer.append("--$boundary").append(LINE_FEED)
        writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(uploadFile.name).append("\"").append(LINE_FEED)
        // guessContentTypeFromName returns null for an unknown extension, and PrintWriter then
        // writes the text "null".
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(uploadFile.name)).append(LINE_FEED)
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED)
        writer.append(LINE_FEED)
        writer.flush()

        val inputStream = FileInputStream(uploadFile)
        // 작은 파일에서도 버퍼 크기가 0이 되지 않도록 최소 1바이트
        val buffer = ByteArray(maxOf(uploadFile.length().toInt() / 10000, 1))
        // The buffer is one ten-thousandth of the file size, e.g. 50,000 bytes gives 5-byte reads,
        // and any file under 20,000 bytes uses 1 byte.
        var bytesRead = 0
        var sentBytes = 0L
        // At least 1 so the percentage never divides by zero for an empty file.
        val fileLength = maxOf(uploadFile.length(), 1L)

        try {
            while (true) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead == -1) break

                outputStream?.write(buffer, 0, bytesRead)
                sentBytes += bytesRead
                // Percentage sent, e.g. 25,000 of 50,000 bytes reports 50; capped at 100; the
                // callback runs on the IO thread.
                progressCallback?.onProgress(minOf(sentBytes * 100 / fileLength, 100L).toInt())
            }
            outputStream?.flush()
        } finally {
            // The file stream is closed even when a write throws.
            inputStream.close()
        }

        // CRLF ends the file part before the closing boundary.
        writer.append(LINE_FEED)
        writer.flush()

        writer.append("--$boundary--").append(LINE_FEED)
        // Closing the writer also closes the connection's output stream; responseCode then waits
        // for the reply.
        writer.close()


        // 전송파일의 응답(Response Code)를 확인한다.
        val responseCode = connection?.responseCode
        return if ((responseCode != null && responseCode == 200) || (responseCode != null && responseCode == 201)) {
            readResponse(null)
        } else {
            null
        }
    }


    // 파일을 업로드한다.(Request method사용)
    fun uploadFile(uploadFile: File?, insDirectory: String?, progressCallback: FileDownloader.ProgressCallback?) {
        // Stored before any check so retry can reuse them; a null file starts nothing and calls no
        // listener method.
        this.uploadFile = uploadFile
        uploadDir = insDirectory
        requestType = RequestKind.MULTIPART

        // 1. 네트워크 연결 상태를 확인하고 파일 처리여부를 확인한다.
        if (uploadFile != null && checkNetwork()) {

            // 2. 서버로 Request를 보낸다.
            Observable.fromCallable { executeMultipart(insDirectory, uploadFile, progressCallback)!! }
                .filter { true }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer)

        }
    }
}
