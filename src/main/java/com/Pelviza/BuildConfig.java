package com.Pelviza;

public final class BuildConfig
{
  public static final String APPLICATION_ID = "com.Pelviza";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final String Payment_Key = "YOUR_PAYMENT_KEY";
  public static final String Push_Notification = "YOUR_SENDER_ID";
  public static final String SMS_ORIGIN = "Mdwvle";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.1";
  public static final String hostUrl = "https://meadowvale.example/dairy-api/";
  public static final String hostUrlNew = "https://meadowvale.example/dairy-api/";
  public static final String paymentURL = "https://meadowvale.example/site/";
  public static final String prefName = "pelviza";
}
