/*
 * Send states of a draft, each tied to an integer code that VALUE() returns as a string;
 * DRAFT_STATE_FAULT, for example, gives "1".
 */
package com.lanravo.base.db;

public enum DraftSendState {

	/**
	 * 正常状态，非发送状态
	 */
	DRAFT_STATE_NORMAL(-1),

	/**
	 * 发送中
	 */
	DRAFT_STATE_SEND(0),

	/**
	 * 发送失败
	 */
	DRAFT_STATE_FAULT(1),

	/**
	 * 暂存
	 */
	DRAFT_STATE_DEFER(2);

	private int mValue = 0;

	private DraftSendState(int value) {
		this.mValue = value;
	}

	public String VALUE() {
		return String.valueOf(mValue);
	}
}
