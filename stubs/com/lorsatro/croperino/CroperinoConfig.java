// Stand-in for Croperino (not served on Maven Central): only the members this app calls.
package com.lorsatro.croperino;

/**
 * Where picked and cropped images go: the file imageName inside rawDirectory (an absolute path)
 * or, when rawDirectory is null, inside directory under the app's external pictures folder.
 * Creating a config replaces the previous one; CroperinoFileUtils.setupDirectory applies it.
 */
public class CroperinoConfig {
    private static String imageName, directory, rawDirectory;

    public CroperinoConfig(String imageName, String directory, String rawDirectory) {
        CroperinoConfig.imageName = imageName;
        CroperinoConfig.directory = directory;
        CroperinoConfig.rawDirectory = rawDirectory;
    }

    public static String getImageName() {
        return imageName;
    }

    public static String getDirectory() {
        return directory;
    }

    public static String getRawDirectory() {
        return rawDirectory;
    }
}
