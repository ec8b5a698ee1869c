// Stand-in for the multipicker library's camera video picker (kbeanie-style CameraVideoPicker). The code
// only declares fields of this type; the camera is offered through VideoPicker.
package unnamed;

public class CameraVideoPicker {
}
