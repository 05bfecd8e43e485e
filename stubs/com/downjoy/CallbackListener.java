/* Stand-in for the Downjoy SDK's callback type (see Downjoy.java). */
package com.downjoy;

public interface CallbackListener<T> {
	void callback(int status, T data);
}
