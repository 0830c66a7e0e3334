package com.brirolio.caramaps.objects;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The comments of a spot as read online (listComment), and the order they are shown in: used as
 * the Comparator of Collections.sort, it puts the newest first. Comment ids grow with time, so the
 * newest is the one with the highest id.
 */
public class Comments implements Comparator<Comment> {

    public ArrayList<Comment> listComment = new ArrayList<>();

    public Comments() {}

    /**
     * Highest id first; equal ids keep their order, as Collections.sort is stable.
     */
    @Override
    public int compare(Comment first, Comment second) {
        return Integer.compare(second.id, first.id);
    }
}
