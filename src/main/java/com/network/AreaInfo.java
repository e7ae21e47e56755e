package com.network;

/** A smart-home area in a NetSingleton request. */
public class AreaInfo {
}
