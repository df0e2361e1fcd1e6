/*
 * Holds an access token string, which is null until assigned.
 */
package com.mc.callshow.flicker.ui.translate

class BdTokenResponse {

    // 账户权限
    var access_token: String? = null

}
