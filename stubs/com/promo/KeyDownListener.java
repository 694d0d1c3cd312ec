// Stand-in for the points wall SDK's back-key listener (the stand-in never takes the key, so never calls it).
package com.promo;

public interface KeyDownListener {
	void BeginKeyDown(int TypeTag);
}
