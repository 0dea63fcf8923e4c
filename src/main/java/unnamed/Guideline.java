/*
 * Layout guideline widget that owns one anchor and places it either at a fixed start offset, a
 * fixed end offset or a fraction of its parent's extent. setOrientation picks which parent axis
 * and anchor are used, addToSolver turns the chosen placement into solver equations, and
 * applyResolution copies the solved position back into x or y. setFinalValue marks the guideline
 * dirty so the next addToSolver pins it to that value instead.
 */
package unnamed;

public final class Guideline extends LayoutWidget
{
  public float guidePercent;
  public int guideBegin;
  public int guideEnd;
  public boolean dirty;
  public ConstraintAnchor anchor;
  public int orientation;

  public Guideline()
  {
    // A value of -1 for guidePercent, guideBegin or guideEnd means unset; addToSolver uses the
    // first set one in the order begin, end, percent.
    this.guidePercent = -1.0F;
    this.guideBegin = -1;
    this.guideEnd = -1;
    this.anchor = top;
    this.orientation = 0;

    this.anchors.clear();
    this.anchors.add(this.anchor);

    int length = listAnchors.length;
    // Every entry of listAnchors points at the single anchor, so any lookup through that array
    // reaches the guideline's own anchor.
    for (int index1 = 0; index1 < length; ++index1)
    {
      listAnchors[index1] = this.anchor;
    }
  }

  @Override
  public final boolean hasPendingUpdate()
  {
    return dirty;
  }

  @Override
  public final boolean needsRecompute()
  {
    return dirty;
  }

  @Override
  public final void applyResolution(LinearSystem linearSystem, boolean parentResult)
  {
    if (parent == null)
    {
      return;
    }

    int value = LinearSystem.n(anchor);
    // Orientation 1 is a vertical line spanning the parent's height at the solved x; otherwise it
    // is a horizontal line spanning the parent's width at the solved y.
    if (orientation == 1)
    {
      x = value;
      y = 0;
      setHeight(parent.getHeight());
      setWidth(0);
      return;
    } else
    {
      x = 0;
      y = value;
      setWidth(parent.getWidth());
      setHeight(0);
      return;
    }
  }

  /**
   * Passes the margin to the anchor's l and sets dirty, which both hasPendingUpdate and
   * needsRecompute report and addToSolver clears.
   */
  public final void setFinalValue(int margin)
  {
    anchor.l(margin);
    dirty = true;
  }

  public final void setOrientation(int setOrientation)
  {
    // Changing orientation swaps the anchor between left and top and repoints anchors and
    // listAnchors at it; an unchanged value returns early.
    if (orientation == setOrientation)
    {
      return;
    } else
    {
      orientation = setOrientation;
      anchors.clear();
      if (orientation == 1)
      {
        anchor = left;
      } else
      {
        anchor = top;
      }
      anchors.add(anchor);

      int index1 = 0;
      for (int length = listAnchors.length; index1 < length; ++index1)
      {
        listAnchors[index1] = anchor;
      }
      
      return;
    }
  }

  @Override
  public final void addToSolver(LinearSystem linearSystem, boolean flag)
  {
    if (parent == null)
    {
      return;
    }

    // Anchors 2 and 4 of the parent are used for orientation 1 and replaced by 3 and 5 for
    // orientation 0; the constraint flag reads the parent's dimension behavior for the matching
    // axis, index 0 or 1, being 2.
    ConstraintAnchor topAnchor = parent.getAnchor(2);
    ConstraintAnchor bottomAnchor = parent.getAnchor(4);
    boolean horizontalConstrained = parent != null && parent.dimensionBehaviors[0] == 2;
    if (orientation == 0)
    {
      topAnchor = parent.getAnchor(3);
      bottomAnchor = parent.getAnchor(5);
      horizontalConstrained = parent != null && parent.dimensionBehaviors[1] == 2;
    }

    // A dirty guideline with anchor.c set is fixed to anchor.d(); the begin or end branch then
    // only adds the ordering rows against the parent's edges, and dirty is cleared so later passes
    // use the normal placement.
    if (dirty && anchor.c)
    {
      AnchorSolverVariable anchorSolver = linearSystem.k(anchor);
      linearSystem.d(anchorSolver, anchor.d());

      if (guideBegin != -1)
      {
        if (horizontalConstrained)
        {
          linearSystem.f(linearSystem.k(bottomAnchor), anchorSolver, 0, 5);
        }
      } else if (guideEnd != -1 && horizontalConstrained)
      {
        AnchorSolverVariable anchorSolver1 = linearSystem.k(bottomAnchor);
        linearSystem.f(anchorSolver, linearSystem.k(topAnchor), 0, 5);
        linearSystem.f(anchorSolver1, anchorSolver, 0, 5);
      }

      dirty = false;
      return;

    } else if (guideBegin != -1)
    {
      AnchorSolverVariable anchorSolver = linearSystem.k(anchor);
      AnchorSolverVariable startAnchor = linearSystem.k(topAnchor);
      // Ties the guideline to the start anchor at offset guideBegin with strength 8, e.g.
      // guideBegin 40 places it 40 from the start edge.
      linearSystem.e(anchorSolver, startAnchor, guideBegin, 8);

      if (horizontalConstrained)
      {
        linearSystem.f(linearSystem.k(bottomAnchor), anchorSolver, 0, 5);
      }

    } else if (guideEnd != -1)
    {
      AnchorSolverVariable anchorSolver = linearSystem.k(anchor);
      AnchorSolverVariable endAnchor = linearSystem.k(bottomAnchor);
      // The end offset is negated, so guideEnd 16 passes -16 relative to the end anchor.
      linearSystem.e(anchorSolver, endAnchor, -guideEnd, 8);

      if (horizontalConstrained)
      {
        linearSystem.f(anchorSolver, linearSystem.k(topAnchor), 0, 5);
        linearSystem.f(endAnchor, anchorSolver, 0, 5);
      }
    } else if (guidePercent != -1.0F)
    {
      AnchorSolverVariable anchorSolver = linearSystem.k(anchor);
      AnchorSolverVariable endAnchor = linearSystem.k(bottomAnchor);
      float guidePercent = this.guidePercent;
      // Builds a row weighting the guideline by -1 and the end anchor by guidePercent, then adds
      // it to the system.
      ArrayRow arrayRow = linearSystem.l();
      arrayRow.d.g(anchorSolver, -1.0F);
      arrayRow.d.g(endAnchor, guidePercent);
      linearSystem.c(arrayRow);
    }
  }

  @Override
  public final boolean supportsSolver()
  {
    return true;
  }

  @Override
  public final ConstraintAnchor getAnchor(int anchor)
  {
    // After mapping through AnchorTypes, types 1 and 3 return the anchor only for orientation 1
    // and types 2 and 4 only for orientation 0; other types, or the wrong orientation, give null.
    anchor = AnchorTypes.ordinalOf(anchor);
    switch (anchor)
    {
      case 1:
      case 3:
        if (orientation == 1)
        {
          return this.anchor;
        } else
        {
          return null;
        }

      case 2:
      case 4:
        if (orientation == 0)
        {
          return this.anchor;
        } else
        {
          return null;
        }

      default:
        return null;
    }
  }
}
