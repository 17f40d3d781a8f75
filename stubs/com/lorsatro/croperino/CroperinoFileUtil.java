// Stand-in for Croperino (not served on Maven Central): only the members this app calls.
package com.lorsatro.croperino;

/** The same helpers as CroperinoFileUtils, under the singular name one screen uses. */
public class CroperinoFileUtil extends CroperinoFileUtils {
}
