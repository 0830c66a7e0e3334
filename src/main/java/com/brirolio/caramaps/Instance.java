package com.brirolio.caramaps;

// Used to store instance numbers to be able to go back to the previous one

public class Instance {
    protected int tabinst[];
    protected int current;
    private static final int NBMAXINST=16;

    public Instance() {
        tabinst=new int[NBMAXINST];
        current=-1;
    }

    public void incremente(int x) {
        // we already have current instance, do nothing
        if ((current>=0) && (tabinst[current]==x)) return;

        current++;
        // History is full, so drop the oldest entry and reuse the last slot; a 17th distinct push
        // keeps the latest 16.
        if (current==NBMAXINST) {
            // shift all infos
            for (int i=0;i<NBMAXINST-1;i++) {
                tabinst[i] = tabinst[i+1];
            }
            current--;
        }
        tabinst[current]=x;
    }

    public void decremente() {
        // Stops at index 0 so the oldest stored instance is never discarded.
        if (current>0)
            current--;
    }

    public int getcurrent() {
        if (current>=0) {
            return tabinst[current];
        } else
            return 0;
    }

    public int getprevious() {
        if (current>0) {
            return tabinst[current-1];
        } else
            return 0;
    }
}
