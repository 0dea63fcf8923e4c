/*
 * Computes position and velocity of a damped spring relative to finalPosition from the closed-form
 * solution of the spring equation, measured from a given start state. Natural frequency and
 * damping ratio default to sqrt(1500) and 0.5. The roots or damped frequency derived from them are
 * computed once, on the first call. Every call writes into and returns the same MotionState
 * object.
 */
package unnamed;

public final class SpringAnimator {
    public double dampedFrequency;
    public double dampingRatio;
    public double finalPosition;
    public boolean initialized;
    public double naturalFrequency;
    public double overdampedRootA;
    public double overdampedRootB;
    public final MotionState state;
    public double startPosition;
    public double startVelocity;

    public SpringAnimator() {
        this.naturalFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        // Double.MAX_VALUE marks the final position as unset, and the no-argument constructor
        // leaves it that way.
        this.finalPosition = Double.MAX_VALUE;
        this.state = new MotionState(0);
    }

    /**
     * d is the start position, d2 the start velocity and j the elapsed milliseconds. Each result
     * is computed afresh from that start state, not accumulated across calls.
     */
    public final MotionState updateAndGetState(double d, double d2, long j) {
        double cos;
        if (!this.initialized) {
            // With no final position set, Errors.fail is called and null is returned, and
            // initialized stays false.
            if (this.finalPosition == Double.MAX_VALUE) {
                Errors.fail("Error: Final position of the spring must be set before the animation starts");
                return null;
            }
            // The over-damped case (ratio > 1) gets two real roots, -ζω ± ω√(ζ²−1). The
            // under-damped case (0 ≤ ζ < 1) gets the damped frequency ω√(1−ζ²). With the defaults,
            // ω ≈ 38.73 and ζ = 0.5 give a damped frequency of about 33.54.
            if (this.dampingRatio > 1.0d) {
                double d4 = (-this.dampingRatio) * this.naturalFrequency;
                this.overdampedRootA = (Math.sqrt((this.dampingRatio * this.dampingRatio) - 1.0d) * this.naturalFrequency) + d4;
                this.overdampedRootB = d4 - (this.naturalFrequency * Math.sqrt((this.dampingRatio * this.dampingRatio) - 1.0d));
            } else if (this.dampingRatio >= 0.0d && this.dampingRatio < 1.0d) {
                this.dampedFrequency = Math.sqrt(1.0d - (this.dampingRatio * this.dampingRatio)) * this.naturalFrequency;
            }
            this.initialized = true;
        }
        // Milliseconds are converted to seconds; for example, 16 ms becomes 0.016.
        double d5 = j / 1000.0d;
        // Displacement from the final position. Each branch replaces it with the displacement at
        // time t, and finalPosition is added back at the end.
        double d6 = d - this.finalPosition;
        if (this.dampingRatio > 1.0d) {
            // The coefficients make the displacement at t = 0 equal d6 and the velocity equal d2,
            // since d7 + d8 = d6 and rootA·d7 + rootB·d8 = d2. Velocity is the time derivative of
            // the same two exponentials.
            double d7 = ((d6 * this.overdampedRootB) - d2) / (this.overdampedRootB - this.overdampedRootA);
            double d8 = d6 - d7;
            double pow = (d8 * Math.pow(2.718281828459045d, this.overdampedRootB * d5)) + (Math.pow(2.718281828459045d, this.overdampedRootA * d5) * d7);
            cos = Math.pow(2.718281828459045d, this.overdampedRootA * d5) * (this.overdampedRootA * d7) + Math.pow(2.718281828459045d, this.overdampedRootB * d5) * (this.overdampedRootB * d8);
            d6 = pow;
        } else if (this.dampingRatio == 1.0d) {
            // The critically damped case uses x(t) = (x0 + (v0 + ω·x0)·t)·e^(−ωt), and the
            // velocity is its derivative.
            double d9 = d2 + (this.naturalFrequency * d6);
            double d12 = (d9 * d5) + d6;
            d6 = d12 * Math.pow(2.718281828459045d, (-this.naturalFrequency) * d5);
            cos = (Math.pow(2.718281828459045d, (-this.naturalFrequency) * d5) * d12 * (-this.naturalFrequency)) + (Math.pow(2.718281828459045d, (-this.naturalFrequency) * d5) * d9);
        } else {
            // The under-damped case uses x(t) = e^(−ζωt)·(x0·cos ωd·t + ((ζω·x0 + v0)/ωd)·sin
            // ωd·t). The velocity line reuses the new d6 for its −ζω·x term.
            double d10 = (1.0d / this.dampedFrequency) * ((this.dampingRatio * this.naturalFrequency * d6) + d2);
            double pow2 = Math.pow(2.718281828459045d, (-this.dampingRatio) * this.naturalFrequency * d5);
            double cos3 = Math.cos(this.dampedFrequency * d5) * d6;
            double sin3 = Math.sin(this.dampedFrequency * d5) * d10;
            double d11 = cos3 + sin3;
            double sin = Math.sin(this.dampedFrequency * d5) * ((-this.dampedFrequency) * d6);
            d6 = pow2 * d11;
            cos = Math.pow(2.718281828459045d, (-this.dampingRatio) * this.naturalFrequency * d5) * ((Math.cos(this.dampedFrequency * d5) * (d10 * this.dampedFrequency)) + sin) + (((-this.naturalFrequency) * d6) * this.dampingRatio);
        }
        // Position and velocity are narrowed to float only when they are stored.
        float f = (float) (finalPosition + d6);
        MotionState motionState = state;
        motionState.value = f;
        motionState.velocity = (float) cos;
        return motionState;
    }

    /**
     * Sets the final position directly, so updateAndGetState can run without further setup.
     */
    public SpringAnimator(float f) {
        this.naturalFrequency = Math.sqrt(1500.0d);
        this.dampingRatio = 0.5d;
        this.initialized = false;
        this.finalPosition = Double.MAX_VALUE;
        this.state = new MotionState(0);
        this.finalPosition = f;
    }
}
