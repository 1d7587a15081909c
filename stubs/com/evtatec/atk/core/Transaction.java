// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Groups the page changes made until commit() into one undoable step. */
public class Transaction {
  private Model.NPage page;

  public Transaction(Page page) {
    this.page = page.n;
    this.page.begin();
  }

  public void commit() {
    if (page != null) {
      page.commit();
      page = null;
    }
  }

  /** A transaction deleted without commit keeps its changes but still ends the step. */
  public void delete() {
    commit();
  }
}
