// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/**
 * Scope marker of a model access. The stand-in's model synchronises each call itself, so holding
 * a lock across calls is not needed; delete() ends the scope.
 */
public class ModelLock {
  private Object target;

  public ModelLock(Document document) {
    target = document;
  }

  public ModelLock(Page page) {
    target = page;
  }

  public void delete() {
    target = null;
  }
}
