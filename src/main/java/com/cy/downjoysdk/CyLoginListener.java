package com.cy.downjoysdk;

public interface CyLoginListener {
	/**
	 * 登录成功时返回用户ID，注销成功时返回"0"
	 * @param result
	 */
	void onFinish(String result);
}
