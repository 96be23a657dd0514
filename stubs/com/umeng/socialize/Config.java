package com.umeng.socialize;

/**
 * Stand-in for the share and sign-in SDK's settings: no registry serves the SDK.
 */
public class Config {

    public static boolean DEBUG = false;
}
