// Stand-in for the atk math native bridge (SWIG/JNI, libatk-math): plain Java over MathModel.
package com.evtatec.atk.math;

import com.evtatec.atk.core.ATKCoreJNI;
import com.evtatec.atk.core.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The "native" side of the math proxies; pointers are ATKCoreJNI handles on MathModel objects.
 */
public class ATKMathJNI {
  private ATKMathJNI() {
  }

  // --- helpers for the math stand-ins

  static MathModel.NNode rootOf(MathTree tree) {
    MathModel.NTree t = tree == null ? null : ATKCoreJNI.<MathModel.NTree>obj(MathTree.getCPtr(tree));
    return t == null ? null : t.root;
  }

  static Model.NPage pageOf(MathTree tree) {
    MathModel.NTree t = tree == null ? null : ATKCoreJNI.<MathModel.NTree>obj(MathTree.getCPtr(tree));
    return t == null ? null : t.page;
  }

  static void setRoot(MathTree tree, MathModel.NNode root, Model.NPage page) {
    MathModel.NTree t = ATKCoreJNI.obj(MathTree.getCPtr(tree));
    t.root = root;
    t.page = page;
  }

  private static MathModel.NTree tree(long p) {
    return ATKCoreJNI.obj(p);
  }

  @SuppressWarnings("unchecked")
  private static List<Object> vec(long p) {
    return (List<Object>) ATKCoreJNI.obj(p);
  }

  // --- MathTree

  public static long new_MathTree__SWIG_0() {
    return ATKCoreJNI.ptr(new MathModel.NTree());
  }

  public static long new_MathTree__SWIG_1(long page, com.evtatec.atk.core.Page p) {
    MathModel.NTree t = new MathModel.NTree();
    t.page = ATKCoreJNI.obj(page);
    return ATKCoreJNI.ptr(t);
  }

  public static long new_MathTree__SWIG_2(long page, com.evtatec.atk.core.Page p, long root, Node r) {
    MathModel.NTree t = new MathModel.NTree();
    t.page = ATKCoreJNI.obj(page);
    t.root = ATKCoreJNI.obj(root);
    return ATKCoreJNI.ptr(t);
  }

  public static void delete_MathTree(long p) {
    ATKCoreJNI.free(p);
  }

  /** Recognises the content field named by the path; false when the page has no such field. */
  public static boolean MathTree_parse(long p, MathTree o, String field) {
    MathModel.NTree t = tree(p);
    if (t.page == null || !t.page.content.fields.containsKey(field))
      return false;
    t.root = MathModel.recognize(t.page, field);
    return true;
  }

  public static long MathTree_getRootNode(long p, MathTree o) {
    return ATKCoreJNI.ptr(tree(p).root);
  }

  public static long MathTree_getNodesList(long p, MathTree o) {
    MathModel.NNode root = tree(p).root;
    return ATKCoreJNI.ptr(new ArrayList<Object>(root == null ? new ArrayList<MathModel.NNode>() : root.leaves()));
  }

  public static void MathTree_setNodesTree(long p, MathTree o, long root, Node r) {
    MathModel.NNode n = ATKCoreJNI.obj(root);
    tree(p).root = n == null ? null : n.copy();
  }

  public static long MathTree_getNodeById(long p, MathTree o, long id) {
    MathModel.NNode root = tree(p).root;
    if (root != null)
      for (MathModel.NNode n : root.leaves())
        if (n.tagId == id)
          return ATKCoreJNI.ptr(n);
    return 0;
  }

  /** The stand-in recognises single rows of symbols only, all of which its grammar allows. */
  public static boolean MathTree_whiteList(long p, MathTree o) {
    return tree(p).root != null;
  }

  public static boolean MathTree_hasMultilines(long p, MathTree o) {
    return false;
  }

  private static void collect(MathModel.NNode n, NodeType type, List<Object> out) {
    if (type == NodeType.NoType || n.type == type)
      out.add(n);
    for (MathModel.NNode c : n.children)
      collect(c, type, out);
  }

  public static long MathTree_getListFromTree__SWIG_0(long p, MathTree o, int type) {
    List<Object> out = new ArrayList<Object>();
    MathModel.NNode root = tree(p).root;
    if (root != null)
      collect(root, NodeType.swigToEnum(type), out);
    return ATKCoreJNI.ptr(out);
  }

  public static void MathTree_getListFromTree__SWIG_1(long p, MathTree o, long root, Node r, long nodes, SWIGNodeList l, int type) {
    MathModel.NNode n = ATKCoreJNI.obj(root);
    if (n != null)
      collect(n, NodeType.swigToEnum(type), vec(nodes));
  }

  private static long box(MathModel.NNode root, boolean visibleOnly) {
    float[] b = root == null ? new float[4] : root.box.clone();
    return ATKCoreJNI.ptr(b);
  }

  public static long MathTree_inkBox__SWIG_0(long p, MathTree o, boolean visibleOnly) {
    return box(tree(p).root, visibleOnly);
  }

  public static long MathTree_inkBox__SWIG_1(long p, MathTree o) {
    return box(tree(p).root, false);
  }

  public static long MathTree_mtPage(long p, MathTree o) {
    return ATKCoreJNI.ptr(tree(p).page);
  }

  public static void MathTree_print(long p, MathTree o) {
    android.util.Log.d("MathTree", MathModel.text(tree(p).root));
  }

  // --- MathTree.NodeInfo

  public static long new_MathTree_NodeInfo() { return ATKCoreJNI.ptr(new float[5]); }
  public static void delete_MathTree_NodeInfo(long p) { ATKCoreJNI.free(p); }
  private static float[] info(long p) { return ATKCoreJNI.obj(p); }
  public static void MathTree_NodeInfo_positionY_set(long p, MathTree.NodeInfo o, float v) { info(p)[0] = v; }
  public static float MathTree_NodeInfo_positionY_get(long p, MathTree.NodeInfo o) { return info(p)[0]; }
  public static void MathTree_NodeInfo_height_set(long p, MathTree.NodeInfo o, float v) { info(p)[1] = v; }
  public static float MathTree_NodeInfo_height_get(long p, MathTree.NodeInfo o) { return info(p)[1]; }
  public static void MathTree_NodeInfo_WH_set(long p, MathTree.NodeInfo o, float v) { info(p)[2] = v; }
  public static float MathTree_NodeInfo_WH_get(long p, MathTree.NodeInfo o) { return info(p)[2]; }
  public static void MathTree_NodeInfo_WY_set(long p, MathTree.NodeInfo o, float v) { info(p)[3] = v; }
  public static float MathTree_NodeInfo_WY_get(long p, MathTree.NodeInfo o) { return info(p)[3]; }
  public static void MathTree_NodeInfo_flags_set(long p, MathTree.NodeInfo o, int v) { info(p)[4] = v; }
  public static int MathTree_NodeInfo_flags_get(long p, MathTree.NodeInfo o) { return (int) info(p)[4]; }

  // --- lists

  public static long new_SWIGNodeList() { return ATKCoreJNI.ptr(new ArrayList<Object>()); }
  public static void delete_SWIGNodeList(long p) { ATKCoreJNI.free(p); }
  public static void SWIGNodeList_push_back(long p, SWIGNodeList l, long x, Node n) { vec(p).add(ATKCoreJNI.obj(x)); }
  public static int SWIGNodeList_size(long p, SWIGNodeList l) { return vec(p).size(); }
  public static long SWIGNodeList_at(long p, SWIGNodeList l, int i) { return ATKCoreJNI.ptr(vec(p).get(i)); }

  public static long new_SWIGSymbolRectanglesList() { return ATKCoreJNI.ptr(new ArrayList<Object>()); }
  public static void delete_SWIGSymbolRectanglesList(long p) { ATKCoreJNI.free(p); }
  public static void SWIGSymbolRectanglesList_push_back(long p, SWIGSymbolRectanglesList l, long x, SymbolRectangles s) { vec(p).add(ATKCoreJNI.obj(x)); }
  public static int SWIGSymbolRectanglesList_size(long p, SWIGSymbolRectanglesList l) { return vec(p).size(); }
  public static long SWIGSymbolRectanglesList_at(long p, SWIGSymbolRectanglesList l, int i) { return ATKCoreJNI.ptr(vec(p).get(i)); }

  public static long new_SWIGMathTemporaryNodeList() { return ATKCoreJNI.ptr(new ArrayList<Object>()); }
  public static void delete_SWIGMathTemporaryNodeList(long p) { ATKCoreJNI.free(p); }
  public static void SWIGMathTemporaryNodeList_push_back(long p, SWIGMathTemporaryNodeList l, long x) { vec(p).add(x); }
  public static int SWIGMathTemporaryNodeList_size(long p, SWIGMathTemporaryNodeList l) { return vec(p).size(); }
  public static long SWIGMathTemporaryNodeList_at(long p, SWIGMathTemporaryNodeList l, int i) { return (Long) vec(p).get(i); }

  // --- MathConfigurationManager: model object float[]{beautification, solver, inkThickness} + colours

  static final class NConfig {
    int beautification = 2;
    int solver = 1;
    float inkThickness = 1f;
    String textColor = "#000000FF";
    String transientColor = "#999999FF";
  }

  private static NConfig cfg(long p) { return ATKCoreJNI.obj(p); }
  public static long new_MathConfigurationManager() { return ATKCoreJNI.ptr(new NConfig()); }
  public static void delete_MathConfigurationManager(long p) { ATKCoreJNI.free(p); }
  public static float MathConfigurationManager_getMinZoomValue(long p, MathConfigurationManager o) { return 0.5f; }
  public static float MathConfigurationManager_getMaxZoomValue(long p, MathConfigurationManager o) { return 4f; }
  public static int MathConfigurationManager_getBeautificationMode(long p, MathConfigurationManager o) { return cfg(p).beautification; }
  public static void MathConfigurationManager_setBeautificationMode(long p, MathConfigurationManager o, int v) { cfg(p).beautification = v; }
  public static int MathConfigurationManager_getSolverMode(long p, MathConfigurationManager o) { return cfg(p).solver; }
  public static void MathConfigurationManager_setSolverMode(long p, MathConfigurationManager o, int v) { cfg(p).solver = v; }
  public static float MathConfigurationManager_getInkThickness(long p, MathConfigurationManager o) { return cfg(p).inkThickness; }
  public static void MathConfigurationManager_setInkThickness(long p, MathConfigurationManager o, float v) { cfg(p).inkThickness = v; }
  public static byte[] MathConfigurationManager_getTextColor(long p, MathConfigurationManager o) { return cfg(p).textColor.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
  public static void MathConfigurationManager_setTextColor(long p, MathConfigurationManager o, byte[] v) { cfg(p).textColor = new String(v, java.nio.charset.StandardCharsets.UTF_8); }
  public static byte[] MathConfigurationManager_getTransientColor(long p, MathConfigurationManager o) { return cfg(p).transientColor.getBytes(java.nio.charset.StandardCharsets.UTF_8); }
  public static void MathConfigurationManager_setTransientColor(long p, MathConfigurationManager o, byte[] v) { cfg(p).transientColor = new String(v, java.nio.charset.StandardCharsets.UTF_8); }
  /** Fully transparent. */
  public static long MathConfigurationManager_invisibleColor(long p, MathConfigurationManager o) { return 0L; }
}
