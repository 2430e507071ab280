// Ad SDK stand-in (no network): an ad, as the listeners receive it.
package com.facebook.ads;

public interface Ad {
}
