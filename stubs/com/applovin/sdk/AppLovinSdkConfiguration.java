// Stand-in for the AppLovin SDK (not served by Maven Central here): the configuration handed to the init listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
