/*
 * Runnable that reports an installed app. It first gives the GEList listener the package name,
 * then scales the score by the inspector's egg rate, passes it to the listener manager, and
 * records a MOBILEC event.
 */
package com.mobile.app.utils;

import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;

/**
 * 任务类，计算积分并通知监听器
 **/

class ListenerNotifyTask implements Runnable {
    final GESoftInspector owner;
    private final int score;

    ListenerNotifyTask(GESoftInspector inspector, int score) {
        owner = inspector;
        this.score = score;
    }

    @Override
    public void run() {
        if (GEList.listener != null) {
            GEList.listener.onAppInstalled(owner.packageName);
        }

        if (GEInstance.listenerManager != null) {
            float eggRate = owner.getEggRate();
            // The scaled value is truncated toward zero, e.g. score 7 with rate 0.5 gives 3.
            int pendingScore = (int) ((float) score * eggRate);
            GEInstance.listenerManager.notifyScore(pendingScore);
            GEFileUtil.getInstance().recordData(GEFileUtil.MOBILEC);
        }
    }
}
