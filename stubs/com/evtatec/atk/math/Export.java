// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import java.util.List;

/** Writes a math tree out as text, LaTeX or MathML. */
public class Export {
  private Export() {
  }

  public static String exportMath(Node root, OutputFormat format) {
    List<MathModel.NNode> symbols = root == null ? java.util.Collections.<MathModel.NNode>emptyList() : root.n.leaves();
    StringBuilder sb = new StringBuilder();
    switch (format) {
      case TEXT:
        for (MathModel.NNode s : symbols)
          sb.append(s.label);
        return sb.toString();
      case LATEX:
        for (MathModel.NNode s : symbols)
          sb.append(latex(s.label));
        return sb.toString().trim();
      case MATHML:
      default:
        sb.append("<math xmlns='http://www.w3.org/1998/Math/MathML'>");
        if (!symbols.isEmpty()) {
          sb.append("<mrow>");
          for (MathModel.NNode s : symbols) {
            String tag = s.type == NodeType.Number ? "mn" : s.isVariable() ? "mi" : "mo";
            sb.append('<').append(tag).append('>').append(escape(s.label)).append("</").append(tag).append('>');
          }
          sb.append("</mrow>");
        }
        return sb.append("</math>").toString();
    }
  }

  private static String latex(String label) {
    switch (label) {
      case "\u00D7": return "\\times ";
      case "\u00F7": return "\\div ";
      case "\u221A": return "\\sqrt ";
      case "\u03C0": return "\\pi ";
      case "\u2264": return "\\leq ";
      case "\u2265": return "\\geq ";
      case "\u2260": return "\\neq ";
      case "\u00B1": return "\\pm ";
      case "\u221E": return "\\infty ";
      case "{": return "\\{";
      case "}": return "\\}";
      case "%": return "\\%";
      default: return label;
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
