// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** Director interface: content configuration and recognition events. */
public interface IContentListener {
  void configurationStart(Content content, String containerName);
  void configurationEnd(Content content, String containerName);
  void recognitionStart(Content content, String containerName);
  void recognitionUpdate(Content content, String selector, ContentFieldType type);
  void recognitionEnd(Content content, String containerName);
  void recognitionStart(Content content, ActiveArea activeArea);
  void recognitionEnd(Content content, ActiveArea activeArea);
  void recognitionStart(Content content, Page page);
  void recognitionEnd(Content content, Page page);
  void onError(Content content, String containerName, int errorCode);
}
