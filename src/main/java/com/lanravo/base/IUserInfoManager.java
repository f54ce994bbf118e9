/*
 * An empty interface with no members, so implementers take on no methods.
 */
package com.lanravo.base;

public interface IUserInfoManager {

}
