/*
 * Pairs two expert lists of the same type, invite_experts and zhiban_experts.
 */
package com.lanravo.MaMaHelp.model;

public class SelectTopicTypeExpertData {

	public SelectTopicTypeExpertList invite_experts;
	public SelectTopicTypeExpertList zhiban_experts;
}
