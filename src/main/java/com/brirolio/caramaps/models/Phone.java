package com.brirolio.caramaps.models;

/**
 * Body of POST bourget/user/phone; no screen sends it.
 */
public class Phone {
}
