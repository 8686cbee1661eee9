package com.pridevio.clara;

public class GenericFileProvider extends compat.ContentFileProvider
{
}
