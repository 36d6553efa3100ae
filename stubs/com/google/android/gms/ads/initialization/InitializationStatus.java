// Stand-in for the ads SDK's initialization status: an empty token handed to the completion
// listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
