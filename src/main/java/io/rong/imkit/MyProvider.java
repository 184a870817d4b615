/*
 * FileProvider subclass with no overrides, so it keeps FileProvider's behavior unchanged.
 */
package io.rong.imkit;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {

}
