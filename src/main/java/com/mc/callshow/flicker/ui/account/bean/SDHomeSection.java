/*
 * Wraps one row of a sectioned list. The two-argument constructor carries a day's detail and lets
 * the caller choose whether the row is a header. The one-argument constructor always builds a
 * non-header row holding one account-book entry. Each row holds only one of the two payloads, so
 * the other getter returns null.
 */
package com.mc.callshow.flicker.ui.account.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

/** A row of the month list: a day header (with its day) or a bill (with its bill). */
public class SDHomeSection extends JSectionEntity {
    private final boolean isHeader;
    private SDHomeBillBean.DailyBillDetail dailyBillDetail;
    private SDHomeBillBean.DailyBillDetail.UserAccountBook userAccountBook;

    public SDHomeSection(boolean isHeader, SDHomeBillBean.DailyBillDetail dailyBillDetail) {
        this.isHeader = isHeader;
        this.dailyBillDetail = dailyBillDetail;
    }

    public SDHomeSection(SDHomeBillBean.DailyBillDetail.UserAccountBook userAccountBook) {
        this.isHeader = false;
        this.userAccountBook = userAccountBook;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public SDHomeBillBean.DailyBillDetail getDailyBillDetail() {
        return dailyBillDetail;
    }

    public SDHomeBillBean.DailyBillDetail.UserAccountBook getUserAccountBook() {
        return userAccountBook;
    }
}
