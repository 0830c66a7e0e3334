package com.brirolio.caramaps.utils;

/**
 * Names shared by the screens that store files.
 */
public class Constants {

    /**
     * The folder, under the app's external files dir, where spot images are kept for offline
     * use: one sub-folder per offline pack (named by its key) for the spots' main photos, and
     * "tarifs", "services" and "nearby" for the pictos of a spot card. The pack downloads list
     * their pictures under the same name ("packs/<key>/<file>"), which FileUtils.loadImage
     * reads back.
     */
    public static final String IMAGEPATH = "packs";
}
