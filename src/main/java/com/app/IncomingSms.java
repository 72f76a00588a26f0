/*
 * Receives incoming SMS broadcasts and passes each message body to OtpActivity.updateMessageBox
 * when its sender contains the configured origin or its text contains "One Time". The PDUs in the
 * intent extras are decoded one at a time, so a multipart message is forwarded part by part.
 */
package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.Pelviza.BuildConfig;

public class IncomingSms
  extends BroadcastReceiver
{
  private static final String logTag = "IncomingSms";
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle bundle = intent.getExtras();
    if (bundle != null)
    {
      try
      {
        // A missing pdus extra or a bad PDU throws into the catch, which logs it and drops the
        // remaining parts.
        Object[] pdus = (Object[])bundle.get("pdus");
        for (Object pdu : pdus)
        {
          SmsMessage message = SmsMessage.createFromPdu((byte[])pdu);
          String sender = message.getDisplayOriginatingAddress();
          String body = message.getDisplayMessageBody();
          Log.e(logTag, "Received SMS, Sender: " + sender);
          // Only messages from the expected sender or containing the OTP text are forwarded
          if (!sender.toLowerCase().contains(BuildConfig.SMS_ORIGIN.toLowerCase()) && !body.contains("One Time")) {
            continue;
          }
          OtpActivity.updateMessageBox(body);
        }
      }
      catch (Exception e)
      {
        Log.e(logTag, "Exception: " + e.getMessage());
      }
    }
  }
}
