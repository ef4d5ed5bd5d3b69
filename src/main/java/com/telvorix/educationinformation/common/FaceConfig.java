package com.telvorix.educationinformation.common;

/**
 * The face detection service used to sort synced photos (client credentials, token and detect
 * addresses). That service cannot be had here: its addresses point at the app's stand-in server,
 * whose face detection finds no face on any photo.
 */
public class FaceConfig {
    public static String apiKey = "photos-sync";
    public static String secretKey = "photos-sync";
    public static String tokenUrl = AppConfig.apiBaseUrl + "face/oauth/2.0/token?";
    public static String detectUrl = AppConfig.apiBaseUrl + "face/rest/2.0/face/v3/detect";
}
