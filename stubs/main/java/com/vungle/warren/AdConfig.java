// Stand-in for the Vungle SDK class com.vungle.warren.AdConfig, the play options (the app passes none).
package com.vungle.warren;

public class AdConfig {
}
