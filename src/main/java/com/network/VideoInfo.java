package com.network;

/** A camera in a NetSingleton request. */
public class VideoInfo {
}
