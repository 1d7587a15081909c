/*
 * Keeps a process-wide cache of typefaces keyed by name and resolves a font family plus style to
 * one of them. initializeFromAssets fills the cache from files in the assets fonts folder,
 * addTypeface adds entries directly, and release empties it. Lookups see only what was added
 * before them, falling back from the styled key to the bare family name.
 */
package com.evtatec.atk.math.widget.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.evtatec.atk.math.widget.debug.Debug;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public abstract class FontManager
{
  private static final String TAG = FontManager.class.getSimpleName();
  private static final boolean DBG = Debug.DBG_ENABLED;
  /**
   * Keys are family names, optionally with a -Regular or -Italic suffix, as taken from asset file
   * names.
   */
  private static final HashMap<String, Typeface> typefaceMap = new HashMap();
  private static final String FONTS_FOLDER = "fonts";

  public static Typeface getTypeface(String fontFamily, String fontStyle)
  {
    if ("italic".equals(fontStyle))
      return (getTypeface(fontFamily, Typeface.ITALIC));

    if (("normal".equals(fontStyle)) || ("regular".equals(fontStyle)))
      return (getTypeface(fontFamily, Typeface.NORMAL));

    // Any other style text, such as "bold" or null, passes -1, and the lookup then uses the bare
    // family name.
    return (getTypeface(fontFamily, -1));
  }

  public static Typeface getTypeface(String fontFamily, int style)
  {
    if (DBG)
      Log.i(TAG, "getTypeface for: " + fontFamily);

    String key = fontFamily;
    switch (style)
    {
    case Typeface.NORMAL:
      key = key + "-Regular";
      break;
    case Typeface.ITALIC:
      key = key + "-Italic";
    case -1:
    }

    // With family "Foo", NORMAL looks up "Foo-Regular", ITALIC looks up "Foo-Italic", and -1 or
    // any other style looks up just "Foo".
    Typeface typeface = typefaceMap.get(key);
    if (typeface == null)
    {
      if (DBG)
        Log.d(TAG, "Fail to load the font: " + key);

      // When the styled name is absent the bare family name is tried, and null is returned if that
      // is absent too.
      typeface = typefaceMap.get(fontFamily);
      if (typeface == null)
      {
        if (DBG)
          Log.d(TAG, "Fail to load the font or a replacement for the family: " + fontFamily);

      }

    }

    return (typeface);
  }

  public static void addTypeface(String fontFamily, Typeface typeface)
  {
    if ((fontFamily == null) || (typeface == null))
    {
      return;
    }
    typefaceMap.put(fontFamily, typeface);
  }

  public static void initializeFromAssets(Context ctx)
  {
    AssetManager am = ctx.getResources().getAssets();
    try
    {
      String[] fontFiles = am.list("fonts");
      int i = 0; for (int n = fontFiles.length; i < n; i++)
      {
        String styleName = fontFiles[i];
        String filePath = "fonts" + File.separatorChar + styleName;

        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), filePath);
        if (typeface != null)
        {
          // The key is the file name up to its first dot, so "Foo-Italic.ttf" is stored as
          // "Foo-Italic"; each name must contain a dot.
          addTypeface(styleName.substring(0, styleName.indexOf('.')), typeface);
        }
      }

    }
    catch (IOException ioe)
    {
      if (DBG)
        Log.d(TAG, "Fail to list fonts");
    }
  }

  public static void release()
  {
    typefaceMap.clear();
  }
}
