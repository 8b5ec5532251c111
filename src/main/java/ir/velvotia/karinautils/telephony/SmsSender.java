/*
 * Sends a text to one number, splitting it into parts when it is long, and reports each part's
 * outcome to an optional listener. Two broadcast receivers are registered under action names
 * unique to this call before anything is sent, so no result is missed. SmsManager then fires one
 * sent broadcast and one delivered broadcast per part.
 */
package ir.velvotia.karinautils.telephony;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Calendar;

public class SmsSender {
	public static void sendSMS(final Context context, final String callCenter, String message, final SMSListener smsListener) {
		// ---sends an SMS message to another device---

		SmsManager sms =  SmsManager.getDefault();

		// The millisecond suffix gives each call its own action names, so receivers left from an
		// earlier send ignore this call's broadcasts.
		final String LABLE = "_" + Calendar.getInstance().getTimeInMillis();
		final String SENT = "SMS_SENT" + LABLE;
		final String DELIVERED = "SMS_DELIVERED" + LABLE;
		ArrayList<String> msgStringArray = sms.divideMessage(message);
		// If divideMessage returns three parts, msgCount is 3, and each receiver calls the
		// listener up to three times, once per part.
		final int msgCount = msgStringArray.size();

		// Each receiver hears one result per part and is unregistered after the last one.
		context.registerReceiver(new BroadcastReceiver() {
			int received;

			@Override
			public void onReceive(Context c, Intent i) {
				// The counter is raised before the result is handled, so the third of three
				// broadcasts unregisters the receiver and still reports its own result.
				if (++received == msgCount)
					context.unregisterReceiver(this);
				// Any result code other than RESULT_OK is reported as a failure.
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						if (smsListener != null)
							smsListener.OnSent();
						break;
					default:
						if (smsListener != null)
							smsListener.OnNotSent();
						break;
				}
			}
		}, new IntentFilter(SENT));

		context.registerReceiver(new BroadcastReceiver() {
			int received;

			@Override
			public void onReceive(Context c, Intent i) {
				if (++received == msgCount)
					context.unregisterReceiver(this);
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						if (smsListener != null)
							smsListener.OnDelivered();
						break;
					default:
						if (smsListener != null)
							smsListener.OnNotDelivered();
						break;
				}
			}
		}, new IntentFilter(DELIVERED));
		// Called once for the whole message, before any part is handed to SmsManager.
		if (smsListener != null) {
			smsListener.OnSending();
		}

		ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>(msgCount);
		ArrayList<PendingIntent> deliveredPI = new ArrayList<PendingIntent>(msgCount);

		for (int i = 0; i < msgCount; i++) {
			sentPI.add(PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0));
			deliveredPI.add(PendingIntent.getBroadcast(context, 0, new Intent(
					DELIVERED), 0));
		}
		sms.sendMultipartTextMessage(callCenter, null, msgStringArray, sentPI, deliveredPI);
	}
}
