// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Solves the arithmetic a tree holds (digits, + - × ÷ * /, parentheses, decimal point, an
 * optional trailing "="): the result is the tree followed by "=" and the value. A tree that is
 * not such an expression is returned unchanged.
 */
public class MathSolver {
  private IUnitListener unitListener;

  public MathSolver() {
  }

  public void setUnitListener(IUnitListener listener) {
    unitListener = listener;
  }

  public Node solve(MathTree tree, int decimals, String separator, AngleUnit angleUnit, RoundingMode rounding) {
    MathModel.NNode root = ATKMathJNI.rootOf(tree);
    if (root == null)
      throw new IndexOutOfBoundsException("empty tree");
    if (unitListener != null)
      unitListener.angleUnitIsUsed(false);
    MathModel.NNode result = root.copy();
    String text = MathModel.text(root);
    String expr = text.endsWith("=") ? text.substring(0, text.length() - 1) : text;
    BigDecimal value;
    try {
      value = new Parser(expr).parse();
    } catch (RuntimeException notArithmetic) {
      return new Node(result);
    }
    value = value.setScale(Math.max(0, decimals), rounding == RoundingMode.Truncation
        ? java.math.RoundingMode.DOWN : java.math.RoundingMode.HALF_UP).stripTrailingZeros();
    String out = (text.endsWith("=") ? "" : "=") + value.toPlainString().replace(".", separator == null ? "." : separator);
    float[] last = result.children.isEmpty() ? result.box : result.children.get(result.children.size() - 1).box;
    float x = last[0] + last[2];
    float w = last[2] > 0 ? last[2] : last[3] / 2;
    for (int i = 0; i < out.length(); i++) {
      MathModel.NNode s = new MathModel.NNode();
      s.label = out.substring(i, i + 1);
      s.type = Character.isDigit(s.label.charAt(0)) ? NodeType.Number : NodeType.Symbol;
      s.box = new float[]{x + w * 0.2f, last[1], w, last[3]};
      x += w * 1.2f;
      result.children.add(s);
    }
    return new Node(MathModel.row(result.leaves()));
  }

  public void delete() {
    unitListener = null;
  }

  /** expr := term (('+'|'-') term)*; term := factor (('*'|'/') factor)*; factor := '-' factor | number | '(' expr ')' */
  private static final class Parser {
    private final String s;
    private int i;

    Parser(String s) {
      this.s = s.replace(" ", "").replace('\u00D7', '*').replace('\u00F7', '/').replace('\u2212', '-');
    }

    BigDecimal parse() {
      if (s.isEmpty())
        throw new IllegalArgumentException("empty");
      BigDecimal v = expr();
      if (i != s.length())
        throw new IllegalArgumentException("unexpected " + s.charAt(i));
      return v;
    }

    private BigDecimal expr() {
      BigDecimal v = term();
      while (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
        char op = s.charAt(i++);
        BigDecimal r = term();
        v = op == '+' ? v.add(r) : v.subtract(r);
      }
      return v;
    }

    private BigDecimal term() {
      BigDecimal v = factor();
      while (i < s.length() && (s.charAt(i) == '*' || s.charAt(i) == '/')) {
        char op = s.charAt(i++);
        BigDecimal r = factor();
        v = op == '*' ? v.multiply(r) : v.divide(r, MathContext.DECIMAL64);
      }
      return v;
    }

    private BigDecimal factor() {
      if (i < s.length() && s.charAt(i) == '-') {
        i++;
        return factor().negate();
      }
      if (i < s.length() && s.charAt(i) == '(') {
        i++;
        BigDecimal v = expr();
        if (i >= s.length() || s.charAt(i) != ')')
          throw new IllegalArgumentException("missing )");
        i++;
        return v;
      }
      int start = i;
      while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
        i++;
      return new BigDecimal(s.substring(start, i));
    }
  }
}
