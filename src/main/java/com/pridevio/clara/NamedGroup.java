/*
 * Plain holders for a two-level named hierarchy: a group owns a list of named sections, and each
 * section owns a list of items that carry only a label. The lists are stored as given, not copied.
 * Changes made by the caller or through the getters therefore show up in these objects.
 */
package com.pridevio.clara;

import java.util.ArrayList;

public class NamedGroup {

    private ArrayList<NamedSection> sections;
    private String name;

    public NamedGroup(String name, ArrayList<NamedSection> sections) {
        this.name = name;
        this.sections = sections;
    }

    public ArrayList<NamedSection> getSections() {
        return sections;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the section name and items on that section as well.
     */

    public static class NamedSection {
        private ArrayList<NamedItem> items;
        private String name;

        public NamedSection(String name, ArrayList<NamedItem> items) {
            this.name = name;
            this.items = items;
        }

        public ArrayList<NamedItem> getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        /**
         * Stores, label of the items.
         */

        public static class NamedItem {
            private String label;


            /**
             * The name argument becomes the item's label.
             */
            public NamedItem(String name, String url) {
                this.label = name;

            }

            public String getLabel() {
                return label;
            }

        }

    }
}
