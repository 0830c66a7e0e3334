package com.brirolio.caramaps.missionresponse;

/**
 * A photo mission of the user (GET mission/play): its level, what to photograph and a tip;
 * status "true" once a photo was played, imgstat the photo's state (V in validation, S validated,
 * R rejected), statusData the text shown then; change "true" when it can no longer be changed.
 */
public class Mission {

    private Integer id;
    private String level;
    private String details;
    private String tips;
    private String status;
    private String imgstat;
    private String statusData;
    private String change;
    private Photo photomini;

    public Integer getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getDetails() {
        return details;
    }

    public String getTips() {
        return tips;
    }

    public String getStatus() {
        return status;
    }

    public String getImgstat() {
        return imgstat;
    }

    public String getStatusData() {
        return statusData;
    }

    public String getChange() {
        return change;
    }

    public Photo getPhotomini() {
        return photomini;
    }

    /** The address of the photo played (empty before). */
    public static class Photo {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
