// Stand-in for the atk math native engine (SWIG proxy over a plain-Java model; see MathModel/ATKMathJNI).
package com.evtatec.atk.math;

/** Director interface: the math pen asks its host about writing sessions and reports erasures. */
public interface IMathPenListener {
  boolean isStartingWritingSession();
  boolean shouldCommitIndividualStrokesInSession();
  void eraseGesturePerformed();
}
