package com.brirolio.caramaps.rankresponse;

import java.util.List;

/**
 * Payload of the rank call: the players, best first.
 */
public class RankData {

    private List<Rank> ranking;

    public List<Rank> getRanking() {
        return ranking;
    }
}
