package com.zennemex.blockfighterbluetooth;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
