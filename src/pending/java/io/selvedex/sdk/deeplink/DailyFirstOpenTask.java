/*
 * Runs one daily first-open check each time the timer fires, using DailyFirstOpenGenerator as its
 * shared state. It stops early under either stop flag, then compares today's yyyyMMdd date with
 * the stored previous date. On a change it clears the notification id, stores the new date, sets
 * the sent flag and sends through the event sender. If first open is set and the sent flag is
 * true, the flag is reset and a daily_first_open event goes to the generator's observers unless a
 * first open was already recorded. A run that gets past the stop checks without an exception ends
 * by requesting an in-app message fetch.
 */
package io.selvedex.sdk.deeplink;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.EventRecord;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

/******************************************************************************************************
 * DailyFirstOpen TimerTask
 ******************************************************************************************************/

public final class DailyFirstOpenTask extends TimerTask
{
	public final DailyFirstOpenGenerator generator;		// the class that cover outer variable(s)

	public DailyFirstOpenTask(DailyFirstOpenGenerator gen)
	{
		super();
		generator = gen;
	}

	@Override
	public void run()
	{

		// selvedex all stop flag에 따라 분기
		if (generator.storage != null)
		{
			// Only exactly 1 stops the run; a missing key reads as 0 and lets it proceed.
			long allStopFlag = generator.storage.getLong(StorageKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L);
			if (allStopFlag == 1)
			{
				// selvedex_stop_all 상태
				return;
			}
		}

		// selvedex stop flag에 따라 분기
		if (generator.settings.stopped.get())
		{
			// selvedex stopped 상태
			return;
		}

		try
		{
			generator.prevDate = generator.storage.getString(StorageKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);

			long now = System.currentTimeMillis();

			// The date is computed in the device's default time zone.
			DateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
			formatter.setTimeZone(TimeZone.getDefault());
			String dateStr = formatter.format(new Date(now));

			String prevDate = generator.prevDate;

			// sentFlag is loaded from storage only once per generator, and later runs use the
			// in-memory value, which each write below keeps in step with storage. A missing key
			// gives false, and Boolean.valueOf gives true only for "true", ignoring case.
			if (generator.sentFlag == null)
			{
				String prevFlag;
				{
					prevFlag = generator.storage.getString(StorageKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null);
				}

				if (prevFlag == null)
				{
					generator.sentFlag = false;
				}
				else
				{
					generator.sentFlag = Boolean.valueOf(generator.storage.getString(StorageKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
				}
			}

			// On the first run, today is stored as the previous date, so no date change is seen
			// and nothing is sent that day.
			if(CommonUtils.isNullOrEmpty(prevDate)){
				generator.storage.put( new PersistentParam(
						StorageKey.STRING_DAILY_FIRST_OPEN_PREV_DATE,
						dateStr,
						5,
						DailyFirstOpenGenerator.class.getName(),
						true));

				prevDate = dateStr;
				generator.prevDate = prevDate;
			}

			AbxLog.i("Daily First Open... NOW : " + dateStr + " , PREV : " + prevDate, true);

			// Any difference counts, not only a later day, so a device clock moved backwards also
			// triggers a send.
			if (!prevDate.equals(dateStr))
			{

				// Resets the stored notification id to an empty string when a new day starts.
				generator.storage.put( new PersistentParam(
						StorageKey.STRING_ABX_NOTIFICATION_ID,
						"",
						5,
						DailyFirstOpenGenerator.class.getName(),
						true));

				generator.storage.put( new PersistentParam(
						StorageKey.STRING_DAILY_FIRST_OPEN_PREV_DATE,
						dateStr,
						5,
						DailyFirstOpenGenerator.class.getName(),
						true));

				// Stored as the string form of the flag, which is what the loading step above
				// parses back.
				generator.sentFlag = true;
				generator.storage.put( new PersistentParam(
						StorageKey.STRING_SEND_DAILY_FIRST_OPEN_EVT,
						generator.sentFlag.toString(),
						5,
						DailyFirstOpenGenerator.class.getName(),
						true));

				generator.eventSender.send(new LogResultListener());

			}

			// Both Boolean values are unboxed here; sentFlag is non-null because the loading step
			// has set it by now.
			if (generator.settings.firstOpen.get() == true && generator.sentFlag == true){
				// flag가 true 이면, flag를 false로 업데이트 하고 first open 전송
				generator.sentFlag = false;
				generator.storage.put( new PersistentParam(
						StorageKey.STRING_SEND_DAILY_FIRST_OPEN_EVT,
						generator.sentFlag.toString(),
						5,
						DailyFirstOpenGenerator.class.getName(),
						true));

				if(!SelvedexUtils.isFirstOpenSent(generator.storage)){
					// 이제까지 first open을 보낸 적이 없으면 보낸다.
					String firstOpenString = "daily_first_open";
					// The event carries no parameters and has both long fields set to zero.
					EventRecord evReal = new EventRecord("abx", firstOpenString, null, 0L, 0L);
					for ( IObserver q : generator.observers )
						q.update( evReal );
				}
			}

			// Keeps the in-memory date current, although the next run reloads it from storage
			// first.
			generator.prevDate = dateStr;

			// The fetch result is handed to DailyFirstOpenCompletion, which broadcasts it to the
			// in-app message observers.
			AdBrixRm.fetchInAppMessage(new DailyFirstOpenCompletion());
		}
		catch (Exception e)
		{
			AbxLog.e(e, true);
		}
	}
}
