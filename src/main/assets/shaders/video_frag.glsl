#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES tex;
uniform vec4 color;
varying vec2 texCoord;

void main()
{
    gl_FragColor = vec4(texture2D(tex, texCoord).rgb, color.a);
}
