package framesource;

import frame.Frame;

/** Stand-in for the face SDK's source of preview frames. */
public interface FrameSource {
    Frame getFrame();
}
