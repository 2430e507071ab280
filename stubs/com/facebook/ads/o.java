// Ad SDK stand-in (no network): the native ad's media cache choice, b.e.
package com.facebook.ads;

public class o {
    public enum b {
        e
    }
}
