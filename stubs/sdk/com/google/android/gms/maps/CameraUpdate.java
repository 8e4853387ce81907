// Stand-in for Google Maps' CameraUpdate: where the camera is to look; the stand-in map draws nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
