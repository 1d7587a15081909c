package com.evtatec.atk.math.widget.model;

import com.evtatec.atk.math.widget.MathWidgetApi.Symbol;

import java.util.List;

/**
 * The last exported recognition result: LaTeX, MathML, plain text and the recognised symbols.
 */
public class Export
{
  /**
   * Each field is set once. The symbol list is stored as passed, not copied.
   */
  public final String sLaTeX;
  public final String sMathML;
  public final String sText;
  public final List<Symbol> sSymbols;

  public Export(String laTeX, String mathML, String text, List<Symbol> symbols)
  {
    this.sLaTeX = laTeX;
    this.sMathML = mathML;
    this.sText = text;
    this.sSymbols = symbols;
  }
}
