/*
 * Builds the outline of a shape with four corner treatments and four edges into a caller-supplied
 * Path. The first loop computes each corner's CornerPath and a matrix that translates it to a
 * bounds corner and rotates it by a multiple of 90 degrees. It also sets an edge matrix anchored
 * at that corner's end point. The second loop joins corners and straight edges in index order and
 * diverts edges that overlap a corner into a separate path. When a context is given, it also
 * records copies of each corner and edge in a ShapeAppearanceBuilder. All scratch objects are
 * fields, so one instance must not build two paths at the same time.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapePathBuilder {
    /**
     * Index 0 is top right, 1 bottom right, 2 bottom left and 3 top left, matching the selections
     * made in buildPath.
     */
    public final CornerPath[] cornerPaths = new CornerPath[4];
    public final Matrix[] cornerMatrices = new Matrix[4];
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final PointF tempPoint = new PointF();
    public final Path edgePath = new Path();
    public final Path overlayPath = new Path();
    public final CornerPath tempEdge = new CornerPath();
    public final float[] tempPoints = new float[2];
    public final float[] tempPoints2 = new float[2];
    public final Path cornerPathTemp = new Path();
    public final Path insidePath = new Path();

    public ShapePathBuilder() {
        for (int i = 0; i < 4; i++) {
            cornerPaths[i] = new CornerPath();
            cornerMatrices[i] = new Matrix();
            edgeMatrices[i] = new Matrix();
        }
    }

    /**
     * On the main thread the shared ShapePathPool instance is returned and its scratch fields are
     * reused. Any other thread gets a new builder, so threads never share scratch state.
     */
    public static ShapePathBuilder getInstance() {
        return Looper.getMainLooper().getThread() == Thread.currentThread() ? ShapePathPool.INSTANCE : new ShapePathBuilder();
    }

    public final void buildPath(CornerShapeModel shapeModel, float[] cornerSides, float interpolation, RectF bounds, ConnectContext context, Path bundle) {
        CornerSize cornerSize;
        CornerTreatment treatment;
        float edgeAngle;
        // The output and edge path are cleared first because later steps append to them; the
        // overlay becomes the bounds rectangle.
        bundle.rewind();
        edgePath.rewind();
        overlayPath.rewind();
        overlayPath.addRect(bounds, Path.Direction.CW);

        for (int i = 0; i < 4; ++i) {
            if (cornerSides == null) {
                // When cornerSides is given, its fixed values replace the model's sizes in the
                // same index order.
                cornerSize = i != 1 ? (i != 2 ? (i != 3 ? shapeModel.topRightCornerSize : shapeModel.topLeftCornerSize) : shapeModel.bottomLeftCornerSize) : shapeModel.bottomRightCornerSize;
            } else {
                cornerSize = new FixedCornerSize(cornerSides[i]);
            }

            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        treatment = shapeModel.topRightCorner;
                    } else {
                        treatment = shapeModel.topLeftCorner;
                    }
                } else {
                    treatment = shapeModel.bottomLeftCorner;
                }
            } else {
                treatment = shapeModel.bottomRightCorner;
            }

            treatment.getClass();
            treatment.calculatePath(cornerPaths[i], interpolation, cornerSize.calculate(bounds));
            // The rotation grows by 90 per corner: 90, 180, 270, then 0 for top left, since (3 +
            // 1) % 4 = 0.
            edgeAngle = (float) (90 * ((i + 1) % 4));
            cornerMatrices[i].reset();
            float right;
            float left;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        left = bounds.right;
                        right = bounds.top;
                    } else {
                        left = bounds.left;
                        right = bounds.top;
                    }
                } else {
                    left = bounds.left;
                    right = bounds.bottom;
                }
            } else {
                left = bounds.right;
                right = bounds.bottom;
            }

            tempPoint.set(left, right);
            // Because of setTranslate followed by preRotate, the corner path is rotated in its own
            // space before being moved to the bounds corner.
            cornerMatrices[i].setTranslate(tempPoint.x, tempPoint.y);
            cornerMatrices[i].preRotate(edgeAngle);
            tempPoints[0] = cornerPaths[i].endX;
            tempPoints[1] = cornerPaths[i].endY;
            cornerMatrices[i].mapPoints(tempPoints);
            edgeMatrices[i].reset();
            // The edge matrix starts at this corner's mapped end and shares its rotation, so a
            // line along local x runs toward the next corner.
            edgeMatrices[i].setTranslate(tempPoints[0], tempPoints[1]);
            edgeMatrices[i].preRotate(edgeAngle);
        }

        for (int i = 0; i < 4; ++i) {
            // Start point of the corner
            tempPoints[0] = 0.0F;
            tempPoints[1] = cornerPaths[i].startY;
            cornerMatrices[i].mapPoints(tempPoints);
            // The first corner's start opens the contour; each later corner is joined by a line
            // from the previous edge's end.
            if (i == 0) {
                bundle.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                bundle.lineTo(tempPoints[0], tempPoints[1]);
            }

            cornerPaths[i].applyTo(cornerMatrices[i], bundle);
            if (context != null) {
                CornerPath cornerpath = cornerPaths[i];
                Matrix matrix = cornerMatrices[i];
                ShapeAppearanceBuilder builder = (ShapeAppearanceBuilder) context.builder;
                BitSet bitset = builder.computed;
                cornerpath.getClass();
                // The corner's bit in computed is cleared and its renderer is rebuilt from copies
                // of the operations and matrix. Later reuse of the scratch CornerPath and matrix
                // therefore leaves the stored renderer unchanged.
                bitset.set(i, false);
                MatrixRenderer[] renderers = builder.cornerPaths;
                cornerpath.applyShadowCompat(cornerpath.shadowCompatOperations);
                ArrayList operationsCopy = new ArrayList(cornerpath.operations);
                renderers[i] = new PathSegments(operationsCopy, new Matrix(matrix));
            }

            int i1 = (i + 1) % 4;
            // Distance from the end of this corner to the start of the next one
            tempPoints[0] = cornerPaths[i].endX;
            tempPoints[1] = cornerPaths[i].endY;
            cornerMatrices[i].mapPoints(tempPoints);
            tempPoints2[0] = 0.0F;
            tempPoints2[1] = cornerPaths[i1].startY;
            cornerMatrices[i1].mapPoints(tempPoints2);
            // The edge length is the gap between this corner's end and the next corner's start,
            // less 0.001 and never below 0; points 10 apart give 9.999.
            float cornerSide = Math.max((float) Math.hypot((double) (tempPoints[0] - tempPoints2[0]), (double) (tempPoints[1] - tempPoints2[1])) - 0.001F, 0.0F);
            tempPoints[0] = cornerPaths[i].endX;
            tempPoints[1] = cornerPaths[i].endY;
            cornerMatrices[i].mapPoints(tempPoints);
            if (i != 1 && i != 3) {
                Math.abs(bounds.centerY() - tempPoints[1]);
            } else {
                Math.abs(bounds.centerX() - tempPoints[0]);
            }

            CornerPath edge = tempEdge;
            // The shared scratch edge is reset and drawn as a straight line of length cornerSide
            // along its local x axis; edgeMatrices orient it.
            edge.reset(0.0F, 270.0F, 0.0F);
            (i != 1 ? (i != 2 ? (i != 3 ? shapeModel.rightEdge : shapeModel.topEdge) : shapeModel.leftEdge) : shapeModel.bottomEdge).getClass();
            edge.lineTo(cornerSide, 0.0F);
            cornerPathTemp.reset();
            edge.applyTo(edgeMatrices[i], cornerPathTemp);
            // An edge overlapping neither neighbouring corner joins the main contour; otherwise it
            // goes into edgePath, which is merged at the end.
            if (!isCornerOutside(cornerPathTemp, i) && !isCornerOutside(cornerPathTemp, i1)) {
                edge.applyTo(edgeMatrices[i], bundle);
            } else {
                cornerPathTemp.op(cornerPathTemp, overlayPath, Path.Op.DIFFERENCE);
                tempPoints[0] = 0.0F;
                tempPoints[1] = edge.startY;
                Matrix matrix = edgeMatrices[i];
                matrix.mapPoints(tempPoints);
                edgePath.moveTo(tempPoints[0], tempPoints[1]);
                edge.applyTo(edgeMatrices[i], edgePath);
            }

            if (context != null) {
                Matrix matrix = edgeMatrices[i];
                ShapeAppearanceBuilder builder = (ShapeAppearanceBuilder) context.builder;
                // Edges use bits 4 to 7 of computed, after the four corner bits.
                builder.computed.set(i + 4, false);
                MatrixRenderer[] renderers = builder.edgePaths;
                edge.applyShadowCompat(edge.shadowCompatOperations);
                ArrayList operationsCopy = new ArrayList(edge.operations);
                renderers[i] = new PathSegments(operationsCopy, new Matrix(matrix));
            }
        }

        bundle.close();
        edgePath.close();
        // The union runs only when some edge was diverted, so the usual case needs no path
        // operation.
        if (!edgePath.isEmpty()) {
            bundle.op(edgePath, Path.Op.UNION);
        }

    }


    /**
     * Intersects path with the corner's transformed outline; path is replaced by that
     * intersection, so callers pass a scratch path.
     */
    public final boolean isCornerOutside(Path path, int cornerIndex) {
        insidePath.reset();
        cornerPaths[cornerIndex].applyTo(cornerMatrices[cornerIndex], insidePath);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        insidePath.computeBounds(bounds, true);
        path.op(insidePath, Path.Op.INTERSECT);
        path.computeBounds(bounds, true);

        // The result is true exactly when the intersection has non-empty bounds, since empty
        // bounds cannot also be wider and taller than 1.
        return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
    }
}
