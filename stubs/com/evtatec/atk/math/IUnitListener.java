// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

/** Director interface: angle unit events of the solver. */
public interface IUnitListener {
  void radianSelected();
  void degreeSelected();
  void unitChanged();
  void angleUnitIsUsed(boolean used);
}
