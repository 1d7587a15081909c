package com.evtatec.atk.math;

import com.evtatec.atk.core.Page;
import com.evtatec.atk.core.Rectangle;

import java.util.List;

/** 
 * An implementation of a {@link MathTree}.
 * <p>
 * The aim of the mathematical expressions tree is to hold a structure that represents the hierarchical organization of the math formula nodes.
 * @sdkbrief core-math
 */
public class MathTree {
  /**
   * Address of the native tree, which becomes 0 after delete(). swigCMemOwn tells whether this
   * wrapper frees it.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MathTree(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
    
  public static long getCPtr(MathTree obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
    
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Idempotent: the native tree is freed at most once, and only when owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ATKMathJNI.delete_MathTree(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Create and initialize a new {@link MathTree} object
    * @sdkbrief core-math 
	 */
  public MathTree() {
    // Created with ownership, so delete() or finalization releases the native tree.
    this(ATKMathJNI.new_MathTree__SWIG_0(), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Create a {@link MathTree} object
	 * @param page The page associated to the math tree
    * @sdkbrief core-math 
	 */
  public MathTree(Page page) {
    // The page wrapper is passed next to its pointer, so it stays reachable while the native call
    // runs.
    this(ATKMathJNI.new_MathTree__SWIG_1(Page.getCPtr(page), page), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Create a {@link MathTree} object
	 * @param page The page associated to the math tree
	 * @param root The root node
    * @sdkbrief core-math 
	 */
  public MathTree(Page page, Node root) {
    this(ATKMathJNI.new_MathTree__SWIG_2(Page.getCPtr(page), page, Node.getCPtr(root), root), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Initiate math parser system
	 * @param filename File path to the configuration
	 * @return true if success, false otherwise
    * @sdkbrief core-math 
	 */
  public boolean parse(String filename) {
    return ATKMathJNI.MathTree_parse(swigCPtr, this, filename);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the root node of the math tree
	 * @return {@link Node} the root node of the math tree
    * @sdkbrief core-math 
	 */
  public Node getRootNode() {
    long cPtr = ATKMathJNI.MathTree_getRootNode(swigCPtr, this);
    // A 0 pointer maps to null. Each call builds a new wrapper that owns cPtr, so that wrapper's
    // delete() or finalizer frees the native node.
    return (cPtr == 0) ? null : new Node(cPtr, true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the nodes list
	 * @return {@link List<Node>} The nodes list
    * @sdkbrief core-math 
	 */
  public List<Node> getNodesList() {
    // Returns a new owning list wrapper on every call.
    return new SWIGNodeList(ATKMathJNI.MathTree_getNodesList(swigCPtr, this), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Set Node list into internal math tree
	 * @param root The root node
    * @sdkbrief core-math 
	 */
  public void setNodesTree(Node root) {
    ATKMathJNI.MathTree_setNodesTree(swigCPtr, this, Node.getCPtr(root), root);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the node corresponding to the id
	 * @param id identifier
	 * @return {@link Node} 
    * @sdkbrief core-math 
	 */
  public Node getNodeById(long id) {
    long cPtr = ATKMathJNI.MathTree_getNodeById(swigCPtr, this, id);
    // A 0 pointer from native code yields null.
    return (cPtr == 0) ? null : new Node(cPtr, true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Check whether or not math tree is in the grammar white list
	 * @return {@code true} if the math tree is in the grammar white list, {@code false} otherwise
    * @sdkbrief core-math 
	 */
  public boolean whiteList() {
    return ATKMathJNI.MathTree_whiteList(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return a flag if the math tree is multiline
	 * @return true if the math tree is multiline
    * @sdkbrief core-math 
	 */
  public boolean hasMultilines() {
    return ATKMathJNI.MathTree_hasMultilines(swigCPtr, this);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get the current subtree node list
	 * @param type Extract a specific node type list. Consider all node types if NodeType::NoType
    * @sdkbrief core-math 
	 */
  public List<Node> getListFromTree(NodeType type) {
    // type must be non-null. Pass NodeType.NoType to collect every node type.
    return new SWIGNodeList(ATKMathJNI.MathTree_getListFromTree__SWIG_0(swigCPtr, this, type.swigValue()), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get all nodes from the given node, included this node, in topological order. Only current subtree node is considered.
	 * @param root - pointer to node from which we build the nodes list.
	 * @param nodes - the nodes list where to add the found nodes
	 * @param type Extract a specific node type list. Consider all node types if NoType
    * @sdkbrief core-math 
	 */
  public void getListFromTree(Node root, List<Node> nodes, NodeType type) {
    // The caller's list is copied into a native-backed list first, so its existing entries are
    // passed in with it.
    SWIGNodeList nodes_marshal = new SWIGNodeList(nodes);
    try {
      ATKMathJNI.MathTree_getListFromTree__SWIG_1(swigCPtr, this, Node.getCPtr(root), root, SWIGNodeList.getCPtr(nodes_marshal), nodes_marshal, type.swigValue());
    } finally {
      // Runs even if the native call throws. The caller's list is always replaced by the
      // marshalled contents, so it must support clear() and addAll().
      nodes.clear();
      nodes.addAll(nodes_marshal);
    }
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get the ink bounding box
	 * @param visibleOnly - {@code true} to compute the box on visible elements only, {@code false} otherwise
	 * @return The ink bounding box
    * @sdkbrief core-math 
	 */
  public Rectangle inkBox(boolean visibleOnly) {
    // Each call returns a new Rectangle that owns the returned native rectangle.
    return new Rectangle(ATKMathJNI.MathTree_inkBox__SWIG_0(swigCPtr, this, visibleOnly), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Get the ink bounding box
	 * @return The ink bounding box
    * @sdkbrief core-math 
	 */
  public Rectangle inkBox() {
    return new Rectangle(ATKMathJNI.MathTree_inkBox__SWIG_1(swigCPtr, this), true);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Return the pointer to the associated page
	 * @return The pointer to the associated page
    * @sdkbrief core-math 
	 */
  public Page mtPage() {
    long cPtr = ATKMathJNI.MathTree_mtPage(swigCPtr, this);
    // A 0 pointer maps to null. Each call builds a new Page wrapper that does not own the page,
    // which stays with the tree and its other users.
    return (cPtr == 0) ? null : new Page(cPtr, false);
  }

  /** 
   * <i>C++ function comment:</i>
	 * <p>
	 * Print the math tree
    * @sdkbrief core-math 
	 */
  public void print() {
    ATKMathJNI.MathTree_print(swigCPtr, this);
  }

  /** 
   * <i>C++ class comment:</i> 
   * <p>
   * A struct defining information about characters
	 * @ingroup MathTree
    * @sdkbrief core-math 
   */
  public static class NodeInfo {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public NodeInfo(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
      
    public static long getCPtr(NodeInfo obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
      
    @Override
    protected void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          ATKMathJNI.delete_MathTree_NodeInfo(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void setPositionY(float positionY) {
      ATKMathJNI.MathTree_NodeInfo_positionY_set(swigCPtr, this, positionY);
    }

    public float getPositionY() {
      return ATKMathJNI.MathTree_NodeInfo_positionY_get(swigCPtr, this);
    }

    public void setHeight(float height) {
      ATKMathJNI.MathTree_NodeInfo_height_set(swigCPtr, this, height);
    }

    public float getHeight() {
      return ATKMathJNI.MathTree_NodeInfo_height_get(swigCPtr, this);
    }

    public void setWH(float oSize) {
      ATKMathJNI.MathTree_NodeInfo_WH_set(swigCPtr, this, oSize);
    }

    public float getWH() {
      return ATKMathJNI.MathTree_NodeInfo_WH_get(swigCPtr, this);
    }

    public void setWY(float boxY) {
      ATKMathJNI.MathTree_NodeInfo_WY_set(swigCPtr, this, boxY);
    }

    public float getWY() {
      return ATKMathJNI.MathTree_NodeInfo_WY_get(swigCPtr, this);
    }

    /**
     * flags is a bitwise OR of Flags.swigValue() values; for example, STRICTSIZE | ALIGNCENTER is
     * 1 | 16 = 17.
     */
    public void setFlags(int flags) {
      ATKMathJNI.MathTree_NodeInfo_flags_set(swigCPtr, this, flags);
    }

    public int getFlags() {
      return ATKMathJNI.MathTree_NodeInfo_flags_get(swigCPtr, this);
    }

    public NodeInfo() {
      this(ATKMathJNI.new_MathTree_NodeInfo(), true);
    }
  }
  /** 
   * <i>C++ class comment:</i> 
   * <p>
   * The various flags that can be used on nodes or attached to nodes childs.
	 * @ingroup MathTree
    * @sdkbrief core-math 
   */
  public enum Flags {
    /** 
	 * @brief Node aligned with a fraction bar
     * @sdkbrief core-math 
	 */
    STRICTSIZE(1),
    /** 
	 * <i>C++ enum comment:</i> 
	 * @brief Node containing some characters which could be taller than them
     * @sdkbrief core-math 
	 */
    MAXSIZE(2),
    /** 
	 * <i>C++ enum comment:</i> 
	 * @brief Node containing some characters which could be smaller than them
     * @sdkbrief core-math 
	 */
    MINSIZE(4),
    /** 
	 * <i>C++ enum comment:</i> 
	 * @brief Node overlapping a digit and thus overlaps the baseline
     * @sdkbrief core-math 
	 */
    ALIGNBOTTOM(8),
    /** 
	 * <i>C++ enum comment:</i> 
	 * @brief Node to be vertically center aligned
     * @sdkbrief core-math 
	 */
    ALIGNCENTER(16);

    private final int swigValue;

    public final int swigValue() {
      return swigValue;
    }
  
    /**
     * Values are powers of two, not ordinals, so the indexed fast path never matches. For example,
     * swigToEnum(1) checks MAXSIZE, whose value is 2, and the loop decides instead. Combined masks
     * such as 17 have no constant and throw IllegalArgumentException.
     */
    public static Flags swigToEnum(int swigValue) {
      Flags[] swigValues = Flags.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Flags swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Flags.class + " with value " + swigValue);
    }
  
    @SuppressWarnings("unused")
    private Flags() {
      this.swigValue = SwigNext.next++;
    }
  
    @SuppressWarnings("unused")
    private Flags(int swigValue) {
      // Explicit values reset the counter. A constant added later without a value would take the
      // previous value plus one, for example 17 after ALIGNCENTER.
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }
  
    @SuppressWarnings("unused")
    private Flags(Flags swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }
  
    /**
     * Kept outside the enum so the counter is initialized before the constant constructors read
     * it.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

}
