/*
 * A radio button whose button tint and ripple colour come from styled attributes, with an option
 * to tint from theme colours instead. The constructor reads the attributes once. The theme tint
 * list is built on first use and cached, so later theme changes are not picked up. It is applied
 * on attach when the flag is set and no tint exists, or directly through
 * setUseMaterialThemeColors.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import com.ralrovik.cameraconnectcast.R;

public final class MaterialRadioButton
  extends CompatRadioButton
{
  /**
   * Each set pairs by index with a colour in the theme tint list; a negative entry matches when
   * that state is absent.
   */
  public static final int[][] STATE_SETS = new int[][] { { 16842910, 16842912 }, { 16842910, -16842912 }, { -16842910, 16842912 }, { -16842910, -16842912 } };
  public ColorStateList materialTintList;
  public boolean useMaterialThemeColors;
  
  public MaterialRadioButton(Context context, AttributeSet paramAttributeSet)
  {
    // The context is wrapped before super runs, and getContext() then returns the wrapped context
    // for the attribute reads.
    super(ThemeHelper.wrapContext(context, paramAttributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), paramAttributeSet);
    context = getContext();
    TypedArray localTypedArray = ThemeHelper.obtainStyledAttributes(context, paramAttributeSet, ShapeAttributes.RADIO_BUTTON_ATTRS, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton, new int[0]);
    if (localTypedArray.hasValue(0)) {
      setButtonTintList(ObjectUtils.getColorStateList(context, localTypedArray, 0));
    }
    if (localTypedArray.hasValue(1)) {
      setRippleColor(ObjectUtils.getColorStateList(context, localTypedArray, 1));
    }
    // Index 2 defaults to false when absent; the array is recycled only after all three reads.
    useMaterialThemeColors = localTypedArray.getBoolean(2, false);
    localTypedArray.recycle();
  }
  
  private ColorStateList getMaterialThemeColorsTintList()
  {
    if (materialTintList == null)
    {
      int[] arrayOfInt = new int[4];
      int i = ResultUtils.resolveColor(getContext(), TextEscaper.resolveAttribute(this, R.attr.colorControlActivated));
      int j = ResultUtils.resolveColor(getContext(), TextEscaper.resolveAttribute(this, R.attr.colorOnSurface));
      int k = ResultUtils.resolveColor(getContext(), TextEscaper.resolveAttribute(this, R.attr.colorSurface));
      // Each colour combines the surface colour with either the activated colour at ratio 1.0 or
      // the on-surface colour at 0.54 or 0.38.
      arrayOfInt[0] = ResultUtils.layerColors(k, i, 1.0F);
      arrayOfInt[1] = ResultUtils.layerColors(k, j, 0.54F);
      arrayOfInt[2] = ResultUtils.layerColors(k, j, 0.38F);
      arrayOfInt[3] = ResultUtils.layerColors(k, j, 0.38F);
      materialTintList = new ColorStateList(STATE_SETS, arrayOfInt);
    }
    return materialTintList;
  }
  
  private void setRippleColor(ColorStateList paramColorStateList)
  {
    if (paramColorStateList != null)
    {
      Drawable localDrawable = getBackground();
      // Unwraps one wrapper level only; a null colour or a non-ripple background leaves the view
      // unchanged.
      if ((localDrawable instanceof DrawableWrapper)) {
        localDrawable = ((DrawableWrapper)localDrawable).getDrawable();
      }
      if ((localDrawable instanceof RippleDrawable)) {
        ((RippleDrawable)localDrawable).setColor(paramColorStateList);
      }
    }
  }
  
  @Override
  public final void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // A tint already set from attribute 0 wins over theme colours here.
    if ((useMaterialThemeColors) && (getButtonTintList() == null)) {
      setUseMaterialThemeColors(true);
    }
  }
  
  public void setUseMaterialThemeColors(boolean paramBoolean)
  {
    useMaterialThemeColors = paramBoolean;
    if (paramBoolean)
    {
      setButtonTintList(getMaterialThemeColorsTintList());
      return;
    }
    // Turning the flag off clears any tint, including one set from attributes.
    setButtonTintList(null);
  }
}
