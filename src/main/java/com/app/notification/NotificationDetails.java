/*
 * Holds one push notification for the list: its text fields, its code, a display time label and
 * the full push JSON as singleJson. The constructor sets every field to "", so getters return null
 * only after a setter was given null.
 */
package com.app.notification;

public class NotificationDetails
{
    /**
     * singleJson is what the adapter writes back to preferences and what the activity parses for
     * order lines on tap.
     */
    String title, message, code, icon, product, orderDetails = "", singleJson = "";
    /**
     * Holds the label from countTime, not the stored timestamp.
     */
    String time ="";

    public NotificationDetails()
    {
        title = "";
        message = "";
        code = "";
        icon = "";
        product = "";
        orderDetails = "";
        singleJson = "";
        time="";
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getProduct()
    {
        return product;
    }

    public void setProduct(String product)
    {
        this.product = product;
    }

    public String getOrder_details()
    {
        return orderDetails;
    }

    public void setOrder_details(String orderDetails)
    {
        this.orderDetails = orderDetails;
    }

    public String getSingleJson()
    {
        return singleJson;
    }

    public void setSingleJson(String singleJson)
    {
        this.singleJson = singleJson;
    }

    public String getTime()
    {return time;}

    public void setTime(String time)
    {this.time=time;}

}
