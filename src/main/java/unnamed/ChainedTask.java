/*
 * Runs first and then second. Second still runs if first throws, and first's exception propagates
 * once second finishes.
 */
package unnamed;

public final class ChainedTask extends CountedTask {
    public final CountedTask first;
    public final CountedTask second;

    public ChainedTask(CountedTask first, CountedTask second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        CountedTask result = this.second;
        try {
            this.first.run();
        } finally {
            result.run();
        }
    }
}
