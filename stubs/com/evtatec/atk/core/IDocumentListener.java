// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Director interface: document events. */
public interface IDocumentListener {
  void documentSavedToTemp(Document document, boolean succeeded);
  void documentSaved(Document document, boolean succeeded);
  void documentSavedAs(Document document, String fileName, boolean succeeded);
  void documentPageNumberChanged(Document document, int pageNumber, boolean succeeded);
  void documentPageImported(Document document, Page importedPage, boolean succeeded);
  void documentPathChanged(Document document, String path, boolean succeeded);
  void documentError(Document document, String filename, int error);
}
