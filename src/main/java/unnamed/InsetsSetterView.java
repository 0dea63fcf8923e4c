/*
 * Passes each inset to the builder after translating its source type with InsetsMapper.mapType.
 */
package unnamed;

public class InsetsSetterView extends BaseInsetsView {
    public InsetsSetterView() {
    }

    public InsetsSetterView(InsetsSource source) {
        super(source);
    }

    @Override
    public void applyInsets(int insetsSourceType, op0 insets) {
        this.builder.setInsets(InsetsMapper.mapType(insetsSourceType), insets.e());
    }
}
