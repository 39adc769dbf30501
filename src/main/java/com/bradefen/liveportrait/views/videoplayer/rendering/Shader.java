package com.bradefen.liveportrait.views.videoplayer.rendering;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper for OpenGL shader programs.
 */

public class Shader
{
    /**
     * Program handle, 0 when no program could be built; glUseProgram(0) then just leaves no
     * program current.
     */
    private int shaderID;

    // Shader program attributes
    private HashMap<String, Integer> mapAttrib = new HashMap<>();
    // Shader program uniforms
    private HashMap<String, Integer> mapUniform = new HashMap<>();

    /**
     * Loads a shader program from the APK and initialize the
     * shader attributes and uniforms.
     * @param context App context
     * @param vertexShaderFileName Assets relative filename for the vertex shader code
     * @param fragmentShaderFileName Assets relative filename for the fragment shader code
     * @param listAttribs Program attributes to be linked
     * @param listUniforms Program uniforms to be linked
     */
    void load(Context context, String vertexShaderFileName, String fragmentShaderFileName,
              List<String> listAttribs, List<String> listUniforms)
    {
        // Init shaders
        int vertexShader = initShader(GLES20.GL_VERTEX_SHADER,
            loadText(context, vertexShaderFileName));
        // Both shaders are compiled before either result is checked, so a bad vertex shader still
        // gets its fragment shader compiled and logged.
        int fragmentShader = initShader(GLES20.GL_FRAGMENT_SHADER,
            loadText(context, fragmentShaderFileName));

        // A failed compile or an unreadable asset (loadText gives "") ends here with no program
        // created and empty maps, so later getAttrib or getUniform calls throw.
        // glDeleteShader ignores 0, so this frees whichever shader did compile.
        if (vertexShader == 0 || fragmentShader == 0)
        {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return;
        }

        // Create program
        shaderID = GLES20.glCreateProgram();
        if (shaderID != 0)
        {
            GLES20.glAttachShader(shaderID, vertexShader);
            checkGLError("glAttachShader(vert)");
            GLES20.glAttachShader(shaderID, fragmentShader);
            checkGLError("glAttachShader(frag)");
            // Link status must be read back, since glLinkProgram itself reports no failure.
            GLES20.glLinkProgram(shaderID);
            int linkStatus[] = new int[1];
            GLES20.glGetProgramiv(shaderID, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0)
            {
                // Failure is only logged; shaderID is reset to 0, but the location lookups below
                // still run and fill the maps.
                Log.e("LP", "Could NOT link program : " + GLES20.glGetProgramInfoLog(shaderID));
                GLES20.glDeleteProgram(shaderID);
                shaderID = 0;
            }

            GLES20.glUseProgram(shaderID);
            // Connect program attributes
            for (String attrib : listAttribs)
                mapAttrib.put(attrib, GLES20.glGetAttribLocation(shaderID, attrib));
            // Connect program uniforms
            for (String uniform : listUniforms)
                mapUniform.put(uniform, GLES20.glGetUniformLocation(shaderID, uniform));
            // Leaves no program current, so load does not change the GL state seen by the next
            // draw.
            GLES20.glUseProgram(0);
        }
        // Shaders still attached are only flagged here; GL frees them with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }

    /**
     * Get the program attribute by its name
     *
     * @param attribName Program attribute name
     * @return Program attribute
     */
    public int getAttrib(String attribName)
    {
        // The name must be one passed in listAttribs to load; otherwise the map gives null and
        // unboxing it throws NullPointerException.
        return mapAttrib.get(attribName);
    }

    /**
     * Get the program uniform by its name
     *
     * @param uniformName Program uniform name
     * @return Program uniform
     */
    public int getUniform(String uniformName)
    {
        // Same rule as getAttrib: only names from listUniforms can be looked up.
        return mapUniform.get(uniformName);
    }

    /**
     * Bind (enable) the shader program and all the
     * active attributes defined by default.
     */
    public void bind()
    {
        // Activate the shaders
        GLES20.glUseProgram(shaderID);
        // Every attribute in the map is enabled, so unbind must disable the same set to keep the
        // vertex array state balanced.
        for (Map.Entry<String, Integer> attrib : mapAttrib.entrySet())
            GLES20.glEnableVertexAttribArray(attrib.getValue());
    }

    /**
     * Unbinds the shader program and all active
     * attributes enabled by default
     */
    public void unbind()
    {
        for (Map.Entry<String, Integer> attrib : mapAttrib.entrySet())
            GLES20.glDisableVertexAttribArray(attrib.getValue());
        // Program is released only after its attributes are disabled, mirroring bind in reverse.
        GLES20.glUseProgram(0);
    }

    /**
     * Initializes a shader based on its shader program code
     * @param shaderType Either vertex or fragment shader
     * @param sourceCode Shader program code
     * @return Handler for the shader
     */
    private int initShader(int shaderType, String sourceCode)
    {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0)
        {
            GLES20.glShaderSource(shader, sourceCode);
            GLES20.glCompileShader(shader);
            int compileStatus[] = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0)
            {
                Log.e("LP",
                    "Could NOT compile shader " + shaderType + " : " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Loads text file from the APK, without any type of formatting
     * @param context App context
     * @param filename Assets relative filename
     * @return File content, empty file in case of error
     */
    private String loadText(Context context, String filename)
    {
        try
        {
            // Open text file
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(filename)));

            // Store its text content into a string
            StringBuilder shaderCode = new StringBuilder();
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                // readLine strips the line terminator, so it is put back; GLSL directives such as
                // #version must each stay on their own line.
                shaderCode.append(line).append("\n");
            }
            reader.close();
            return shaderCode.toString();
        }
        catch (IOException e)
        {
            // Return empty string if file could not be read
            return "";
        }
    }

    /**
     * Checks for OpenGL errors. If an OpenGL error occurs then it will be printed in
     * the log along with the associated error flag.
     * @param operation Name of the OpenGL method that caused this error
     */
    private void checkGLError(String operation)
    {
        // glGetError returns one queued flag per call, so loop until it returns 0 to clear every
        // pending error.
        for (int error = GLES20.glGetError(); error != 0; error = GLES20.glGetError())
            Log.e("LP", "After operation " + operation + " got glError 0x" + Integer.toHexString(error));
    }
}
