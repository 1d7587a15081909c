// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

import java.io.File;
import java.io.IOException;

/** A document backed by a file. */
public class Document {
  final Model.NDocument n;

  public Document(long cPtr, boolean cMemoryOwn) {
    n = ATKCoreJNI.obj(cPtr);
  }

  /** Opens the file's document, or a new empty one when the file does not exist yet. */
  public Document(File file) {
    n = new Model.NDocument(file);
  }

  Document(Model.NDocument n) {
    this.n = n;
  }

  public static long getCPtr(Document obj) {
    return obj == null ? 0 : ATKCoreJNI.ptr(obj.n);
  }

  public void addListener(IDocumentListener l) { n.listeners.add(l); }
  public void removeListener(IDocumentListener l) { n.listeners.remove(l); }
  public boolean hasPages() { return !n.pages.isEmpty(); }
  public Page addPage() { return new Page(n.addPage()); }
  public Page getPage(int index) { return new Page(n.pages.get(index)); }
  public File getFile() { return n.file; }
  public void setStyleSheetFromString(String css) { n.setStyleSheet(css); }

  /** Writes the document to its file in the background; listeners get documentSaved. */
  public void save() {
    new Thread("atk-document-save") {
      @Override
      public void run() {
        boolean ok;
        try {
          n.saveTo(n.file);
          ok = true;
        } catch (IOException e) {
          ok = false;
        }
        for (IDocumentListener l : n.listeners)
          l.documentSaved(new Document(n), ok);
      }
    }.start();
  }

  /** Removes the document's file. */
  public void remove() {
    if (n.file != null && n.file.exists())
      n.file.delete();
  }

  public void delete() {
    ATKCoreJNI.release(n);
  }
}
