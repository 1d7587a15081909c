/*
 * Contract for the classes that ServiceManager builds by reflection; each is given an Android
 * Context when initialized.
 */
package com.telnenor.tunion.core;

import android.content.Context;

public interface ModuleInitializer {
  public void onInit(Context context);
}
