/*
 * Converts colors between packed ARGB ints and CAM16 appearance values. fromRgb linearizes sRGB
 * channels, maps them through XYZ to cone responses, adapts them under ViewingConditions.DEFAULT,
 * and derives hue, chroma, lightness J and UCS coordinates. fromJch builds the same immutable
 * record directly from J, chroma and hue. toArgb runs the forward path backwards and hands the
 * resulting XYZ to ColorConverter.xyzToArgb.
 */
package unnamed;

import android.graphics.Color;

public final class CamColor {
    /**
     * brightness comes from J alone as 1.7*J/(1+0.007*J), so J=50 gives 85/1.35 ≈ 62.96; aStar and
     * bStar are M* times the cosine and sine of hue.
     */
    public final float hue, chroma, lightness, brightness, aStar, bStar;

    public CamColor(float f, float f2, float f3, float f4, float f5, float f6) {
        this.hue = f;
        this.chroma = f2;
        this.lightness = f3;
        this.brightness = f4;
        this.aStar = f5;
        this.bStar = f6;
    }

    /**
     * Always adapts under ViewingConditions.DEFAULT, so toArgb reproduces the input only when it
     * is given that same instance.
     */
    public static CamColor fromRgb(int i) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float red = ObjectUtils.srgbToLinear(Color.red(i));
        float green = ObjectUtils.srgbToLinear(Color.green(i));
        float blue = ObjectUtils.srgbToLinear(Color.blue(i));
        float[][] fArr = ObjectUtils.SRGB_TO_XYZ;
        float[] row0 = fArr[0];
        float x = row0[2] * blue + (row0[1] * green + row0[0] * red);
        float[] row1 = fArr[1];
        float y = row1[2] * blue + (row1[1] * green + row1[0] * red);
        float[] row2 = fArr[2];
        float z = blue * row2[2] + (green * row2[1] + red * row2[0]);

        fArr = ObjectUtils.XYZ_TO_CONE_RESPONSE;
        float[] cone0 = fArr[0];
        float rC = cone0[2] * z + (cone0[1] * y + cone0[0] * x);
        float[] cone1 = fArr[1];
        float gC = cone1[2] * z + (cone1[1] * y + cone1[0] * x);
        float[] cone2 = fArr[2];
        float bC = z * cone2[2] + (y * cone2[1] + x * cone2[0]);

        float[] rgbD = viewingConditions.rgbD;
        float flRoot = viewingConditions.flRoot;
        float surroundFactor = viewingConditions.surroundFactor;
        float aw = viewingConditions.aw;
        float rD = rgbD[0] * rC;
        float gD = rgbD[1] * gC;
        float bD = rgbD[2] * bC;
        float fl = viewingConditions.fl;
        // Compressive response that keeps the sign: x=(fl*|c|/100)^0.42, then 400*x/(x+27.13). For
        // example x=1 gives 400/28.13 ≈ 14.22, and signum restores negative channels.
        float rAF = (float) Math.pow(Math.abs(rD) * fl / 100.0, 0.42);
        float gAF = (float) Math.pow(Math.abs(gD) * fl / 100.0, 0.42);
        float bAF = (float) Math.pow(Math.abs(bD) * fl / 100.0, 0.42);
        float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);
        double bADouble = bA;
        // opponent color components
        float a = (float) (gA * -12.0 + rA * 11.0 + bADouble) / 11.0F;
        float b = (float) (rA + gA - bADouble * 2.0) / 9.0F;
        float gA20 = gA * 20.0F;
        float u = (21.0F * bA + (rA * 20.0F + gA20)) / 20.0F;
        float p2 = (rA * 40.0F + gA20 + bA) / 20.0F;
        // atan2 yields -180..180 degrees and the wrap moves it into [0, 360); for example a=-1,
        // b=-1 gives -135, which becomes 225.
        float hue = (float) Math.atan2(b, a) * 180.0F / 3.1415927F;
        if (hue < 0.0F) {
            hue += 360.0F;
        } else if (hue >= 360.0F) {
            hue -= 360.0F;
        }
        float hueRadians = 3.1415927F * hue / 180.0F;
        // J is 100*(p2*nbb/aw)^(lightnessExponent*surroundFactor), so p2 equal to aw/nbb gives
        // J=100.
        float j = (float) Math.pow(p2 * viewingConditions.nbb / aw, viewingConditions.lightnessExponent * surroundFactor) * 100.0F;
        Math.sqrt(j / 100.0F);
        float awPlus4 = aw + 4.0F;
        // Hues below 20.14 get a full turn added, which leaves cos(h+2) unchanged. t scales that
        // eccentricity by chroma magnitude over u+0.305.
        float t = (float) (Math.cos((hue < 20.14 ? 360.0F + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25F * 3846.1538F * viewingConditions.nc * viewingConditions.ncb * (float) Math.sqrt(b * b + a * a) / (u + 0.305F);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.backgroundRatio), 0.73) * (float) Math.pow(t, 0.9);
        // Chroma is alpha*sqrt(J/100), so J=0 gives zero chroma at any hue.
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        Math.sqrt(alpha * surroundFactor / awPlus4);
        // Colorfulness M=chroma*flRoot is compressed as ln(1+0.0228*M)/0.0228, where 43.85965 is
        // 1/0.0228.
        float mStar = (float) Math.log(flRoot * chroma * 0.0228F + 1.0F) * 43.85965F;
        double hueRadiansDouble = hueRadians;
        float aStar = mStar * (float) Math.cos(hueRadiansDouble);
        float bStar = mStar * (float) Math.sin(hueRadiansDouble);
        return new CamColor(hue, chroma, j, 1.7F * j / (0.007F * j + 1.0F), aStar, bStar);
    }

    /**
     * Needs no RGB input and uses DEFAULT only for flRoot. A zero chroma gives M*=ln(1)=0, so
     * aStar and bStar are 0.
     */
    public static CamColor fromJch(float j, float chroma, float hue) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float surroundFactor = viewingConditions.surroundFactor;
        double jRatio = j / 100.0;
        Math.sqrt(jRatio);
        float awPlus4 = viewingConditions.aw + 4.0F;
        float m = viewingConditions.flRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(jRatio) * viewingConditions.surroundFactor / awPlus4);
        float mStar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965F;
        double hueRadians = 3.1415927F * hue / 180.0F;
        float aStar = mStar * (float) Math.cos(hueRadians);
        float bStar = mStar * (float) Math.sin(hueRadians);
        return new CamColor(hue, chroma, j, 1.7F * j / (0.007F * j + 1.0F), aStar, bStar);
    }

    /**
     * Inverts fromRgb under the given conditions; only ViewingConditions.DEFAULT round-trips
     * values made by fromRgb or fromJch.
     */
    public final int toArgb(ViewingConditions viewingConditions) {
        float chroma = this.chroma;
        float lightness = this.lightness;
        float alpha;
        // Avoids dividing by sqrt(0). With zero chroma or J, alpha and t are 0, so gamma's
        // numerator is 0 and a=b=0, giving an achromatic color.
        if (chroma != 0.0 && lightness != 0.0) {
            alpha = chroma / (float) Math.sqrt(lightness / 100.0);
        } else {
            alpha = 0.0F;
        }
        double alphaDouble = alpha;
        float backgroundRatio = viewingConditions.backgroundRatio;
        float fl = viewingConditions.fl;
        // Undoes alpha=k*t^0.9 by dividing by k=(1.64-0.29^n)^0.73 and raising the result to
        // 1/0.9.
        float t = (float) Math.pow(alphaDouble / Math.pow(1.64 - Math.pow(0.29, backgroundRatio), 0.73), 1.1111111111111112);
        double hueRadians = hue * 3.1415927F / 180.0F;
        // No 20.14 shift is needed here because the forward shift was a whole turn of the cosine.
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25F;
        float ac = viewingConditions.aw * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.surroundFactor / viewingConditions.lightnessExponent);
        float p1 = eHue * 3846.1538F * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        float gamma = (0.305F + p2) * 23.0F * t / (t * 108.0F * hSin + (11.0F * t * hCos + p1 * 23.0F));
        float a = hCos * gamma;
        float b = gamma * hSin;
        float p2Scaled = p2 * 460.0F;
        // A fixed matrix with denominator 1403 recovers the adapted cone responses from p2 and the
        // opponent pair a, b.
        float rA = (288.0F * b + (451.0F * a + p2Scaled)) / 1403.0F;
        float gA = (p2Scaled - 891.0F * a - 261.0F * b) / 1403.0F;
        float bA = (p2Scaled - a * 220.0F - b * 6300.0F) / 1403.0F;
        // Inverse of the compressive response: 27.13*|x|/(400-|x|) floored at 0, raised to 1/0.42,
        // scaled by 100/fl, with the sign of x restored.
        float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
        float signum = Math.signum(rA);
        float scale = 100.0F / fl;
        float rC = signum * scale * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * scale * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * scale * (float) Math.pow(bCBase, 2.380952380952381);
        float[] rgbD = viewingConditions.rgbD;
        // Removes the per-channel adaptation factors before mapping back to XYZ.
        float rF = rC / rgbD[0];
        float gF = gC / rgbD[1];
        float bF = bC / rgbD[2];
        float[][] fArr = ObjectUtils.CONE_RESPONSE_TO_XYZ;
        float[] row0 = fArr[0];
        float x = row0[2] * bF + (row0[1] * gF + row0[0] * rF);
        float[] row1 = fArr[1];
        float y = row1[2] * bF + (row1[1] * gF + row1[0] * rF);
        float[] row2 = fArr[2];
        float zPart = gF * row2[1] + rF * row2[0];
        return ColorConverter.xyzToArgb(x, y, bF * row2[2] + zPart);
    }
}
