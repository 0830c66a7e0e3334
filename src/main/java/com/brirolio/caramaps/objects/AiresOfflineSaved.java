package com.brirolio.caramaps.objects;

import java.util.ArrayList;

/** The spots kept of one downloaded pack, by the pack's key (SavedAiresOfflineManager). */
public class AiresOfflineSaved {

    public String key;
    public ArrayList<AireSimplfied> savedAiresOffline = new ArrayList<>();

    @Override
    public String toString() {
        return key + " : " + savedAiresOffline.size() + " spots";
    }
}
