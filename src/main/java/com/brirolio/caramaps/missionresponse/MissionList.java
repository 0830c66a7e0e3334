package com.brirolio.caramaps.missionresponse;

import java.util.List;

/**
 * Reply of GET mission/play: the user's missions, one a level, in order (data is null when the
 * server refuses, error then tells why).
 */
public class MissionList {

    private Integer error;
    private List<Mission> data;

    public Integer getError() {
        return error;
    }

    public List<Mission> getData() {
        return data;
    }
}
