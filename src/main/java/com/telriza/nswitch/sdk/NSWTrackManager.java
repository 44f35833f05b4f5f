/*
 * Builds tracking requests for screen views, events, goals, installs and purchases as server paths
 * with query strings, then queues them and sends each one as an HTTP GET on a single background
 * thread. All state is static and shared by every caller: the request queue, the session id and
 * last action time, the age, gender and advertising id, and a cached device query fragment. Each
 * track method does the same steps in order: it resolves the udid, updates the session, builds the
 * query, offers it to the queue, and schedules an upload only when the network reports as
 * connected. Upload attempts per request are capped, and a request is removed from the queue
 * whether or not it was sent.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NSWTrackManager {
	/**
	 * Holds request paths with their query strings but no host, in arrival order. The track
	 * methods add to it and UploadTrackRunnable drains it; offer and poll are both done while
	 * holding queueLock.
	 */
	private static final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
	private static final Object queueLock = new Object();
	/**
	 * Has one thread, so scheduled upload runs never overlap and run in the order they were
	 * scheduled.
	 */
	private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private static NSWTrackManager sInstance = null;
	
	private static boolean isInstalled = false;
	
	/**
	 * True while an UploadTrackRunnable is draining the queue. uploadTrack checks it so that it
	 * does not schedule a second run during that time.
	 */
	private static boolean isUploading = false;
	private static boolean isLoggable = true;
	
	private static boolean isTestMode = false;
	
	private static long sessionExpirationTime = Constants.SESSION_EXPIRATION; // 세션 유지시간 : 60초
	private static long lastActionTime = 0; // 마지막 액션 시간
	/**
	 * Holds seconds since the epoch, taken when the current session started; updateSession and
	 * initSession both set it from the clock.
	 */
	private static long sid = 0; // 세션 아이디
	
	private static int mAge = 0;
	private static int mGender = 0; // 2 : 여자, 1 : 남자
	public static String mAdvertisingId = null;
	/**
	 * Caches the device part of the query. The track methods rebuild it when the session expires
	 * or when it is null or empty, and otherwise reuse it.
	 */
	private static String userDeviceURI = null;
	private boolean isHasAdvertisingId = false;
	
	/**
	 * Holds a per-request attempt budget; a new instance is made for each queued entry, so every
	 * entry gets the full count.
	 */
	private static class TryUpload {
		private static final int DEFAULT_RETRIES = 30;
		private int numberOfTriesLeft;
		public TryUpload() {
			this(DEFAULT_RETRIES);
		}
		public TryUpload(int retries) {
			numberOfTriesLeft = retries;
		}
		public boolean canTryUpload() {
			return numberOfTriesLeft > 0;
		}
		/**
		 * Loops until the server returns 200, the budget runs out, or the sleep is interrupted.
		 * With the default 30, a request that always fails is tried 30 times with 29 pauses of 300
		 * ms between them, about 8.7 s of waiting plus the time spent connecting. A null path
		 * returns false without any attempt.
		 */
		public boolean upload(String uri) {
			if(uri == null) return false;
			URL url;
			HttpURLConnection con;
			while(true) {
				con = null;
				try {
					// The budget drops before the attempt, so the check after a failure already
					// counts that attempt; at 0 the method returns false.
					numberOfTriesLeft--;
					
					// A system property, if set, replaces the default base URL, and the queued
					// path is appended to it.
					String serverURL = System.getProperty("com.telriza.nswitch.sdk.ServerUrl", "https://track.example:4430") + uri;
					url = new URL(serverURL);
					con = (HttpURLConnection)url.openConnection();
					// Only the connect timeout comes from Constants.
					con.setConnectTimeout(Constants.HTTP_SOCKET_TIMEOUT);  
					con.setUseCaches(false);
					con.setRequestMethod("GET");
					
					int ResponseCode = con.getResponseCode();
					if (ResponseCode == HttpURLConnection.HTTP_OK) {
						return true;
					} else {
						Log.v("NSW", "HttpURLConnection Error Code : " + String.valueOf(ResponseCode));
						if(!canTryUpload())
							return false;
					}
				} catch(Exception e) {
					Log.v("NSW", "Upload Error : " + e);
					if(!canTryUpload())
						return false;
				}
				
				// Runs only on the retry path, since a 200 response or an exhausted budget returns
				// before this line.
				if(con != null) con.disconnect();
				
				try {
					Thread.sleep(300);
				} catch(InterruptedException ex) {
					// An interrupt during the pause ends the attempts at once and counts as a
					// failure.
					return false;
				}
			}
		}
	}
	
	/**
	 * Creates the instance lazily on first call. Most state is static, so the instance mainly
	 * exposes the API and the advertising-id flag.
	 */
	public static NSWTrackManager getInstance() {
		if(sInstance == null) {
			sInstance = new NSWTrackManager();
		}
		return sInstance;
	}
	
	private int getAge() {
		return mAge;
	}
	
	private int getGender() {
		return mGender;
	}

	public static String getSDKVersion() {
		return "1.2.3";
	}
	
	private String getAdvertisingId() {
		return mAdvertisingId;
	}
	
	public boolean isLoggable() {
		return isLoggable;
	}
	
	private boolean isTestMode() {
		return isTestMode;
	}
	
	// 세션이 만료되면 새 세션 아이디를 발급한다
	private boolean updateSession() {
		// Uses whole seconds. For example, with lastActionTime 100, now 170 and an expiry of 60,
		// 70 > 60 gives a new sid of 170 and returns true. At 140 instead, 40 ≤ 60 keeps the sid
		// and returns false.
		long now = (long)(System.currentTimeMillis() / 1000.0);
		boolean isExpire = false;
		// A negative gap means the clock went backwards, which also starts a new session. Since
		// lastActionTime starts at 0, the first call in a process starts a session unless the
		// expiry is larger than the current epoch seconds.
		if((now - lastActionTime > sessionExpirationTime)
				|| (now - lastActionTime < 0)) {
			sid = now;
			isExpire =  true;
		}
		lastActionTime = now;
		return isExpire;
	}
	
	/**
	 * Returns without scheduling when a drain is already running, because that loop keeps peeking
	 * and also picks up entries added while it runs.
	 */
	private void uploadTrack() {
		if(isUploading) return;
		scheduler.schedule(
            new UploadTrackRunnable(), 0, TimeUnit.SECONDS);
	}
	
	/**
	 * Sends queued entries oldest first until peek finds the queue empty, then clears isUploading.
	 */
	private static class UploadTrackRunnable implements Runnable {

		public UploadTrackRunnable() {
		}

		@Override
		public void run() {
			// An empty queue returns before isUploading is set.
			if(queue.isEmpty()) return;
			
			isUploading = true;
			
			while(true) {
				String text = queue.peek();
				if(text == null) {
					break; 
				}
				
				if(new TryUpload().upload(text)) {
					Log.v("NSW", String.format("Track complete : %s ", text));
				} else {
					Log.v("NSW", String.format("Track fail : %s ", text));
				}
				
				// Polls after every attempt, success or failure, so a failed entry is dropped once
				// its TryUpload budget is spent and never blocks the entries behind it.
				synchronized(queueLock) {
	        		queue.poll();
	        	}
			}
			
			isUploading = false;
		}
	}
	
	public boolean getHasAdvertisingId() {
		return isHasAdvertisingId;
	}
	
	/**
	 * Returns null for a null context and otherwise a new NSWTracker on each call. The first call
	 * in the process starts InstallReferrer, but only if the IRT_ preference is null or empty and
	 * Constants.isReferrerApi() allows it; isInstalled stops later calls from checking again.
	 */
	public NSWTracker getTracker(Context context) {
		if(context == null) return null;
		if (!isInstalled) {
			isInstalled = true;
			String value = PrefsManager.readPrefs(context, "IRT_");
			if( (value == null || value.length() == 0 )
					&& Constants.isReferrerApi()) {
				Log.v("NSW", "Start Get Install Referrer");
				new InstallReferrer(context);
			}
		}
		
		return new NSWTracker(context);
	}
	
	/**
	 * Sets only sid and leaves lastActionTime as it was. If that time is stale, the next track
	 * call's updateSession still replaces this sid.
	 */
	public void initSession() { 
		sid = (long)(System.currentTimeMillis() / 1000.0);
	}
	
	public void setAdvertisingId(String advertisingId) {
		mAdvertisingId = advertisingId;
		isHasAdvertisingId = true;
	}
	
	public void setAge(int age) {
		mAge = age;
	}
	
	public void setGender(int gender) {
		mGender = gender;
	}
	
	public void setGenderMale() {
		mGender = 1;
	}
	
	public void setGenderFemale() {
		mGender = 2;
	}
	
	public void setTestMode(boolean toggle) {
		isTestMode = toggle;
	}
	
	/**
	 * Returns without doing anything if the context is gone or if appid or udid is null. The
	 * stored install referrer comes from the IR_ preference.
	 */
	public void track(WeakReference<Context> contextWeak, String appid, String udid, String view) {
		if(contextWeak == null || contextWeak.get() == null) return;
		if(appid == null || udid == null) return;
		
		Context context = contextWeak.get();
		String className = context.getClass().getName();
		String packageName = context.getApplicationContext().getPackageName();
		String referrer = PrefsManager.readPrefs(context, "IR_");
		String advertisingId = getAdvertisingId();
		// An empty udid is replaced by one derived from the device and the current advertising id.
		if(udid.length() == 0) udid = UserDevice.getDeviceUDID(context, advertisingId);
		boolean isExpire = updateSession();
		StringBuilder sb = new StringBuilder("/track?");
		sb.append("tm=").append(Utils.getDateNow("yyyyMMddHHmmss"));
        sb.append("&appid=").append(appid);
        sb.append("&udid=").append(udid);
        sb.append("&sid=").append(sid);
        sb.append("&flag=").append(1);
        // A null view falls back to the calling context's class name; a non-null view is trimmed
        // first.
        sb.append("&view=").append(Utils.encodeUrl(view != null ? view.trim() : className));
        sb.append("&pkg=").append(Utils.encodeUrl(packageName != null ? packageName : ""));
        sb.append("&referrer=").append(Utils.encodeUrl(referrer != null ? referrer : ""));
        sb.append("&net=").append(Utils.encodeUrl(Utils.getNetworkStatus(context)));
        sb.append("&gen=").append(getGender());
        sb.append("&age=").append(getAge());
        sb.append("&sdk_version=").append(Utils.encodeUrl(getSDKVersion()));
        // The fragment is inserted after "&" as returned, without further encoding here.
        if(isExpire || userDeviceURI == null || userDeviceURI.length() <= 0) {
        	userDeviceURI = UserDevice.getUserDeviceToUri(context);
        }
        // Any advertising id follows the device fragment, and the tsmd flag, when set, comes last.
        sb.append("&").append(userDeviceURI);
        
        if(advertisingId != null && advertisingId.length() > 0) {
        	sb.append("&android_ad_id=").append(Utils.encodeUrl(advertisingId));
        }
        // Test mode only adds a flag to each request; the request is still queued and sent the
        // same way.
        if(isTestMode()) sb.append("&tsmd=").append(1);
        	
		String result = sb.toString();
		
		// Offering under queueLock matches the poll in UploadTrackRunnable, which also holds that
		// lock.
		synchronized(queueLock) {
			queue.offer(result);
    	}
		
		// When offline, the entry stays queued and is sent by the drain that a later call triggers
		// once the network is connected.
		if(Utils.isNetworkConnected(context)) {
			uploadTrack();
		}

		if(isLoggable()) Log.v("NSW", "Start View: " + result);
	}
	
	/**
	 * Works the same as track but goes to /event, requires a non-null action, and sends that
	 * action trimmed and URL-encoded in place of a view.
	 */
	public void trackEvent(WeakReference<Context> contextWeak, String appid, String udid, String action) {
		if(contextWeak == null || contextWeak.get() == null) return;
		if(appid == null || udid == null || action == null) return;
		
		Context context = contextWeak.get();
		String packageName = context.getApplicationContext().getPackageName();
		String referrer = PrefsManager.readPrefs(context, "IR_");
		String advertisingId = getAdvertisingId();
		if(udid.length() == 0) udid = UserDevice.getDeviceUDID(context, advertisingId);
		String encodedAction = Utils.encodeUrl(action.trim());
		boolean isExpire = updateSession();
		
		StringBuilder sb = new StringBuilder("/event?");
		sb.append("tm=").append(Utils.getDateNow("yyyyMMddHHmmss"));
        sb.append("&appid=").append(appid);
        sb.append("&udid=").append(udid);
        sb.append("&sid=").append(sid);
        sb.append("&action=").append(encodedAction);
        sb.append("&pkg=").append(Utils.encodeUrl(packageName != null ? packageName : ""));
        sb.append("&referrer=").append(Utils.encodeUrl(referrer != null ? referrer : ""));
        sb.append("&net=").append(Utils.encodeUrl(Utils.getNetworkStatus(context)));
        sb.append("&gen=").append(getGender());
        sb.append("&age=").append(getAge());
        sb.append("&sdk_version=").append(Utils.encodeUrl(getSDKVersion()));
        if(isExpire || userDeviceURI == null || userDeviceURI.length() <= 0) {
        	userDeviceURI = UserDevice.getUserDeviceToUri(context);
        }
        sb.append("&").append(userDeviceURI);
        
        if(advertisingId != null && advertisingId.length() > 0) {
        	sb.append("&android_ad_id=").append(Utils.encodeUrl(advertisingId));
        }
        if(isTestMode()) sb.append("&tsmd=").append(1);
        
		String result = sb.toString();
		
		synchronized(queueLock) {
			queue.offer(result);
    	}
		
		if(Utils.isNetworkConnected(context)) {
			uploadTrack();
		}
		
		if(isLoggable()) Log.v("NSW", "Event: " + result);
	}
	
	/**
	 * Builds the same /event request as trackEvent with an extra goal parameter, which is appended
	 * as a plain integer.
	 */
	public void trackGoal(WeakReference<Context> contextWeak, String appid, String udid, String action, int goal) {
		if(contextWeak == null || contextWeak.get() == null) return;
		if(appid == null || udid == null || action == null) return;
		
		Context context = contextWeak.get();
		String referrer = PrefsManager.readPrefs(context, "IR_");
		String packageName = context.getApplicationContext().getPackageName();
		String advertisingId = getAdvertisingId();
		if(udid.length() == 0) udid = UserDevice.getDeviceUDID(context, advertisingId);
		String encodedAction = Utils.encodeUrl(action.trim());
		boolean isExpire = updateSession();
		
		StringBuilder sb = new StringBuilder("/event?");
		sb.append("tm=").append(Utils.getDateNow("yyyyMMddHHmmss"));
        sb.append("&appid=").append(appid);
        sb.append("&udid=").append(udid);
        sb.append("&sid=").append(sid);
        sb.append("&action=").append(encodedAction);
        sb.append("&goal=").append(goal);
        sb.append("&pkg=").append(Utils.encodeUrl(packageName != null ? packageName : ""));
        sb.append("&referrer=").append(Utils.encodeUrl(referrer != null ? referrer : ""));
        sb.append("&net=").append(Utils.encodeUrl(Utils.getNetworkStatus(context)));
        sb.append("&gen=").append(getGender());
        sb.append("&age=").append(getAge());
        sb.append("&sdk_version=").append(Utils.encodeUrl(getSDKVersion()));
        if(isExpire || userDeviceURI == null || userDeviceURI.length() <= 0) {
        	userDeviceURI = UserDevice.getUserDeviceToUri(context);
        }
        sb.append("&").append(userDeviceURI);
        
        if(advertisingId != null && advertisingId.length() > 0) {
        	sb.append("&android_ad_id=").append(Utils.encodeUrl(advertisingId));
        }
        if(isTestMode()) sb.append("&tsmd=").append(1);
        
		String result = sb.toString();
		
		synchronized(queueLock) {
			queue.offer(result);
    	}
		
		if(Utils.isNetworkConnected(context)) {
			uploadTrack();
		}
		
		if(isLoggable()) Log.v("NSW", "Goal Event: " + result);
	}
	
	/**
	 * Takes a plain Context and an explicit referrer instead of reading the IR_ preference. A null
	 * packageName is sent as an empty value.
	 */
	public void trackInstall(Context context, String appid, String udid, String packageName, String installReferrer) {
		if(context == null) return;
		if(appid == null || udid == null || installReferrer == null) return;

		// Both values are encoded once here and appended below without further encoding.
		String referrer = Utils.encodeUrl(installReferrer);
		packageName = Utils.encodeUrl(packageName != null ? packageName : "");
		String advertisingId = getAdvertisingId();
		if(udid.length() == 0) udid = UserDevice.getDeviceUDID(context, advertisingId);
		boolean isExpire = updateSession();

		StringBuilder sb = new StringBuilder("/install?");
		sb.append("tm=").append(Utils.getDateNow("yyyyMMddHHmmss"));
        sb.append("&appid=").append(appid);
        sb.append("&udid=").append(udid);
        sb.append("&sid=").append(sid);
        sb.append("&pkg=").append(packageName);
        sb.append("&referrer=").append(referrer);
        sb.append("&net=").append(Utils.encodeUrl(Utils.getNetworkStatus(context)));
        sb.append("&gen=").append(getGender());
        sb.append("&age=").append(getAge());
        sb.append("&sdk_version=").append(Utils.encodeUrl(getSDKVersion()));
        if(isExpire || userDeviceURI == null || userDeviceURI.length() <= 0) {
        	userDeviceURI = UserDevice.getUserDeviceToUri(context);
        }
        sb.append("&").append(userDeviceURI);
        
        if(advertisingId != null && advertisingId.length() > 0) {
        	sb.append("&android_ad_id=").append(Utils.encodeUrl(advertisingId));
        }
        if(isTestMode()) sb.append("&tsmd=").append(1);
        
		String result = sb.toString();
		
		synchronized(queueLock) {
			queue.offer(result);
    	}
		
		if(Utils.isNetworkConnected(context)) {
			uploadTrack();
		}
		
		if(isLoggable()) Log.v("NSW", "Install: " + result);
	}
	
	/**
	 * Requires product and currency to be non-null; both are trimmed and URL-encoded, and the
	 * request goes to /purchase.
	 */
	public void trackPurchaseEvent(WeakReference<Context> contextWeak, String appid, String udid, String product, double price, String currency) {
		if(contextWeak == null || contextWeak.get() == null) return;
		if(appid == null || udid == null || product == null || currency == null) return;
		
		Context context = contextWeak.get();
		String packageName = context.getApplicationContext().getPackageName();
		String referrer = PrefsManager.readPrefs(context, "IR_");
		String advertisingId = getAdvertisingId();
		if(udid.length() == 0) udid = UserDevice.getDeviceUDID(context, advertisingId);
		String encodedProduct = Utils.encodeUrl(product.trim());
		String encodedCurrency = Utils.encodeUrl(currency.trim());
		boolean isExpire = updateSession();

		StringBuilder sb = new StringBuilder("/purchase?");
		sb.append("tm=").append(Utils.getDateNow("yyyyMMddHHmmss"));
        sb.append("&appid=").append(appid);
        sb.append("&udid=").append(udid);
        sb.append("&sid=").append(sid);
        sb.append("&product=").append(encodedProduct);
        // Uses Java's double to string conversion, so 1.5 becomes "1.5", 1000 becomes "1000.0" and
        // 12000000 becomes "1.2E7".
        sb.append("&price=").append(price);
        sb.append("&currency=").append(encodedCurrency);
        sb.append("&pkg=").append(Utils.encodeUrl(packageName != null ? packageName : ""));
        sb.append("&referrer=").append(Utils.encodeUrl(referrer != null ? referrer : ""));
        sb.append("&net=").append(Utils.encodeUrl(Utils.getNetworkStatus(context)));
        sb.append("&gen=").append(getGender());
        sb.append("&age=").append(getAge());
        sb.append("&sdk_version=").append(Utils.encodeUrl(getSDKVersion()));
        if(isExpire || userDeviceURI == null || userDeviceURI.length() <= 0) {
        	userDeviceURI = UserDevice.getUserDeviceToUri(context);
        }
        sb.append("&").append(userDeviceURI);
        
        if(advertisingId != null && advertisingId.length() > 0) {
        	sb.append("&android_ad_id=").append(Utils.encodeUrl(advertisingId));
        }
        if(isTestMode()) sb.append("&tsmd=").append(1);
        
		String result = sb.toString();
		
		synchronized(queueLock) {
			queue.offer(result);
    	}
		
		if(Utils.isNetworkConnected(context)) {
			uploadTrack();
		}
		
		if(isLoggable()) Log.v("NSW", "Purchase Event: " + result);
	}
	
	/**
	 * Takes seconds, since updateSession compares it with differences in epoch seconds. The new
	 * value applies from the next track call.
	 */
	public void setSessionExpirationTime(long time) {
		sessionExpirationTime = time;
	}
}
