/*
 * Keeps a goal expression made of a constant b and a set of cv1 variables, each carrying nine
 * strength values r indexed 0 to 8. d chooses a variable from those not flagged in the given
 * array. i folds a row into the goal, scaled by each term's coefficient, and addVariable and
 * removeVariable maintain membership. Membership lives both in variables up to size and in each
 * variable's k flag, which i reads to decide whether to add to a variable's strengths or overwrite
 * them. helper is a shared cursor, and each method points its target at a variable before reading
 * or writing strengths through it.
 */
package unnamed;

import java.util.Arrays;

public final class SimplexGoal extends v8 {
    /**
     * Members occupy indices 0 to size-1. Slots beyond size can still hold variables that were
     * removed.
     */
    public cv1[] variables;
    /**
     * Scratch array, made twice the length of variables each time it grows.
     */
    public cv1[] sortedVariables;
    public int size;
    public StillSizeSettings helper;

    public SimplexGoal(final JsonCodecState jsonCodecState) {
        super(jsonCodecState);
    }

    // The first candidate is taken only if its highest non-zero strength is negative;
    // later ones replace it when their strengths, compared from the highest level down, are lower.
    @Override
    public final cv1 d(final boolean[] array) {
        // For example, a first candidate with r[8]=0 and r[7]=-2 becomes best. A later one with
        // r[8]=0 and r[7]=-3 is lower at level 7 and replaces it, while one with r[8]=1 is higher
        // at level 8 and is skipped. A variable whose index l is flagged in array is never
        // considered, and null means no candidate qualified.
        int best = -1;
        candidates:
        for (int i = 0; i < this.size; ++i) {
            final cv1[] variables = this.variables;
            final cv1 candidate = variables[i];
            if (array[candidate.l]) {
                continue;
            }
            final StillSizeSettings helper = this.helper;
            helper.target = candidate;
            int level = 8;
            if (best == -1) {
                while (true) {
                    if (level < 0) {
                        continue candidates;
                    }
                    final float strength = ((cv1) helper.target).r[level];
                    if (strength > 0.0f) {
                        continue candidates;
                    }
                    if (strength < 0.0f) {
                        break;
                    }
                    --level;
                }
            }
            else {
                final cv1 current = variables[best];
                while (true) {
                    if (level >= 0) {
                        final float currentStrength = current.r[level];
                        final float strength = ((cv1) helper.target).r[level];
                        if (strength == currentStrength) {
                            --level;
                            continue;
                        }
                        if (strength < currentStrength) {
                            break;
                        }
                    }
                    // This is reached when the candidate is higher at some level or equal at all
                    // nine, so on a tie the earlier best stays.
                    continue candidates;
                }
            }
            best = i;
        }
        if (best == -1) {
            return null;
        }
        return this.variables[best];
    }

    @Override
    public final boolean e() {
        return this.size == 0;
    }

    @Override
    public final void i(final kt0 linearSystem, final v8 arrayRow, final boolean b) {
        final cv1 pivot = arrayRow.a;
        if (pivot == null) {
            return;
        }
        // These pivot strengths are added into the goal, scaled by each term's coefficient f.
        final float[] r = pivot.r;
        final TermList terms = arrayRow.d;
        for (int count = terms.count(), i = 0; i < count; ++i) {
            final cv1 variable = terms.variableAt(i);
            final float f = terms.valueAt(i);
            final StillSizeSettings helper = this.helper;
            helper.target = variable;
            // A variable already in the goal gets r*f added to its strengths, and any result below
            // 1e-4 in magnitude is set to zero. If all nine end at zero, the variable drops out.
            // For example, a strength of 0.5 plus a pivot value of 0.25 times f=-2 gives 0, so
            // that slot is cleared.
            if (variable.k) {
                boolean allZero = true;
                for (int j = 0; j < 9; ++j) {
                    final cv1 target = (cv1) helper.target;
                    final float sum = target.r[j] + r[j] * f;
                    target.r[j] = sum;
                    if (Math.abs(sum) < 1.0E-4f) {
                        ((cv1) helper.target).r[j] = 0.0f;
                    }
                    else {
                        allZero = false;
                    }
                }
                if (allZero) {
                    ((SimplexGoal) helper.owner).removeVariable((cv1) helper.target);
                }
            }
            else {
                // A variable not yet in the goal has its strengths overwritten with r*f before it
                // is added, with tiny products zeroed, so values from an earlier membership don't
                // carry over.
                for (int k = 0; k < 9; ++k) {
                    if (r[k] != 0.0f) {
                        final float product = r[k] * f;
                        if (Math.abs(product) < 1.0E-4f) {
                            ((cv1) helper.target).r[k] = 0.0f;
                        }
                        else {
                            ((cv1) helper.target).r[k] = product;
                        }
                    }
                    else {
                        ((cv1) helper.target).r[k] = 0.0f;
                    }
                }
                this.addVariable(variable);
            }
            final float constant = this.b;
            // The goal constant gains the row's constant times the same coefficient, once for each
            // term.
            this.b = constant + arrayRow.b * f;
        }
        // The pivot is taken out last, after its strengths have been spread to the row's
        // variables.
        this.removeVariable(pivot);
    }

    public final void addVariable(final cv1 solverVariable) {
        // When the array is full, both arrays grow. variables doubles and sortedVariables becomes
        // twice the new length, so 8 slots become 16 and 32.
        if (this.size + 1 > this.variables.length) {
            final cv1[] variables = this.variables;
            this.variables = Arrays.copyOf(variables, variables.length * 2);
            final cv1[] grown = this.variables;
            this.sortedVariables = Arrays.copyOf(grown, grown.length * 2);
        }
        this.variables[this.size] = solverVariable;
        if (++this.size > 1 && this.variables[this.size - 1].l > solverVariable.l) {
            int i = 0;
            while (i < this.size) {
                this.sortedVariables[i] = this.variables[i];
                ++i;
            }
            Arrays.sort(this.sortedVariables, 0, this.size, new TaggedComparator((byte)6));
            for (int j = 0; j < this.size; ++j) {
                this.variables[j] = this.sortedVariables[j];
            }
        }
        // Sets the membership flag that i and removeVariable rely on.
        solverVariable.k = true;
        solverVariable.a(this);
    }

    public final void removeVariable(final cv1 solverVariable) {
        // Finds the variable by identity and shifts the later ones left, keeping their order. A
        // variable that is not present leaves everything unchanged, its k flag included.
        for (int i = 0; i < this.size; ++i) {
            if (this.variables[i] == solverVariable) {
                for (int n = i; n < this.size - 1; ++n) {
                    this.variables[n] = this.variables[n + 1];
                }
                --this.size;
                solverVariable.k = false;
                break;
            }
        }
    }

    @Override
    public final String toString() {
        final StillSizeSettings helper = this.helper;
        String string = " goal -> (" + this.b + ") : ";
        for (int i = 0; i < this.size; ++i) {
            // Each variable is printed through the helper after the helper is pointed at that
            // variable.
            helper.target = this.variables[i];
            string = new StringBuilder(string).append(helper).append(" ").toString();
        }
        return string;
    }
}
