package com.evtelin;

/**
 * This file is used to configure app settings for developer.
 */
public class Config {

    /* RTL Mode
     * You can enable or disable RTL mode.
     * CAUTION ( turn on / off ) : RTL viewing mode
     */
    public static final boolean ENABLE_RTL_MODE = false;
}
