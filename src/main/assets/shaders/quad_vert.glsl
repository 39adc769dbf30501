attribute vec4 vertexPosition;
attribute vec2 vertexTexCoord;
uniform mat4 mvp;
varying vec2 texCoord;

void main()
{
    gl_Position = mvp * vertexPosition;
    texCoord = vertexTexCoord;
}
