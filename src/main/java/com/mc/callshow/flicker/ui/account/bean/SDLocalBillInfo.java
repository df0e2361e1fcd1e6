/*
 * Pairs a month key with that month's bill data for Gson storage. Gson uses the field names date
 * and JZHomeBillBean as JSON keys, so renaming either makes previously saved values read back as
 * null.
 */
package com.mc.callshow.flicker.ui.account.bean;

/** One stored month: its "yyyy-MM" date and its bills. */
public class SDLocalBillInfo {
    private String date;
    public SDHomeBillBean JZHomeBillBean;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public SDHomeBillBean getJZHomeBillBean() {
        return JZHomeBillBean;
    }

    public void setJZHomeBillBean(SDHomeBillBean JZHomeBillBean) {
        this.JZHomeBillBean = JZHomeBillBean;
    }
}
