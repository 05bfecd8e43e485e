/*
 * Holds a user's member id, set by the constructor and read back through getMemberId.
 */
package com.cy.downjoysdk;

/**
 * 用户信息，由 ChuangYou.getUserInfo 从 SDK 的用户信息生成.
 */
public class CyGameParam {
	private String memberId;

	public CyGameParam(String memberId, String username, String phone,
			String gender, String vip, String avatarUrl, String security_num) {
		this.memberId = memberId;
	}

	public String getMemberId() {
		return memberId;
	}
}
