/*
 * Gets and sets one View property picked by a byte code, and exposes it through the
 * Animatable-based accessor methods.
 */
package unnamed;

import android.view.View;

public final class ViewPropertyAccessor extends CornerTreatmentFactory {
    public final byte property;

    private void setValue(View view, float value) {
        // Codes 0 to 4 select alpha, scale X, scale Y, rotation and rotation X; every other value,
        // negatives included, selects rotation Y.
        switch (property) {
            case 0:
                view.setAlpha(value);
                break;
            case 1:
                view.setScaleX(value);
                break;
            case 2:
                view.setScaleY(value);
                break;
            case 3:
                view.setRotation(value);
                break;
            case 4:
                view.setRotationX(value);
                break;
            default:
                view.setRotationY(value);
                break;
        }
    }

    private float getValue(View view) {
        // Uses the same code mapping as the setter, so a value that is written is read back from
        // the same property.
        switch (property) {
            case 0:
                return view.getAlpha();
            case 1:
                return view.getScaleX();
            case 2:
                return view.getScaleY();
            case 3:
                return view.getRotation();
            case 4:
                return view.getRotationX();
            default:
                return view.getRotationY();
        }
    }

    public ViewPropertyAccessor(byte b) {
        super();
        property = b;
    }

    @Override
    public final void setValue(Animatable animatable, float f) {
        // The animatable must be a View, or the cast throws ClassCastException.
        setValue((View) animatable, f);
    }

    @Override
    public final float getValue(Animatable animatable) {
        return getValue((View) animatable);
    }
}
