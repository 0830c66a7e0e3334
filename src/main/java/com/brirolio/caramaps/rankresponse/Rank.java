package com.brirolio.caramaps.rankresponse;

/**
 * A player in the missions' ranking: position, name, the level reached, and whether it is the
 * user.
 */
public class Rank {

    private Integer position;
    private String firstName;
    private String lastName;
    private String level;
    private boolean isMine;

    public Integer getPosition() {
        return position;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLevel() {
        return level;
    }

    public boolean getIsMine() {
        return isMine;
    }
}
