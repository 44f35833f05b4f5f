package app.ads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.data.model.popup.BackLinkResponse
import com.dorvoria.today.data.remote.api.AppInfoApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer as RxObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.callback.BackLinkCallback
import logging.TreeLogger
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * 백링크 팝업 데이터를 관리하는 중앙 데이터 저장소.
 * 
 * 서버로부터 최신 팝업 정보를 가져오고, 이미지 디코딩 및 캐싱을 수행합니다.
 * 앱 전체에서 단 하나의 팝업 상태를 유지하며, 화면별 리스너 등록 및 데이터 전달을 담당합니다.
 */
class BackLinkDataStore {

    companion object {
        @Volatile
        private var INSTANCE: BackLinkDataStore? = null

        /**
         * 싱글톤 인스턴스를 반환합니다.
         * @return BackLinkDataStore 인스턴스
         */
        fun getInstance(): BackLinkDataStore {
            // Double-checked locking. @Volatile makes the new instance visible across threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BackLinkDataStore().also { INSTANCE = it }
            }
        }
    }

    // 팝업 정보 응답 객체
    private var response: BackLinkResponse? = null
    // 로딩 및 데이터 준비 상태를 나타내는 리액티브 데이터
    private val loadingState = MutableLiveData(false)
    // 디코딩된 팝업 이미지 비트맵
    private var popupBitmap: Bitmap? = null

    /**
     * 팝업이 현재 사용 가능한 상태인지 검사합니다.
     * 유효성 검사 항목:
     * 1. 응답 객체 존재 여부
     * 2. 이미지 URL이 있는 경우 이미지 디코딩 완료 여부
     * 3. 진열 종료 일시(DisplayEndDt)가 유효한지 여부 (현재 시간 기준)
     * 
     * @return 사용 가능하면 true, 아니면 false
     */
    fun hasValidPopup(): Boolean {
        val resp = response ?: return false

        // 이미지 URL이 있으나 비트맵이 아직 디코딩되지 않았다면 사용 불가
        if (!resp.popupImg.isNullOrEmpty() && popupBitmap == null) {
            return false
        }

        // 진열 종료 일시 검사 (YYYYMMDDHHMMSS 포맷)
        if (!resp.displayEndDt.isNullOrEmpty() && resp.displayEndDt.length == 14) {
            val current = DateUtil.instance.formatNow("yyyyMMddHHmmss")
            // 현재 시간이 종료 일시 이전이거나 같으면 사용 가능
            return resp.displayEndDt >= current
        }

        // A missing or malformed end date makes the popup unusable, even when a bitmap is loaded.
        return false
    }

    /**
     * 액티비티 생명주기에 맞춰 데이터 로딩이 완료되면 콜백을 실행합니다.
     * 
     * @param activity 팝업을 요청하는 액티비티
     * @param callback 데이터 준비 완료 시 실행할 콜백
     */
    fun showIfNeeded(activity: FragmentActivity, callback: BackLinkCallback) {
        // A popup that is already usable is delivered at once, without observing.
        if (hasValidPopup()) {
            callback.onBackLinkReady(response, popupBitmap)
            return
        }

        // Declared first so the observer's own body can remove it.
        lateinit var observer: Observer<Boolean>

        // 데이터 로딩 상태 변화를 관찰하기 위한 옵저버 정의
        observer = Observer { isLoading ->
            TreeLogger.log("BackLinkDataStore, live data observer call: $isLoading")

            // LiveData delivers the current value when the observer becomes active. loadingState
            // starts as false, so calling this before load() fires the callback at once with a
            // null response.
            if (!isLoading) {
                // 로딩 완료 시 콜백 실행 및 리스너 제거
                callback.onBackLinkReady(response, popupBitmap)
                // Removed after the first false value, so the callback runs at most once per call.
                // The observer is also dropped if the activity is destroyed first.
                loadingState.removeObserver(observer)
            }
        }

        // 생명주기를 따르는 리스너 등록
        loadingState.observe(activity, observer)
    }

    /**
     * 서버로부터 최신 팝업 정보를 가져옵니다.
     * 이전에 로드된 정보가 있다면 초기화 후 새로 요청합니다.
     * 
     * @param context 컨텍스트
     */
    fun load(context: Context) {
        // 이미 로딩 중이면 중복 요청 방지
        if (loadingState.value == true) return

        // Set to true before fetching, so repeated load() calls return early until loading ends.
        loadingState.setValue(true)
        // After clearing, hasValidPopup() is false until a new response and its image arrive.
        clearPopup() // 기존 데이터 클리어
        fetchPopup(context) // 서버 데이터 요청
    }

    /**
     * 현재 보유 중인 팝업 데이터(정보 및 비트맵)를 메모리에서 제거합니다.
     */
    fun clearPopup() {
        response = null

        // 비트맵 리소스 해제 (메모리 누수 방지)
        if (popupBitmap != null && !popupBitmap!!.isRecycled) {
            try {
                popupBitmap?.recycle()
            } catch (e: Exception) {
                AppHelper.instance.logNonFatal(e)
            }
            popupBitmap = null
        }
    }

    // ========================================================================
    // Internal Implementation (Data Fetching & Image Processing)
    // ========================================================================

    /**
     * API를 호출하여 정보를 가져옵니다.
     * @param context 컨텍스트
     */
    private fun fetchPopup(context: Context) {
        AppInfoApi(context).fetchBackLink(object : AppInfoApi.BackLinkListener {
            override fun onBackLinkLoaded(response: BackLinkResponse?) {
                // The response is stored before the image is decoded. If it has an image URL,
                // hasValidPopup() stays false until the bitmap is set.
                this@BackLinkDataStore.response = response

                val imgUrl = response?.popupImg
                if (imgUrl.isNullOrEmpty()) {
                    // 이미지 주소가 없는 경우 즉시 로딩 종료
                    loadingState.postValue(false)
                    return
                }

                // 이미지를 받아 비트맵으로 디코딩
                Observable.fromCallable { this@BackLinkDataStore.decodePopup(response)!! }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .filter { it != null } // null 아닌 결과만 처리
                    .subscribe(object : RxObserver<Bitmap> {
                        /**
                         * 이미지 디코딩 성공 시 객체에 저장
                         */
                        override fun onNext(bitmap: Bitmap) {
                            this@BackLinkDataStore.popupBitmap = bitmap
                        }

                        override fun onSubscribe(d: Disposable) {}

                        override fun onComplete() {
                            // Loading ends on both completion and error, so waiting observers
                            // always receive false.
                            loadingState.postValue(false)
                        }

                        override fun onError(e: Throwable) {
                            loadingState.postValue(false)
                            AppHelper.instance.logNonFatal(e)
                        }
                    })
            }
        })
    }

    /**
     * URL을 통해 이미지 스트림을 받아 Bitmap으로 디코딩합니다.
     * 
     * @param response 팝업 정보
     * @return 디코딩된 비트맵, 실패 시 null
     * @throws IOException 네트워크 오류 시
     */
    @Throws(IOException::class)
    private fun decodePopup(response: BackLinkResponse?): Bitmap? {
        // A blocking network read. Any exception thrown here reaches onError through the stream.
        return (URL(response?.popupImg).content as InputStream).use { BitmapFactory.decodeStream(it) }
    }
}
