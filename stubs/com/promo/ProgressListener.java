// Stand-in for the points wall SDK's balance listener.
package com.promo;

public interface ProgressListener {
	void BeginListener(int points, boolean isPoint);
}
