package app.ads

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import app.payment.FingerprintAvailability

/**
 * 지문 센서 사용 가능 여부를 확인하는 유틸리티.
 *
 * ```
 * when (FingerprintChecker.getAvailability(context)) {
 *     FingerprintAvailability.Available -> { /* fingerprint enabled flow */ }
 *     FingerprintAvailability.NoHardware -> { /* fingerprint not supported */ }
 *     FingerprintAvailability.NotEnrolled -> { /* prompt user to enroll */ }
 * }
 * ```
 */
object FingerprintChecker {

    /**
     * 지문 사용 가능 여부를 체크합니다.
     *
     * @param context 호출자 컨텍스트
     * @return 체크 결과
     */
    fun getAvailability(context: Context): FingerprintAvailability {
        // 서비스를 얻지 못하면 NoHardware 로 본다.
        @Suppress("DEPRECATION")
        val service = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

        // Missing hardware is checked first, so NotEnrolled always means a sensor exists.
        if (service == null || !service.isHardwareDetected) {
            return FingerprintAvailability.NoHardware
        }

        if (service != null && !service.hasEnrolledFingerprints()) {
            return FingerprintAvailability.NotEnrolled
        }

        // Reached when the hardware is present and at least one
        // fingerprint is enrolled.
        return FingerprintAvailability.Available
    }
}
