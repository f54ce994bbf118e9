/*
 * Holds two neighbouring IDs, next_id and last_id, as strings.
 */
package com.lanravo.base.jsons;

public class VideoOther {
	public String next_id;
	public String last_id;
}
