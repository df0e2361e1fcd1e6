/*
 * Immutable holder for a single message string, created directly or through getInstance.
 */
package com.mc.callshow.flicker.bean;

public class SDMessageWrap {
    public final String message;

    public SDMessageWrap(String message) {
        this.message = message;
    }

    public static SDMessageWrap getInstance(String message){
        return new SDMessageWrap(message);
    }
}
