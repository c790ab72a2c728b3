// Replacement for the bridge on Android: the concrete player Manager.createPlayer returns.
package com.lannonia.droidbridge.device.android.media;

import java.io.InputStream;

import javax.microedition.media.Control;

public class AndroidPlayer extends AndroidAudioVideoPlayer {
    public AndroidPlayer(InputStream stream, String mime) {
        super(stream, mime);
    }

    // A short name such as "VolumeControl" is taken as one of the standard controls.
    public Control getControl(String controlType) {
        return getControlGeneric(controlType.indexOf('.') < 0 ? CONTROL_PREFIX + controlType : controlType);
    }

    public Control[] getControls() {
        return getControlsGeneric();
    }
}
