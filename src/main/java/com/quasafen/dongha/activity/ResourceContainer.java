/*
 * Empty final class with no members; it carries nothing at run time.
 */
package com.quasafen.dongha.activity;

public final class ResourceContainer
{
}
