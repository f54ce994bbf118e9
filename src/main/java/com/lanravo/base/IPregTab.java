/*
 * Declares no members, so implementing it adds only the type itself.
 */
package com.lanravo.base;

public interface IPregTab {
}
