// Stand-in for the atk core native engine (SWIG proxy over the plain-Java model in Model/ATKCoreJNI).
package com.evtatec.atk.core;

/** A page's content: active areas and the recognition fields inside them. */
public class Content {
  final Model.NContent n;

  Content(Model.NContent n) {
    this.n = n;
  }

  public boolean activeAreaExist(String name) { return n.areas.contains(name); }

  public ActiveArea addActiveArea(Extent extent, String name) {
    n.areas.add(name);
    return new ActiveArea(name);
  }

  public boolean hasContentField(String path) { return n.fields.containsKey(path); }

  /** Adds a field "area/field"; the area must exist. */
  public void addContentField(String path, ContentFieldType type) {
    int slash = path.indexOf('/');
    if (slash <= 0 || !n.areas.contains(path.substring(0, slash)))
      throw new EngineError("no active area for " + path);
    if (n.fields.containsKey(path))
      throw new EngineError("content field exists: " + path);
    n.fields.put(path, type);
  }

  public void addListener(IContentListener l) { n.listeners.add(l); }
  public void removeListener(IContentListener l) { n.listeners.remove(l); }
  public void addConfigurationSearchDir(String dir) { if (!n.searchDirs.contains(dir)) n.searchDirs.add(dir); }
  public void clearSearchPath() { n.searchDirs.clear(); }

  /**
   * Configures a field's recognizer with a resource bundle and configuration name. The stand-in
   * recognizer needs no resource files; it records the names and reports start and end.
   */
  public void configure(String path, String bundle, String config) {
    if (!n.fields.containsKey(path)) {
      for (IContentListener l : n.listeners)
        l.onError(new Content(n), path, 1);
      return;
    }
    for (IContentListener l : n.listeners)
      l.configurationStart(new Content(n), path);
    n.configurations.put(path, new String[]{bundle, config});
    for (IContentListener l : n.listeners)
      l.configurationEnd(new Content(n), path);
  }

  /** Recognition runs when the ink changes, so nothing is ever left pending. */
  public boolean isProcessPending(String path) {
    if (!n.fields.containsKey(path))
      throw new EngineError("no content field " + path);
    return false;
  }

  /** Gives the selected items to a field; they take part in its recognition. */
  public void addItems(String path, Selection selection) {
    if (!n.fields.containsKey(path))
      throw new EngineError("no content field " + path);
    for (Model.NItem it : selection.n.items())
      it.field = path;
    n.recognize();
  }

  public void sync() {
  }

  public void delete() {
  }
}
