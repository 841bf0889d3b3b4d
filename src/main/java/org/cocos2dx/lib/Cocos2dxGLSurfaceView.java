package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface that the native engine draws the game on.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    /**
     * Only passes the context on; no renderer is set in this class.
     */
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
