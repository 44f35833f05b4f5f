/*
 * Holds the SDK's persisted settings as static setter and getter pairs, each writing or reading
 * one named value through DataKeyUtil, with booleans kept as "Y"/"N" and numbers as decimal text.
 * Most getters resolve in a fixed order: the stored value, then an asset property from
 * AssetPropertyReader, then a hard-coded default. The icon and sound getters read manifest
 * meta-data before the stored value. Some data lives elsewhere: device cert status and JSON lists
 * in Prefs, the thumbnail and large icon as PNG files in the cache dir's "image" folder, and the
 * enc key encrypted with a key derived from the class's seed bytes. Nothing is cached, so a
 * setter's value is seen by the next getter call.
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tms.sdk.ITMSConsts;

import crypto.Decryptor;
import crypto.Encryptor;
import crypto.KeyDeriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TMSUtil implements ITMSConsts
{
	public static void setShowOnLockScreen(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "showOnLockScreen", value ? "Y" : "N");
    }

	public static boolean isShowOnLockScreen(Context context)
    {
        // Any value other than exactly "Y" reads as false, including a key that was never set.
        return "Y".equals(DataKeyUtil.getDBKey(context, "showOnLockScreen"));
    }

    public static void setBigTextMode(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "big_text_mode", value ? "Y" : "N");
    }

	public static boolean isBigTextMode(Context context)
	{
        String mode = DataKeyUtil.getDBKey(context, "big_text_mode");
        // The stored value wins, and the asset property is read only when nothing usable is
        // stored.
        if (TextUtils.isEmpty(mode))
            mode = AssetPropertyReader.getProperty(context, "big_text_mode");
        // With neither source set, big text mode is on: no stored key and no property gives "Y"
        // and so true, unlike the other flags above and below that default to false.
        mode = (TextUtils.isEmpty(mode)) ? "Y" : mode;
        return "Y".equals(mode);
	}

    public static void setCornerStyle(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "cornerStyle", String.valueOf(value));
    }

    public static int getCornerStyle(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "cornerStyle");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Covers a missing key, since parseInt of null or "" throws NumberFormatException, as
            // well as non-numeric text, so corner style 1 is the default in both cases.
            return 1;
        }
    }

    public static void setDimOnOutside(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "isDimOnOutside", value ? "Y" : "N");
    }

    public static boolean isDimOnOutside(Context context)
    {
        return "Y".equals(DataKeyUtil.getDBKey(context, "isDimOnOutside"));
    }

    public static void setCancellable(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "isCancellable", value ? "Y" : "N");
    }

    public static boolean isCancellable(Context context)
    {
        return "Y".equals(DataKeyUtil.getDBKey(context, "isCancellable"));
    }

    public static void setHasShadow(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "hasShadow", value ? "Y" : "N");
    }

    public static boolean hasShadow(Context context)
    {
        return "Y".equals(DataKeyUtil.getDBKey(context, "hasShadow"));
    }

    public static void setHasTransition(Context context, boolean value)
    {
        DataKeyUtil.setDBKey(context, "hasTransition", value ? "Y" : "N");
    }

    public static boolean hasTransition(Context context)
    {
        return "Y".equals(DataKeyUtil.getDBKey(context, "hasTransition"));
    }

    public static void setBackgroundColor(Context context, int value)
    {
        // Colour ints are kept as signed decimal text, so opaque white is stored as "-1", and
        // getBackgroundColor's parseInt reads it back as the same int.
        DataKeyUtil.setDBKey(context, "backgroundColor", String.valueOf(value));
    }

    public static int getBackgroundColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "backgroundColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // White is the default when no colour has been stored or the text does not parse.
            return Color.WHITE;
        }
    }

    public static void setTitleTextColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "titleTextColor", String.valueOf(value));
    }

    public static int getTitleTextColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "titleTextColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Black is the default when no title colour is stored or it does not parse.
            return Color.BLACK;
        }
    }

    public static void setTitleTextSize(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "titleTextSize", String.valueOf(value));
    }

    public static int getTitleTextSize(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "titleTextSize");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // A title size of 20 is used when nothing usable is stored.
            return 20;
        }
    }

    public static void setContentTextColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "contentTextColor", String.valueOf(value));
    }

    public static int getContentTextColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "contentTextColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Black is the default content colour when unset or unparsable.
            return Color.BLACK;
        }
    }

    public static void setContentTextSize(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "contentTextSize", String.valueOf(value));
    }

    public static int getContentTextSize(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "contentTextSize");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // A content size of 16 is used when nothing usable is stored.
            return 16;
        }
    }

    public static void setLeftButtonText(Context context, String value)
    {
        // A null text is ignored, so the previous label stays, but an empty string is stored and
        // replaces it.
        if (value != null)
            DataKeyUtil.setDBKey(context, "leftButtonText", value);
    }

    public static String getLeftButtonText(Context context)
    {
        // Returns the raw stored text with no default, so callers handle the unset case
        // themselves.
        return DataKeyUtil.getDBKey(context, "leftButtonText");
    }

    public static void setLeftButtonTextColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "leftButtonTextColor", String.valueOf(value));
    }

    public static int getLeftButtonTextColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "leftButtonTextColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Black is the default text colour for the left button.
            return Color.BLACK;
        }
    }

    public static void setLeftButtonTextSize(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "leftButtonTextSize", String.valueOf(value));
    }

    public static void setLeftButtonBackgroundColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "leftButtonBackgroundColor", String.valueOf(value));
    }

    public static int getLeftButtonBackgroundColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "leftButtonBackgroundColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Default is opaque light grey written as ARGB 0xFFE0E0E0: alpha FF, and E0 for each
            // of red, green and blue.
            return 0xFFE0E0E0;
        }
    }

    public static void setRightButtonText(Context context, String value)
    {
        // As with the left button, null leaves the previous right-button text in place while an
        // empty string overwrites it.
        if (value != null)
            DataKeyUtil.setDBKey(context, "rightButtonText", value);
    }

    public static String getRightButtonText(Context context)
    {
        // Raw stored text with no fallback.
        return DataKeyUtil.getDBKey(context, "rightButtonText");
    }

    public static void setRightButtonTextColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "rightButtonTextColor", String.valueOf(value));
    }

    public static int getRightButtonTextColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "rightButtonTextColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            return Color.BLACK;
        }
    }

    public static void setRightButtonTextSize(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "rightButtonTextSize", String.valueOf(value));
    }

    public static void setRightButtonBackgroundColor(Context context, int value)
    {
        DataKeyUtil.setDBKey(context, "rightButtonBackgroundColor", String.valueOf(value));
    }

    public static int getRightButtonBackgroundColor(Context context)
    {
        String value = DataKeyUtil.getDBKey(context, "rightButtonBackgroundColor");
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            // Same light grey default as the left button background.
            return 0xFFE0E0E0;
        }
    }


	public static void setUuid(Context context, String value) {
		DataKeyUtil.setDBKey(context, "uuid", value);
	}

	public static String getUuid(Context context) {
		return DataKeyUtil.getDBKey(context, "uuid");
	}

    public static void setAppUserId(Context context, String app_user_id) {
        DataKeyUtil.setDBKey(context, "app_user_id", app_user_id);
    }

    public static String getAppUserId(Context context) {
        return DataKeyUtil.getDBKey(context, "app_user_id");
    }

	public static void setAppKey(Context context, String app_key) {
		DataKeyUtil.setDBKey(context, "app_key", app_key);
	}

	public static String getAppKey(Context context) {
        try {
            // The stored key comes first, and the "app_key" asset property is consulted only when
            // it is empty.
            String key = DataKeyUtil.getDBKey(context, "app_key");
            if (TextUtils.isEmpty(key)) {
                key = AssetPropertyReader.getProperty(context, "app_key");
            }
            return key;
        } catch (Exception e) {
            // Any exception from either lookup is logged and "" is returned.
            e.printStackTrace();
        }

        return "";
	}

	public static void setCustId(Context context, String cust_id) {
		DataKeyUtil.setDBKey(context, "cust_id", cust_id);
	}

	public static String getCustId(Context context) {
		return DataKeyUtil.getDBKey(context, "cust_id");
	}

	public static String getGCMToken(Context context) {
		String token = DataKeyUtil.getDBKey(context, "registration_id");
		// Returns the literal "noToken" rather than an empty value when setRegistrationId, which
		// writes the same "registration_id" key, has stored nothing.
		return (TextUtils.isEmpty(token) ? "noToken" : token);
	}

	public static void setGcmProjectId(Context context, String gcm_project_id) {
		// An empty project id is ignored, so it cannot clear a stored one; getGcmProjectId then
		// still falls back to the asset property.
		if(!TextUtils.isEmpty(gcm_project_id)) {
			DataKeyUtil.setDBKey(context, "gcm_project_id", gcm_project_id);
		}
	}

    public static String getGcmProjectId(Context context) {
        String gcm_project_id = DataKeyUtil.getDBKey(context, "gcm_project_id");

        if(!TextUtils.isEmpty(gcm_project_id)) {
            return gcm_project_id;
        }

        // The property reader's result is returned as is, with no further default.
        return AssetPropertyReader.getProperty(context, "gcm_project_id");
    }

	public static void setRegistrationId(Context context, String registration_id) {
		DataKeyUtil.setDBKey(context, "registration_id", registration_id);
	}

	public static void setEncKey(Context context, String value) {
		// Only the output of Encryptor.encrypt is stored; getEncKey decrypts with the key from
		// getEncryptionKey, so writing and reading must use the same seed and KeyDeriver.
		DataKeyUtil.setDBKey(context, "enc_key", Encryptor.encrypt(value, getEncryptionKey()));
	}
	
	public static String getEncKey(Context context) {
		String enc_key = DataKeyUtil.getDBKey(context, "enc_key");
		enc_key = Decryptor.decrypt(enc_key, getEncryptionKey());
		return enc_key;
	}
	
	public static void setLicenseFlag(Context context, String license_flag) {
		DataKeyUtil.setDBKey(context, "license_flag", license_flag);
	}
	
	public static String getLicenseFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "license_flag");
	}
	
	public static void setSdkLockFlag(Context context, String sdk_lock_flag) {
		DataKeyUtil.setDBKey(context, "sdk_lock_flag", sdk_lock_flag);
	}
	
	public static String getSdkLockFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "sdk_lock_flag");
	}
	
	public static void setDeviceCertStatus(Context context, String device_cert_status) {
		// This setting goes to Prefs rather than DataKeyUtil, so it is read back only through
		// getDeviceCertStatus and never through getDBKey.
		Prefs prefs = new Prefs(context);
		prefs.putString("pref_devicecert_status", device_cert_status);
	}
	
	public static String getDeviceCertStatus(Context context) {
		Prefs prefs = new Prefs(context);
		return prefs.getString("pref_devicecert_status");
	}

	public static void setNotiIcon(Context context, int resId) {
		DataKeyUtil.setDBKey(context, "TMS_SET_ICON", String.valueOf(resId));
	}

	public static int getNotiIcon(Context context) {

        int value = 0;
        ApplicationInfo app = null;

        try {
            // Manifest meta-data is checked first and wins over a stored value, which is the
            // reverse of most getters in this class.
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // A missing meta-data bundle, or a missing key whose null result is unboxed, throws
            // here; the empty catch absorbs it and value stays 0.
            value = (Integer) bundle.get("TMS_SET_ICON");
        } catch (Exception e) { }

        // 0 stands for "not set", and only then is the id saved by setNotiIcon used; for example,
        // with no meta-data and a stored "12345", the result is 12345.
        if(value==0)
        {
            String storedValue = DataKeyUtil.getDBKey(context, "TMS_SET_ICON");
            if (!TextUtils.isEmpty(storedValue)) {
                value = Integer.parseInt(storedValue);
            }
        }
        return value;
	}

	public static int getNotiLargeIcon(Context context) {

        int value = 0;
        ApplicationInfo app = null;

        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Same resolution as getNotiIcon, keyed by "TMS_SET_LARGE_ICON" in both the meta-data
            // and the store.
            value = (Integer) bundle.get("TMS_SET_LARGE_ICON");
        } catch (Exception e) { }

        if(value==0)
        {
            String storedValue = DataKeyUtil.getDBKey(context, "TMS_SET_LARGE_ICON");
            if (!TextUtils.isEmpty(storedValue)) {
                value = Integer.parseInt(storedValue);
            }
        }
        return value;
	}

	public static void setMqttFlag(Context context, boolean val) {
		DataKeyUtil.setDBKey(context, "mqtt_flag", val ? "Y" : "N");
	}

	public static String getMqttFlag(Context context) {
        try {
            String mqtt_flag= DataKeyUtil.getDBKey(context, "mqtt_flag");

            // An empty stored flag falls through to the asset property rather than counting as
            // off.
            if (!TextUtils.isEmpty(mqtt_flag)) {
                return mqtt_flag;
            }

            mqtt_flag = AssetPropertyReader.getProperty(context, "mqtt_flag");

            if(!TextUtils.isEmpty(mqtt_flag)) {
                return mqtt_flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the stored flag and the asset property are both empty, or when a lookup
        // throws; the default is "N".
        return "N";
	}

	public static void setMqttServerUrls(Context context, String... val) {
        // val[0] is the SSL url and val[1] the TCP url, so callers pass both positions; an empty
        // entry leaves that transport's stored url unchanged.
        if(!TextUtils.isEmpty(val[0])) {
            DataKeyUtil.setDBKey(context, "mqtt_server_ssl_url", val[0]);
        }

        if(!TextUtils.isEmpty(val[1])) {
            DataKeyUtil.setDBKey(context, "mqtt_server_tcp_url", val[1]);
        }
	}

	public static String getMqttServerUrl(Context context) {
	    try
        {
            // Only a stored private protocol of exactly "S" picks the SSL url; any other value, or
            // none, takes the TCP branch.
            if ("S".equals(getPrivateProtocol(context)))
            {
                String url = DataKeyUtil.getDBKey(context, "mqtt_server_ssl_url");
                if (TextUtils.isEmpty(url)) {
                    // The asset property names order their words differently from the stored keys
                    // ("mqtt_server_url_ssl" vs "mqtt_server_ssl_url"), so a rename must change
                    // each side on its own.
                    url = AssetPropertyReader.getProperty(context, "mqtt_server_url_ssl");
                }
                return url;
            }
            else
            {
                String url = DataKeyUtil.getDBKey(context, "mqtt_server_tcp_url");
                if (TextUtils.isEmpty(url)) {
                    url = AssetPropertyReader.getProperty(context, "mqtt_server_url_tcp");
                }
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" is returned only when a lookup throws.
        return "";
	}

	/**
	 * "Y" when an incomplete push should make the private connection start again. Stored key
	 * first, then the "mqtt_force_start_flag" asset property, else "N".
	 */
	public static String getMqttForceStartFlag(Context context) {
		String value = DataKeyUtil.getDBKey(context, "mqtt_force_start_flag");
		if (TextUtils.isEmpty(value)) {
			value = AssetPropertyReader.getProperty(context, "mqtt_force_start_flag");
		}
		// An empty result from both sources becomes "N", so callers never get an empty flag.
		return TextUtils.isEmpty(value) ? "N" : value;
	}

	/**
	 * Tells the app of an SDK event (e.g. "devicecert_complete") by a broadcast of that action,
	 * limited to the app's own package.
	 */
	public static void notifyEvent(Context context, String event) {
		android.content.Intent intent = new android.content.Intent(event);
		// The intent carries only the action, with no extras.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static String getPrivateProtocol(Context context) {
		// Read by getMqttServerUrl, where "S" selects SSL; it is returned raw with no fallback.
		return DataKeyUtil.getDBKey(context, "private_protocol");
	}

	public static String getPrivateFlag(Context context) {
		return DataKeyUtil.getDBKey(context, "private_flag");
	}

	public static int getTargetSdkVersion(Context context)
	{
		int targetSdkVersion = 0;
		try
		{
			ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			targetSdkVersion = aInfo.targetSdkVersion;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns 0 when the package lookup fails.
		return targetSdkVersion;
	}

	public static JSONArray getReadList(Context context) {
		Prefs prefs = new Prefs(context);
		String data = prefs.getString("read_list");
		JSONArray jArr = new JSONArray();
		try {
			// read_list holds a JSON array string; "" (as written by clearReadList) or any
			// unparsable text makes this constructor throw, so the empty array created above is
			// returned.
			jArr = new JSONArray(data);
		}catch (Exception e){
		}

		return jArr;
	}

	public static Bitmap getThumbnailBitmap(Context context) {
		File imageDirectory = new File(context.getCacheDir(), "image");
		File thumbnailFile = new File(context.getCacheDir(), "image/thumbnail.png");

		Bitmap thumbnail = null;
		try {
			// Decodes only when the cache folder and file both exist; decodeFile also returns null
			// for a file it cannot decode, so callers must handle null.
			if(imageDirectory.exists() && imageDirectory.isDirectory() && thumbnailFile.exists()) {
				thumbnail = BitmapFactory.decodeFile(thumbnailFile.getPath());
			}
		} catch(Exception e) {
		}

		return thumbnail;
	}

	public static Bitmap getLargeIconBitmap(Context context) {
		File imageDirectory = new File(context.getCacheDir(), "image");
		File largeIconFile = new File(context.getCacheDir(), "image/largeIcon.png");

		Bitmap largeIcon = null;
		try {
			// Same lookup as getThumbnailBitmap, for image/largeIcon.png.
			if(imageDirectory.exists() && imageDirectory.isDirectory() && largeIconFile.exists()) {
				largeIcon = BitmapFactory.decodeFile(largeIconFile.getPath());
			}
		} catch(Exception e) {
		}

		return largeIcon;
	}

	public static void saveThumbnailBitmap(Context context, Bitmap bitmap) {
		File imageDirectory = new File(context.getCacheDir(), "image");
		File thumbnailFile = new File(context.getCacheDir(), "image/thumbnail.png");

		// A null bitmap means the cached thumbnail is removed, after which getThumbnailBitmap
		// returns null.
		if(bitmap != null) {
			if (!imageDirectory.exists() || !imageDirectory.isDirectory()) {
				// The folder must exist before createNewFile and the stream below, because both
				// fail when the image folder is absent.
				imageDirectory.mkdirs();
			}

			try {
				// createNewFile does nothing when the file already exists; the FileOutputStream
				// below truncates it, so an older thumbnail is fully replaced.
				thumbnailFile.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole PNG is built in memory before the file is opened; PNG is lossless, so the
			// quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] byteArray = bos.toByteArray();
			// try-with-resources closes the stream even when write fails; errors are logged and
			// not rethrown.
			try (FileOutputStream fos = new FileOutputStream(thumbnailFile)) {
				fos.write(byteArray);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if(thumbnailFile.exists()) {
				thumbnailFile.delete();
			}
		}
	}

	public static void saveLargeIconBitmap(Context context, Bitmap bitmap) {
		File imageDirectory = new File(context.getCacheDir(), "image");
		File largeIconFile = new File(context.getCacheDir(), "image/largeIcon.png");

		// Mirrors saveThumbnailBitmap for image/largeIcon.png, which getLargeIconBitmap reads
		// back; a null bitmap deletes that file.
		if(bitmap != null) {
			if (!imageDirectory.exists() || !imageDirectory.isDirectory()) {
				imageDirectory.mkdirs();
			}

			try {
				largeIconFile.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] byteArray = bos.toByteArray();
			try (FileOutputStream fos = new FileOutputStream(largeIconFile)) {
				fos.write(byteArray);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if(largeIconFile.exists()) {
				largeIconFile.delete();
			}
		}
	}

	public static void clearReadList(Context context){
		Prefs prefs = new Prefs(context);
		// Writing "" rather than "[]" still reads back as empty, because getReadList falls back to
		// an empty array when parsing fails.
		prefs.putString("read_list", "");
	}

	public static void addReadMsgBatchToPrefs(Context context, JSONArray addList) {
		// New entries go in first and the stored ones after them, so the newest batch leads:
		// stored ["a","b"] plus the batch ["c"] gives ["c","a","b"].
		JSONArray jArr = new JSONArray();

		try {
			// No de-duplication is done, so an id already in the list is kept twice.
			for (int i = 0; i < addList.length(); i++) {
				jArr.put(addList.get(i));
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		Prefs prefs = new Prefs(context);
		String readListStr = prefs.getString("read_list");

		// An empty stored list is skipped rather than parsed; a list that fails to parse is logged
		// and dropped, leaving only the new batch to be saved.
		if(!TextUtils.isEmpty(readListStr)) {
			try {
				JSONArray readListArr = new JSONArray(readListStr);

				for (int i = 0; i < readListArr.length(); i++) {
					jArr.put(readListArr.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		readListStr = jArr.toString();
		CLog.i("addReadMsgBatchListToPrefs " + readListStr);
		// The whole merged array replaces the stored string in a single write.
		prefs.putString("read_list", readListStr);
	}

	public static void addToPrefsList(Context context, String psrefs_key, Object jObj){
		Prefs prefs = new Prefs(context);
		String sJsonArr = prefs.getString(psrefs_key);
		JSONArray jArr = null;

		try{
			// Only an exact empty string starts a fresh array; the new item is appended at the
			// end, the opposite order from addReadMsgBatchToPrefs.
			if("".equals(sJsonArr))
				jArr = new JSONArray();
			else
				jArr = new JSONArray(sJsonArr);

			// Any parse or write error lands in the empty catch, so the item is silently not
			// added.
			jArr.put(jObj);
			prefs.putString(psrefs_key, jArr.toString());

		} catch(Exception e) {
		}
	}

	/**
	 * General form of getReadList for any Prefs key: unset or unparsable data gives an empty
	 * array.
	 */
	public static JSONArray getJsonArrayPref(Context context, String psrefs_key) {
		Prefs prefs = new Prefs(context);
		String data = prefs.getString(psrefs_key);
		JSONArray jArr = new JSONArray();
		try {
			jArr = new JSONArray(data);
		}catch (Exception e){
		}

		return jArr;
	}

	/**
	 * Builds {"msgId": id, "workday": today's date from DateUtil} and returns null, not a partial
	 * object, if a put throws.
	 */
	public static JSONObject getReadParam(String msgId) {
		JSONObject jRead = new JSONObject();
		try {
			jRead.put("msgId", msgId);
			jRead.put("workday", DateUtil.getNowDate());
		} catch(Exception e) { e.printStackTrace(); return null; }

		return jRead;
	}

	/**
	 * The key is derived anew on each call from the seed bytes, which are decoded with the
	 * platform default charset; nothing is cached.
	 */
	public static String getEncryptionKey() {
		return KeyDeriver.derive(new String(keyBytes));
	}
	// Seed from which the local encryption key is derived
	private static byte[] keyBytes = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_'};

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

    /**
     * Stores the class's canonical name; a null class is ignored and the previous value stays.
     */
    public static void setPushPopupActivity(Context context, Class val) {
		if(val != null) {
			DataKeyUtil.setDBKey(context, "push_popup_activity", val.getCanonicalName());
		}
	}

	public static String getPushPopupActivity(Context context) {
		// The stored class name wins over the "push_popup_activity" asset property, and there is
		// no further default.
		String configValue = DataKeyUtil.getDBKey(context, "push_popup_activity");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		return AssetPropertyReader.getProperty(context, "push_popup_activity");
	}

	public static void setNotificationClickActivityUseBackStack(Context context, boolean value) {
		if(value) {
			DataKeyUtil.setDBKey(context, "NotificationClickActivityUseBackStack", "Y");
		} else {
			DataKeyUtil.setDBKey(context, "NotificationClickActivityUseBackStack", "N");
		}
	}

	public static boolean isNotificationClickActivityUseBackStack(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityUseBackStack");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		// The asset property has a different name from the stored key; with neither set, the back
		// stack is off.
		configValue = AssetPropertyReader.getProperty(context, "push_click_activity_backstack");

		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		return false;
	}

	public static void setNotificationClickActivityClass(Context context, Class value) {
		// Passing null stores "", which clears the choice: the getter then falls back to the asset
		// property and finally to null.
		if (value != null) {
			DataKeyUtil.setDBKey(context, "NotificationClickActivityClass", value.getCanonicalName());
		} else {
			DataKeyUtil.setDBKey(context, "NotificationClickActivityClass", "");
		}
	}

	public static String getNotificationClickActivityClass(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityClass");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		configValue = AssetPropertyReader.getProperty(context, "push_click_activity_class");

		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		// null, not "", signals that no click activity is configured anywhere.
		return null;
	}

	public static void setNotificationClickActivityFlags(Context context, int value) {
		// Kept as decimal text; the getter returns it as a string and leaves parsing to the
		// caller, or "" when unset.
		DataKeyUtil.setDBKey(context, "NotificationClickActivityFlags", String.format("%d", value));
	}

	public static String getNotificationClickActivityFlags(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityFlags");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		configValue = AssetPropertyReader.getProperty(context, "push_click_activity_flag");

		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		return "";
	}

	public static void setNotificationClickActivityFlagsEnabled(Context context, boolean value)
    {
		DataKeyUtil.setDBKey(context, "NotificationClickActivityFlagsEnable", value ? "Y" : "N");
	}

	public static boolean isNotificationClickActivityFlagsEnabled(Context context)
    {
		String configValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityFlagsEnable");

		if (!TextUtils.isEmpty(configValue))
			return "Y".equals(configValue);

		configValue = AssetPropertyReader.getProperty(context, "push_click_activity_flag_enable");

		if (!TextUtils.isEmpty(configValue))
			return "Y".equals(configValue);

		// False when neither a stored value nor an asset value exists.
		return false;
	}

	public static void setNotificationClickActivityAction(Context context, String value)
	{
		// Empty actions are ignored, so once set, the action can be replaced but not cleared.
		if (!TextUtils.isEmpty(value))
			DataKeyUtil.setDBKey(context, "NotificationClickActivityAction", value);
	}

	public static String getNotificationClickActivityAction(Context context)
	{
		String configValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityAction");
		if (!TextUtils.isEmpty(configValue))
			return configValue;

		configValue = AssetPropertyReader.getProperty(context, "push_click_activity_action");

		if (!TextUtils.isEmpty(configValue))
			return configValue;

		// The default is a fixed prefix followed by the package name, so for package
		// "com.example.app" the action ends with ".com.example.app" and stays distinct per app.
		return "com.tms.sdk.push.clickActivity." + context.getPackageName();
	}

	public static void setNotiGroupFlag(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "noti_group_flag", value ? "Y" : "N");
	}

	public static boolean isNotiGroupFlagEnabled(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "noti_group_flag");

		if (!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		configValue = AssetPropertyReader.getProperty(context, "noti_group_flag");

		if (!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		// Grouping is on when nothing is configured.
		return true;
	}

	public static void setNotificationStackable(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "notification_stackable", value ? "Y" : "N");
	}

	public static boolean isNotificationStackable(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_stackable");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		// With no stored value this reads the same "noti_group_flag" asset property as
		// isNotiGroupFlagEnabled, so that one property drives both settings; the default is true.
		configValue = AssetPropertyReader.getProperty(context, "noti_group_flag");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		return true;
	}

	public static void setNotificationChannelName(Context context, String value) {
        // null is ignored; an empty name is stored, but the getter treats it as unset and uses the
        // app label.
        if (value != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_name", value);
        }
	}

	public static String getNotificationChannelName(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_channel_name");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		// Falls back to getAppLabel, which itself falls back to the package name.
		return getAppLabel(context);
	}

	public static void setNotificationChannelMutedName(Context context, String value) {
        if (value != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_muted_name", value);
        }
	}

	public static void setNotificationChannelDescription(Context context, String value) {
        if (value != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_description", value);
        }
	}

    public static String getNotificationChannelDescription(Context context) {
        return DataKeyUtil.getDBKey(context, "notification_channel_description");
    }

	public static void setNotificationChannelIdSetByForced(Context context, String value) {
        // null is stored as "", so a caller can clear the forced channel id.
        DataKeyUtil.setDBKey(context, "notification_channel_id_set_by_forced", value == null ? "" : value);
	}

	public static String getNotificationChannelIdSetByForced(Context context) {
		return DataKeyUtil.getDBKey(context, "notification_channel_id_set_by_forced");
	}

	public static void setNotificationChannelMutedDescription(Context context, String value) {
        if (value != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_muted_description", value);
        }
	}

	public static void setCanModifyNotificationChannelByUser(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "can_modify_notification_channel_by_user", value ? "Y" : "N");
	}

	public static boolean canModifyNotificationChannelByUser(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "can_modify_notification_channel_by_user");

		if (!TextUtils.isEmpty(configValue)) {
			return configValue.equals("Y");
		}
		// The user may not modify the channel unless "Y" was stored.
		return false;
	}

	public static void setNotificationImportance(Context context, int value) {
		DataKeyUtil.setDBKey(context, "notification_importance", String.valueOf(value));
	}

	public static int getNotificationImportance(Context context) {
		String sValue = DataKeyUtil.getDBKey(context, "notification_importance");
		try{
			if(!TextUtils.isEmpty(sValue)) {
				return Integer.parseInt(sValue);
			}
		}catch(Exception e){
		}

		// 4 is used for a missing or non-numeric value.
		return 4;
	}

	public static void setNotificationPriority(Context context, int value) {
		DataKeyUtil.setDBKey(context, "notification_priority", String.valueOf(value));
	}

	public static void setNotificationShowThumbnail(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "notification_show_thumbnail", value ? "Y" : "N");
	}

	public static boolean isNotificationShowThumbnail(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_show_thumbnail");
		return "Y".equals(configValue);
	}

	public static void setNotificationShowThumbnailWhenExpanded(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "notification_show_thumbnail_when_expanded", value ? "Y" : "N");
	}

	public static boolean isNotificationShowThumbnailWhenExpanded(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_show_thumbnail_when_expanded");
		// Unlike the thumbnail flag above, an unset value here means true.
		if(TextUtils.isEmpty(configValue)) {
			return true;
		}

		return "Y".equals(configValue);
	}

	public static void setNotificationShowLargeIconWhenExpanded(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "notification_show_large_icon_when_expanded", value ? "Y" : "N");
	}

	public static boolean isNotificationShowLargeIconWhenExpanded(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_show_large_icon_when_expanded");
		// An unset value means the large icon is shown.
		if(TextUtils.isEmpty(configValue)) {
			return true;
		}

		return "Y".equals(configValue);
	}

	public static void setNotificationExpandedRatioType(Context context, int value) {
        DataKeyUtil.setDBKey(context, "notification_expanded_ratio_type", String.valueOf(value));
	}

	public static IMAGE_RATIO_TYPE getNotificationExpandedRatioType(Context context) {
        IMAGE_RATIO_TYPE resultType = IMAGE_RATIO_TYPE.FIXED;
		String configValue = DataKeyUtil.getDBKey(context, "notification_expanded_ratio_type");
		try {
			if(!TextUtils.isEmpty(configValue)) {
				// The stored int is matched against enum ordinals, so "1" selects the second
				// declared constant; an out-of-range "99" matches nothing and a non-number throws
				// into the empty catch, and both leave FIXED.
				int configInt = Integer.parseInt(configValue);
				IMAGE_RATIO_TYPE[] types = IMAGE_RATIO_TYPE.values();
				for (IMAGE_RATIO_TYPE type : types) {
					if (type.ordinal() == configInt) {
						resultType = type;
						break;
					}
				}
			}
		} catch(Exception e) {
		}

		return resultType;
	}

	public static void setNotificationExpandedPaddingType(Context context, int value) {
        DataKeyUtil.setDBKey(context, "notification_expanded_padding_type", String.valueOf(value));
	}

	public static IMAGE_PADDING_TYPE getNotificationExpandedPaddingType(Context context) {
        // Same ordinal lookup as the ratio type, defaulting to HAS_PADDING.
        IMAGE_PADDING_TYPE resultType = IMAGE_PADDING_TYPE.HAS_PADDING;
        String configValue = DataKeyUtil.getDBKey(context, "notification_expanded_padding_type");
		try {
			if(!TextUtils.isEmpty(configValue)) {
				int configInt = Integer.parseInt(configValue);
                IMAGE_PADDING_TYPE[] types = IMAGE_PADDING_TYPE.values();
				for (IMAGE_PADDING_TYPE type : types) {
					if (type.ordinal() == configInt) {
						resultType = type;
						break;
					}
				}
			}
		} catch(Exception e) {
		}

		return resultType;
	}

	public static void setNotificationExpandedImageScaleType(Context context, int value) {
        // The caller passes a ScaleType ordinal as an int, which the getter below maps back.
        DataKeyUtil.setDBKey(context, "notification_expanded_image_scale_type", String.valueOf(value));
	}

	public static ImageView.ScaleType getNotificationExpandedImageScaleType(Context context) {
        ImageView.ScaleType resultType = ImageView.ScaleType.CENTER_CROP;
		try {
            String configValue = DataKeyUtil.getDBKey(context, "notification_expanded_image_scale_type");
			if(!TextUtils.isEmpty(configValue)) {
				// Ordinals follow ImageView.ScaleType's declaration order, so stored "0" gives
				// MATRIX and "1" gives FIT_XY; anything unmatched keeps CENTER_CROP.
				int configInt = Integer.parseInt(configValue);
                ImageView.ScaleType[] types = ImageView.ScaleType.values();
				for (ImageView.ScaleType type : types) {
					if (type.ordinal() == configInt) {
						resultType = type;
						break;
					}
				}
			}
		} catch(Exception e) {
		}

		return resultType;
	}

	public static void setNotificationInterceptorAction(Context context, String value) {
		if(!TextUtils.isEmpty(value)) {
			DataKeyUtil.setDBKey(context, "notificationInterceptorAction", value);
		}
	}

	public static String getNotificationInterceptorAction(Context context) {
		String action = DataKeyUtil.getDBKey(context, "notificationInterceptorAction");
		if(!TextUtils.isEmpty(action)) {
			return action;
		}

		// The default action is a fixed prefix plus the package name, like the click activity
		// action.
		return "com.tms.sdk.push.interceptor." + context.getPackageName();
	}

	public static void setNotificationInterceptorReceiver(Context context, Class value) {
		if(value != null) {
			DataKeyUtil.setDBKey(context, "notificationInterceptorReceiver", value.getCanonicalName());
		}
	}

	public static String getNotificationInterceptorReceiver(Context context) {
		String action = DataKeyUtil.getDBKey(context, "notificationInterceptorReceiver");
		if(!TextUtils.isEmpty(action)) {
			return action;
		}

		// An empty string, not null, when no receiver class was set.
		return "";
	}

	public static void setNotificationUseCustomLayout(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "notification_use_custom_layout", value ? "Y" : "N");
	}

	public static boolean isNotificationUseCustomLayout(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "notification_use_custom_layout");
		if(TextUtils.isEmpty(configValue)) {
			return false;
		}

		return "Y".equals(configValue);
	}

    public static void setNetworkRetryCount(Context context, int value) {
        // Non-positive counts are logged and not stored, so any earlier stored value stays in
        // effect.
        if(value > 0) {
            DataKeyUtil.setDBKey(context, "networkRetryCount", String.valueOf(value));
        } else {
            CLog.i("networkRetryCount must be > 0");
        }
    }

    public static int getNetworkRetryCount(Context context) {
        String retryCount = DataKeyUtil.getDBKey(context, "networkRetryCount");
        // Both sources are read up front, though the property is used only when nothing is stored.
        String retryCountProperties = AssetPropertyReader.getProperty(context, "network_retry_count");

        try {
            // A stored value is returned as parsed; only the asset property value is checked for
            // being positive here.
            if (!TextUtils.isEmpty(retryCount)) {
                int retry = Integer.parseInt(retryCount);
                return retry;
            } else if (!TextUtils.isEmpty(retryCountProperties)) {
                // For example, with no stored count, property "3" gives 3; "0" is logged and falls
                // through to 0; "x" throws NumberFormatException, which is logged, and also gives
                // 0.
                int retry = Integer.parseInt(retryCountProperties);
                if(retry > 0) {
                    return retry;
                } else {
                    CLog.i("networkRetryCount must be > 0");
                }
            }
        } catch (NumberFormatException e) {
            CLog.i("networkRetryCount must be Integer");
        }

        return 0;
    }

    public static void setNetworkBackoffMultiplier(Context context, float value) {
        // Zero and negative multipliers are logged and not stored.
        if(value > 0) {
            DataKeyUtil.setDBKey(context, "networkBackoffMultiplier", String.valueOf(value));
        } else {
            CLog.i("networkBackoffMultiplier must be > 0");
        }
	}

    public static float getNetworkBackoffMultiplier(Context context) {
        String factor = DataKeyUtil.getDBKey(context, "networkBackoffMultiplier");
        String factorProperties = AssetPropertyReader.getProperty(context, "network_back_off_multiplier");

        try {
            if (!TextUtils.isEmpty(factor)) {
                float backOffFactor = Float.parseFloat(factor);
                return backOffFactor;
            } else if (!TextUtils.isEmpty(factorProperties)) {
                // For example, property "1.5" gives 1.5, while "0" or "-1" is logged and the
                // default 2.0 is returned.
                float backOffFactor = Float.parseFloat(factorProperties);
                if(backOffFactor > 0) {
                    return backOffFactor;
                } else {
                    CLog.i("networkBackoffMultiplier must be > 0");
                }
            }
        } catch (NumberFormatException e) {
            CLog.i("networkBackoffMultiplier must be Float");
        }

        return 2.0F;
    }

	public static void setNetworkTimeout(Context context, int value) {
        // Zero and negative timeouts are logged and not stored.
        if(value > 0) {
            DataKeyUtil.setDBKey(context, "networkTimeout", String.valueOf(value));
        } else {
            CLog.i("networkTimeout must be > 0");
        }
	}

    public static int getNetworkTimeout(Context context) {
        String timeout = DataKeyUtil.getDBKey(context, "networkTimeout");
        String timeoutProperty = AssetPropertyReader.getProperty(context, "network_time_out");

        try {
            if (!TextUtils.isEmpty(timeout)) {
                int timeoutValue = Integer.parseInt(timeout);
                return timeoutValue;
            } else if (!TextUtils.isEmpty(timeoutProperty)) {
                int timeoutValue = Integer.parseInt(timeoutProperty);
                if(timeoutValue > 0) {
                    return timeoutValue;
                } else {
                    CLog.i("networkTimeout must be > 0");
                }
            }
        } catch (NumberFormatException e) {
            CLog.i("networkTimeout must be Integer");
        }

        // 15000 (1000 * 15) when neither source gives a usable timeout.
        return 1000 * 15;
    }

	public static void setNetworkPreventDuplicatedRequestEnabled(Context context, boolean value) {
		DataKeyUtil.setDBKey(context, "networkPreventDuplicatedRequestEnabled", value ? "Y" : "N");
	}

    public static boolean isNetworkPreventDuplicatedRequestEnabled(Context context) {
        String enabled = DataKeyUtil.getDBKey(context, "networkPreventDuplicatedRequestEnabled");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }

        return "Y".equals(enabled);
    }

    public static void setNetworkPreventDuplicatedRequestMinimumInterval(Context context, int value) {
        DataKeyUtil.setDBKey(context, "networkPreventDuplicatedRequestMinimumInterval", String.valueOf(value));
	}

    public static int getNetworkPreventDuplicatedRequestMinimumInterval(Context context) {
        String configValue = DataKeyUtil.getDBKey(context, "networkPreventDuplicatedRequestMinimumInterval");
        if(!TextUtils.isEmpty(configValue)) {
            return Integer.parseInt(configValue);
        }

        // 500 when no interval is stored.
        return 500;
    }

	public static void setServerUrl(Context context, String value) {
		// Empty urls are ignored, so the stored url can be replaced but not cleared here.
		if(!TextUtils.isEmpty(value)) {
			DataKeyUtil.setDBKey(context, "server_url", value);
		}
	}

	public static String getServerUrl(Context context) {
		try {
			String url = DataKeyUtil.getDBKey(context, "server_url");

			if(!TextUtils.isEmpty(url)) {
				return url;
			}

			// The "api_server_url" asset property is the fallback and is returned as is, even if
			// empty.
			url = AssetPropertyReader.getProperty(context, "api_server_url");

			return url;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static void setNotificationClickActivityIsHeadsUp(Context context, Boolean value) {
		// The Boolean is unboxed, so callers pass true or false rather than null.
		DataKeyUtil.setDBKey(context, "ispopup_activity", value ? "Y" : "N");
	}

	public static boolean isNotificationClickActivityIsHeadsUp(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "ispopup_activity");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		return false;
	}

    public static void setNotiOrPopupSetting(Context context, Boolean val)
    {
        // The Boolean is unboxed here as well, so pass a non-null value.
        DataKeyUtil.setDBKey(context, "notiorpopup_setting", val ? "Y" : "N");
    }

    public static Boolean isNotiOrPopupSetting(Context context)
    {
        return "Y".equals(DataKeyUtil.getDBKey(context, "notiorpopup_setting"));
    }

	public static void setNotiSound(Context context, int resId) {

		DataKeyUtil.setDBKey(context, "TMS_SET_NOTI_SOUND", String.valueOf(resId));
	}

    public static int getNotiSound(Context context)
    {
		int value = 0;
		ApplicationInfo app = null;

		try
		{
			app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			value = (Integer) bundle.get("TMS_SET_NOTI_SOUND");
		}
		catch (Exception e) { }

		// Manifest meta-data "TMS_SET_NOTI_SOUND" wins; the id from setNotiSound is used only when
		// meta-data gives 0 or is missing.
		if(value==0)
		{
			String storedValue = DataKeyUtil.getDBKey(context, "TMS_SET_NOTI_SOUND");
			if (!TextUtils.isEmpty(storedValue))
				value = Integer.parseInt(storedValue);
		}
		return value;
    }

    public static void setScreenWakeupEnabled(Context context, boolean val)
    {
        DataKeyUtil.setDBKey(context, "screen_wakeup_flag", val ? "Y" : "N");
    }

    public static boolean isScreenWakeupEnabled(Context context)
    {
        String configValue = DataKeyUtil.getDBKey(context, "screen_wakeup_flag");
        if(!TextUtils.isEmpty(configValue))
        {
            return "Y".equals(configValue);
        }

        configValue = AssetPropertyReader.getProperty(context, "screen_wakeup_flag");
        if(!TextUtils.isEmpty(configValue))
        {
            return "Y".equals(configValue);
        }

        // Screen wake-up is on by default.
        return true;
    }

	public static void setNotiContent(Context context, String value) {
		// null is stored as "", which getNotiContent then returns as is.
		DataKeyUtil.setDBKey(context, "TMS_NOTI_CONTENT", value == null ? "" : value);
	}

    public static String getNotiContent(Context context) {
		String returnValue = null;
		try {
			ApplicationInfo app = null;
			String configValue = DataKeyUtil.getDBKey(context, "TMS_NOTI_CONTENT");

			// Any non-null stored value is returned, even an empty one; meta-data is read only
			// when the store returns null.
			if(null != configValue)
			{
				returnValue = configValue;
			}
			else
			{
				app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle bundle = app.metaData;
				// A null bundle skips the lookup; the meta-data value is cast to String.
				configValue = (bundle != null) ? (String)bundle.get("TMS_NOTI_CONTENT") : null;

				if(!TextUtils.isEmpty(configValue))
				{
					returnValue = configValue;
				}
			}

			// Null when the store gave null and the meta-data has no content.
			return returnValue;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reached only when the package lookup throws NameNotFoundException.
		return "";
	}

    public static void setNotiBackColor(Context context, int resId)
    {
        // 0 clears the stored colour with "", handing control back to the TMS_NOTI_BACK meta-data
        // in getNotiBackColor.
        if(resId == 0)
        {
            DataKeyUtil.setDBKey(context, "TMS_NOTI_BACK", "");
        }
        else
        {
            DataKeyUtil.setDBKey(context, "TMS_NOTI_BACK", String.valueOf(resId));
        }
    }

	public static String getNotiBackColor(Context context)
	{
		try
		{
			String configValue = DataKeyUtil.getDBKey(context, "TMS_NOTI_BACK");

			// A stored colour int is formatted as #RRGGBB with alpha dropped: opaque 0xFF336699,
			// stored as "-13408615", masks to 0x336699 and returns "#336699".
			if(!TextUtils.isEmpty(configValue))
				return String.format("#%06X", (0xFFFFFF & Integer.parseInt(configValue)));

			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			// The meta-data string is returned without the #RRGGBB formatting applied to stored
			// values.
			configValue = (bundle != null) ? (String)bundle.get("TMS_NOTI_BACK") : null;

			if(!TextUtils.isEmpty(configValue))
				return configValue;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	public static void setNotiOBadge(Context context, boolean val)
	{
		DataKeyUtil.setDBKey(context, "noti_o_badge", val ? "Y" : "N");
	}

    public static boolean isNotiOBadge(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "noti_o_badge");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}


		configValue = AssetPropertyReader.getProperty(context, "noti_o_badge");

		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		// The badge is off when neither source is set.
		return false;
	}

	public static void setLauncherBadgeEnabled(Context context, boolean val)
    {
		DataKeyUtil.setDBKey(context, "launcher_badge_enabled", val ? "Y" : "N");
	}

	public static boolean isLauncherBadgeEnabled(Context context)
    {
		String configValue = DataKeyUtil.getDBKey(context, "launcher_badge_enabled");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		return false;
	}

	public static void setLauncherBadgeAutoClearEnabled(Context context, boolean val)
    {
		DataKeyUtil.setDBKey(context, "launcher_badge_auto_clear_enabled", val ? "Y" : "N");
	}

	public static boolean isLauncherBadgeAutoClearEnabled(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "launcher_badge_auto_clear_enabled");
		if(!TextUtils.isEmpty(configValue)) {
			return "Y".equals(configValue);
		}

		// Auto clear defaults to true, while the other launcher badge flags default to false.
		return true;
	}

	public static void setLauncherBadgeAutoUpdateEnabled(Context context, boolean val)
    {
		DataKeyUtil.setDBKey(context, "launcher_badge_auto_update_enabled", val ? "Y" : "N");
	}

	public static boolean isLauncherBadgeAutoUpdateEnabled(Context context)
    {
		String configValue = DataKeyUtil.getDBKey(context, "launcher_badge_auto_update_enabled");
		if (!TextUtils.isEmpty(configValue))
			return "Y".equals(configValue);

		return false;
	}

	public static void setNotiReceiverAction(Context context, String value) {
		if(!TextUtils.isEmpty(value)) {
			DataKeyUtil.setDBKey(context, "noti_receiver_action", value);
		}
	}

	public static String getNotiReceiverAction(Context context)
	{
		String configValue = DataKeyUtil.getDBKey(context, "noti_receiver_action");
		if (!TextUtils.isEmpty(configValue))
			return configValue;

		// Two asset property names are tried in order, "noti_receiver_action" then
		// "noti_receiver", before the package-based default.
		configValue = AssetPropertyReader.getProperty(context, "noti_receiver_action");

		if (!TextUtils.isEmpty(configValue))
			return configValue;

		configValue = AssetPropertyReader.getProperty(context, "noti_receiver");

		if (!TextUtils.isEmpty(configValue))
			return configValue;

		// The default is a fixed prefix followed by the package name.
		return "com.tms.sdk.click." + context.getPackageName();
	}

	public static void setNotiReceiverClass(Context context, Class value) {
		if (value != null)
		{
			DataKeyUtil.setDBKey(context, "noti_receiver_class", value.getCanonicalName());
		}
	}

	public static String getNotiReceiverClass(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "noti_receiver_class");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		// Class name from the store, else the asset property, with no default beyond that.
		return AssetPropertyReader.getProperty(context, "noti_receiver_class");
	}

	public static void setPushReceiverAction(Context context, String value) {
		if(!TextUtils.isEmpty(value)) {
			DataKeyUtil.setDBKey(context, "push_receiver_action", value);
		}
	}

	public static String getPushReceiverAction(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "push_receiver_action");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		configValue = AssetPropertyReader.getProperty(context, "push_receiver_action");
		if(!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		// The default is a fixed prefix plus the package name, like the other receiver actions.
		return "com.tms.sdk.push." + context.getPackageName();
	}

	public static void setPushReceiverClass(Context context, Class value) {
		if (value != null)
			DataKeyUtil.setDBKey(context, "push_receiver_class", value.getCanonicalName());
	}

	public static String getPushReceiverClass(Context context) {
		String configValue = DataKeyUtil.getDBKey(context, "push_receiver_class");
		if (!TextUtils.isEmpty(configValue)) {
			return configValue;
		}

		return AssetPropertyReader.getProperty(context, "push_receiver_class");
	}

	public static void setLeftButtonClickListenerAction(Context context, String value) {
		if(!TextUtils.isEmpty(value)){
			DataKeyUtil.setDBKey(context, "leftButtonClickListenerAction", value);
		}
	}

	public static String getLeftButtonClickListenerAction(Context context){
		String configValue = DataKeyUtil.getDBKey(context, "leftButtonClickListenerAction");
		if(!TextUtils.isEmpty(configValue)){
			return configValue;
		}

		// A fixed default action, the same for every app, unlike the package-based defaults above.
		return "sdk.defaultdialog.click.left";
	}

	public static void setLeftButtonClickListenerReceiver(Context context, Class value){
		if(value != null){
			DataKeyUtil.setDBKey(context, "leftButtonClickListenerReceiver", value.getCanonicalName());
		}
	}

	public static String getLeftButtonClickListenerReceiver(Context context){
		// Raw stored class name with no fallback.
		return DataKeyUtil.getDBKey(context, "leftButtonClickListenerReceiver");
	}

	public static void setRightButtonClickListenerAction(Context context, String value){
		if(!TextUtils.isEmpty(value)){
			DataKeyUtil.setDBKey(context, "rightButtonClickListenerAction", value);
		}
	}

	public static String getRightButtonClickListenerAction(Context context){
		String configValue = DataKeyUtil.getDBKey(context, "rightButtonClickListenerAction");
		if(!TextUtils.isEmpty(configValue)){
			return configValue;
		}

		// The same kind of fixed default as the left button action.
		return "sdk.defaultdialog.click.right";
	}

	public static void setRightButtonClickListenerReceiver(Context context, Class value){
		if(value != null){
			DataKeyUtil.setDBKey(context, "rightButtonClickListenerReceiver", value.getCanonicalName());
		}
	}

	public static String getRightButtonClickListenerReceiver(Context context){
		return DataKeyUtil.getDBKey(context, "rightButtonClickListenerReceiver");
	}

    public static String getAppLabel(Context context)
    {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;

		try
		{
			// Looks up by the ApplicationInfo's package name; any failure, including unchecked
			// throwables, returns the package name instead.
			appInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			return context.getPackageName();
		}
		catch (final Throwable e)
		{
			return context.getPackageName();
		}

		return (String) ((appInfo != null) ? pm.getApplicationLabel(appInfo) : context.getPackageName());
    }

    public static boolean hasReceiver(Context context, Class clazz)
    {
    	boolean result = false;
    	
        try
        {
        	PackageInfo packageInfo = null;
        	
            // GET_RECEIVERS fills packageInfo.receivers from the manifest; the field is null when
            // none are declared, which the loop guard handles.
            packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_RECEIVERS);
            
            ActivityInfo[] receivers = packageInfo.receivers;
            
            
    		for(int i=0;receivers != null && i<receivers.length;i++)
    		{
    			// The loop does not stop at a match, but result only ever changes to true.
    			if(clazz.getCanonicalName().equals(receivers[i].name))
    			{
    				result = true;
    			}
    		}
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // False when no receiver matches or the package lookup fails.
        return result;
	}
	
	public static boolean hasReceiverNamed(Context context, String receiverStrName)
    {
    	boolean result = false;
    	
        try
        {
        	PackageInfo packageInfo = null;
            packageInfo = context.getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_RECEIVERS);
            ActivityInfo[] receivers = packageInfo.receivers;
    		for(int i=0;receivers != null && i<receivers.length;i++)
    		{
    			// Same scan as hasReceiver, but it matches a given name string instead of a class.
    			if(receiverStrName.equals(receivers[i].name))
    			{
    				result = true;
    			}
    		}
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return result;
	}

    public static String readTmsSdkScript(Context context) {
        try {
            // Reads the whole SDK script asset into one buffer sized by available(); the bytes are
            // decoded with the platform default charset.
            InputStream inputStream = context.getAssets().open("tms-sdk.js");
            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);
            inputStream.close();

            return new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On IOException, such as a missing asset, "" is returned.
        return "";
    }

    public static Bundle jsonToBundle(JSONObject object) {
        Bundle retValue = new Bundle();

        try {
            String key;
            // Each value goes through getString, so numbers, booleans and nested JSON become text:
            // {"a":1,"b":{"c":true}} gives "a" as "1" and "b" as {"c":true}.
            for(Iterator<String> itr = object.keys(); itr.hasNext();) {
                key = itr.next();
                retValue.putString(key, object.getString(key));
            }
        } catch(Exception e) {
            // An exception stops the copy, and keys already copied stay in the returned Bundle.
            CLog.e(e.toString());
        }

        return retValue;
    }
}
