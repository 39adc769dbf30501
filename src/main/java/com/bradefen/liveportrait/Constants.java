/*
 * Holds mutable static settings shared app-wide; vibrationDuration is the vibration length in
 * milliseconds passed to OSManager.vibrate.
 */
package com.bradefen.liveportrait;

public class Constants {
    public static int maxCacheTime = 5000;
    public static int vibrationDuration = 300;    // 0.3 sec
    public static int animationDuration = 500;
    public static String lpURL = "https://portrait.example/";
    public static String lpInstagram = "sample_studio";
}
