package com.norlevo.model;

import java.util.ArrayList;

/**
 * YouTube v3 search answer, with only the fields the app reads.
 */
public class SearchData {
    public ArrayList<Item> items;

    public static class Item {
        public Id id;
        public Snippet snippet;
    }

    public static class Id {
        public String videoId;
    }

    public static class Snippet {
        public String title;
        public String description;
    }
}
