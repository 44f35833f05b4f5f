package com.lordara.fido.client.operation;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.constant.INISafeFidoConstant;
import com.lordara.fido.constant.Protocol;
import com.lordara.fido.message.AppID;
import com.lordara.fido.message.Extension;
import com.lordara.fido.message.Version;
import com.lordara.fido.utils.Logger;

/**
 * The Class UAFOperation.
 * 
 */
public abstract class UAFOperation implements INISafeFidoConstant, Protocol {

    /* The Constant REQUEST_CODE_GET_INFO. */
    protected static final int REQUEST_CODE_GET_INFO = 0x11;

    /* The Constant REQUEST_CODE_REGISTER_IN. */
    protected static final int REQUEST_CODE_REGISTER_IN = 0x12;

    /* The Constant REQUEST_CODE_AUTHENTICATE_IN. */
    protected static final int REQUEST_CODE_AUTHENTICATE_IN = 0x13;

    /* The Constant REQUEST_CODE_DEREGISTER_IN. */
    protected static final int REQUEST_CODE_DEREGISTER_IN = 0x14;

    /* The Constant REQUEST_CODE_GET_REGISTRATIONS. */
    protected static final int REQUEST_CODE_GET_REGISTRATIONS = 0x15;

    /* The Constant REQUEST_CODE_PKCS1SIGN_IN. */
    protected static final int REQUEST_CODE_PKCS1SIGN_IN = 0x16;

    /* The M package name. */
    protected static String mPackageName;

    /* The M message. */
    protected static String mMessage;

    /* The M channel binding. */
    protected static String mChannelBinding;

    /** The on UAF operation listener. */
    protected static OnUAFOperationListener mOnUAFOperationListener;

    /**
     * Receives the ASM requests, UAF responses and errors of an operation.
     */
    public interface OnUAFOperationListener {

        /**
         * On ASM request.
         * 
         * @param requestCode
         *            the request code .
         * @param uvf
         *            the user verification type.
         * @param asmRequest
         *            the ASM request.
         */
        public abstract void onASMRequest(int requestCode, int uvf, String asmRequest);

        /**
         * On UAF response.
         * 
         * @param uafResponse
         *            the FIDO response.
         */
        public abstract void onUAFResponse(String uafResponse);

        /**
         * On error.
         * 
         * @param errorCode
         *            the error code.
         * @param errorMessage
         *            the error message.
         */
        public abstract void onError(int errorCode, String errorMessage);
    }

    /** The Constant TAG. */
    public static final String TAG = RegistrationOperation.class.getName();

    /** The M context. */
    protected Context mContext;

    /**
     * Do operation.
     */
    public abstract void doOperation();

    /**
     * Do ASM response.
     * 
     * @param requestCode
     *            the request code
     * @param protoMsg
     *            the protocol message
     */
    public abstract void doASMResponse(int requestCode, String protoMsg);

    /*
     * Only protocol version 1.0 is supported.
     */
    public boolean isSupportedVersion(Version version) {
        // A null version is rejected, not treated as 1.0.
        if (version == null) {
            Logger.d(TAG, "isSupportedVersion -> version is null");
            return false;
        }

        // Both parts must match exactly: 1.0 passes, 1.1 and 2.0 fail.
        if (version.getMajor() != 1 || version.getMinor() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks if is trusted facet ID.
     * 
     * @param facetID
     *            the facet ID
     * @param TrustedFacetsArray
     *            the trusted facets array
     * @return true, if is trusted facet ID
     */
    public boolean isTrustedFacetID(String facetID,
            AppID.TrustedFacets[] TrustedFacetsArray) {
        // Trusted only when facetID equals one of the IDs of any entry, character for character.
        // Entries with null or empty ID lists are skipped. A null array or an empty facet ID is
        // never trusted.
        if (TrustedFacetsArray == null) {
            Logger.d(TAG, "isTrustedFacetID -> TrustedFacets is null.");
            return false;
        }
        if (TextUtils.isEmpty(facetID)) {
            Logger.d(TAG, "isTrustedFacetID -> facetID is null or 0-length.");
            return false;
        }

        boolean isIncluded = false;
        for (AppID.TrustedFacets trustedFacets : TrustedFacetsArray) {
            String[] ids = trustedFacets.getIds();

            if (ids == null || ids.length <= 0) {
                continue;
            }

            for (String id : ids) {
                if (id.equals(facetID)) {
                    isIncluded = true;
                    break;
                }
            }
        }

        if (isIncluded == false) {
            Logger.d(TAG, "isTrustedFacetID -> facetID is not trusted.");
            return false;
        }
        return true;
    }

    /**
     * Reads the user verification type from the header extensions. Only the first extension with
     * id "inisafe_verification_type" is read, even if its data is empty or not a number. Its data
     * "4" gives 4, while "7", "abc" or no such extension give the default 2.
     */
    public int getUserVerifyFromExtension(Extension[] exts) {

        int retuvf = 2;
        String key = null;
        String data = null;

        if (exts != null && exts.length > 0) {
            for (Extension extension : exts) {
                key = extension.getId();
                // Extensions with other ids are skipped without ending the loop.
                if (TextUtils.isEmpty(key) || !key.equals("inisafe_verification_type")) {
                    continue;
                }

                data = extension.getData();

                if (!TextUtils.isEmpty(data)) {
                    try {
                        retuvf = Integer.parseInt(data);
                        break;
                    } catch (NumberFormatException e) {
                        Logger.d(TAG, "getUserVerifyFromExtension -> NumberFormatException : "+e.getMessage());
                    }
                }

                // Only the first verification type extension is considered.
                break;
            }
        }

        // Any parsed value other than 2 or 4 falls back to 2.
        if (retuvf != 2 && retuvf != 4) {
            retuvf = 2;
        }

        return retuvf;
    }

}
