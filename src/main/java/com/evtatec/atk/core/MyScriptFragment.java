/*
 * Holds a Context obtained from a certificate and releases it through delete. Before releasing, it
 * logs how many user objects remain, both before and after a forced garbage collection. Because
 * the instance is retained across configuration changes, onDestroy records when deletion is really
 * expected.
 */
package com.evtatec.atk.core;

import android.app.Fragment;
import android.util.Log;

public class MyScriptFragment extends Fragment {
  private static final String TAG = "MyScriptFragment";
  public final static String MYSCRIPT_FRAGMENT_TAG = "MyScript_Context";
  private boolean expectDeletion = false;
  
  private Context ctx;
  
  /**
   * default constructor. In order to initialize the Context, you may want to set the certificate using {@link #setCertificate(byte[], long)} method;
   */
  public MyScriptFragment() {
    // Keeps this instance across activity re-creation, so the Context survives configuration
    // changes.
    setRetainInstance(true);
  }
  
  public void setCertificate(byte[] certificate, long hmac) {
    ctx = Context.getInstance(certificate, hmac);
  }
  
  @Override
  public void onDestroy() {
    // marks the fragment as being destroyed, see expectDeletion()
    expectDeletion = true;
    super.onDestroy();
  }
  
  public boolean expectDeletion() {
    return expectDeletion;
  }
  
  public void delete() {
    if (ctx == null) {
      // Without a Context, delete is expected only after onDestroy; this is checked only when
      // assertions are enabled.
      assert expectDeletion;
    } else {
      final long prev = ctx.getUserObjectCount();
      try {
        String str = "UOC before release: " + prev;
        if (prev == 0)
          Log.d(TAG, str);
        else
          Log.e(TAG, str);
        
        if (prev > 0) {
          // Runs the finalizers of unreachable wrappers so they can release their native objects
          // before the count is read again.
          System.gc();
          System.runFinalization();
          final long after = ctx.getUserObjectCount();
          str = "UOC after a last chance GC: " + after;
          if (after == 0)
            Log.d(TAG, str);
          else
            Log.e(TAG, str);
        }
        
        ctx.delete();
        ctx = null;
      } catch (EngineError e) {
        // On failure ctx is kept, so a later delete can try again.
        System.err.println("Wasn't able to release engine (" + prev + " user objects) " + e.getMessage());
      }
      System.gc();
      System.runFinalization();
    }
  }
  
  public Context getMyScriptContext() {
    return ctx;
  }
}
