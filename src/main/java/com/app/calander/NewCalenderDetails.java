/*
 * Holds a month label and its selection flag for the month strip.
 */
package com.app.calander;

public class NewCalenderDetails {
    /**
     * 0, the default, means unselected; RecyclerAdapter styles any other value as selected.
     */
    int isSelected;


    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    String monthName = null;


}
