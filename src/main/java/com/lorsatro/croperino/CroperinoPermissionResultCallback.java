/*
 * Receives exactly one of three outcomes of a permission request.
 */
package com.lorsatro.croperino;

public interface CroperinoPermissionResultCallback {

    void permissionGranted();

    void permissionDenied();

    void permissionDeniedPermanently();

}
