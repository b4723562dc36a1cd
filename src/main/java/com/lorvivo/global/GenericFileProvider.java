/*
 * Adds nothing to FileProvider and behaves exactly like its parent.
 */
package com.lorvivo.global;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
