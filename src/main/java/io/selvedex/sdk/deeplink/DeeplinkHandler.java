/*
 * Handles deep links that arrive through an Activity or through a new Intent, and both paths share
 * one core. Each checks for selvedex parameters and parses the link into a map. It then lets the
 * filter consume it, or else builds a deeplink_open EventRecord whose uuid is stored as both the
 * last deeplink id and the last open id. Local listeners get the event, and the shared ListHolder
 * observers get the raw link string. The Activity path leaves parameter removal to SelvedexUtils,
 * while the Intent path rewrites the intent data itself by cutting abx_tid and abx_tracker_id out
 * of the decoded link text.
 */
package io.selvedex.sdk.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.core.ListHolder;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Turns an incoming deep link into a deeplink_open event, records its id, notifies observers and
 * then removes the selvedex parameters.
 */
public final class DeeplinkHandler
{
	public final DataRegistry storage;
	/**
	 * Gets the first chance at each parsed link; a true return from handleDeeplink stops all
	 * further handling, so no event is stored or sent.
	 */
	public final io.selvedex.sdk.core.DeeplinkHandler filter;
	/**
	 * These receive the deeplink_open EventRecord, unlike the ListHolder observers, which receive
	 * only the raw link string.
	 */
	public final ArrayList<IObserver> listeners;

	public DeeplinkHandler(DataRegistry storage, io.selvedex.sdk.core.DeeplinkHandler filter){
		this.storage = storage;
		this.filter=filter;
		this.listeners = new ArrayList<>();
	}

	public final void handleActivityDeeplink(Activity activity)
	{

		// Links without selvedex parameters are ignored entirely.
		if(!SelvedexUtils.hasSelvedexParamsInActivity(activity,storage)){
			AbxLog.d("Check selvedex Parameters :: There is no selvedex deeplink parameter in Activity!", true);
			return;
		}

		// The true flag picks the form that is parsed into the event; the false form, fetched
		// later, is what ListHolder observers receive.
		Uri deeplinkUri = SelvedexUtils.getDeeplinkUri(activity, true);

		if (null == deeplinkUri)
		{
			AbxLog.d("deeplink uri is null", true);
			return;
		}
		String deeplinkUriString = deeplinkUri.toString();

		HashMap<String,Object> deeplinkMap = SelvedexUtils.parseDeeplinkPayload(deeplinkUriString);

		if (filter.handleDeeplink(deeplinkMap))
			return;

		// Payload values pass through CommonUtils typed parsing in PREFIX mode before becoming
		// event parameters; both long fields start at 0.
		EventRecord e = new EventRecord("abx", "deeplink_open", CommonUtils.parseValueWithDataType(deeplinkMap, CommonUtils.FixType.PREFIX), 0L, 0L);

		// The same uuid is written under two keys, so code reading either the last deeplink id or
		// the last open id finds this event.
		PersistentParam prop = new PersistentParam(
				StorageKey.STRING_LAST_DEEPLINK_ID,
				e.uuid,
				5,
				DeeplinkHandler.class.getName(),
				true);
		storage.put( prop );

		// deeplink-open 도 first-open 과 같이 action-open 의 ID값을 저장한다.
		prop = new PersistentParam(
				StorageKey.STRING_LAST_OPEN_ID,
				e.uuid,
				5,
				DeeplinkHandler.class.getName(),
				true);
		storage.put( prop );

		for (IObserver q : listeners )
			q.update(e);
		// Read before the parameters are stripped below, so observers get the link still carrying
		// its selvedex parameters.
		String rawDeeplink = SelvedexUtils.getDeeplinkUri(activity, false).toString();
		for (IObserver q : ListHolder.list.observers )
			q.update( rawDeeplink );


		// deeplink 처리를 마치고 Intent 에 저장된 abx_params 값을 삭제한다 
		SelvedexUtils.stripAbxParamsFromIntent(activity, storage.getString(StorageKey.STRING_APPKEY, null));
	}

	public final void handleIntentDeeplink(Intent intent)
	{

		if(!SelvedexUtils.hasSelvedexParamsInIntent(intent,storage)){
			AbxLog.e("Check selvedex Parameters :: There is no selvedex deeplink parameter in Intent!", true);
			return;
		}

		// The intent data is URL-decoded once and reparsed for the event; the same decoding is
		// repeated below to build the rewritten link.
		Uri deeplinkUri = null;
		if ((intent) != null && (intent.getData() != null))
		{
			deeplinkUri = intent.getData();

			if (null != deeplinkUri)
			{
				deeplinkUri = Uri.parse(Uri.decode(deeplinkUri.toString()));
			}
		}

		if (null == deeplinkUri)
		{
			AbxLog.d("deeplink uri is null", true);
			return;
		}

		String deeplinkUriString = deeplinkUri.toString();
		HashMap<String,Object> deeplinkMap = SelvedexUtils.parseDeeplinkPayload(deeplinkUriString);

		if (filter.handleDeeplink(deeplinkMap))
			return;

		EventRecord e = new EventRecord("abx", "deeplink_open", CommonUtils.parseValueWithDataType(deeplinkMap, CommonUtils.FixType.PREFIX), 0L, 0L);

		PersistentParam prop = new PersistentParam(
				StorageKey.STRING_LAST_DEEPLINK_ID,
				e.uuid,
				5,
				DeeplinkHandler.class.getName(),
				true);
		storage.put( prop );

		// deeplink-open 도 first-open 과 같이 action-open 의 ID값을 저장한다.
		prop = new PersistentParam(
				StorageKey.STRING_LAST_OPEN_ID,
				e.uuid,
				5,
				DeeplinkHandler.class.getName(),
				true);
		storage.put(prop);

		for (IObserver q : listeners)
			q.update(e);
		// The original, undecoded data string goes to the observers, or null when the intent has
		// no data.
		String rawDeeplink = (intent != null && intent.getData() != null) ? intent.getData().toString() : null;
		for (IObserver q : ListHolder.list.observers )
			q.update( rawDeeplink );


		// Read once and used for both selvedex host checks below.
		String APPKEY = storage.getString( StorageKey.STRING_APPKEY, null);

		if ((intent) != null && (intent.getData() != null))
		{
			Uri uri = (intent.getData());

			if (null != uri)
			{
				uri = Uri.parse(Uri.decode(uri.toString()));
			}
			// After decoding, a '#' would start a fragment and hide any parameters behind it, so
			// each '#' is re-encoded as %23 to keep the whole string in the query for
			// getQueryParameter.
			int startIndex = uri.toString().indexOf('#');

			if (startIndex != -1)
			{
				uri = Uri.parse(uri.toString().replaceAll("\\#", "%23"));
			}

			// strUri is the decoded text that gets edited; uri is used only to look up parameter
			// values and check the host, and it is never updated.
			String strUri = Uri.decode(intent.getDataString());

			if (null != uri)
			{
				if (uri.isHierarchical())
				{

					if (uri.getQueryParameter("abx_tid") != null)
					{
						String strAbxTid = "abx_tid" + "=" + uri.getQueryParameter("abx_tid");

						String leftQuery = null;
						String rightQuery = null;

						// Picks what to cut: if abx_tid is the whole query, its leading '?' goes
						// too; if it ends the string, its leading '&' goes; otherwise its trailing
						// '&' goes. Example: in a?x=1&abx_tid=7 the length 15 minus 9 equals
						// indexOf 6, so &abx_tid=7 is removed, leaving a?x=1.
						if (uri.getQuery().length() == strAbxTid.length())
						{
							// Pattern.quote makes characters in the value, such as '.' or '+',
							// match literally in replaceFirst.
							leftQuery = "\\?" + Pattern.quote(strAbxTid);
						}
						else if (strUri != null && strUri.length() - strAbxTid.length() == strUri.indexOf(strAbxTid))
						{

							leftQuery = "&" + Pattern.quote(strAbxTid);
						}
						else
						{
							rightQuery = Pattern.quote(strAbxTid) + "&";
						}

						if (!CommonUtils.isNullOrEmpty(strUri))
						{
							// Only the first match is removed, so a duplicated parameter keeps its
							// later copies.
							strUri = strUri.replaceFirst(leftQuery != null ? leftQuery : rightQuery, "");
						}
					}
					else
					{
						AbxLog.w("abx_tid doesn't exist", true);
					}

					if (uri.getQueryParameter("abx_tracker_id") != null)
					{
						String strAbxTrackerId = "abx_tracker_id" + "=" + uri.getQueryParameter("abx_tracker_id");

						String leftQuery = null;
						String rightQuery = null;

						// Same three cases, but the '?' case also matches when the tracker id
						// directly follows '?' at the end of the edited text. This covers a query
						// that still held abx_tid in uri. Example: a?abx_tracker_id=3&abx_tid=7
						// becomes a?abx_tracker_id=3 above, then a.
						if (uri.getQuery().length() == strAbxTrackerId.length() || (strUri != null && strUri.endsWith("?" + strAbxTrackerId)))
						{
							leftQuery = "\\?" + Pattern.quote(strAbxTrackerId);
						}
						else
							if (strUri != null && strUri.length() - strAbxTrackerId.length() == strUri.indexOf(strAbxTrackerId))
						{

							leftQuery = "&" + Pattern.quote(strAbxTrackerId);
						}

						else
						{
							rightQuery = Pattern.quote(strAbxTrackerId) + "&";
						}
						if (!CommonUtils.isNullOrEmpty(strUri))
						{
							strUri = strUri.replaceFirst(leftQuery != null ? leftQuery : rightQuery, "");
						}
					}
					else
					{
						AbxLog.w("abx_tracker_id doesn't exist", true);
					}

					// For selvedex hosts, is_used_abx_applink=true is appended to the edited link
					// unless the original query already has that parameter.
					if (SelvedexUtils.isSelvedexHost(uri, APPKEY))
					{
						if (!CommonUtils.isNullOrEmpty(strUri))
						{
							if (uri.getQueryParameter("is_used_abx_applink") == null)
							{
								strUri = Uri.parse(strUri)
										.buildUpon()
										.appendQueryParameter("is_used_abx_applink", "true")
										.build()
										.toString();
							}
						}
					}

					if (strUri != null)
					{
						// The intent data is replaced only when a tracking parameter or an selvedex
						// host is present; otherwise it is left as it was.
						if (uri.getQueryParameter("abx_tid") != null ||
								uri.getQueryParameter("abx_tracker_id") != null || SelvedexUtils.isSelvedexHost(uri, APPKEY))
						{
							intent.setData(Uri.parse(strUri));
						}
						else
						{
							AbxLog.w("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
						}
					}
					else
					{
						AbxLog.w("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
					}
				}
			}

		}
	}
}
