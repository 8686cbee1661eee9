/*
 * Subclasses FileProvider unchanged, giving the app its own provider class name.
 */
package com.pridevio.clara;

public class GenericFileProvider extends androidx.core.content.FileProvider
{
}
