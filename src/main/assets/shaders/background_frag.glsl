// Camera image, box-blurred over 5x5 samples blur apart, mixed with color.rgb by color.a.
precision mediump float;
uniform sampler2D tex;
uniform vec4 color;
uniform float blur;
varying vec2 texCoord;

void main()
{
    vec3 sum = vec3(0.0);
    for (int x = -2; x <= 2; x++)
        for (int y = -2; y <= 2; y++)
            sum += texture2D(tex, texCoord + vec2(float(x), float(y)) * blur).rgb;
    gl_FragColor = vec4(mix(sum / 25.0, color.rgb, color.a), 1.0);
}
