/*
 * Turns the nodes of a math tree into symbol rectangles for display. It resolves the glyph ink
 * styles from the layout, picks a typeface for each node, and measures each label's glyph boxes at
 * a reference font size through CharacterBoxes. Every measurement is divided by a reference scale,
 * so sizes are relative to the height of the digit "2". One SymbolRectangles is produced for each
 * node whose label yields at least one box.
 */
package com.evtatec.atk.math.widget.utils;

import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import com.evtatec.atk.core.InkStyle;
import com.evtatec.atk.core.Layout;
import com.evtatec.atk.core.Rectangle;
import com.evtatec.atk.core.VO_INK_T;
import com.evtatec.atk.math.MathTree;
import com.evtatec.atk.math.Node;
import com.evtatec.atk.math.SymbolRectangles;
import com.evtatec.atk.math.widget.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MathTreeManipulator
{
  private static final String TAG = MathTreeManipulator.class.getSimpleName();
  private static final boolean DBG = Debug.DBG_ENABLED;

  public static List<SymbolRectangles> computeSymbolBoxes(MathTree mathTree, Layout layout)
  {
    List allSymbolRectangles = new ArrayList();
    if (mathTree != null)
    {
      List nodeList = mathTree.getNodesList();
      int n = nodeList.size();
      // An empty tree skips style resolution entirely, and a null tree returns an empty list.
      if (n > 0)
      {
        int swigValue = VO_INK_T.Glyph.swigValue();
        InkStyle regularStyle = layout.resolveStyle(swigValue, "regularstyle");
        InkStyle italicStyle = layout.resolveStyle(swigValue, "italicstyle");
        InkStyle transientStyle = layout.resolveStyle(swigValue, "transientstyle");

        Typeface regularFont = FontManager.getTypeface(regularStyle.getFontFamily(), regularStyle.getFontStyle());

        Typeface italicFont = FontManager.getTypeface(italicStyle.getFontFamily(), italicStyle.getFontStyle());

        Typeface transientFont = FontManager.getTypeface(transientStyle.getFontFamily(), transientStyle.getFontStyle());

        // The scale comes from the regular font even for italic or transient nodes, so all symbols
        // share one unit.
        float referenceScale = CharacterBoxes.getCharacterBoundingBoxReferenceScale(regularFont);

        float referenceFontHeight = CharacterBoxes.getCharacterBoundingBoxReferenceFontHeight();

        List scaledBoxes = new ArrayList();
        for (Iterator iterator = nodeList.iterator(); iterator.hasNext(); )
        {
          Node node = (Node)iterator.next();

          String label = node.getLabel();
          long tagId = node.getTagId();
          if (DBG)
            Log.d(TAG, "Beautifying label: [" + label + "] tagId: [" + tagId + "]");

          RectF outerBox = new RectF();

          // Transient takes precedence over variable, so a node that is both is measured with the
          // transient font.
          Typeface font = regularFont;
          if (node.isTransient())
            font = transientFont;
          else if (node.isVariable())
            font = italicFont;

          List<RectF> boxList = CharacterBoxes.getCharacterBoxes(font, label, referenceFontHeight, outerBox);

          int m = boxList.size();
          // An empty label gives no boxes and is skipped, so the result can hold fewer entries
          // than the tree has nodes.
          if (m <= 0)
            continue;
          if (DBG) {
            Log.d(TAG, "outerBox:: left: " + outerBox.left + " top: " + outerBox.top + " right: " + outerBox.right + " bottom: " + outerBox.bottom + " width: " + outerBox.width() + " height: " + outerBox.height());   
          }

          // Rectangle takes left, top, width and height; with scale 35, a label 70 pixels high
          // becomes 2 units tall.
          Rectangle outerRect = new Rectangle(outerBox.left / referenceScale, outerBox.top / referenceScale, outerBox.width() / referenceScale, outerBox.height() / referenceScale);

          scaledBoxes.clear();

          for (RectF characterBox : boxList) {
            if (DBG)
              Log.d(TAG, "characterBox:: left: " + characterBox.left + " top: " + characterBox.top + " right: " + characterBox.right + " bottom: " + characterBox.bottom + " width: " + characterBox.width() + " height: " + characterBox.height());

            // Character boxes are scaled the same way and keep their offsets along the label.
            scaledBoxes.add(new Rectangle(characterBox.left / referenceScale, characterBox.top / referenceScale, characterBox.width() / referenceScale, characterBox.height() / referenceScale));
          }

          SymbolRectangles symbolRectangles = new SymbolRectangles();
          symbolRectangles.setLabel(label);
          symbolRectangles.setLabelRectangle(outerRect);
          symbolRectangles.setSubRectangles(scaledBoxes);

          allSymbolRectangles.add(symbolRectangles);

          outerRect.delete();
        }

        // The three resolved styles are released with delete once all nodes are measured.
        transientStyle.delete();
        italicStyle.delete();
        regularStyle.delete();
      }
      nodeList.clear();
    }
    return (allSymbolRectangles);
  }
}
