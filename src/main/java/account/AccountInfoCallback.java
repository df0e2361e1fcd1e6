/*
 * Receives what AccountFetcher reports per entry type; only baiduInfro and callshowInfro must be
 * implemented, and the other methods do nothing by default.
 */
package account;

public abstract class AccountInfoCallback {
    public void zijieInfro(String ak , String sk){}
    // 百度
    public abstract void baiduInfro(String ak , String sk);
    // callshow
    public abstract void callshowInfro(String appKey);
    public void jishuInfro(String appKey){}
    // 失败回调

    /**
     * 失败
     */
    public void error(){}
}
