/*
 * Process-wide record of which web view targets have already been set up, keyed by the target's
 * hashCode written as a string. AliLoginService checks getLoginHandled before appending user-agent
 * tokens and marks the key afterward, so each target gets them once; webClientHandled is read
 * before setting a chrome client. The getters return the live maps, not copies.
 */
package com.telnenor.tunion.core.common;

import java.util.HashMap;
import java.util.Map;

public class HandledCache {
  private static HandledCache instance;
  private Map<String, Boolean> loginHandled = new HashMap<>();
  private Map<String, Boolean> webClientHandled = new HashMap<>();

  public static HandledCache getInstance() {
    if (instance == null) {
      synchronized (HandledCache.class) {
        if (instance == null) {
          instance = new HandledCache();
        }
      }
    }

    return instance;
  }

  public Map<String, Boolean> getLoginHandled() {
    return loginHandled;
  }

  public Map<String, Boolean> getWebClientHandled() {
    return webClientHandled;
  }

  /**
   * Writes lock on the map itself, so concurrent marks do not corrupt the HashMap.
   */
  public void markLoginHandled(String key, boolean isHandled) {
    synchronized (loginHandled) {
      loginHandled.put(key, isHandled);
    }
  }

  /**
   * Empties loginHandled and leaves a fresh map in its place, so later markLoginHandled and
   * getLoginHandled().get calls still work; webClientHandled is kept.
   */
  public void clear() {
    synchronized (HandledCache.class) {
      if (loginHandled != null) {
        loginHandled.clear();
        loginHandled = new HashMap<>();
      }
    }
  }
}
