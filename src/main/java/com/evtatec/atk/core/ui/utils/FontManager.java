package com.evtatec.atk.core.ui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Handle font storage and mapping from string to typeface
 * Fonts need to be copied to the internal storage before they can be used (cf method : copyFontAssets)
 * Then need to be registered in the FontManager in order to be used when rendering ink. 
 * They are stored by name, i.e. the file name without its extension. 
 * If an unknown font is requested, default behavior will be applied.
 */
public final class FontManager
{
	private static final String TAG = "FontManager";
	/** Enable log traces **/
	private static final boolean DBG = false;
    private static final String FONTS_FOLDER = "fonts";
    /**
     * Shared by every caller for the life of the process. A key is either a bare name or a name
     * with a "-Regular" or "-Italic" suffix, as built by getTypeface(String, int).
     */
    private static Map<String, Typeface> typefaces = new HashMap<>();

	/**
	 * Constructor of {@link FontManager}.
	 */
	private FontManager()
	{

	}

    /**
     * Unlike the styled lookups, this never returns null. An unregistered name goes to
     * Typeface.create, which falls back to a system family.
     */
    public static Typeface getTypeface(String fontName) {
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            return Typeface.create(fontName, Typeface.NORMAL);
        }
        return typeface;
    }

	/**
	 * Fetch {@link Typeface} from font name and font style
	 *
	 * @param fontName The name of the font
     * @param fontStyle The style of the font ("italic", "normal" or "regular")
	 * @return corresponding typeface
	 */
	public static Typeface getTypeface(String fontName, String fontStyle)
    {
        // Matching is case-sensitive, so "Italic" is not treated as italic. A null style also
        // reaches the fallback below.
        if ("italic".equals(fontStyle)) {
            return FontManager.getTypeface(fontName, Typeface.ITALIC);
        }
        if ("normal".equals(fontStyle) || "regular".equals(fontStyle)) {
            return FontManager.getTypeface(fontName, Typeface.NORMAL);
        }
        // Any other style falls back to the plain font name
        return FontManager.getTypeface(fontName, -1);
	}

	public static Typeface getTypeface(String fontName, int fontStyle)
	{
		// For "Foo" with ITALIC the key is "Foo-Italic". If that key is missing, the bare "Foo" is
		// tried. Null is returned when neither was registered.
		String key = fontName;
		switch (fontStyle) {
			case Typeface.NORMAL: key += "-Regular"; break;
			case Typeface.ITALIC: key += "-Italic"; break;
            default:
                break;
		}
		Typeface typeface = typefaces.get(key);
		if (typeface == null) {
			return typefaces.get(fontName);
		}
		return typeface;
	}

    /**
     * Only .ttf and .otf entries are copied, under their asset file name, and any existing file is
     * overwritten. The folder is created only if at least one font qualifies. Copied fonts are not
     * registered: call registerFont with the new path afterwards.
     */
    public static void copyFontAssets(Context applicationContext, String assetsFontFolder, File folder) throws IOException {
        AssetManager assetManager = applicationContext.getAssets();
        String[] fonts = assetManager.list(assetsFontFolder);
        byte[] buffer = new byte[1024];
        int bufferLength;

        for (String filename : fonts) {
            if (filename.endsWith(".ttf") || filename.endsWith(".otf")) {
                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
                InputStream source = assetManager.open(assetsFontFolder + File.separatorChar + filename);
                OutputStream destination = new BufferedOutputStream(new FileOutputStream(new File(folder, filename)));

                while ((bufferLength = source.read(buffer)) != -1) {
                    destination.write(buffer, 0, bufferLength);
                }

                destination.flush();
                destination.close();
                source.close();
            }
        }
    }

    /**
     * Register an internal path to a font file for a font name
     * @param path File path of the font to register to
     * @param fontName Name to use for this font
     */
    public static void registerFont(String path, String fontName)
    {
        // The first registration of a name wins, and later calls with another path are ignored.
        // Unlike initializeFromAssets, this never replaces an existing entry.
        if (!typefaces.containsKey(fontName)) {
            Typeface tf = Typeface.createFromFile(path);
            if (tf != null) {
                typefaces.put(fontName, tf);
            }
        }
    }

    public static void initializeFromAssets(Context context) {
        initializeFromAssets(context, FONTS_FOLDER);
    }

    /**
     * Initialize a typeface mapping with the content of the given font path
     * @param context Used to access the asset manager
     * @param fontPath Asset folder containing the fonts
     */
    public static void initializeFromAssets(Context context, String fontPath) {
        AssetManager assets = context.getResources().getAssets();
        try {
            String[] fonts = assets.list(fontPath);
            for (String font : fonts) {
                String unsafePath = fontPath + File.separatorChar + font;
                Typeface tf = Typeface.createFromAsset(context.getAssets(), unsafePath);
                if (tf != null) {
                    // Every entry must contain a '.'. The key is the text before the first one, so
                    // "Foo-Italic.ttf" registers as "Foo-Italic", which the styled lookups find.
                    String name = font.substring(0, font.indexOf('.'));
                    typefaces.put(name, tf);
                }
            }
        } catch (IOException e) {
            // A listing failure is logged and not rethrown. It happens before any put, so the map
            // stays as it was.
            Log.e(TAG, "Fail to list fonts from " + fontPath, e);
        }
    }
}
