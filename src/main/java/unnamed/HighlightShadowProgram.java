/*
 * Shader program that drives two extra float uniforms, highlights and shadows. initLocations must
 * run before applyParams so both locations are looked up against programHandle. applyParams sends
 * the current intensity to highlights and always sends 0 to shadows.
 */
package unnamed;

import android.opengl.GLES20;

public final class HighlightShadowProgram extends ShaderProgram
{

    public float intensity;
    public int highlightsLocation;
    public int shadowsLocation;

    public HighlightShadowProgram(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    @Override
    public final void initLocations()
    {
        super.initLocations();
        highlightsLocation = GLES20.glGetUniformLocation(programHandle, "highlights");
        shadowsLocation = GLES20.glGetUniformLocation(programHandle, "shadows");
    }

    @Override
    public final void applyParams()
    {
        intensity = intensity;
        setFloat(highlightsLocation, intensity);
        setFloat(shadowsLocation, 0.0F);
    }
}
