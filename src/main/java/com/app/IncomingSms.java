package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSms
  extends BroadcastReceiver
{
  private static final String logTag = "IncomingSms";
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle != null)
    {
      try
      {
        Object[] arrayOfObject = (Object[])localBundle.get("pdus");
        for (Object localObject : arrayOfObject)
        {
          SmsMessage localSmsMessage = SmsMessage.createFromPdu((byte[])localObject);
          String str1 = localSmsMessage.getDisplayOriginatingAddress();
          String str2 = localSmsMessage.getDisplayMessageBody();
          Log.e(logTag, "Received SMS, Sender: " + str1);
          // Only messages from the expected sender or containing the OTP text are forwarded
          if (!str1.toLowerCase().contains("Mdwvle".toLowerCase()) && !str2.contains("One Time")) {
            continue;
          }
          OtpActivity.updateMessageBox(str2);
        }
      }
      catch (Exception localException)
      {
        Log.e(logTag, "Exception: " + localException.getMessage());
      }
    }
  }
}
