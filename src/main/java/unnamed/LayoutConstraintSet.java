/*
 * Holds one view's layout constraints, visibility, path-motion and transform settings in four spec
 * objects, all filled with defaults by the constructor. Unset values use sentinels: -1 for the
 * link fields and several counts, NaN for some floats, Integer.MIN_VALUE for the gone margins.
 * applyTo pushes only the layout spec onto a ConstraintParams and ends with validate. clone builds
 * a fresh default instance and overwrites it field by field, so any field it skips keeps its
 * default in the copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public final class LayoutConstraintSet {
	/**
	 * Not changed here; clone carries it over to the copy.
	 */
	public int revision;
	public final VisibilitySpec propertySet;
	public final PathMotionSpec transform;
	public final LayoutSpec layoutParams;
	public final TransformSpec motion;
	/**
	 * Raw HashMap; clone gives the copy a new empty map instead of these entries, and applyTo
	 * never reads it.
	 */
	public HashMap customAttributes;

	public LayoutConstraintSet() {
		VisibilitySpec props = new VisibilitySpec();
		// Visibility starts at 0 and alpha at 1.0; progress starts as NaN, and since NaN never
		// equals itself, any test for it needs Float.isNaN.
		props.visibility = 0;
		props.visibilityMode = 0;
		props.alpha = 1.0F;
		props.progress = Float.NaN;
		this.propertySet = props;
		PathMotionSpec pathMotion = new PathMotionSpec();
		// Path-motion defaults are -1 for ids and step counts and NaN for stagger, rotate and
		// phase; clone later copies only four of these fields.
		pathMotion.animateRelativeTo = -1;
		pathMotion.animateCircleAngleTo = 0;
		pathMotion.pathMotionArc = -1;
		pathMotion.motionStagger = Float.NaN;
		pathMotion.pathRotate = Float.NaN;
		pathMotion.quantizeMotionPhase = Float.NaN;
		pathMotion.quantizeMotionSteps = -1;
		pathMotion.quantizeInterpolatorString = null;
		pathMotion.quantizeInterpolatorId = -1;
		this.transform = pathMotion;
		LayoutSpec layout = new LayoutSpec();
		// Every link field from leftToLeft to endToEnd starts at -1, and applyTo passes that -1 on
		// unchanged.
		layout.isGuideline = false;
		layout.guideBegin = -1;
		layout.guideEnd = -1;
		layout.guidePercent = -1.0F;
		layout.guidelineUseRtl = true;
		layout.leftToLeft = -1;
		layout.leftToRight = -1;
		layout.rightToLeft = -1;
		layout.rightToRight = -1;
		layout.topToTop = -1;
		layout.topToBottom = -1;
		layout.bottomToTop = -1;
		layout.bottomToBottom = -1;
		layout.baselineToBaseline = -1;
		layout.baselineToTop = -1;
		layout.baselineToBottom = -1;
		layout.startToEnd = -1;
		layout.startToStart = -1;
		layout.endToStart = -1;
		layout.endToEnd = -1;
		// Both biases start at 0.5, halfway.
		layout.horizontalBias = 0.5F;
		layout.verticalBias = 0.5F;
		layout.dimensionRatio = null;
		layout.circleConstraint = -1;
		layout.circleRadius = 0;
		layout.circleAngle = 0.0F;
		layout.editorAbsoluteX = -1;
		layout.editorAbsoluteY = -1;
		layout.orientation = -1;
		layout.leftMargin = 0;
		layout.rightMargin = 0;
		layout.topMargin = 0;
		layout.bottomMargin = 0;
		layout.endMargin = 0;
		layout.startMargin = 0;
		layout.baselineMargin = 0;
		// Integer.MIN_VALUE cannot collide with a real margin such as 0, so an unset gone margin
		// differs from an explicit zero; only four of these seven reach applyTo.
		layout.goneLeftMargin = Integer.MIN_VALUE;
		layout.goneTopMargin = Integer.MIN_VALUE;
		layout.goneRightMargin = Integer.MIN_VALUE;
		layout.goneBottomMargin = Integer.MIN_VALUE;
		layout.goneEndMargin = Integer.MIN_VALUE;
		layout.goneStartMargin = Integer.MIN_VALUE;
		layout.goneBaselineMargin = Integer.MIN_VALUE;
		layout.verticalWeight = -1.0F;
		layout.horizontalWeight = -1.0F;
		layout.horizontalChainStyle = 0;
		layout.verticalChainStyle = 0;
		layout.widthDefault = 0;
		layout.heightDefault = 0;
		layout.widthMax = 0;
		layout.heightMax = 0;
		layout.widthMin = 0;
		layout.heightMin = 0;
		layout.widthPercent = 1.0F;
		layout.heightPercent = 1.0F;
		layout.barrierDirection = -1;
		layout.barrierMargin = 0;
		layout.helperType = -1;
		layout.constrainedWidth = false;
		layout.constrainedHeight = false;
		layout.barrierAllowsGoneWidgets = true;
		layout.wrapBehavior = 0;
		this.layoutParams = layout;
		TransformSpec transformSpec = new TransformSpec();
		transformSpec.rotation = 0.0F;
		transformSpec.rotationX = 0.0F;
		transformSpec.rotationY = 0.0F;
		// Scale 1.0 with zero rotation and translation leaves a view unchanged; pivots start as
		// NaN and pivotTarget as -1.
		transformSpec.scaleX = 1.0F;
		transformSpec.scaleY = 1.0F;
		transformSpec.pivotX = Float.NaN;
		transformSpec.pivotY = Float.NaN;
		transformSpec.pivotTarget = -1;
		transformSpec.translationX = 0.0F;
		transformSpec.translationY = 0.0F;
		transformSpec.translationZ = 0.0F;
		transformSpec.applyElevation = false;
		transformSpec.elevation = 0.0F;
		this.motion = transformSpec;
		customAttributes = new HashMap();
	}

	/**
	 * Copies only layoutParams onto the target; propertySet, transform and motion are not read.
	 * The left, right and baseline gone margins, baselineMargin, the barrier fields, helperType,
	 * isGuideline, guidelineUseRtl and referenceIds are also left out.
	 */
	public final void applyTo(ConstraintParams mConstraintWidget) {
		LayoutSpec layout = this.layoutParams;
		mConstraintWidget.leftToLeft = layout.leftToLeft;
		mConstraintWidget.leftToRight = layout.leftToRight;
		mConstraintWidget.rightToLeft = layout.rightToLeft;
		mConstraintWidget.rightToRight = layout.rightToRight;
		mConstraintWidget.topToTop = layout.topToTop;
		mConstraintWidget.topToBottom = layout.topToBottom;
		mConstraintWidget.bottomToTop = layout.bottomToTop;
		mConstraintWidget.bottomToBottom = layout.bottomToBottom;
		mConstraintWidget.baselineToBaseline = layout.baselineToBaseline;
		mConstraintWidget.baselineToTop = layout.baselineToTop;
		mConstraintWidget.baselineToBottom = layout.baselineToBottom;
		mConstraintWidget.startToEnd = layout.startToEnd;
		mConstraintWidget.startToStart = layout.startToStart;
		mConstraintWidget.endToStart = layout.endToStart;
		mConstraintWidget.endToEnd = layout.endToEnd;
		mConstraintWidget.leftMargin = layout.leftMargin;
		mConstraintWidget.rightMargin = layout.rightMargin;
		mConstraintWidget.topMargin = layout.topMargin;
		mConstraintWidget.bottomMargin = layout.bottomMargin;
		mConstraintWidget.goneStartMargin = layout.goneStartMargin;
		mConstraintWidget.goneEndMargin = layout.goneEndMargin;
		mConstraintWidget.goneTopMargin = layout.goneTopMargin;
		mConstraintWidget.goneBottomMargin = layout.goneBottomMargin;
		mConstraintWidget.horizontalBias = layout.horizontalBias;
		mConstraintWidget.verticalBias = layout.verticalBias;
		mConstraintWidget.circleConstraint = layout.circleConstraint;
		mConstraintWidget.circleRadius = layout.circleRadius;
		mConstraintWidget.circleAngle = layout.circleAngle;
		mConstraintWidget.dimensionRatio = layout.dimensionRatio;
		mConstraintWidget.editorAbsoluteX = layout.editorAbsoluteX;
		mConstraintWidget.editorAbsoluteY = layout.editorAbsoluteY;
		mConstraintWidget.verticalWeight = layout.verticalWeight;
		mConstraintWidget.horizontalWeight = layout.horizontalWeight;
		mConstraintWidget.verticalChainStyle = layout.verticalChainStyle;
		mConstraintWidget.horizontalChainStyle = layout.horizontalChainStyle;
		mConstraintWidget.constrainedWidth = layout.constrainedWidth;
		mConstraintWidget.constrainedHeight = layout.constrainedHeight;
		// widthDefault, widthMax, widthMin and widthPercent, with their height twins, land in the
		// target's matchConstraint fields under other names.
		mConstraintWidget.matchConstraintDefaultWidth = layout.widthDefault;
		mConstraintWidget.matchConstraintDefaultHeight = layout.heightDefault;
		mConstraintWidget.matchConstraintMaxWidth = layout.widthMax;
		mConstraintWidget.matchConstraintMaxHeight = layout.heightMax;
		mConstraintWidget.matchConstraintMinWidth = layout.widthMin;
		mConstraintWidget.matchConstraintMinHeight = layout.heightMin;
		mConstraintWidget.matchConstraintPercentWidth = layout.widthPercent;
		mConstraintWidget.matchConstraintPercentHeight = layout.heightPercent;
		mConstraintWidget.orientation = layout.orientation;
		mConstraintWidget.guidePercent = layout.guidePercent;
		mConstraintWidget.guideBegin = layout.guideBegin;
		mConstraintWidget.guideEnd = layout.guideEnd;
		mConstraintWidget.width = layout.width;
		mConstraintWidget.height = layout.height;
		String tag = layout.constraintTag;
		// A null tag leaves the target's existing constraintTag in place instead of clearing it.
		if (tag != null) {
			mConstraintWidget.constraintTag = tag;
		}

		mConstraintWidget.wrapBehaviorInParent = layout.wrapBehavior;
		// Start and end margins go through setters rather than fields, after the plain margins are
		// written.
		mConstraintWidget.setMarginStart(layout.startMargin);
		mConstraintWidget.setMarginEnd(layout.endMargin);
		// Runs after every write above, so it sees the full set of copied values.
		mConstraintWidget.validate();
	}

	@Override
	public final Object clone() {
		LayoutConstraintSet copy = new LayoutConstraintSet();
		LayoutSpec layout = this.layoutParams;
		boolean isGuideline = layout.isGuideline;
		LayoutSpec layoutCopy = copy.layoutParams;
		layoutCopy.isGuideline = isGuideline;
		layoutCopy.width = layout.width;
		layoutCopy.height = layout.height;
		layoutCopy.guideBegin = layout.guideBegin;
		layoutCopy.guideEnd = layout.guideEnd;
		layoutCopy.guidePercent = layout.guidePercent;
		layoutCopy.guidelineUseRtl = layout.guidelineUseRtl;
		layoutCopy.leftToLeft = layout.leftToLeft;
		layoutCopy.leftToRight = layout.leftToRight;
		layoutCopy.rightToLeft = layout.rightToLeft;
		layoutCopy.rightToRight = layout.rightToRight;
		layoutCopy.topToTop = layout.topToTop;
		layoutCopy.topToBottom = layout.topToBottom;
		layoutCopy.bottomToTop = layout.bottomToTop;
		layoutCopy.bottomToBottom = layout.bottomToBottom;
		layoutCopy.baselineToBaseline = layout.baselineToBaseline;
		layoutCopy.baselineToTop = layout.baselineToTop;
		layoutCopy.baselineToBottom = layout.baselineToBottom;
		layoutCopy.startToEnd = layout.startToEnd;
		layoutCopy.startToStart = layout.startToStart;
		layoutCopy.endToStart = layout.endToStart;
		layoutCopy.endToEnd = layout.endToEnd;
		layoutCopy.horizontalBias = layout.horizontalBias;
		layoutCopy.verticalBias = layout.verticalBias;
		// dimensionRatio and constraintTag are shared by reference; String is immutable, so
		// neither instance can change the other's value.
		layoutCopy.dimensionRatio = layout.dimensionRatio;
		layoutCopy.circleConstraint = layout.circleConstraint;
		layoutCopy.circleRadius = layout.circleRadius;
		layoutCopy.circleAngle = layout.circleAngle;
		layoutCopy.editorAbsoluteX = layout.editorAbsoluteX;
		layoutCopy.editorAbsoluteY = layout.editorAbsoluteY;
		layoutCopy.orientation = layout.orientation;
		layoutCopy.leftMargin = layout.leftMargin;
		layoutCopy.rightMargin = layout.rightMargin;
		layoutCopy.topMargin = layout.topMargin;
		layoutCopy.bottomMargin = layout.bottomMargin;
		layoutCopy.endMargin = layout.endMargin;
		layoutCopy.startMargin = layout.startMargin;
		layoutCopy.baselineMargin = layout.baselineMargin;
		layoutCopy.goneLeftMargin = layout.goneLeftMargin;
		layoutCopy.goneTopMargin = layout.goneTopMargin;
		layoutCopy.goneRightMargin = layout.goneRightMargin;
		layoutCopy.goneBottomMargin = layout.goneBottomMargin;
		layoutCopy.goneEndMargin = layout.goneEndMargin;
		layoutCopy.goneStartMargin = layout.goneStartMargin;
		layoutCopy.goneBaselineMargin = layout.goneBaselineMargin;
		layoutCopy.verticalWeight = layout.verticalWeight;
		layoutCopy.horizontalWeight = layout.horizontalWeight;
		layoutCopy.horizontalChainStyle = layout.horizontalChainStyle;
		layoutCopy.verticalChainStyle = layout.verticalChainStyle;
		layoutCopy.widthDefault = layout.widthDefault;
		layoutCopy.heightDefault = layout.heightDefault;
		layoutCopy.widthMax = layout.widthMax;
		layoutCopy.heightMax = layout.heightMax;
		layoutCopy.widthMin = layout.widthMin;
		layoutCopy.heightMin = layout.heightMin;
		layoutCopy.widthPercent = layout.widthPercent;
		layoutCopy.heightPercent = layout.heightPercent;
		layoutCopy.barrierDirection = layout.barrierDirection;
		layoutCopy.barrierMargin = layout.barrierMargin;
		layoutCopy.helperType = layout.helperType;
		layoutCopy.constraintTag = layout.constraintTag;
		int[] referenceIds = layout.referenceIds;
		// The id array is copied only when referenceIdString is null: ids {3,7} with a null string
		// give the copy its own {3,7} array, so edits to one never reach the other; with a string
		// present the copy gets null ids and only the string.
		if (referenceIds != null && layout.referenceIdString == null) {
			layoutCopy.referenceIds = Arrays.copyOf(referenceIds, referenceIds.length);
		} else {
			layoutCopy.referenceIds = null;
		}

		layoutCopy.referenceIdString = layout.referenceIdString;
		layoutCopy.constrainedWidth = layout.constrainedWidth;
		layoutCopy.constrainedHeight = layout.constrainedHeight;
		layoutCopy.barrierAllowsGoneWidgets = layout.barrierAllowsGoneWidgets;
		layoutCopy.wrapBehavior = layout.wrapBehavior;
		PathMotionSpec pathMotion = this.transform;
		// Only animateRelativeTo, pathMotionArc, pathRotate and motionStagger carry over;
		// animateCircleAngleTo and the quantize fields keep their defaults in the copy.
		int animateRelativeTo = pathMotion.animateRelativeTo;
		PathMotionSpec pathMotionCopy = copy.transform;
		pathMotionCopy.animateRelativeTo = animateRelativeTo;
		pathMotionCopy.pathMotionArc = pathMotion.pathMotionArc;
		pathMotionCopy.pathRotate = pathMotion.pathRotate;
		pathMotionCopy.motionStagger = pathMotion.motionStagger;
		VisibilitySpec props = this.propertySet;
		int visibility = props.visibility;
		VisibilitySpec propsCopy = copy.propertySet;
		propsCopy.visibility = visibility;
		propsCopy.alpha = props.alpha;
		propsCopy.progress = props.progress;
		propsCopy.visibilityMode = props.visibilityMode;
		// Every TransformSpec field the constructor sets is copied, including elevation and
		// applyElevation.
		TransformSpec transformSpec = this.motion;
		float rotation = transformSpec.rotation;
		TransformSpec transformCopy = copy.motion;
		transformCopy.rotation = rotation;
		transformCopy.rotationX = transformSpec.rotationX;
		transformCopy.rotationY = transformSpec.rotationY;
		transformCopy.scaleX = transformSpec.scaleX;
		transformCopy.scaleY = transformSpec.scaleY;
		transformCopy.pivotX = transformSpec.pivotX;
		transformCopy.pivotY = transformSpec.pivotY;
		transformCopy.pivotTarget = transformSpec.pivotTarget;
		transformCopy.translationX = transformSpec.translationX;
		transformCopy.translationY = transformSpec.translationY;
		transformCopy.translationZ = transformSpec.translationZ;
		transformCopy.applyElevation = transformSpec.applyElevation;
		transformCopy.elevation = transformSpec.elevation;
		// revision is carried over unchanged.
		copy.revision = this.revision;
		return copy;
	}
}
