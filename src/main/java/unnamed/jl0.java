/*
 * Resolves the position of a ChainContainer from its children in a dependency graph of ChainAnchor
 * nodes. addDependencies runs first: it makes the container's anchor depend on one edge of each
 * counted child and links the anchor to the container's own start and end. apply then sets the
 * anchor to the smallest or largest child position plus the margin, and applyResult copies that
 * value into x or y.
 */
package unnamed;

import java.util.ArrayList;

public final class jl0 extends ChainLink {
    public jl0(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public final void apply(Solver solver) {
        ChainContainer container = (ChainContainer) this.widget;
        int chainStyle = container.chainStyle;
        ChainAnchor run = this.anchor;
        ArrayList runDependencies = run.dependencies;
        int runDependenciesSize = runDependencies.size();
        int gDefinedPosition = 0;
        int lDefinedPosition = -1;

        for (int i = 0; i < runDependenciesSize; i++) {
            ChainAnchor dependency = (ChainAnchor) runDependencies.get(i);
            int dependencyPosition = dependency.value;
            // The -1 sentinel makes the first dependency set the minimum. With no dependencies,
            // the minimum stays -1 and the maximum stays 0.
            if (lDefinedPosition == -1 || dependencyPosition < lDefinedPosition) {
                lDefinedPosition = dependencyPosition;
            }

            if (gDefinedPosition < dependencyPosition) {
                gDefinedPosition = dependencyPosition;
            }
        }

        // styles 0 and 2 align to the smallest position, the others to the largest
        if (chainStyle != 0 && chainStyle != 2) {
            // For example, with positions 10, 30 and 20 and a margin of 4, styles 0 and 2 resolve
            // to 14, while styles 1 and 3 resolve to 34.
            run.resolve(gDefinedPosition + container.margin);
        } else {
            run.resolve(lDefinedPosition + container.margin);
        }
    }

    @Override
    public final void addDependencies() {
        LayoutWidget widget = this.widget;
        if (widget instanceof ChainContainer) {
            ChainAnchor run = this.anchor;
            // The anchor is marked resolved even when chainStyle matches none of the values 0 to 3
            // and no links are made.
            run.resolved = true;
            ArrayList dependencies = run.dependencies;
            ChainContainer container = (ChainContainer) this.widget;
            int style = container.chainStyle;
            boolean includeGone = container.includeGone;
            int i2;
            LayoutWidget child;
            ChainAnchor end;

            // Style 0 uses horizontal starts (type 4), 1 uses horizontal ends (type 5), 2 uses
            // vertical starts (type 6) and 3 uses vertical ends (type 7).
            if (style != 0) {
                if (style == 1) {
                    run.type = 5;
                    for (i2 = 0; i2 < container.widgetCount; i2++) {
                        child = container.widgets[i2];
                        // Children with visibility 8 are skipped unless includeGone is set.
                        if (includeGone || child.visibility != 8) {
                            end = child.horizontal.end;
                            end.dependents.add(run);
                            dependencies.add(end);
                        }
                    }
                    this.link(this.widget.horizontal.start);
                    this.link(this.widget.horizontal.end);
                } else if (style == 2) {

                    run.type = 6;
                    for (i2 = 0; i2 < container.widgetCount; i2++) {
                        child = container.widgets[i2];
                        if (includeGone || child.visibility != 8) {
                            end = child.vertical.start;
                            end.dependents.add(run);
                            dependencies.add(end);
                        }
                    }
                    this.link(this.widget.vertical.start);
                    this.link(this.widget.vertical.end);
                } else if (style == 3) {
                    run.type = 7;
                    for (i2 = 0; i2 < container.widgetCount; i2++) {

                        child = container.widgets[i2];
                        if (includeGone || child.visibility != 8) {
                            end = child.vertical.end;
                            end.dependents.add(run);
                            dependencies.add(end);
                        }
                    }
                    this.link(this.widget.vertical.start);
                    this.link(this.widget.vertical.end);
                }
            } else {

                run.type = 4;
                for (i2 = 0; i2 < container.widgetCount; i2++) {
                    child = container.widgets[i2];
                    if (includeGone || child.visibility != 8) {
                        end = child.horizontal.start;
                        end.dependents.add(run);
                        dependencies.add(end);
                    }
                }
                this.link(this.widget.horizontal.start);
                this.link(this.widget.horizontal.end);
            }
        }
    }

    @Override
    public final void applyResult() {
        LayoutWidget widget = this.widget;
        if (widget instanceof ChainContainer) {
            int chainStyle = ((ChainContainer) widget).chainStyle;
            ChainAnchor run = this.anchor;
            // Styles 0 and 1 are horizontal and set x; every other style sets y.
            if (chainStyle != 0 && chainStyle != 1) {
                this.widget.y = run.value;
            } else {
                this.widget.x = run.value;
            }
        }
    }

    @Override
    public final void reset() {
        this.pending = null;
        this.anchor.reset();
    }

    @Override
    public final boolean isResolved() {
        // Returns false regardless of state, so this link never reports itself as resolved.
        return false;
    }

    /**
     * Adds the edge in both directions: the other anchor becomes a dependent of this one, and this
     * one becomes its dependency.
     */
    public final void link(ChainAnchor to) {
        ChainAnchor run = this.anchor;
        run.dependents.add(to);
        to.dependencies.add(run);
    }
}
