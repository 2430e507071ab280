// Ad SDK stand-in (no network): a load error. The stand-in never fails, so none is made.
package com.facebook.ads;

public class AdError {
}
