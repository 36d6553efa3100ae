// Stand-in for an ad load error: the stand-ins never fail a load, so it carries nothing.
package com.google.android.gms.ads;

public class LoadAdError {
}
