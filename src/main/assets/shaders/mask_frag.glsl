// color.rgb where the grey texture is light, with color.a as the overall alpha.
precision mediump float;
uniform sampler2D tex;
uniform vec4 color;
varying vec2 texCoord;

void main()
{
    gl_FragColor = vec4(color.rgb, color.a * texture2D(tex, texCoord).r);
}
