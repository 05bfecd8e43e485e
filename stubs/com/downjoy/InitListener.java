/* Stand-in for the Downjoy SDK's init callback (see Downjoy.java). */
package com.downjoy;

public interface InitListener {
	void onInitComplete();
}
