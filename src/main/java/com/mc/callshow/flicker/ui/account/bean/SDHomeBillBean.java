/*
 * Holds one month of ledger data as plain getters and setters. The month's totals and neighbouring
 * months sit at the top, then a list of days, and each day has its totals and its list of bills.
 * The nested classes mirror that tree, so a bill is reached as month, then day, then bill. Amounts
 * stay strings throughout, so any arithmetic must parse them first.
 */
package com.mc.callshow.flicker.ui.account.bean;

import java.util.List;

/**
 * One month of the ledger: its totals and its days, each day with its bills. Amounts are decimal
 * strings that start at "0".
 */
public class SDHomeBillBean {
    /**
     * Totals start as "0" rather than null, so an unset total still prints and parses as zero. A
     * setter can still store null.
     */
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    /**
     * lastMonth and nextMonth have getters but no setters, so they stay null unless something
     * writes the fields directly.
     */
    private String lastMonth;
    private String nextMonth;
    /**
     * No default: the day list is null until set, and readers must allow for that.
     */
    private List<DailyBillDetail> dailyBillDetailList;

    public String getTotalIncomeAmount() {
        return totalIncomeAmount;
    }

    public void setTotalIncomeAmount(String totalIncomeAmount) {
        this.totalIncomeAmount = totalIncomeAmount;
    }

    public String getTotalExpenditureAmount() {
        return totalExpenditureAmount;
    }

    public void setTotalExpenditureAmount(String totalExpenditureAmount) {
        this.totalExpenditureAmount = totalExpenditureAmount;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public List<DailyBillDetail> getDailyBillDetailList() {
        return dailyBillDetailList;
    }

    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) {
        this.dailyBillDetailList = dailyBillDetailList;
    }

    /** One day: "MM月dd日", its weekday, its totals and its bills. */
    public static class DailyBillDetail {
        private long id;
        private String billDate;
        private String weekFlag;
        /**
         * Day totals also start at "0", so a day given only income still reads "0" for
         * expenditure.
         */
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        /**
         * The day's bills, null until set.
         */
        private List<UserAccountBook> userAccountBooks;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getWeekFlag() {
            return weekFlag;
        }

        public void setWeekFlag(String weekFlag) {
            this.weekFlag = weekFlag;
        }

        public String getIncomeAmount() {
            return incomeAmount;
        }

        public void setIncomeAmount(String incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        public String getExpenditureAmount() {
            return expenditureAmount;
        }

        public void setExpenditureAmount(String expenditureAmount) {
            this.expenditureAmount = expenditureAmount;
        }

        public List<UserAccountBook> getUserAccountBooks() {
            return userAccountBooks;
        }

        public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) {
            this.userAccountBooks = userAccountBooks;
        }

        /** One bill: type 1 income ("收入"), 2 expense ("支出"), its category, amount and date. */
        public static class UserAccountBook {
            private long id;
            private long dailyBillId;
            /**
             * The numeric type and billTypeName are separate fields with no check between them, so
             * setting one leaves the other unchanged.
             */
            private int billType;
            private String billTypeName;
            private String billName;
            /**
             * Unlike the totals, the amount has no default and is null until set.
             */
            private String billAmount;
            /**
             * Each bill carries its own date string beside the day's billDate, and nothing here
             * checks that the two agree.
             */
            private String billDate;
            /**
             * Null until set, like the other strings of a bill.
             */
            private String remarks;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getDailyBillId() {
                return dailyBillId;
            }

            public void setDailyBillId(long dailyBillId) {
                this.dailyBillId = dailyBillId;
            }

            public int getBillType() {
                return billType;
            }

            public void setBillType(int billType) {
                this.billType = billType;
            }

            public String getBillTypeName() {
                return billTypeName;
            }

            public void setBillTypeName(String billTypeName) {
                this.billTypeName = billTypeName;
            }

            public String getBillName() {
                return billName;
            }

            public void setBillName(String billName) {
                this.billName = billName;
            }

            public String getBillAmount() {
                return billAmount;
            }

            public void setBillAmount(String billAmount) {
                this.billAmount = billAmount;
            }

            public String getBillDate() {
                return billDate;
            }

            public void setBillDate(String billDate) {
                this.billDate = billDate;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }
    }
}
