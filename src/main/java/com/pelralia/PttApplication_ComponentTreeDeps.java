/*
 * Empty class with no members or state, so nothing here runs.
 */
package com.pelralia;

public final class PttApplication_ComponentTreeDeps {
}
